/*
 * Serializable per-name notice entry: a name plus four day counts, one per measurement kind, each
 * kept as the string read from the query's numdate column.
 */
package com.meltenor.model;

import java.io.Serializable;

public class NoticeInfo implements Serializable {

	private String name;
	/**
	 * press, body, sugar and temp have no accessors here, so they keep their null default.
	 */
	private String press;
	private String pressnum;
	private String body;
	private String bodynum;
	private String sugar;
	private String sugarnum;
	private String temp;
	private String tempnum;
	
	
	
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPressNum(String pressnum) {
		this.pressnum = pressnum;
	}

	public String getPressNum() {
		return pressnum;
	}
	
	public void setBodyNum(String bodynum) {
		this.bodynum = bodynum;
	}

	public String getBodyNum() {
		return bodynum;
	}

	public void setSugarNum(String sugarnum) {
		this.sugarnum = sugarnum;
	}

	public String getSugarNum() {
		return sugarnum;
	}

	public void setTempNum(String tempnum) {
		this.tempnum = tempnum;
	}

	public String getTempNum() {
		return tempnum;
	}
	
	
}
