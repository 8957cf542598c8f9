/*
 * When an animation ends, waits 100 ms on the engine activity's container, then has a
 * RemoveViewRunnable detach the given image view from it; start and repeat are ignored.
 */
package com.oblavan.base;

import android.view.animation.Animation;
import android.widget.ImageView;

class RemoveViewAnimationListener implements Animation.AnimationListener {

	final EngineActivity engineActivity;
	final ImageView blackImageView;

	RemoveViewAnimationListener(
		final EngineActivity p_engineActivity,
		final ImageView p_blackImageView) {
		
		engineActivity = p_engineActivity;
		blackImageView = p_blackImageView;
	}

	public void onAnimationEnd(Animation animation) {
			
		engineActivity.container.postDelayed(new RemoveViewRunnable(RemoveViewAnimationListener.this), 100);
	
	}
	public void onAnimationRepeat(Animation animation) {}
	public void onAnimationStart(Animation animation) {}
}
