/*
 * Removes the listener's image view from the engine activity's container when run.
 */
package com.oblavan.base;

class RemoveViewRunnable implements Runnable {
	
	final RemoveViewAnimationListener listener;
	
	RemoveViewRunnable(
			final RemoveViewAnimationListener p_listener) {
	
		listener = p_listener;
	}

	public void run() {
		listener.engineActivity.container.removeView(listener.blackImageView);
	}
}
