/*
 * A serializable record of one day's activity and sleep figures, with public fields filled by
 * callers; toString dumps every field, including the whole slot array.
 */
package com.ixreno.entity;

import java.io.Serializable;
import java.util.Arrays;

public class ActivityData implements Serializable {
	public int steps;
	public int calories;
	public int depthvalue;
	public int shallowvalue;
	public int distance;
	public int activityTime;
	public int sleepTime;
	public int fule; // 脂肪
	public int goalRate;// 目标率
	/**
	 * Has 96 slot values; the constructor starts each slot at -1.
	 */
	public int[] slept = new int[96];// 每个点的睡眠
	
	public int slept_time;// 总睡眠时间
	public int currntTimeNumber;

	public int year;// 排序后 年
	public int month;// 排序后 月
	public int day;// 排序后 日
	public int dayspadd;
	public int value;

	/**
	 * Fills each slot with -1, so a slot that was never written stays apart from a real reading of
	 * 0.
	 */
	public ActivityData() {
		for (int i = 0; i < slept.length; i++)
			slept[i] = -1;
	}

	@Override
	public String toString() {
		return "ActivityData [steps=" + steps + ", calories=" + calories + ", distance=" + distance + ", activityTime="
				+ activityTime + ", sleepTime=" + sleepTime + ", fule=" + fule + ", goalRate=" + goalRate
				+ ", currntTimeNumber=" + currntTimeNumber + ", slept=" + Arrays.toString(slept) + ", slept_time="
				+ slept_time + ", year=" + year + ", month=" + month + ", day=" + day + ", dayspadd=" + dayspadd
				+ ", value=" + value + ", depthvalue=" + depthvalue + ", shallowvalue=" + shallowvalue + "]";
	}

	
}
