/*
 * Static helpers for building signatures. One reads a request body into text by writing it into an
 * in-memory buffer. The others turn bytes into lowercase hex, including an MD5 digest of UTF-8
 * text.
 */
package com.galdarix.uhome.upcloud;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

/**
 * 签名拦截器用到的工具：读取请求体、MD5、字节转十六进制。
 */
public class Utils {
    private Utils() {
    }

    /**
     * 请求体的UTF-8文本；没有请求体时为空字符串。
     */
    public static String getRequestBodyAsString(Request request) {
        RequestBody body = request.body();
        if (body == null) {
            return "";
        }
        try {
            // The body is written into a memory buffer, which leaves the request itself unchanged,
            // so it can still be sent afterwards.
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            return buffer.readUtf8();
        } catch (IOException e) {
            // On a write failure the error is logged and the empty string is returned, so a
            // signature is then computed as if the body were empty.
            Log.logger().error("Utils.getRequestBodyAsString() failed", e);
            return "";
        }
    }

    /**
     * 小写十六进制的MD5
     */
    public static String md5(String source) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Hashes UTF-8 bytes; the 16-byte digest gives 32 hex characters.
            return binaryToHexString(digest.digest(source.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 小写十六进制；null为空字符串
     */
    public static String binaryToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        // Each byte gives exactly two characters, so the builder is sized to avoid growing.
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xF drops the sign bits that >> carries in for negative bytes. For
            // example, byte -1 gives 15 and 15, which print as ff. forDigit yields lowercase
            // letters, and the high nibble comes first.
            builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return builder.toString();
    }
}
