/*
 * A plain holder for one day's display values: activity totals, date fields, and shallow and deep
 * sleep times.
 */
package com.ixreno.entity;

public class ShowData {
	public int steps;
	public int calories;
	public int distance;
	public int activityTime;
	public int sleepTime;
	public int goalRate;

	public int year;// 排序后 年
	public int month;// 排序后 月
	public int day;// 排序后 日
	public int dayspadd;
	public int value;

	/**
	 * toString prints these two fields under the labels shallowvalue and depthvalue, the field
	 * names used in ActivityData.
	 */
	public int shallowsleeptime;
	public int depthsleeptime;

	@Override
	public String toString() {
		return "ShowData [steps=" + steps + ", calories=" + calories + ", distance=" + distance + ", activityTime="
				+ activityTime + ", sleepTime=" + sleepTime + ", goalRate=" + goalRate + ", year=" + year + ", month="
				+ month + ", day=" + day + ", dayspadd=" + dayspadd + ", value=" + value + ", depthvalue="
				+ depthsleeptime + ", shallowvalue=" + shallowsleeptime + "]";
	}

}
