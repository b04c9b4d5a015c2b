/*
 * Holds one blood pressure result's three readings and writes them to a Parcel in sys, dia, pul
 * order.
 */
package com.meltenor.model;

import android.os.Parcel;

/**
 * Blood pressure result frame FD FD FC sys dia pul ...
 */
public class Data extends IBean {
	private int sys;
	private int dia;
	private int pul;

	@Override
	public void analysis(int[] values) {
		// values needs at least six entries; indexes 3 to 5 are copied as they are.
		sys = values[3];
		dia = values[4];
		pul = values[5];
	}

	public int getSys() {
		return sys;
	}
	public int getDia() {
		return dia;
	}
	public int getPul() {
		return pul;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(sys);
		dest.writeInt(dia);
		dest.writeInt(pul);
	}
}
