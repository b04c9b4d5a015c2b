package com.meltenor.until;

import com.ixreno.base.BLEController;

/**
 * Hex and number text helpers for the meters' frames.
 */
public class StringUtils {

	/**
	 * Two lower-case hex digits per byte, for example {0x0A, 0xFF} gives "0aff".
	 */
	public static String bytes2HexString(byte[] b) {
		return BLEController.bytesToHexString(b);
	}

	/**
	 * Hex text of either case, two digits per byte.
	 */
	public static byte[] hexStringToByteArray(String s) {
		byte[] data = new byte[s.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return data;
	}

	/**
	 * Block check code: the XOR of all bytes, as two hex digits.
	 */
	public static String getBCC(byte[] data) {
		int bcc = 0;
		for (byte b : data) {
			bcc ^= b;
		}
		return String.format("%02x", bcc & 0xff);
	}

	public static int hexToTen(String hex) {
		return Integer.parseInt(hex, 16);
	}

	public static String hexToBirary(String hex) {
		return Integer.toBinaryString(Integer.parseInt(hex, 16));
	}

	public static int binaryToTen(String binary) {
		return Integer.parseInt(binary, 2);
	}

	/**
	 * True for integer or decimal text such as "170" or "65.3"; false for null, "", "NaN" and
	 * "Infinity".
	 */
	public static boolean isNumber(String s) {
		return s != null && s.matches("-?\\d+(\\.\\d+)?");
	}
}
