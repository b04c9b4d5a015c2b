/*
 * A plain holder for a start and end time, a seven-entry week array and a timespan; toString dumps
 * every field.
 */
package com.ixreno.entity;

import java.util.Arrays;

public class MontionTime {
	public int startHour;
	public int startminute;
	public int endHour;
	public int endminute;
	public int[] week = new int[7];
	public int timespan;

	@Override
	public String toString() {
		return "MontionTime [startHour=" + startHour + ", startminute=" + startminute + ", endHour=" + endHour
				+ ", endminute=" + endminute + ", week=" + Arrays.toString(week) + ", timespan=" + timespan + "]";
	}



}
