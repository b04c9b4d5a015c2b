package com.meltenor.until;

public class CodeFormat {

	/**
	 * The first n bytes as unsigned values 0..255; missing bytes are 0.
	 */
	public static int[] bytesToHexStringTwo(byte[] b, int n) {
		int[] out = new int[n];
		for (int i = 0; i < n && i < b.length; i++) {
			out[i] = b[i] & 0xFF;
		}
		return out;
	}
}
