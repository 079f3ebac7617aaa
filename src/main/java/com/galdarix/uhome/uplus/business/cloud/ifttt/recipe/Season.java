/*
 * Season codes as strings "0" to "3", spring through winter, compared as text.
 */
package com.galdarix.uhome.uplus.business.cloud.ifttt.recipe;

public class Season {
	/**
	 * 春季
	 */
	public final static String SPRING = "0";
	/**
	 * 夏季
	 */
	public final static String SUMMER = "1";
	/**
	 * 秋季
	 */
	public final static String AUTUMN = "2";
	/**
	 * 冬季
	 */
	public final static String WINTER = "3";
}
