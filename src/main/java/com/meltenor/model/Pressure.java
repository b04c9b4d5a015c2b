package com.meltenor.model;

import android.os.Parcel;

/**
 * Live cuff pressure frame FD FD FB high low ...: the pressure is high * 256 + low mmHg.
 */
public class Pressure extends IBean {
	private int pressure;

	@Override
	public void analysis(int[] values) {
		pressure = values[3] * 256 + values[4];
	}

	public int getPressure() {
		return pressure;
	}
	public int getPressureHL() {
		return pressure;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(pressure);
	}
}
