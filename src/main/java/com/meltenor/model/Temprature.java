/*
 * Plain holder for one temperature reading. Its fields follow the temperature table's columns, and
 * its capitalized Get/Set accessors only read and write them.
 */
package com.meltenor.model;

public class Temprature {
	private String uid;
	private String name;
	private String tel;
	private String intime;
	private float temvalue;
	/**
	 * Free text, matching the varchar(10) unit column; no conversion happens here.
	 */
	private String unit;
	/**
	 * An int despite its name, matching the table's int column.
	 */
	private int itemname;
	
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
	public float Gettemvalue() {
		return temvalue;
	}
	public void Settemvalue(float temvalue) {
		this.temvalue = temvalue;
	}
	public String Getunit() {
		return unit;
	}
	public void Setunit(String unit) {
		this.unit = unit;
	}
	public int Getitemname() {
		return itemname;
	}
	public void Setitemname(int itemname) {
		this.itemname = itemname;
	}
}
