/*
 * Callback pair marking when a WheelView's scrolling starts and ends.
 */
package com.meltenor.datewidget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);
    
    void onScrollingFinished(WheelView wheel);
}
