/*
 * Holds the comma used to split multi-value strings stored in one column.
 */
package com.galdarix.uhome.uplus.database;

public class DbConstants {
	/**
	 * 分隔多值大字符串时的分隔符
	 */
	public static final String MESSAGE_OPTIONS_SEPERATOR = ",";
}
