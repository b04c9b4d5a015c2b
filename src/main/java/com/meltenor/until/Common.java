package com.meltenor.until;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Common {

	/**
	 * Lower-case 32-digit hex MD5 of the text's UTF-8 bytes: what the login table keeps and the
	 * service compares.
	 */
	public static String MD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean networkStatusOK(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The cursor's rows as a JSON array of objects keyed by column name, or "" when it has none.
	 * The cursor is left open for the caller to close.
	 */
	public static String CursorToJson(Cursor cursor) {
		if (cursor.getCount() == 0) {
			return "";
		}
		JSONArray rows = new JSONArray();
		cursor.moveToPosition(-1);
		try {
			while (cursor.moveToNext()) {
				JSONObject row = new JSONObject();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					row.put(cursor.getColumnName(i), cursor.isNull(i) ? JSONObject.NULL : cursor.getString(i));
				}
				rows.put(row);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return rows.toString();
	}

	/**
	 * Rounds half up to scale decimal places.
	 */
	public static double round(double value, int scale) {
		return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * A JSON null arrives as the text "null"; it becomes "".
	 */
	public static String setValueToString(String value) {
		return value == null || value.equals("null") ? "" : value;
	}

	/**
	 * The key's int value, or 0 when it is missing, null or not a number.
	 */
	public static int setValueToInt(JSONObject json, String key) {
		return json.optInt(key, 0);
	}
}
