/*
 * Static helpers for the SDK: they decode a device type and special id from an uplusId, check
 * Wi-Fi SSID and password lengths, filter and normalize device ids, and parse soft-AP names. They
 * also do small conversions for app versions, cache paths, random numbers, request times and
 * timestamps. parseDeviceTypeAndSpecialId checks the id against the uplusId pattern and sends it,
 * by its first character, to the first- or second-generation decoder. Both decoders build bytes
 * through parseTypeIdByte and turn code points into characters through transform. No state is kept
 * between calls except the gateway id, which lives in one static field shared by the whole
 * process.
 */
package com.galdarix.uhome.usdk.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.usdk.base.api.DeviceType;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SDKUtils {

    /**
     * Hex-character offset where the first-generation main type byte starts; the later values sit
     * at the fixed offsets 16, 18 to 24, 26 and 28.
     */
    private final static int DEFAULT_START_OFFSET = 14;

    private final static String FIRST_GENERATION_WIFI_DEV_PREFIX = "0";

    /**
     * With matches() the anchors make this accept exactly two shapes: 32 word characters starting
     * with 0, or 64 starting with 1 to 9. Word characters include non-hex letters and the
     * underscore, so a matching id can still fail hex parsing later.
     */
    private final static String PATTERN_UPLUS_ID = "^(0\\w{31})|([1-9]\\w{63})$";

    /** 二代新模组物模型设备表达方式 */
    private final static String PATTERN_SECOND_GENERATION_WIFI_DEV = "^[1-9].*$";

    private final static String PATTERN_BLE_MAC_SEPARATOR = ":";

    /**
     * Matches the whole colon-separated six-pair MAC form, such as AA:bb:01:23:45:67, in either
     * letter case.
     */
    private static final Pattern MAC_PATTERN = Pattern.compile("([A-Fa-f0-9]{2}:){5}[A-Fa-f0-9]{2}");

    /**
     * Process-wide gateway id; it stays null until setGatewayId stores one.
     */
    private static String mGatewayId;

    /**
     * 从HaierID解析出设备类型
     *
     * @param uplusId 设备标识uplusId
     * @return DeviceTypeInfo
     */
    public static DeviceTypeInfo parseDeviceTypeAndSpecialId(final String uplusId) {
        // Returns null for empty or mismatched ids. Through the catch it also returns null when a
        // character the decoders read is not hex, because Integer.parseInt then throws
        // NumberFormatException.
        if (TextUtils.isEmpty(uplusId) || !uplusId.matches(PATTERN_UPLUS_ID)) {
            uSDKLogger.e("parse %s type and specialId failed.", uplusId);
            return null;
        }
        try {
            DeviceTypeInfo typeInfo = new DeviceTypeInfo();
            // A leading 0 marks the 32-character first-generation form; every other valid id
            // starts with 1 to 9 and is the 64-character second-generation form.
            if (uplusId.startsWith(FIRST_GENERATION_WIFI_DEV_PREFIX)) {
                parseGen1Dev(uplusId, typeInfo);
            } else if (uplusId.matches(PATTERN_SECOND_GENERATION_WIFI_DEV)) {
                parseGen2Dev(uplusId, typeInfo);
            }
            return typeInfo;
        } catch (Exception e) {
            uSDKLogger.e("Invalid uplusId:%s -> %s", uplusId, e);
            return null;
        }
    }

    /**
     * Each value here is read with parseTypeIdByte(..., 2, 2, 6), which takes the low six bits of
     * one byte and the top two bits of the next: for bytes 1A and C0, (0x1A << 2) + (0xC0 >> 6) =
     * 0x68 + 3 = 0x6B. Reads go up to character 32, which the pattern guarantees exists.
     */
    private static void parseGen1Dev(String uplusId, DeviceTypeInfo typeInfo) {
        // 产品大类
        typeInfo.mainType = DeviceType.getInstance(parseTypeIdByte(uplusId, DEFAULT_START_OFFSET, 2, 2, 6));
        // 产品型号
        typeInfo.middleType = parseTypeIdByte(uplusId, 16, 2, 2, 6);
        // 产品唯一编号
        int uniqueCode = 0;
        // Four decoded bytes at offsets 18, 20, 22 and 24 are shifted in most significant first,
        // so bytes 00 00 01 02 give 258.
        for (int i = 18; i < 26; i += 2) {
            uniqueCode = (uniqueCode << 8) + parseTypeIdByte(uplusId, i, 2, 2, 6);
        }
        // 首字符
        int prefix = parseTypeIdByte(uplusId, 26, 2, 4, 4);
        // 末尾字符
        int suffix = parseTypeIdByte(uplusId, 28, 2, 4, 4);
        // The special id is the code zero-padded to ten digits plus the two characters, for
        // example 0000000258AB; Locale.ENGLISH keeps the digits ASCII under any device locale.
        typeInfo.specialId = String.format(Locale.ENGLISH, "%010d%s%s", uniqueCode, transform(prefix), transform(suffix));
    }

    private static void parseGen2Dev(String uplusId, DeviceTypeInfo typeInfo) {
        // Second-generation values use parseTypeIdByte(..., 1, 4, 0), which simply joins two hex
        // characters into one byte: 3 and F give (3 << 4) + 15 = 63.
        typeInfo.mainType = DeviceType.getInstance(parseTypeIdByte(uplusId, 16, 1,  4,  0));
        typeInfo.middleType = parseTypeIdByte(uplusId, 18, 1,  4,  0);

        // The byte at characters 62 and 63 acts as a flag: a special id is built only when its top
        // bit is clear, otherwise it is an empty string.
        int prefix0_31 = parseTypeIdByte(uplusId, 62, 1,  4,  0);
        if ((prefix0_31 & 0x80) == 0) {
            int start = 30;
            int part1 = parseTypeIdByte(uplusId, start, 1, 4, 0);
            int part2 = parseTypeIdByte(uplusId, start + 2, 1, 4, 0);
            int part3 = parseTypeIdByte(uplusId, start + 4, 1, 4, 0);
            // The special id is the ten raw characters 20 to 29, followed by the characters for
            // the bytes at 30, 32 and 34, with a zero byte shown as 0.
            typeInfo.specialId = String.format("%s%s%s%s", uplusId.substring(20, 30),
                    transform(part1), transform(part2), transform(part3));
        }else {
            typeInfo.specialId = "";
        }

    }

    /**
     * Wi-Fi名称验证
     *
     * @param ssid Wi-Fi名称
     * @return 是否可用
     */
    public static boolean isAvailableSSID(String ssid) {
        // Length is checked twice, first as 32 chars and then as 32 UTF-8 bytes, so 11 CJK
        // characters (33 bytes) are rejected. If UTF-8 were unavailable, the byte check would be
        // skipped and the SSID accepted.
        if (TextUtils.isEmpty(ssid)) {
            return false;
        }
        if (ssid.length() > 32) {
            return false;
        }
        try {
            int length = ssid.getBytes("utf-8").length;
            if (length > 32) {
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Wi-Fi密码验证
     *
     * @param password Wi-Fi密码
     * @return 是否非法
     */
    public static boolean validateIllegalPassword(String password) {
        // Returns true when the password is illegal. An empty or null password counts as not
        // illegal; otherwise only lengths 8 to 64 pass, so 7 characters return true.
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        return password.length() > 64 || password.length() < 8;
    }

    /**
     * 过滤非法设备
     *
     * @param uplusIds 设备标识uplusIds
     * @return 过滤后的结果
     */
    public static List<String> reorganizeConfigUplusIdList(List<String> uplusIds) {
        // Invalid ids are removed from the caller's own list through its iterator, and that same
        // list is returned, so the list must support remove. A null or blank list yields a new
        // empty list instead.
        if (ListUtil.isNullOrBlank(uplusIds)) {
            return new ArrayList<>();
        }

        Iterator<String> iterator = uplusIds.iterator();
        while (iterator.hasNext()) {
            String uplusId = iterator.next();
            if (TextUtils.isEmpty(uplusId) || !uplusId.matches(PATTERN_UPLUS_ID)) {
                uSDKLogger.e("reorganizeConfigUplusIdList uplusId[%s] is invalid ", uplusId);
                iterator.remove();
            }
        }
        return uplusIds;
    }

    /**
     * Strips every colon wherever it appears, so AA:BB:CC becomes AABBCC; null or blank input
     * gives an empty string.
     */
    public static String trimDeviceId(String deviceId) {
        if (StringUtil.isNullOrBlank(deviceId)) {
            return "";
        }
        if (deviceId.contains(PATTERN_BLE_MAC_SEPARATOR)) {
            deviceId = deviceId.replaceAll(PATTERN_BLE_MAC_SEPARATOR, "");
        }
        return deviceId;
    }

    /**
     * Unlike trimDeviceId, strips colons only when the whole string is a six-pair MAC, so
     * AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF. Any other text comes back unchanged, and null or
     * blank gives null.
     */
    public static String parse2DeviceId(String dis) {
        if (StringUtil.isNullOrBlank(dis)) {
            return null;
        }
        final Matcher m = MAC_PATTERN.matcher(dis);
        if (m.matches()) {
            return dis.replaceAll(PATTERN_BLE_MAC_SEPARATOR, "");
        }
        return dis;
    }

    /**
     * Renders a byte as the character with that code, so 0x41 gives A; a zero byte becomes the
     * digit 0, which keeps the id's length.
     */
    private static String transform(int value) {
        return value > 0 ? String.format("%c", value) : "0";
    }

    /**
     * Reads the hex number of beginLen characters at offset and the one right after it. It shifts
     * the first left by flag and the second right by shift, then masks the sum to 8 bits. Short or
     * non-hex input throws, and parseDeviceTypeAndSpecialId catches that.
     */
    private static int parseTypeIdByte(String haierId, int offset, int beginLen,  int flag, int shift) {
        int byte_bit1 = Integer.parseInt(haierId.substring(offset, offset + beginLen), 16);
        int byte_bit0 = Integer.parseInt(haierId.substring(offset + beginLen, offset + beginLen * 2), 16);
        return (((byte_bit1 << flag) + (byte_bit0 >> shift)) & 0x000000ff);
    }

    /**
     * Falls back to 0.0.0 when the context is null or the package is not found.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "0.0.0";
        if (context == null) {
            return versionName;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            uSDKLogger.w("to string for get activity Version name fail! -> %s", e);
        }
        return versionName;
    }

    public static File getSDKCacheFile(Context context) {
        return getSDKCacheFile(context, "com.galdarix.uhome.usdk");
    }

    /**
     * Builds a path under the app's internal files directory without creating anything on disk; a
     * null context throws IllegalArgumentException.
     */
    public static File getSDKCacheFile(Context context, String name) {
        if (context == null) {
            throw new IllegalArgumentException("Context should not be null");
        }

        String path = String.format("%s/%s", context.getFilesDir().getAbsolutePath(), name);
        return new File(path);
    }

    /**
     * Any unparseable text, null included, gives 0, so a failure looks the same as a real 0.
     */
    public static int convert2Int(String strValue) {
        try {
            return Integer.parseInt(strValue);
        } catch (NumberFormatException e) {
            uSDKLogger.w("convert <%d> to  Int get exception,", strValue);
        }
        return 0;
    }

    public static byte[] parse2Bytes(String str) {
        if (StringUtil.isNullOrBlank(str)) {
            return new byte[] {};
        }
        try {
            return str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            uSDKLogger.e("");
        }
        return new byte[] {};
    }

    /**
     * Masks the signed int to its 32 unsigned bits, so -1 becomes 4294967295 and the range is 0 to
     * 2^32 - 1.
     */
    public static long getUnsigned32() {
        SecureRandom sr = new SecureRandom();
        return sr.nextInt() & 0xFFFFFFFFL;
    }

    public static int getUnsigned16() {
        SecureRandom sr = new SecureRandom();
        // Keeps only the low 16 bits, giving a range of 0 to 65535.
        return sr.nextInt() & 0xFFFF;
    }

    /**
     * Converts a requested duration and the remaining time, both in milliseconds, to whole seconds
     * capped by the remaining time. 2500 of 10000 rounds up to 3, while 12500 of 10000 floors to
     * 12 and is capped to 10.
     */
    public static int getReqtime(long duration, long remainDuration) {
        int reqtime;

        if (duration < remainDuration) {
            reqtime = (int) (Math.ceil(duration / 1000.0)); // milliseconds to seconds
        } else {
            reqtime = (int) (duration / 1000); // milliseconds to seconds
        }
        int timeout = (int) remainDuration / 1000; // milliseconds to seconds

        return Math.min(reqtime, timeout);
    }

    public static String getTimeString() {
        Date date = new Date();
        // Gives a 17-digit timestamp down to milliseconds in the default time zone; a new
        // formatter is made per call, so no SimpleDateFormat instance is shared.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        return timeFormat.format(date);
    }

    /**
     * Only names starting with U-, GE- or Haier-u are accepted; others, and empty names, give
     * null. With two parts after splitting on '-', the second is returned (Haier-uABC gives uABC).
     * With three or more, the third part loses its first character (U-AB-x1234 gives 1234).
     */
    public static String parserSoftApNameInfo(String name) {
        if (TextUtils.isEmpty(name)) {
            uSDKLogger.e("parserSelfDiscoveryInfo name is empty");
            return null;
        }
        if (!name.startsWith("U-") && !name.startsWith("GE-") && !name.startsWith("Haier-u")) {
            uSDKLogger.e("parserSelfDiscoveryInfo illegal format, name = %s", name);
            return null;
        }

        String[] selfDiscoveryInfos = name.split("-");
        if (selfDiscoveryInfos.length < 3) {
            String softApName = selfDiscoveryInfos[1];
            uSDKLogger.d("parserSelfDiscoveryInfo illegal format, name = %s  softApName = %s",
                    name, softApName);
            return softApName;
        }
        String selfDiscoveryInfo = selfDiscoveryInfos[2].substring(1);
        uSDKLogger.d("parserSelfDiscoveryInfo  name = %s  selfDiscoveryInfo = %s",
                name, selfDiscoveryInfo);
        return selfDiscoveryInfo;

    }

    public static String parserSoftApNameV2(String name) {
        if (StringUtil.isBlank(name)) {
            return "";
        }
        // Cuts at the first '-' found from index 2 on: U-ABC-12 gives U-ABC, GE-ABC gives GE, and
        // a name without such a dash is returned whole.
        return name.length() > 2 && name.indexOf('-', 2) >= 0 ? name.substring(0, name.indexOf('-', 2)) : name;
    }

    /**
     * Uses the same split rules as parserSoftApNameInfo, except that a name with an unknown prefix
     * is returned unchanged instead of null.
     */
    public static String parserSoftApName(String name) {
        if (TextUtils.isEmpty(name)) {
            uSDKLogger.w("parserSoftApName name is empty");
            return null;
        }
        if (!name.startsWith("U-") && !name.startsWith("GE-") && !name.startsWith("Haier-u")) {
            uSDKLogger.e("parserSoftApName illegal format, name = %s", name);
            return name;
        }

        String[] selfDiscoveryInfos = name.split("-");
        if (selfDiscoveryInfos.length < 3) {
            String softApName = selfDiscoveryInfos[1];
            uSDKLogger.d("parserSoftApName illegal format, name = %s  softApName = %s",
                    name, softApName);
            return softApName;
        }
        String selfDiscoveryInfo = selfDiscoveryInfos[2].substring(1);
        uSDKLogger.d("parserSoftApName  name = %s  selfDiscoveryInfo = %s",
                name, selfDiscoveryInfo);
        return selfDiscoveryInfo;

    }

    public static String getGatewayId() {
        return mGatewayId;
    }

    public static void setGatewayId(String gatewayId) {
        SDKUtils.mGatewayId = gatewayId;
    }

    /**
     * 设备类型信息
     */
    public static class DeviceTypeInfo {
        /** 设备大类 */
        private DeviceType mainType = DeviceType.UNKNOWN;
        /** 设备型号 */
        private int middleType;
        /** 设备特殊id */
        private String specialId = "";

        public DeviceType getMainType() {
            return mainType;
        }

        public int getMiddleType() {
            return middleType;
        }

        public String getSpecialId() {
            return specialId;
        }

        @Override
        public String toString() {
            return "DeviceTypeInfo{" +
                    "mainType=" + mainType +
                    ", middleType=" + middleType +
                    ", specialId=" + specialId +
                    '}';
        }
    }
}
