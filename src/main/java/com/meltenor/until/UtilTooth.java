package com.meltenor.until;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Body-fat scale arithmetic.
 */
public class UtilTooth {

	/**
	 * Body mass index: weight in kg over the square of the height in metres.
	 */
	public static String countBMI(float weight, float height) {
		return String.valueOf(weight / (height * height));
	}

	/**
	 * Rounds half up to one decimal place.
	 */
	public static float myround(float value) {
		return new BigDecimal(Float.toString(value)).setScale(1, RoundingMode.HALF_UP).floatValue();
	}

	/**
	 * Rounds half up to two decimal places.
	 */
	public static float myround2(float value) {
		return new BigDecimal(Float.toString(value)).setScale(2, RoundingMode.HALF_UP).floatValue();
	}

	/**
	 * Rounds numeric text to one decimal place; text that is no finite number ("NaN",
	 * "Infinity") comes back as it is.
	 */
	public static String myroundString(String value) {
		float f = Float.parseFloat(value);
		if (Float.isNaN(f) || Float.isInfinite(f)) {
			return value;
		}
		return String.valueOf(myround(f));
	}
}
