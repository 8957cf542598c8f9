package com.oblavan.base.components;

/**
 * Implemented by views pushed on an engine flipper that want to know when they become the top
 * view (gotVisible) and when they stop being it or the fragment pauses (gotInvisible).
 */
public interface VisibilityEventInterface {
    /**
     * May run several times for one view, once each time it comes back on top.
     */
    void gotVisible();
    void gotInvisible();
}
