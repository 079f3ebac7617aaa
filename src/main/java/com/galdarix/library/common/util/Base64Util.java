/*
 * Converts bytes to and from standard Base64 text with the alphabet in legalChars and '=' padding.
 * encode packs each three bytes into four 6-bit indexes and pads a final one or two bytes. The
 * string decoder reads groups of four characters through the char-to-index helper and writes up to
 * three bytes per group, stopping at padding.
 */
package com.galdarix.library.common.util;

import com.galdarix.library.common.logger.uSDKLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64 编码转换工具类
 */
public class Base64Util {

    private static final char[] legalChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();

    /**
     * BASE64编码
     */
    public static String encode(byte[] data) {
        int length = data.length;
        // Only a capacity hint; the output needs four characters per three bytes, so the builder
        // may grow.
        StringBuilder builder = new StringBuilder(data.length * 3 / 2);
        // The loop runs while at least three bytes remain; for 5 bytes it runs once and leaves 2
        // for the switch, giving 4 + 4 = 8 characters.
        int len = length - 3;
        int i = 0;
        int b1, b2, b3, b4;
        while (i <= len) {
            b1 = data[i++] & 0xff;
            b2 = data[i++] & 0xff;
            b3 = data[i++] & 0xff;
            // The three bytes form one 24-bit number, and each shift-and-mask takes the next 6
            // bits, highest first.
            builder.append(legalChars[(b1 << 16 | b2 << 8 | b3) >> 18 & 0x3f]);
            builder.append(legalChars[(b1 << 16 | b2 << 8 | b3) >> 12 & 0x3f]);
            builder.append(legalChars[(b1 << 16 | b2 << 8 | b3) >> 6 & 0x3f]);
            builder.append(legalChars[(b1 << 16 | b2 << 8 | b3) & 0x3f]);
        }
        switch (length - i) {
            case 2:
                b1 = data[i++] & 0xff;
                b2 = data[i++] & 0xff;
                builder.append(legalChars[(b1 << 16 | b2 << 8) >> 18 & 0x3f]);
                builder.append(legalChars[(b1 << 16 | b2 << 8) >> 12 & 0x3f]);
                builder.append(legalChars[(b1 << 16 | b2 << 8) >> 6 & 0x3f]);
                builder.append("=");
                break;
            case 1:
                b1 = data[i++] & 0xff;
                builder.append(legalChars[(b1 << 16) >> 18 & 0x3f]);
                builder.append(legalChars[(b1 << 16) >> 12 & 0x3f]);
                builder.append("==");
                break;
            default:
                break;
        }
        return builder.toString();
    }

    private static int decode(char c) {
        if (c >= 'A' && c <= 'Z') return ((int) c) - 65;
        else if (c >= 'a' && c <= 'z') return ((int) c) - 97 + 26;
        else if (c >= '0' && c <= '9')
            return ((int) c) - 48 + 26 + 26;
        else
            switch (c) {
                case '+':
                    return 62;
                case '/':
                    return 63;
                case '=':
                    // Padding counts as zero bits; the string decoder stops before writing the
                    // bytes they would fill.
                    return 0;
                default:
                    // Any character outside the alphabet throws here; decode(String) does not
                    // catch this, so it reaches the caller.
                    throw new RuntimeException("unexpected code: " + c);
            }
    }

    /**
     * BASE64解码
     */
    public static byte[] decode(String s) {
        try (final ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            decode(s, outputStream);
            return outputStream.toByteArray();
        } catch (IOException e) {
            uSDKLogger.e("Error while decoding BASE64: %s", e.toString());
            // Only an IOException leads here, and it gives an empty array.
            return new byte[0];
        }
    }

    private static void decode(String s, OutputStream os) throws IOException {
        int i = 0;
        int len = s.length();
        while (true) {
            while (i < len && s.charAt(i) <= ' ') i++;

            if (i == len) break;

            // Four characters must remain; a trailing partial group throws
            // StringIndexOutOfBoundsException.
            int tri = (decode(s.charAt(i)) << 18) + (decode(s.charAt(i + 1)) << 12) + (decode(s.charAt(i + 2)) << 6)
                    + (decode(s.charAt(i + 3)));

            os.write((tri >> 16) & 255);
            // '=' in the third position means the group held one byte, and in the fourth position
            // two bytes.
            if (s.charAt(i + 2) == '=') break;
            os.write((tri >> 8) & 255);
            if (s.charAt(i + 3) == '=') break;
            os.write(tri & 255);

            i += 4;
        }
    }
}
