/*
 * A plain holder with no logic: each field is set and read on its own, so the text and the number
 * for one measure agree only if the caller fills both from the same reading.
 */
package com.meltenor.model;

/**
 * A body-fat scale result: S fields hold the decoded text, R fields the numbers shown and stored.
 */
public class Records {
	private String scaleType;
	private String ugroup;
	private String level;
	private String sex;
	private String sAge;
	private String sHeight;
	private String Sweight;
	private String Sbodyfat;
	private String Sbone;
	private String Smuscle;
	private String Svisceralfat;
	private String Sbodywater;
	private String Sbmr;
	private String Sbmi;
	private float Rweight;
	private float Rbodyfat;
	private float Rbone;
	private float Rmuscle;
	/**
	 * Visceral fat and BMR are the two whole-number results; the other R measures are floats.
	 */
	private int Rvisceralfat;
	private float Rbodywater;
	private int Rbmr;
	private float Rbmi;

	public String getScaleType() {
		return scaleType;
	}
	public void setScaleType(String scaleType) {
		this.scaleType = scaleType;
	}
	/**
	 * ugroup, level, sex and sAge have setters but no getters; outside code sees them only through
	 * toString.
	 */
	public void setUgroup(String ugroup) {
		this.ugroup = ugroup;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setsAge(String sAge) {
		this.sAge = sAge;
	}
	/**
	 * Height is kept as text and is not checked to be numeric here, so any arithmetic on it must
	 * parse it first.
	 */
	public String getsHeight() {
		return sHeight;
	}
	public void setsHeight(String sHeight) {
		this.sHeight = sHeight;
	}
	public String getSweight() {
		return Sweight;
	}
	public void setSweight(String Sweight) {
		this.Sweight = Sweight;
	}
	public String getSbodyfat() {
		return Sbodyfat;
	}
	public void setSbodyfat(String Sbodyfat) {
		this.Sbodyfat = Sbodyfat;
	}
	public String getSbone() {
		return Sbone;
	}
	public void setSbone(String Sbone) {
		this.Sbone = Sbone;
	}
	public String getSmuscle() {
		return Smuscle;
	}
	public void setSmuscle(String Smuscle) {
		this.Smuscle = Smuscle;
	}
	public String getSvisceralfat() {
		return Svisceralfat;
	}
	public void setSvisceralfat(String Svisceralfat) {
		this.Svisceralfat = Svisceralfat;
	}
	public String getSbodywater() {
		return Sbodywater;
	}
	public void setSbodywater(String Sbodywater) {
		this.Sbodywater = Sbodywater;
	}
	public String getSbmr() {
		return Sbmr;
	}
	public void setSbmr(String Sbmr) {
		this.Sbmr = Sbmr;
	}
	public String getSbmi() {
		return Sbmi;
	}
	public void setSbmi(String Sbmi) {
		this.Sbmi = Sbmi;
	}
	public float getRweight() {
		return Rweight;
	}
	/**
	 * Stored unrounded; UtilTooth.myround would turn 65.25 into 65.3 (half up) if one decimal is
	 * wanted.
	 */
	public void setRweight(float Rweight) {
		this.Rweight = Rweight;
	}
	public float getRbodyfat() {
		return Rbodyfat;
	}
	public void setRbodyfat(float Rbodyfat) {
		this.Rbodyfat = Rbodyfat;
	}
	public float getRbone() {
		return Rbone;
	}
	public void setRbone(float Rbone) {
		this.Rbone = Rbone;
	}
	public float getRmuscle() {
		return Rmuscle;
	}
	public void setRmuscle(float Rmuscle) {
		this.Rmuscle = Rmuscle;
	}
	public int getRvisceralfat() {
		return Rvisceralfat;
	}
	public void setRvisceralfat(int Rvisceralfat) {
		this.Rvisceralfat = Rvisceralfat;
	}
	public float getRbodywater() {
		return Rbodywater;
	}
	public void setRbodywater(float Rbodywater) {
		this.Rbodywater = Rbodywater;
	}
	public int getRbmr() {
		return Rbmr;
	}
	public void setRbmr(int Rbmr) {
		this.Rbmr = Rbmr;
	}
	/**
	 * UtilTooth.countBMI gives BMI as text; for example, 70 kg and 1.75 m give 70 / 3.0625, about
	 * 22.857.
	 */
	public float getRbmi() {
		return Rbmi;
	}
	public void setRbmi(float Rbmi) {
		this.Rbmi = Rbmi;
	}

	/**
	 * Lists the profile fields and all eight R numbers but none of the Sweight to Sbmi text; unset
	 * strings print as null and unset numbers as 0 or 0.0, for example Rweight=0.0 before
	 * setRweight.
	 */
	@Override
	public String toString() {
		return "Records [scaleType=" + scaleType + ", ugroup=" + ugroup + ", level=" + level + ", sex=" + sex
				+ ", sAge=" + sAge + ", sHeight=" + sHeight + ", Rweight=" + Rweight + ", Rbodyfat=" + Rbodyfat
				+ ", Rbone=" + Rbone + ", Rmuscle=" + Rmuscle + ", Rvisceralfat=" + Rvisceralfat + ", Rbodywater="
				+ Rbodywater + ", Rbmr=" + Rbmr + ", Rbmi=" + Rbmi + "]";
	}
}
