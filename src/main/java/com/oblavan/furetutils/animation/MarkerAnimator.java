/*
 * Cycles a map Marker's icon through a list of BitmapDescriptor frames on a Timer. start posts
 * each tick to the Activity's UI thread, where loop advances animIndex with wraparound and sets
 * the icon. stop, or a failing setIcon, cancels the timer.
 */
package com.oblavan.furetutils.animation;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MarkerAnimator {

	static protected MarkerAnimator instance;
	
	protected Marker marker;
	protected Timer anim;
	protected List<BitmapDescriptor> bitmaps;
	protected long period=0;

	public MarkerAnimator(Marker marker,List<BitmapDescriptor> bitmaps,AnimationDrawable ad) {
		if (ad!=null) {
			// The first frame's duration becomes the period for every frame.
			period=ad.getDuration(0);
		}
		this.bitmaps=bitmaps;
		setMarker(marker);
	}
	
	public void setMarker(Marker marker) {
		this.marker=marker;
		if (marker!=null) {
			// A new marker restarts the cycle at frame 0.
			animIndex=0;
		}
	}
	
	public boolean isAnimation() {
		return bitmaps.size()>1;
	}

	int animIndex=0;
	protected void loop() {
		if (marker==null) {
			return;
		}
		// A tick already queued on the UI thread before stop runs here with anim null and changes
		// nothing.
		if (anim==null) {
			stop();
			return;
		}
		// Incrementing first means the first tick shows frame 1; with three frames the order is 1,
		// 2, 0, 1.
		animIndex++;
		if (animIndex>=bitmaps.size()) {
			animIndex=0;
		}
		try {
			marker.setIcon(bitmaps.get(animIndex));
		}
		catch (Exception e) {
			stop();
		}
	}
	
	public BitmapDescriptor getInitialBitmapDescriptor() {
		return bitmaps.get(0);
	}
	
	/**
	 * Stops the timer.
	 */
	public void stop() {
		if (anim!=null) {
			anim.cancel();
			anim.purge();
			anim=null;
		}
	}

	/**
	 * Starts the timer used for the animation, ticking at the duration of the first frame
	 * @param context
	 */
	public void start(final Activity context) {
		anim = new Timer();
	    anim.schedule(new TimerTask() {
	        @Override
	        public void run() {
	        	context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loop();
					}
	        	});
	        }
	    }, 0, period);
	}
}
