/*
 * A plain holder for one member's profile; the BLE test support fills one to stand for the member
 * chosen in the session.
 */
package com.meltenor.model;

/**
 * One member of the user table; headpic is the table's touxiang column.
 */
public class User {
	private String name;
	private String sex;
	/**
	 * The int fields default to 0 until set.
	 */
	private int age;
	private int height;
	private int weight;
	private int stride;
	/**
	 * May be empty text; the test stores "" in touxiang for its member.
	 */
	private String headpic;
	private String birth;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getWeight() {
		return weight;
	}
	public void setWeight(int weight) {
		this.weight = weight;
	}
	public int getStride() {
		return stride;
	}
	public void setStride(int stride) {
		this.stride = stride;
	}
	public String getHeadpic() {
		return headpic;
	}
	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
	/**
	 * birth can be set, but this class has no getter for it.
	 */
	public void setBirth(String birth) {
		this.birth = birth;
	}
}
