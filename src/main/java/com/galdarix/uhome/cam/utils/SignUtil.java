/*
 * Builds a signature by hashing twice with MD5: a fixed prefix joined to the timestamp is hashed,
 * the second argument is appended to that hex digest, and the result is hashed again.
 */
package com.galdarix.uhome.cam.utils;

import java.security.MessageDigest;

public class SignUtil {

    public static String createSign(String timestamp, String haierAppKey) {
        String signTimeStamp = "YOUR_APP_KEY" + timestamp;
        String temp = MD5(signTimeStamp);
        temp = temp + haierAppKey;
        String md5sign = MD5(temp);
        return md5sign;
    }

    public static String MD5(String string) {
        String output = null;

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(string.getBytes("UTF-8"));

            byte[] digest = md5.digest();
            StringBuffer hexString = new StringBuffer(digest.length * 2);

            for (int i = 0; i < digest.length; i++) {
                // Masking with 255 turns the signed byte into 0..255; a byte of 10 becomes "a",
                // and the zero pad makes it "0a", so each byte gives two characters and the digest
                // gives 32.
                int b = digest[i] & 255;
                if (b < 16) {
                    hexString.append("0");
                }

                hexString.append(Integer.toHexString(b));
            }

            output = hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return output.toString();
    }


}
