/*
 * Encrypts and decrypts text with AES and converts between bytes and hex strings. The CBC methods
 * share one key and one IV: encryptCbc, encrypt, decryptCBC and decrypt(byte[]). The key is the
 * raw bytes of KEY_PREFERECE_CBC and the IV comes from IV_CBC. Only decrypt(String) uses ECB, with
 * a 128-bit key that initSecretKey derives from KEY_PREFERECE. Every cipher method catches any
 * exception, prints its stack trace and returns null. Utils.protocolCmd encrypts a packet's hex
 * text through encrypt, and decrypt(byte[]) reverses both steps to give back the packet bytes.
 */
package com.galdarix.uhome.uplus.linkage.device_find.utils;

import android.os.Build;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 1、cbc模式和ecb模式的密钥不同
 * 2、cbc模式的加密将会在加密时自动补位数据，使数据长度为16字节的倍数。
 */
public class AESEncode {
    private static final String CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding"; // 默认的加密算法
    private static final String KEY_ALGORITHM = "AES";

    private static final String CIPHER_ALGORITHM_CBC = "AES/CBC/PKCS5Padding"; // 默认的加密算法 cbc 模式
    /**
     * Its bytes are the IV for all four CBC methods; its 16 characters give the 16-byte IV that
     * AES/CBC requires.
     */
    private static final String IV_CBC = "0102030405060708";

    private static final String KEY_PREFERECE = "REPLACE_ME_KEY_1"; //ECB模式的解密的key
    private static final String KEY_PREFERECE_CBC = "REPLACE_ME_KEY_2"; // cbc模式的key

