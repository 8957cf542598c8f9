package aurelienribon.tweenengine;

import java.util.ArrayList;

/**
 * Stand-in for the Universal Tween Engine's Tween: moves the values of a Tweenable from where they
 * are when the tween starts to the target values, over a duration in milliseconds, eased by a
 * TweenEquation. A TweenManager starts it and advances it.
 */
public class Tween {

	// Enough for the largest Tweenable here (nine values for a bicolor background).
	private static final int MAX_VALUES = 16;

	private static boolean poolEnabled = false;
	private static final ArrayList<Tween> pool = new ArrayList<Tween>();

	/**
	 * With the pool on, finished tweens are kept and reused by Tween.to instead of new ones.
	 */
	public static void setPoolEnabled(boolean enabled) {
		poolEnabled = enabled;
		if (!enabled) {
			pool.clear();
		}
	}

	public static Tween to(Tweenable target, int tweenType, int durationMillis, TweenEquation equation) {
		Tween tween = (poolEnabled && !pool.isEmpty()) ? pool.remove(pool.size() - 1) : new Tween();
		tween.target = target;
		tween.tweenType = tweenType;
		tween.duration = durationMillis;
		tween.equation = equation;
		tween.count = 0;
		tween.startMillis = -1;
		return tween;
	}

	private Tweenable target;
	private int tweenType;
	private int duration;
	private TweenEquation equation;
	private int count;
	private long startMillis;
	private final float[] startValues = new float[MAX_VALUES];
	private final float[] targetValues = new float[MAX_VALUES];
	private final float[] currentValues = new float[MAX_VALUES];

	private Tween() {
	}

	public Tween target(float... values) {
		count = Math.min(values.length, MAX_VALUES);
		System.arraycopy(values, 0, targetValues, 0, count);
		return this;
	}

	public Tween addToManager(TweenManager manager) {
		manager.add(this);
		return this;
	}

	/**
	 * Advances the tween to nowMillis and returns true once it has reached its target. The start
	 * values are read from the target at the first update.
	 */
	boolean update(long nowMillis) {
		if (startMillis < 0) {
			startMillis = nowMillis;
			count = Math.min(count, target.getTweenValues(tweenType, startValues));
		}
		float t = (duration <= 0) ? 1f : Math.min(1f, (nowMillis - startMillis) / (float)duration);
		float eased = equation.compute(t);
		for (int i = 0; i < count; i++) {
			currentValues[i] = startValues[i] + (targetValues[i] - startValues[i]) * eased;
		}
		target.onTweenUpdated(tweenType, currentValues);
		return t >= 1f;
	}

	void free() {
		target = null;
		equation = null;
		if (poolEnabled) {
			pool.add(this);
		}
	}
}
