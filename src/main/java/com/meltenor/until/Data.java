package com.meltenor.until;

/**
 * The unsigned bytes of one thermometer or glucose meter frame: head, then bytes one to six.
 */
public class Data {
	private int head;
	private int dataone;
	private int datatwo;
	private int three;
	private int four;
	private int five;
	private int six;

	public void analysis(int[] values) {
		head = values[0];
		dataone = values[1];
		datatwo = values[2];
		three = values[3];
		four = values[4];
		five = values[5];
		six = values[6];
	}

	public int getHead() {
		return head;
	}
	public int getDataone() {
		return dataone;
	}
	public int getDatatwo() {
		return datatwo;
	}
	public int getThree() {
		return three;
	}
	public int getFour() {
		return four;
	}
	public int getFive() {
		return five;
	}
	public int getSix() {
		return six;
	}
}
