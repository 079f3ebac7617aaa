/*
 * Turns a decimal number, given as a long or a numeric string, into a fixed-length byte array that
 * holds one decimal digit per byte, lowest digit first.
 */
package com.galdarix.uhome.uplus.upsecurity.protocol;

/**
 * NBBye类型数据的byte操作类
 */

public class NBByteUtil {

    /**
     * long小端byte特殊解析，截取byte[]的规则是从低字节向高字节截取，如果截取的byte数量大于所给的byte的长度，超过部分不截取且补充0填充。
     *
     * @param value           待解析的long值
     * @param setByteArrayLen 需要解析成的byte数组长度
     * @return setByteArrayLen长度的byte数组
     */
    public static byte[] littleEndianDecimalLongToBytes(long value, int setByteArrayLen) {
        // 准备的byte数组
        byte[] result;
        // long型所占的字节数
        int longByteLen = 1;

        // Counts the decimal digits; zero and negative values count as one digit.
        long t = value;
        while (t > 9) {
            t = t / 10;
            longByteLen++;
        }

        result = new byte[setByteArrayLen];
        // 存入byte数组
        for (int i = 0; i < setByteArrayLen; i++) {
            // 其余字节放入0x00
            if (i < longByteLen) {
                // Each byte holds one digit, not binary data: 1234 into 6 bytes gives 4,3,2,1,0,0,
                // and 12345 into 3 bytes gives 5,4,3.
                result[i] = (byte) ((value % 10) & 0xFF);
                value = value / 10;
            } else {
                result[i] = (byte) (0x00 & 0xFF);
            }
        }

        return result;
    }

    /**
     * 十进制long的string类型转NBLongByte数组
     *
     * @param str             十进制string型的数字
     * @param setByteArrayLen 需要解析成的byte数组长度
     * @return setByteArrayLen长度的byte数组
     */
    public static byte[] littleEndianDecimalLongStrToBytes(String str, int setByteArrayLen) {
        long value;
        try {
            value = Long.parseLong(str);
        } catch (NumberFormatException e) {
            // Unparseable or null text becomes 0, so the result is all zero bytes.
            value = 0;
        }
        return littleEndianDecimalLongToBytes(value, setByteArrayLen);
    }

}
