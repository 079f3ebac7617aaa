package com.galdarix.library.sumhttp.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signatures of the device center requests.
 */
public class SignUtil {

    private SignUtil() {
    }

    /**
     * Signs a device center request: SHA-256 (lower-case hex) over path, body, appId, appKey and
     * timestamp, each null taken as "". The same timestamp must travel in the "timestamp" header.
     */
    public static String getDeviceCenterSign(String appId, String appKey, String timestamp, String body, String path) {
        String source = nonNull(path) + nonNull(body) + nonNull(appId) + nonNull(appKey) + nonNull(timestamp);
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
