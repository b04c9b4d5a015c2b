/*
 * Plain holder for one bracelet activity record. Its fields follow the bracelet table's columns,
 * and its capitalized Get/Set accessors only read and write them.
 */
package com.meltenor.model;

public class Bracelet {
	private String uid;
	private String name;
	private String tel;
	/**
	 * Counts and spans use int and the two measured amounts use float, mirroring the table's
	 * integer and float column types.
	 */
	private int stepnum;
	private float caloric;
	private float distance;
	private int timespan;
	/**
	 * Held as text; nothing here parses it as a date.
	 */
	private String intime;
	private int goalrate;
	
	public int Getstepnum() {
		return stepnum;
	}
	public void Setstepnum(int stepnum) {
		this.stepnum = stepnum;
	}
	public float Getcaloric() {
		return caloric;
	}
	public void Setcaloric(float caloric) {
		this.caloric = caloric;
	}
	public float Getdistance() {
		return distance;
	}
	public void Setdistance(float distance) {
		this.distance = distance;
	}
	public int Gettimespan() {
		return timespan;
	}
	public void Settimespan(int timespan) {
		this.timespan = timespan;
	}
	public String Getuid() {
		return uid;
	}
	public void Setuid(String uid) {
		this.uid = uid;
	}
	public String Getname() {
		return name;
	}
	public void Setname(String name) {
		this.name = name;
	}
	public String Gettel() {
		return tel;
	}
	public void Settel(String tel) {
		this.tel = tel;
	}
	public String Getintime() {
		return intime;
	}
	public void Setintime(String intime) {
		this.intime = intime;
	}
	public int Getgoalrate() {
		return goalrate;
	}
	public void Setgoalrate(int goalrate) {
		this.goalrate = goalrate;
	}
}
