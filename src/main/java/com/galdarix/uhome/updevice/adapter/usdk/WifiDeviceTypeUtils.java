/*
 * Checks and decodes Wi-Fi device type id strings into a major type, a minor type and a special
 * id, and maps a major type to a device type. Ids come in two shapes, told apart by length and
 * first character. parseTypeId picks the matching decoder, and both decoders read single bytes
 * from fixed hex positions through parseByte. An id of neither shape, or one with non-hex
 * characters, yields null.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

import android.text.TextUtils;

import com.galdarix.uhome.usdk.api.uSDKDeviceTypeConst;

import java.util.Locale;
import java.util.regex.Pattern;

public class WifiDeviceTypeUtils {

    /**
     * Character index where 1st-gen fields start. 2nd-gen offsets are also counted from it.
     */
    private static final int OFFSET_1ST_GEN = 14;
    private static final int HEX_RADIX = 16;

    public static WifiDeviceType info2Type(WifiDeviceTypeInfo info) {
        int major = info.getMajorType();
        uSDKDeviceTypeConst type = uSDKDeviceTypeConst.getInstance(major);
        return WifiDeviceType.from(type);
    }

    public static boolean isTypeId(String typeId) {
        return is1stGen(typeId) || is2ndGen(typeId);
    }

    public static boolean is1stGen(String typeId) {
        // \w also admits non-hex letters and underscores, which later make parseTypeId return
        // null.
        return !TextUtils.isEmpty(typeId) && Pattern.matches("^0\\w{31}$", typeId);
    }

    public static boolean is2ndGen(String typeId) {
        // A nonzero first digit and 64 characters keep this shape apart from the 1st-gen one.
        return !TextUtils.isEmpty(typeId) && Pattern.matches("^[1-9]\\w{63}$", typeId);
    }

    public static WifiDeviceTypeInfo parseTypeId(String typeId) {
        WifiDeviceTypeInfo info = null;
        try {
            if (is1stGen(typeId)) {
                info = parse1stGen(typeId);
            } else if (is2ndGen(typeId)) {
                info = parse2ndGen(typeId);
            }
        } catch (NumberFormatException e) {
            info = null;
        }
        return info;
    }

    private static WifiDeviceTypeInfo parse1stGen(String typeId) {
        // Shifts 2 and 6 build each byte from the low 6 bits of one hex pair and the top 2 bits of
        // the next, e.g. "A5" then "C0" gives 0x294 + 3, masked to 0x97.
        int majorType = parseByte(typeId, OFFSET_1ST_GEN, 2, 2, 6);
        int minorType = parseByte(typeId, OFFSET_1ST_GEN + 2, 2, 2, 6);
        // Four bytes combined big-endian into one number
        int codeH = parseByte(typeId, OFFSET_1ST_GEN + 4, 2, 2, 6);
        codeH = codeH << 8;
        codeH += parseByte(typeId, OFFSET_1ST_GEN + 6, 2, 2, 6);
        codeH = codeH << 8;
        codeH += parseByte(typeId, OFFSET_1ST_GEN + 8, 2, 2, 6);
        codeH = codeH << 8;
        codeH += parseByte(typeId, OFFSET_1ST_GEN + 10, 2, 2, 6);
        // Shifts 4 and 4 read the low digit of one pair followed by the high digit of the next.
        int codeSH = parseByte(typeId, OFFSET_1ST_GEN + 12, 2, 4, 4);
        int codeSL = parseByte(typeId, OFFSET_1ST_GEN + 14, 2, 4, 4);
        String specialId = String.format(Locale.US, "%010d%s%s", codeH, transform(codeSH), transform(codeSL));
        return new WifiDeviceTypeInfo(majorType, minorType, specialId);
    }

    private static WifiDeviceTypeInfo parse2ndGen(String typeId) {
        // One-digit pieces with shifts 4 and 0 read two hex digits as a plain byte, e.g. "3F"
        // gives 0x3F.
        int major = parseByte(typeId, OFFSET_1ST_GEN + 2, 1, 4, 0);
        int minor = parseByte(typeId, OFFSET_1ST_GEN + 4, 1, 4, 0);
        String specialId = "";
        // A set high bit in the flag byte means there is no special id
        int specialFlag = parseByte(typeId, 62, 1, 4, 0) & 0x80;
        if (specialFlag == 0) {
            int t1 = parseByte(typeId, OFFSET_1ST_GEN + 16, 1, 4, 0);
            int t2 = parseByte(typeId, OFFSET_1ST_GEN + 18, 1, 4, 0);
            int t3 = parseByte(typeId, OFFSET_1ST_GEN + 20, 1, 4, 0);
            // The raw characters at indices 20 to 29 are followed by three decoded bytes.
            specialId = String.format("%s%s%s%s", typeId.substring(20, 30), transform(t1), transform(t2), transform(t3));
        }
        return new WifiDeviceTypeInfo(major, minor, specialId);
    }

    private static String transform(int target) {
        // Bytes lie in 0..255, so only zero becomes "0"; 0x41 becomes "A".
        return (target > 0 ? String.format("%c", target) : "0");
    }

    // Reads two adjacent hex pieces of the given length and merges them into one byte
    private static int parseByte(String target, int offset, int pieceCount, int highOffset, int lowOffset) {
        final int end = offset + pieceCount;
        int t1 = Integer.parseInt(target.substring(offset, end), HEX_RADIX);
        t1 = t1 << highOffset;
        int t2 = Integer.parseInt(target.substring(end, end + pieceCount), HEX_RADIX);
        t2 = t2 >> lowOffset;
        int result = (t1 + t2) & 0xFF;
        return result;
    }

}
