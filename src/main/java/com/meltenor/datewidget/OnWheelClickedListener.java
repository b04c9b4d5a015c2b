/*
 * Callback fired with the index of a clicked WheelView item.
 */
package com.meltenor.datewidget;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
