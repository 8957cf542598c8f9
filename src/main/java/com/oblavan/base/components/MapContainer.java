/*
 * A relative layout that reacts to visibility callbacks. When it becomes visible, it asks the last
 * auto-launched riddle of the played circuit to show its currently active reward items, and it
 * does nothing when it becomes invisible.
 */
package com.oblavan.base.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.oblavan.base.PlayingManager;

public class MapContainer extends RelativeLayout implements VisibilityEventInterface {

	public MapContainer(Context context) {
		super(context);
	}

	public MapContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void gotVisible() {
		// Show the active reward items of the last auto-launched riddle once the map is visible
		if(PlayingManager.getInstance().playedCircuit.controller.lastRiddleAutoLaunch!=null){
			// Only lastRiddleAutoLaunch is null-checked, so playedCircuit and its controller must
			// already exist by the time the view becomes visible.
			PlayingManager.getInstance().playedCircuit.controller.lastRiddleAutoLaunch.controller.showCurrentlyActiveRewardItems(getContext());
		}
	}

	@Override
	public void gotInvisible() {}

}
