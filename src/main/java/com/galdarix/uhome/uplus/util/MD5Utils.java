package com.galdarix.uhome.uplus.util;

/**
 * MD5 digest of a request signature's source text, as lower-case hex.
 */
public class MD5Utils {

	public static String encode(String text) {
		return Encode.encodeByMD5(text);
	}
}
