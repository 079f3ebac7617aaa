package com.galdarix.uhome.uplus.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests for request signatures and device ids: MD5 as lower-case hex, and the EMC service's
 * keyed SHA-1 (HMAC-SHA1, Base64) that callers URL-encode.
 */
public class Encode {
	/** The EMC sign key; the same placeholder EMCHelper passes. */
	private static final String EMC_SIGN_KEY = "YOUR_EMC_SIGN_KEY";

	public static String encodeByMD5(String text) {
		return com.galdarix.uhome.upcloud.Utils.md5(text);
	}

	public static String encodeBySha1(String text, String key) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		return Base64.encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
	}

	public static String ecodeForEmc(String text) throws Exception {
		return encodeBySha1(text, EMC_SIGN_KEY);
	}
}
