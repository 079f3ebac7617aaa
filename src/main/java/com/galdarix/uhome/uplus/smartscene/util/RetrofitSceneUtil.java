/*
 * Builds a request signature by SHA-256 hashing the app's APP_ID meta-data, a fixed key and a
 * caller-supplied timestamp, concatenated in that order, and returns it as lowercase hex.
 */
package com.galdarix.uhome.uplus.smartscene.util;

import android.content.Context;

import com.galdarix.uhome.upbase.util.AppUtils;

import java.security.MessageDigest;

public class RetrofitSceneUtil {

    private static final String APPKEY = "YOUR_APP_KEY";

    public static String sign(Context context,String timeStamp){
        return sha256(AppUtils.getMetaDataByKey(context, "APP_ID") + APPKEY + timeStamp);
    }

    public static String sha256(String strText)
    {
        StringBuffer buffer = new StringBuffer();
        try {
            // 返回哈希加密
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            buffer = new StringBuffer();
            byte[] bytes = messageDigest.digest(strText.getBytes("utf-8"));
            for(byte b:bytes){
                // Masking with 0xFF stops negative bytes sign-extending: byte -1 becomes 255,
                // giving "ff" rather than "ffffffff"; a one-digit result such as "a" for 10 is
                // padded to "0a", so a successful digest gives 64 characters.
                String temp = Integer.toHexString(b & 0xFF);
                if(temp.length() == 1){
                    buffer.append("0");
                }
                buffer.append(temp);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }
}
