/*
 * Holds the result code string that marks a successful response.
 */
package com.galdarix.uhome.uplus.util;

public class ReturnCode {

	public static final String OK = "00000";  //成功
}
