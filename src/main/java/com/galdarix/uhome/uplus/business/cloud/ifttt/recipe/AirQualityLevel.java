/*
 * Air quality grades as the string codes "1" to "6", ordered from excellent to severely polluted;
 * they are strings, not ints.
 */
package com.galdarix.uhome.uplus.business.cloud.ifttt.recipe;

public class AirQualityLevel {

	public static final String EXCELLENT = "1";
	public static final String GOOD = "2";
	public static final String LIGHTLY_POLLUTED = "3";
	public static final String MODERATELY_POLLUTED = "4";
	public static final String HEAVILY_POLLUTED = "5";
	public static final String SEVERELY_POLLUTED = "6";
}
