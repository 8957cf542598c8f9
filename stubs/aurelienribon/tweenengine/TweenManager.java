package aurelienribon.tweenengine;

import android.os.SystemClock;

import java.util.ArrayList;

/**
 * Stand-in for the Universal Tween Engine's TweenManager: holds the running tweens, advances them
 * to the current time at each update and drops those that have finished.
 */
public class TweenManager {

	private final ArrayList<Tween> tweens = new ArrayList<Tween>();

	void add(Tween tween) {
		tweens.add(tween);
	}

	public void update() {
		long now = SystemClock.uptimeMillis();
		// A copy, because a Tweenable may start new tweens while it is updated.
		for (Tween tween : tweens.toArray(new Tween[0])) {
			if (tween.update(now)) {
				tweens.remove(tween);
				tween.free();
			}
		}
	}
}
