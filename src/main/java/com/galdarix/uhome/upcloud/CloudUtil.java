/*
 * Static helpers for the signing interceptors. Body and hex helpers forward to Utils, and both
 * sign methods hash their source text with SHA-256 into lowercase hex.
 */
package com.galdarix.uhome.upcloud;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Request;

/**
 * 各服务签名拦截器共用的工具：请求体文本、十六进制转换和SHA-256签名。
 */
public class CloudUtil {
    private CloudUtil() {
    }

    public static String bodyToString(Request request) {
        return Utils.getRequestBodyAsString(request);
    }

    /**
     * Same result as bodyToString; both read the body through Utils.
     */
    public static String getRequestBody(Request request) {
        return Utils.getRequestBodyAsString(request);
    }

    public static String bytesToHex(byte[] bytes) {
        return Utils.binaryToHexString(bytes);
    }

    /**
     * Despite the name, this returns the same lowercase hex as bytesToHex.
     */
    public static String bytesToString(byte[] bytes) {
        return Utils.binaryToHexString(bytes);
    }

    /**
     * OpenAPI签名：签名原文的SHA-256，小写十六进制
     */
    public static String openApiSign(String signSource) {
        return sha256(signSource);
    }

    /**
     * 东南亚App服务签名：签名原文的SHA-256，小写十六进制
     */
    public static String seasiaSign(String signSource) {
        // Computed exactly like openApiSign; the two differ only in name.
        return sha256(signSource);
    }

    private static String sha256(String source) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The text is hashed as UTF-8 bytes, so the digest matches a server that hashes the
            // same UTF-8 text. A null source throws NullPointerException.
            return bytesToHex(digest.digest(source.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide SHA-256, so this path turns a checked
            // exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