    /**
     * 初始化密钥
     */
    private static Key initSecretKey(String key) throws NoSuchAlgorithmException, NoSuchProviderException {
        // From API 28 up, InsecureSHA1KeyDerivator turns the key string's default-charset bytes
        // into 16 bytes, an AES-128 key; older releases take the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            byte[] keyBytes = InsecureSHA1KeyDerivator.deriveInsecureKey(key.getBytes(), 16);
            return new SecretKeySpec(keyBytes, KEY_ALGORITHM);
        } else {
            KeyGenerator kg = KeyGenerator.getInstance(KEY_ALGORITHM);
            SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG", new CryptoProvider());
            // setSeed runs before kg.init so that the seed is already in place when the 128-bit
            // key is drawn.
            secureRandom.setSeed(key.getBytes());
            kg.init(128, secureRandom);
            byte[] encoded = kg.generateKey().getEncoded();
            return new SecretKeySpec(encoded, KEY_ALGORITHM);
        }
    }

    /**
     * 初始化密钥 cbc 模式
     */
    private static Key initSecretKeyCbc(String key) throws NoSuchAlgorithmException, NoSuchProviderException {

        // The raw default-charset bytes are the key, so the string must encode to 16, 24 or 32
        // bytes; any other length makes cipher.init throw, and the calling method then returns
        // null.
        return new SecretKeySpec((key).getBytes(), KEY_ALGORITHM);
    }


    /**
     * 加密字符串，返回小写16进制字符串
     */
    public static String encryptCbc(String str) {
        try {
            Key key = initSecretKeyCbc(KEY_PREFERECE_CBC);

            IvParameterSpec zeroIv = new IvParameterSpec(getIv());
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM_CBC);
            cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
            // PKCS5 padding rounds the ciphertext up to a multiple of 16 bytes, so a 5-byte input
            // gives 16 bytes and 32 lowercase hex characters.
            return parseByte2HexStrLowerCase(cipher.doFinal(str.getBytes("utf-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] getIv() {
        return IV_CBC.getBytes();
    }

    public static String decrypt(String key) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            // The ECB mode and the derived key differ from those of encryptCbc and encrypt, so
            // this method pairs with neither; its input is hex-decoded before decryption.
            cipher.init(Cipher.DECRYPT_MODE, initSecretKey(KEY_PREFERECE));
            byte[] data = cipher.doFinal(parseHexStr2Byte(key));
            return new String(data);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解密16进制字符串
     */
    public static String decryptCBC(String key) {
        try {
            Key k = initSecretKeyCbc(KEY_PREFERECE_CBC);
            IvParameterSpec zeroIv = new IvParameterSpec(getIv());
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM_CBC);
            cipher.init(Cipher.DECRYPT_MODE, k, zeroIv);
            // The input must be hex of a CBC ciphertext such as encryptCbc returns; the plaintext
            // bytes are turned into a String with the default charset.
            byte[] data = cipher.doFinal(parseHexStr2Byte(key));
            return new String(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 二进制转字符串

    public static String parseByte2HexStr(byte[] buf) {

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < buf.length; i++) {

            // Masking with 0xFF keeps the value in 0..255, so -1 prints as ff rather than
            // ffffffff; a single digit gets a leading zero, so 0x0A becomes 0A.
            String hex = Integer.toHexString(buf[i] & 0xFF);

            if (hex.length() == 1) {

                hex = '0' + hex;
            }
            sb.append((hex.toUpperCase()));
        }
        return sb.toString();
    }

    // 二进制转字符串

    public static String parseByte2HexStrLowerCase(byte[] buf) {

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < buf.length; i++) {

            String hex = Integer.toHexString(buf[i] & 0xFF);

            if (hex.length() == 1) {

                hex = '0' + hex;
            }
            // Keeps the lowercase letters from Integer.toHexString, so the bytes {10, -1} give
            // 0aff.
            sb.append(hex);
        }
        return sb.toString();
    }

    // 字符串转二进制

    public static byte[] parseHexStr2Byte(String hexStr) {

        // An empty string yields null, not an empty array; an odd length drops the last character,
        // and any non-hex character throws NumberFormatException.
        if (hexStr.length() < 1)
            return null;

        byte[] result = new byte[hexStr.length() / 2];

        for (int i = 0; i < hexStr.length() / 2; i++) {

            int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);

            int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2), 16);
            // Two digits combine as high*16+low, so ff gives 15*16+15 = 255, which the cast stores
            // as -1.
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }


    public static byte[] toByte(String hexString) {

        // Unlike parseHexStr2Byte, an empty string gives an empty array; each pair is parsed as
        // one base-16 number and narrowed by byteValue.
        int len = hexString.length() / 2;

        byte[] result = new byte[len];

        for (int i = 0; i < len; i++)

            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();

        return result;

    }

    private static final String HEX = "0123456789ABCDEF";

    public static String toHex(byte[] buf) {

        // A null array gives an empty string instead of throwing.
        if (buf == null)
            return "";

        StringBuffer sb = new StringBuffer(buf.length * 2);

        for (int i = 0; i < buf.length; i++) {

            appendHex(sb, buf[i]);
        }
        return sb.toString();
    }

    private static void appendHex(StringBuffer sb, byte b) {

        // The shift sign-extends negative bytes, but the 0x0f mask keeps only the high nibble, so
        // -1 gives index 15 twice, FF.
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }


    /**
     * 加密字符串
     * @param str 字符串
     * @return byte[] 加密后字节数组
     */
    public static byte[] encrypt(String str) {
        try {
            Key key = initSecretKeyCbc(KEY_PREFERECE_CBC);

            IvParameterSpec zeroIv = new IvParameterSpec(getIv());
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM_CBC);
            cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
            // Same cipher setup as encryptCbc, but returns the raw ciphertext bytes instead of
            // hex.
            return   cipher.doFinal(str.getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public static byte[] decrypt(byte[] byteArray) {
        try {
            Key k = initSecretKeyCbc(KEY_PREFERECE_CBC);
            IvParameterSpec zeroIv = new IvParameterSpec(getIv());
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM_CBC);
            cipher.init(Cipher.DECRYPT_MODE, k, zeroIv);
            // The decrypted bytes are expected to be hex text, as protocolCmd produces, so parsing
            // them gives back the packet bytes; an empty plaintext makes parseHexStr2Byte return
            // null.
            byte[] data = cipher.doFinal(byteArray);
            // 转成16进制字符串并且转换成byte[]类型
            data = parseHexStr2Byte(new String(data));

            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}
