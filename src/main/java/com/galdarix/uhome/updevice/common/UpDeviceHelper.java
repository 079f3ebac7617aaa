/*
 * Static helpers for blank and equality checks on character sequences, list building, quiet
 * closing, and identity of UpDeviceBaseInfo values. Identity of a base info rests on its protocol
 * and device id. equals accepts null arguments, but hashCode throws IllegalArgumentException when
 * either value is blank. genUniqueId joins protocol and device id into a single key.
 */
package com.galdarix.uhome.updevice.common;

import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class UpDeviceHelper {

    @SafeVarargs
    public static <T> List<T> asList(final T t, final T... tt) {
        List<T> list = new ArrayList<>();

        list.add(t);

        if (tt != null) list.addAll(Arrays.asList(tt));

        return list;
    }

    /**
     * Only IOException is swallowed; runtime exceptions from close still propagate.
     */
    public static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * Uses Character.isWhitespace on each char, so " \t" is blank and " x " is not.
     */
    public static boolean isBlank(CharSequence chars) {
        if (chars == null) return true;

        int length = chars.length();

        if (length == 0) return true;

        for (int index = 0; index < length; index++) {
            if (!Character.isWhitespace(chars.charAt(index))) return false;
        }

        return true;
    }

    public static boolean isNotBlank(CharSequence chars) {
        return !isBlank(chars);
    }

    public static boolean equals(CharSequence s1, CharSequence s2) {
        if (s1 == s2) return true;

        if (s1 == null || s2 == null) return false;

        int length = s1.length();

        if (length != s2.length()) return false;

        // Two Strings use String.equals; any other mix is compared char by char, so a
        // StringBuilder holding "ab" equals the String "ab".
        if (s1 instanceof String && s2 instanceof String) {
            return s1.equals(s2);
        }

        for (int index = 0; index < length; index++) {
            if (s1.charAt(index) != s2.charAt(index)) return false;
        }

        return true;
    }

    public static boolean equals(UpDeviceBaseInfo info1, UpDeviceBaseInfo info2) {
        if (info1 == info2) return true;

        if (info1 == null || info2 == null) return false;

        // Instances of different subclasses are never equal, even when protocol and device id
        // match.
        if (info1.getClass() != info2.getClass()) return false;

        if (!equals(info1.protocol(), info2.protocol())) return false;

        return equals(info1.deviceId(), info2.deviceId());
    }

    public static int hashCode(final UpDeviceBaseInfo baseInfo) {
        if (baseInfo == null || isBlank(baseInfo.protocol()) || isBlank(baseInfo.deviceId())) {
            throw new IllegalArgumentException("Invalid baseInfo: " + baseInfo);
        }

        return baseInfo.protocol().hashCode() * 31 + baseInfo.deviceId().hashCode();
    }

    public static String genUniqueId(final String protocol, final String deviceId) {
        if (isBlank(deviceId)) {
            throw new IllegalArgumentException("deviceId cannot be BLANK.");
        }

        // A blank protocol is replaced by a fixed placeholder. For example, protocol "p" and
        // deviceId "d" give "p~>d".
        return (isBlank(protocol) ? "--unknown++" : protocol) + "~>" + deviceId;
    }
}
