/*
 * A birthday picker popup whose three wheels map item indexes to values. The year wheel's index is
 * the year minus MIN_YEAR, and the month and day indexes are the value minus one. One listener on
 * the year and month wheels rebuilds the day wheel, so the chosen date is always a real calendar
 * date. Only OK writes to the target TextView.
 */
package com.meltenor.control;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yufan.urionchina.R;
import com.meltenor.datewidget.NumericWheelAdapter;
import com.meltenor.datewidget.OnWheelChangedListener;
import com.meltenor.datewidget.WheelView;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Bottom popup with year, month and day wheels for a birthday. It starts at the target's
 * yyyy-MM-dd text (1980-06-15 when there is none); OK writes the chosen date back into the target
 * as yyyy-MM-dd, zero-padded, and closes; cancel only closes.
 */
public class SelectBirthday extends PopupWindow {
	private static final int MIN_YEAR = 1900;
	private TextView target;
	private WheelView year, month, day;

	public SelectBirthday(Activity context, View target) {
		super(context);
		// The target must be a TextView; any other view fails this cast.
		this.target = (TextView) target;
		View view = LayoutInflater.from(context).inflate(R.layout.select_birthday, null);
		year = (WheelView) view.findViewById(R.id.birthday_year);
		month = (WheelView) view.findViewById(R.id.birthday_month);
		day = (WheelView) view.findViewById(R.id.birthday_day);

		int y = 1980, m = 6, d = 15;
		int maxYear = Calendar.getInstance().get(Calendar.YEAR);
		Matcher date = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})")
				.matcher(this.target.getText().toString());
		// lookingAt only needs the text to begin with the date, so trailing text is ignored; an
		// impossible date such as 2023-02-30 fails the check below, because daysOf gives 28, and
		// keeps the default.
		if (date.lookingAt()) {
			int ty = Integer.parseInt(date.group(1));
			int tm = Integer.parseInt(date.group(2));
			int td = Integer.parseInt(date.group(3));
			if (ty >= MIN_YEAR && ty <= maxYear && tm >= 1 && tm <= 12 && td >= 1 && td <= daysOf(ty, tm)) {
				y = ty;
				m = tm;
				d = td;
			}
		}
		year.setViewAdapter(new NumericWheelAdapter(context, MIN_YEAR, maxYear, "%d年"));
		// Index is the year's offset from MIN_YEAR, e.g. 1980 gives item 80.
		year.setCurrentItem(y - MIN_YEAR);
		month.setViewAdapter(new NumericWheelAdapter(context, 1, 12, "%02d月"));
		month.setCurrentItem(m - 1);
		day.setViewAdapter(new NumericWheelAdapter(context, 1, daysOf(y, m), "%02d日"));
		day.setCurrentItem(d - 1);

		// The day wheel always holds the days of the chosen month
		OnWheelChangedListener updateDays = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Example: 31 March 2023 moved to February gives days 28, and current becomes
				// min(30, 27) = 27, the 28th; a day that still fits keeps its place.
				int days = daysOf(MIN_YEAR + year.getCurrentItem(), month.getCurrentItem() + 1);
				int current = Math.min(day.getCurrentItem(), days - 1);
				day.setViewAdapter(new NumericWheelAdapter(wheel.getContext(), 1, days, "%02d日"));
				day.setCurrentItem(current);
			}
		};
		year.addChangingListener(updateDays);
		month.addChangingListener(updateDays);

		view.findViewById(R.id.birthday_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int mm = month.getCurrentItem() + 1;
				int dd = day.getCurrentItem() + 1;
				// Pads month and day to two digits, e.g. 1990, month 3, day 7 gives "1990-03-07".
				SelectBirthday.this.target.setText(new StringBuilder().append(MIN_YEAR + year.getCurrentItem())
						.append(mm < 10 ? "-0" : "-").append(mm).append(dd < 10 ? "-0" : "-").append(dd));
				dismiss();
			}
		});
		view.findViewById(R.id.birthday_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable with a background: a touch outside closes it
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
	}

	/**
	 * clear() drops the current time's fields before setting the date. The month is 1-based here
	 * but 0-based in Calendar. getActualMaximum counts leap years, so February 2024 gives 29.
	 */
	private static int daysOf(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
