/*
 * A plain holder for one login row: fields start null or 0, and setters store what they get
 * without checks.
 */
package com.meltenor.model;

/**
 * One login table row; pass holds the MD5 digest of the password, never the clear text.
 */
public class Login {
	private String tel;
	private String pass;
	private String time;
	private String ltime;
	private int autologin;
	private int rempass;
	private String usernum;

	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getPass() {
		return pass;
	}
	/**
	 * Callers pass the digest, for example Common.MD5 of the typed password, which is 32
	 * lower-case hex digits.
	 */
	public void setPass(String pass) {
		this.pass = pass;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	/**
	 * ltime has a setter but no getter in this class.
	 */
	public void setLtime(String ltime) {
		this.ltime = ltime;
	}
	public int getAutologin() {
		return autologin;
	}
	public void setAutologin(int autologin) {
		this.autologin = autologin;
	}
	public int getRempass() {
		return rempass;
	}
	public void setRempass(int rempass) {
		this.rempass = rempass;
	}
	public String getUsernum() {
		return usernum;
	}
	public void setUsernum(String usernum) {
		this.usernum = usernum;
	}
}
