/*
 * Callbacks for matrix updates, drag offsets the view did not apply, gesture ends and taps.
 */
package com.oblavan.base.components.imagezoom;

import android.view.MotionEvent;

public interface TouchImageViewDelegate {
	public void touchImageViewUpdated(boolean bHasChanged);
	public void unusedTouchMoveOffset(float offsetX, float offsetY);
	public void touchMoveOver();
	public void click(MotionEvent event);
}
