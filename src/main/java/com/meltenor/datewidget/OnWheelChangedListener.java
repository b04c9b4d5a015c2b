/*
 * Callback fired when a WheelView's value changes from old to new.
 */
package com.meltenor.datewidget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
