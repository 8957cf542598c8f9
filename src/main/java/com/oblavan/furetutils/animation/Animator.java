package com.oblavan.furetutils.animation;

import android.app.Activity;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import java.util.Timer;
import java.util.TimerTask;

public class Animator {

	static protected Animator instance;

	/**
	 * Lazy singleton with no synchronization; it is meant to be used from the UI thread.
	 */
	static public Animator getInstance() {
		if (instance==null) {
			instance=new Animator();
		}
		return instance;
	}
	
	protected Timer anim;
	
	protected TweenManager tweenManager;

	protected Animator() {
		Tween.setPoolEnabled(true);
		tweenManager = new TweenManager();
	}

	public TweenManager getManager() {
		return tweenManager;
	}
	protected void loop() {
		tweenManager.update();
	}
	
	/**
	 * Initialize the 50ms timer used for the animations
	 * @param context
	 */
	public void init(final Activity context) {
		// Each call cancels the Timer of the previous call before creating a new one.
		if (anim != null) {
			anim.cancel();
		}
		anim = new Timer();
	    anim.schedule(new TimerTask() {
	        @Override
	        public void run() {
	        	// Tween updates touch views, so they are posted to the UI thread every 50 ms.
	        	context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loop();
					}
	        	});
	        }
	    }, 0, 50);
	}
}
