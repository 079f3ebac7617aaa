/*
 * Parses numbers from text and returns the given default for null, empty or unparsable input
 * instead of throwing. For example, parseInt("3000000000") overflows int and yields the default,
 * and parseInt(" 7") yields the default because Integer.parseInt rejects spaces.
 * parseFloat("1e40") yields Infinity, because Float.parseFloat does not throw on values that are
 * too large.
 */
package com.galdarix.uhome.uplus.util;

import android.text.TextUtils;

public class NumberConert {
	public static float parseFloat(String value, float defaultValue) {
		float result = defaultValue;
		if (!TextUtils.isEmpty(value)) {
			try {
				result = Float.parseFloat(value);
			} catch (Exception e) {
			}
		}
		return result;
	}

	public static double parseDouble(String value, double defaultValue) {
		double result = defaultValue;
		if (!TextUtils.isEmpty(value)) {
			try {
				result = Double.parseDouble(value);
			} catch (Exception e) {
			}
		}
		return result;
	}

	public static int parseInt(String value) {
		return parseInt(value, 0);
	}

	public static int parseInt(String value, int defaultValue) {
		int result = defaultValue;
		if (!TextUtils.isEmpty(value)) {
			try {
				result = Integer.parseInt(value);
			} catch (Exception e) {
			}
		}
		return result;
	}
}
