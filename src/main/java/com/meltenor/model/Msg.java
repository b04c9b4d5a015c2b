package com.meltenor.model;

import android.os.Parcel;

/**
 * A message from the meter link: msg_code and its text, or a reStart code (1 pairing failed,
 * 2 measuring error, 3 sending failed).
 */
public class Msg extends IBean {
	private int msg_code;
	private String msg;
	private int reStart;

	public Msg() {
	}

	/**
	 * Sent once the link is up: the link state (2, connected) as code and the device's name.
	 */
	public Msg(int msg_code, String msg) {
		this.msg_code = msg_code;
		this.msg = msg;
	}

	public int getMsg_code() {
		return msg_code;
	}
	public void setMsg_code(int msg_code) {
		this.msg_code = msg_code;
	}
	public String GetMsg() {
		return msg;
	}
	public void SetMsg(String msg) {
		this.msg = msg;
	}
	public int getReStart() {
		return reStart;
	}
	public void setReStart(int reStart) {
		this.reStart = reStart;
	}

	@Override
	public void analysis(int[] values) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(msg_code);
		dest.writeString(msg);
		dest.writeInt(reStart);
	}
}
