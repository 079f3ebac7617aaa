package com.galdarix.uhome.control.base.api;

/**
 * Declared from weakest to strongest, so ordinal order follows quality.
 */
public enum NetQualityLevel {
	/**
	 * 网络质量弱
	 */
	WEAK,
	/**
	 * 网络质量一般
	 */
	MIDDLE,
	/**
	 * 网络质量好
	 */
	GOOD,
	/**
	 * 网络质量很好
	 */
	STRONG
}
