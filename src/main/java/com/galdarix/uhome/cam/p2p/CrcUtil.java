/*
 * Computes the MD5 digest of a byte array and returns it as a 32-character lowercase hex string,
 * or null if the digest cannot be produced.
 */
package com.galdarix.uhome.cam.p2p;

import java.security.MessageDigest;

public class CrcUtil {

    public static String MD5(byte[] bytes) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(bytes);
            byte[] bytes1 = messageDigest.digest();
            StringBuffer stringBuffer = new StringBuffer(bytes1.length * 2);
            for (int i = 0; i < bytes1.length; i++) {
                int number = bytes1[i] & 0xff;
                // Bytes below 16 get a leading zero, so 0x0a becomes "0a" and every byte yields
                // exactly two characters.
                if (number < 16) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(Integer.toHexString(number));
            }
            return stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
