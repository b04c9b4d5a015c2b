/*
 * Builds a fresh centred TextView for every row the wheel asks for. The text is index plus
 * minValue passed through format, and blank rows beyond either end of the range get the same
 * styling. The adapter holds no view state of its own.
 */
package com.meltenor.datewidget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel items for the whole numbers minValue..maxValue, shown as centred text through format
 * (String.format, e.g. "%02d"). The values never change, so observers are never notified.
 */
public class NumericWheelAdapter implements WheelViewAdapter {
	private Context context;
	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// The range is inclusive at both ends, e.g. 1..12 gives 12 items.
		return maxValue - minValue + 1;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// convertView is not reused; each call builds a new view.
		TextView view = newTextView();
		// Index 0 is minValue, e.g. min 1900, index 80 and "%d年" give "1980年".
		view.setText(String.format(format, minValue + index));
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// Blank rows get the same text size and padding as numbered ones, so their heights stay
		// close.
		return newTextView();
	}

	private TextView newTextView() {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.BLACK);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		// 8dp converted to pixels for the screen's density.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				context.getResources().getDisplayMetrics());
		view.setPadding(0, padding, 0, padding);
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
