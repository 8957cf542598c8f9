package com.oblavan.base.components;

import android.content.Context;
import android.widget.MediaController;

/**
 * Media controller that stays on screen.
 */
public class MediaControllerCustom extends MediaController {

	public MediaControllerCustom(Context context) {
		super(context);
	}

	@Override
	public void hide() {
		/* Do nothing as the controller is never meant to be hidden */
	};
	
}
