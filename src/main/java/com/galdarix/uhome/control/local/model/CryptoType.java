/*
 * Maps crypto algorithm names to numeric codes, and its single constant pairs "aes256" with code
 * 1.
 */
package com.galdarix.uhome.control.local.model;

import com.galdarix.library.common.util.StringUtil;

/**
 * Crypto算法
 *
 */
public enum CryptoType {
	/**
	 * AES256
	 */
	AES_256("aes256", 1);

	private final String value;
	private final int code;

	CryptoType(String value, int code) {
		this.value = value;
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public int getCode() {
		return code;
	}
	
	/**
	 * Scans the constants for a matching name. With only one constant, both a match and a miss
	 * yield AES_256.
	 */
	public static CryptoType fromValue(String value) {
		for (CryptoType cryptoType : CryptoType.values()) {
			if (StringUtil.equals(cryptoType.getValue(), value)) {
				return cryptoType;
			}
		}
		// default is aes256
		return AES_256;
	}

}
