/*
 * Plain holder for one blood-sugar reading. Its fields follow the bloodsugar table, and its
 * capitalized Get/Set accessors only read and write them.
 */
package com.meltenor.model;

public class BloodSugar {
	private String uid;
	private String name;
	private String tel;
	private String eatpreorlast;
	/**
	 * A float, matching the table's float column for this value.
	 */
	private float sugarvalue;
	/**
	 * Kept as text; nothing in this class parses it as a date.
	 */
	private String intime;
	
	public float Getsugarvalue() {
		return sugarvalue;
	}
	public void Setsugarvalue(float sugarvalue) {
		this.sugarvalue = sugarvalue;
	}
	public String Geteatpreorlast() {
		return eatpreorlast;
	}
	public void Seteatpreorlast(String eatpreorlast) {
		this.eatpreorlast = eatpreorlast;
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
}
