/*
 * Builds random alphanumeric strings of a requested length, drawing each character uniformly from
 * a 62-character pool of upper- and lower-case letters and digits with SecureRandom.
 */
package com.galdarix.uhome.mqttlib.util;

import java.security.SecureRandom;

public class StringUtils {
	private static final String TAG = "StringUtils";
	private static final String ALPHABET_UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final String ALPHABET_LOWER = ALPHABET_UPPER.toLowerCase(); 
	private static final String NUMBERS = "1234567890";
	private static final String ALPHA_NUMBERS = ALPHABET_UPPER + ALPHABET_LOWER + NUMBERS;
	public static String randomString(int len) {
		SecureRandom rnd = new SecureRandom();
	    StringBuilder sb = new StringBuilder();
	    // A len of zero or less skips the loop and returns an empty string.
	    for( int i = 0; i < len; i++ ) 
	       sb.append( ALPHA_NUMBERS.charAt( rnd.nextInt(ALPHA_NUMBERS.length()) ) );
	    return sb.toString();
	}
}
