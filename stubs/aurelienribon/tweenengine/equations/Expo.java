package aurelienribon.tweenengine.equations;

import aurelienribon.tweenengine.TweenEquation;

/**
 * Stand-in for the Universal Tween Engine's exponential easing (aurelienribon.tweenengine.equations.Expo).
 */
public abstract class Expo extends TweenEquation {

	/**
	 * Slow start, fast middle, slow end: 2^(20t-10)/2 for the first half, mirrored for the second.
	 */
	public static final Expo INOUT = new Expo() {
		@Override
		public float compute(float t) {
			if (t <= 0) return 0;
			if (t >= 1) return 1;
			if (t < 0.5f) return (float)Math.pow(2, 20 * t - 10) / 2;
			return (2 - (float)Math.pow(2, -20 * t + 10)) / 2;
		}
	};
}
