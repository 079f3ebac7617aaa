/*
 * Encrypts and decrypts strings with AES/ECB/PKCS5Padding under a fixed key. encrypt turns the
 * UTF-8 bytes into ciphertext and writes each byte as two uppercase hex digits. decrypt reads the
 * hex back in pairs into bytes and decrypts them to UTF-8 text. Both log and return null on any
 * failure, including null input.
 */
package com.galdarix.uhome.uplus.base;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 偏好值的AES加解密（ECB模式），密文为大写十六进制字符串
 */
public class AESEncode {

    private static final String CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";
    private static final String KEY_ALGORITHM = "AES";

    /**
     * The preference key as this tree gives it (the same placeholder as in
     * linkage.device_find.utils.AESEncode); the real key is not part of the tree.
     */
    private static final String KEY_PREFERECE = "REPLACE_ME_KEY_1";

    private AESEncode() {
    }

    /**
     * @return 十六进制密文，加密失败时为null
     */
    public static String encrypt(String str) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY_PREFERECE.getBytes(StandardCharsets.UTF_8), KEY_ALGORITHM));
            byte[] data = cipher.doFinal(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : data) {
                // A byte prints as its unsigned value: byte -1 gives "FF" and 10 gives "0A". One
                // 16-byte cipher block therefore becomes 32 characters.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            Log.logger().error("AESEncode encrypt error", e);
            return null;
        }
    }

    /**
     * @return 明文，解密失败时为null
     */
    public static String decrypt(String hexStr) {
        try {
            // An odd-length input drops its last character; null or non-hex input ends in the
            // catch and yields null.
            byte[] data = new byte[hexStr.length() / 2];
            for (int i = 0; i < data.length; i++) {
                // The parsed pair is 0 to 255, and the cast wraps values above 127; for example
                // "FF" gives 255, which becomes byte -1.
                data[i] = (byte) Integer.parseInt(hexStr.substring(i * 2, i * 2 + 2), 16);
            }
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY_PREFERECE.getBytes(StandardCharsets.UTF_8), KEY_ALGORITHM));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.logger().error("AESEncode decrypt error", e);
            return null;
        }
    }
}
