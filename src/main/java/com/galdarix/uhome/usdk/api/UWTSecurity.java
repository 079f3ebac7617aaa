package com.galdarix.uhome.usdk.api;

import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.usdk.base.service.SDKBaseNativeService;

/**
 * This class is used to compute checksums and to encrypt and decrypt data.
 */
public class UWTSecurity {

    /**
     * Get the MD5 checksum of a stream.
     *
     * @param bytes
     *            The stream to be checked.
     * @return The Base64-encoded MD5 checksum of the stream.
     */
    public static String md5(byte[] bytes) {
        // The raw MD5 digest from the native service is Base64-encoded before it is returned, so
        // callers get text rather than 16 raw bytes.
        return StringUtil.encodeByBase64(SDKBaseNativeService.getInstance().ussMD5(bytes));
    }

    /**
     * Encrypt a stream.
     *
     * @param key
     *            The Base64-encoded key.
     * @param bytes
     *            The stream to be encrypted.
     * @return The encryption result.
     */
    public static byte[] encrypt(String key, byte[] bytes) {
        // The key arrives as Base64 text and must be decoded to raw bytes before the native cipher
        // sees it.
        byte[] decodeByBase64 = StringUtil.decodeByBase64(key);
        return SDKBaseNativeService.getInstance().ussEncrypt(decodeByBase64, bytes);
    }

    /**
     * Decrypt a stream.
     *
     * @param key
     *            The Base64-encoded key.
     * @param bytes
     *            The stream to be decrypted.
     * @return The decryption result.
     */
    public static byte[] decrypt(String key, byte[] bytes) {
        // Same key handling as encrypt: Base64 in, raw bytes passed to the native call.
        byte[] decodeByBase64 = StringUtil.decodeByBase64(key);
        return SDKBaseNativeService.getInstance().ussDecrypt(decodeByBase64, bytes);
    }
}
