/*
 * Abstract Parcelable base for parsed data that holds a public Head and Records. Subclasses fill
 * themselves from raw int values in analysis.
 */
package com.meltenor.model;

import android.os.Parcelable;

public abstract class IBean implements Parcelable {

	public Head head = null;
	public Records record;
	/**
	 * Kind codes 0 to 3; nothing in this class reads them.
	 */
	public static final int DATA = 0;
	public static final int MESSAGE = 1;
	public static final int ERROR = 2;
	public static final int PRESSURE = 3;

	public Head getHead() {
		return head;
	}

	public void setHead(Head head) {
		this.head = head;
	}

	public Records getRecords() {
		return record;
	}

	public void setRecords(Records record) {
		this.record = record;
	}

	public abstract void analysis(int[] values);

}
