/*
 * Wraps one MotionEvent and forwards each query to it unchanged, so callers read the action,
 * coordinates and pointer ids through a single type. Instances come from wrap(), as the
 * constructor is protected; the event itself is held, not copied.
 */
package com.oblavan.base.components.imagezoom;

import android.view.MotionEvent;

/**
 * The part of a MotionEvent that TouchImageView reads, single and multi-touch alike.
 */
public class WrapMotionEvent {
    protected MotionEvent event;

    protected WrapMotionEvent(MotionEvent event) {
        this.event = event;
    }

    public static WrapMotionEvent wrap(MotionEvent event) {
        return new WrapMotionEvent(event);
    }

    /**
     * The raw action, so a multi-touch caller must mask out the pointer index bits itself.
     */
    public int getAction() {
        return event.getAction();
    }

    public float getX() {
        return event.getX();
    }

    public float getX(int pointerIndex) {
        return event.getX(pointerIndex);
    }

    public float getY() {
        return event.getY();
    }

    public float getY(int pointerIndex) {
        return event.getY(pointerIndex);
    }

    public int getPointerCount() {
        return event.getPointerCount();
    }

    public int getPointerId(int pointerIndex) {
        return event.getPointerId(pointerIndex);
    }
}
