package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the cocos2d-x Java layer's Cocos2dxGLSurfaceView: a view that draws nothing and,
 * once it has a size and is not paused, calls its starter's cocos2dxInit(width, height) once,
 * unless the game is already ending.
 */
public class Cocos2dxGLSurfaceView extends View {

	/**
	 * Set by the activity when the game closes.
	 */
	public boolean ending = false;

	private Cocos2dxActivity starter;
	private Cocos2dxEditText textField;
	private boolean paused = false;
	private boolean started = false;

	public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCocos2dxStarter(Cocos2dxActivity activity) {
		starter = activity;
		startIfReady();
	}

	public void setTextField(Cocos2dxEditText textField) {
		// Only kept; cocos2d-x passes keyboard text through this field.
		this.textField = textField;
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
		startIfReady();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		startIfReady();
	}

	private void startIfReady() {
		if (started || ending || paused || starter == null || getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		started = true;
		starter.cocos2dxInit(getWidth(), getHeight());
	}
}
