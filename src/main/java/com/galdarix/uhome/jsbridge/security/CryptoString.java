/*
 * Wraps a SecretKey to turn a UTF-8 string into Base64 cipher text and back, building a fresh
 * Cipher named by the key's own algorithm on each call.
 */
package com.galdarix.uhome.jsbridge.security;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * Encrypts and decrypts strings with the DES key that {@link DesUtil} builds; the cipher text
 * travels as Base64.
 */
public class CryptoString {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final SecretKey key;

    public CryptoString(SecretKey key) {
        this.key = key;
    }

    public String encryptBase64(String content) throws Exception {
        // A new Cipher per call leaves the two methods no shared cipher state; only the algorithm
        // name is given, so the provider's default mode and padding apply.
        Cipher cipher = Cipher.getInstance(key.getAlgorithm());
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] encrypted = cipher.doFinal(content.getBytes(UTF8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public String decryptBase64(String content) throws Exception {
        Cipher cipher = Cipher.getInstance(key.getAlgorithm());
        cipher.init(Cipher.DECRYPT_MODE, key);
        // Base64.DEFAULT decoding also accepts line-wrapped input, not only the NO_WRAP form
        // encryptBase64 produces.
        byte[] decrypted = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
        return new String(decrypted, UTF8);
    }
}
