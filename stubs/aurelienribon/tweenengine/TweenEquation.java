package aurelienribon.tweenengine;

/**
 * Stand-in for the Universal Tween Engine's easing equation type.
 */
public abstract class TweenEquation {

	/**
	 * Eased progress for t, the elapsed fraction of the tween in [0,1]: 0 at the start, 1 at the end.
	 */
	public abstract float compute(float t);
}
