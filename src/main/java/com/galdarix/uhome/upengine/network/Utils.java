/*
 * Static hashing helpers for request signing. Both md5 and getSign go through digest, which hashes
 * the UTF-8 bytes of the text and returns lowercase hex, two characters per byte.
 */
package com.galdarix.uhome.upengine.network;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 旧网络层的签名工具
 */
public class Utils {
    private Utils() {
    }

    public static String md5(String source) {
        return digest("MD5", source);
    }

    /**
     * 路径、请求体、appId、appKey、时间戳相连后的SHA-256，小写十六进制
     */
    public static String getSign(String path, String body, String appId, String appKey, String timestamp) {
        StringBuilder builder = new StringBuilder();
        // Nulls become empty strings and the parts are joined with no separator. For example, path
        // "/a" with body "b" hashes the same as path "/ab" with an empty body.
        builder.append(path == null ? "" : path)
                .append(body == null ? "" : body)
                .append(appId == null ? "" : appId)
                .append(appKey == null ? "" : appKey)
                .append(timestamp == null ? "" : timestamp);
        return digest("SHA-256", builder.toString());
    }

    private static String digest(String algorithm, String source) {
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking each nibble with 0xF handles negative bytes, so byte -1 gives "ff";
                // forDigit with radix 16 yields lowercase letters.
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5 and SHA-256, so a missing algorithm is raised
            // as an unchecked error rather than returned.
            throw new IllegalStateException(e);
        }
    }
}
