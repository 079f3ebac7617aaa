/*
 * Air-quality grades stored as the strings "1" to "6", ordered from best to worst by the Chinese
 * comment on each.
 */
package com.galdarix.uhome.uplus.recipe;

public class AirQualityLevel {

	/**
	 * 优
	 */
	public static final String EXCELLENT = "1";
	/**
	 * 良
	 */
	public static final String GOOD = "2";
	/**
	 * 轻度污染
	 */
	public static final String LIGHTLY_POLLUTED = "3";
	/**
	 * 中度污染
	 */
	public static final String MODERATELY_POLLUTED = "4";
	/**
	 * 重度污染
	 */
	public static final String HEAVILY_POLLUTED = "5";
	/**
	 * 严重污染
	 */
	public static final String SEVERELY_POLLUTED = "6";

}
