package com.ixreno.entity;

/**
 * The wearer's profile kept in the bracelet. sex is 0 for a woman and 1 for a man.
 */
public class PedometerUserBaseInfo {
	public int sex;
	public int age;
	public int height;
	public int weight;
	public int stride;
	public String deviceID;
}
