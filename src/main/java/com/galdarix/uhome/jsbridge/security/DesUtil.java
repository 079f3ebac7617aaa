/*
 * Encrypts and decrypts text with a DES key made from a string, through CryptoString with Base64
 * text output, and signs text with HMAC-SHA1 returned as unwrapped Base64. Both DES methods build
 * a fresh key for each call and keep no state.
 */
package com.galdarix.uhome.jsbridge.security;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil {
    public static final String DES_PWD = "<des-password>";
    public static final String SHA1_PWD = "<sha1-password>";
    /**
     * Builds a DES key from the bytes of key in the platform default charset; DESKeySpec reads the
     * first 8 bytes and throws if there are fewer. Any failure is printed and an empty string is
     * returned instead of an exception.
     */
    public static String encrypt(String content, String key){
        String encryptedString = "";
        try {
            DESKeySpec bkey = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            CryptoString crypt = new CryptoString(keyFactory.generateSecret(bkey));
            encryptedString = crypt.encryptBase64(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedString;
    }


    /**
     * Mirrors encrypt with the same key derivation; a wrong key, bad input or a short key gives an
     * empty string rather than an error.
     */
    public static String decrypt(String content, String key){
        String unencryptedString = "";
        try {
            DESKeySpec bkey = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            CryptoString crypt = new CryptoString(keyFactory.generateSecret(bkey));
            unencryptedString = crypt.decryptBase64(content);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return unencryptedString;
    }

    /**
     * Uses the key bytes directly as the HMAC-SHA1 key; the 20-byte digest becomes 28 Base64
     * characters, with NO_WRAP keeping it on one line.
     */
    public static String encodeBySha1(String data, String key) throws Exception
    {
        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        byte[] rawHmac = mac.doFinal(data.getBytes());
        return new String(Base64.encode(rawHmac, Base64.NO_WRAP));
    }
}
