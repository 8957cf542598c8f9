package aurelienribon.tweenengine;

/**
 * Stand-in for the Universal Tween Engine's Tweenable: an object whose float values a Tween reads
 * at its start and writes back at every update.
 */
public interface Tweenable {

	/**
	 * Writes the current values for tweenType into returnValues and returns how many there are.
	 */
	public int getTweenValues(int tweenType, float[] returnValues);

	public void onTweenUpdated(int tweenType, float[] newValues);
}
