/*
 * Wraps symmetric encryption and keyed hashing of strings. encrypt and decrypt each build a DES
 * key from the key string's bytes and hand it to CryptoString, which does the cipher and Base64
 * work. Both catch any exception and return an empty string instead. encodeBySha1 computes an
 * HMAC-SHA1 of the data and returns it Base64-encoded, and it lets exceptions propagate.
 */
package com.galdarix.uhome.uplus.jsbridge.security;

import android.util.Base64;

import com.galdarix.uhome.jsbridge.security.CryptoString;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil {  
	/**
	 * Public shared key strings for callers; no method in this class reads them.
	 */
	public static final String DES_PWD = "DES_KEY_PLACEHOLDER";
	
	public static final String SHA1_PWD = "SHA1_KEY_PLACEHOLDER";
	
    /** 
     * 使用DES对数据进行加密，返回加密后的base64编码字符串 
     * @param content 明文 
     * @param key 密钥 
     * @return 密文 
     */  
    public static String encrypt(String content, String key) {
    	String encryptedString = "";
    	try {
			// Create and initialize the SecretKeyFactory  
			DESKeySpec bkey = new DESKeySpec(key.getBytes());
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			SecretKey key2 = factory.generateSecret(bkey);
			CryptoString crypt = new CryptoString(key2);
			encryptedString = crypt.encryptBase64(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
        // When any step above throws, the initial empty value is returned, so callers cannot tell
        // a failure from an empty result.
        return encryptedString;  
    }  
  
    /** 
     * 使用DES对base64编码的密文进行解密，返回解密后的字符串 
     * @param content 密文 
     * @param key 密钥 
     * @return 明文字符串 
     */  
    public static String decrypt(String content, String key) {
    	String unencryptedString = "";
    	try {
			// Create and initialize the SecretKeyFactory  
			DESKeySpec bkey = new DESKeySpec(key.getBytes());
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			SecretKey key2 = factory.generateSecret(bkey);
			CryptoString crypt = new CryptoString(key2);
			unencryptedString = crypt.decryptBase64(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return unencryptedString;  
    } 
    
    /**
     * Key and data bytes use the platform default charset. NO_WRAP keeps line breaks out of the
     * output. HMAC-SHA1 gives 20 bytes, which encode to 28 Base64 characters.
     */
    public static String encodeBySha1(String data, String key) throws Exception {
    	SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(),"HmacSHA1");
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(signingKey);
		byte[] rawHmac = mac.doFinal(data.getBytes());
		return new String(Base64.encode(rawHmac,Base64.NO_WRAP));
    }
}
