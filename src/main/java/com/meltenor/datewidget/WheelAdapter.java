/*
 * Text item source for a wheel: count, item strings, maximum length.
 */
package com.meltenor.datewidget;

public interface WheelAdapter {
    int getItemsCount();
    
    String getItem(int index);
    
    int getMaximumLength();
}
