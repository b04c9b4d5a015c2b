/*
 * View-based item source for a wheel. It builds item and empty-item views, each taking a
 * convertView for reuse, and lets observers register for data-set changes.
 */
package com.meltenor.datewidget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    public int getItemsCount();
    
    public View getItem(int index, View convertView, ViewGroup parent);

	public View getEmptyItem(View convertView, ViewGroup parent);
    
    public void registerDataSetObserver(DataSetObserver observer);
    
    public void unregisterDataSetObserver(DataSetObserver observer);}
