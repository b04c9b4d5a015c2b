package com.ixreno.entity;

/**
 * The bracelet's clock. year holds the two digits after 2000.
 */
public class DateTime {
	public int year;
	public int month;
	public int day;
	public int hours;
	public int minute;
	public int seconed;

	/**
	 * yyyy-MM-dd HH:mm:ss, e.g. 2025-03-07 09:05:00.
	 */
	@Override
	public String toString() {
		return String.format("20%02d-%02d-%02d %02d:%02d:%02d", year, month, day, hours, minute, seconed);
	}
}
