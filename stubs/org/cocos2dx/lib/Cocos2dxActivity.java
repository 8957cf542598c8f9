package org.cocos2dx.lib;

import com.oblavan.base.JDPActivity;

/**
 * Stand-in for the cocos2d-x Java layer's Cocos2dxActivity, in the form this project uses: its
 * fork extends the app's JDPActivity, which gives the nav bar, receiver, event and permission
 * members. No native game is run by the stand-in.
 */
public class Cocos2dxActivity extends JDPActivity {

	protected String packageName;

	/**
	 * The package whose files the game reads.
	 */
	protected void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * Called once by the Cocos2dxGLSurfaceView that has this activity as starter, with its size,
	 * when it is first laid out. Subclasses start their game here; the stand-in has no engine of
	 * its own to start.
	 */
	public void cocos2dxInit(int width, int height) {
	}
}
