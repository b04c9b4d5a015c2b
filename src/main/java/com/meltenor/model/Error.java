package com.meltenor.model;

import android.os.Parcel;

/**
 * A meter error: the device's code from frame FD FD FD code ..., or a link error code.
 */
public class Error extends IBean {
	private int error;
	private int error_code;

	public Error() {
	}

	public Error(int error_code) {
		this.error_code = error_code;
	}

	@Override
	public void analysis(int[] values) {
		error = values[3];
	}

	public int getError() {
		return error;
	}
	public int getError_code() {
		return error_code;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(error);
		dest.writeInt(error_code);
	}
}
