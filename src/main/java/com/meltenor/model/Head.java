package com.meltenor.model;

/**
 * Frame type of a blood pressure meter frame FD FD type ...: the third byte.
 */
public class Head {
	private int type;

	public void analysis(int[] values) {
		type = values[2];
	}

	public int getType() {
		return type;
	}
}
