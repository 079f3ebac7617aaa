/*
 * Rebuilds a glucose meter's byte stream into 8-byte packets and turns each one into an
 * "ACTION_RESPONSE" local broadcast whose "ACTION_TYPE" extra names what was received. parseData
 * hex-encodes the new bytes and prepends the leftover hex kept from earlier calls. It then passes
 * every complete packet that starts with RESPONSE_HEAD to parsePackage, which tells online,
 * blood-drop, time-count and result bodies apart. The leftover cache is static and the constructor
 * replaces it, so all instances share one remainder and creating an instance throws away any
 * partial packet.
 */
package com.fensatra.bluetooth_classic.carelinker.bpdevice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * 富德康血糖协议。
 */
class FdkBGProtocol {
    /**
     * When true, each time-count and glucose value is logged at error level.
     */
    private static final boolean D = true;

    private final static String TAG = "FDKBGProtocol";
    private LocalBroadcastManager mLocalBroadcastManager;

    /****************************
     * 常量
     ****************************/

    // 每个包的长度
    private static final int PACKAGE_LEN_IN_BYTE = 8;
    // 每个包包含的HEXSTRING的长度
    private static final int PACKAGE_LEN_IN_HEXSTRING = PACKAGE_LEN_IN_BYTE * 2;

    // 将字节流的包头转化为小写
    private static final String RESPONSE_HEAD = "FE6A755A".toLowerCase(Locale.ENGLISH);
    // 判断时间 和 血糖的位置
    private static final String RESPONSE_DATA_BYTE = "88".toLowerCase(Locale.ENGLISH);
    /**
     * Marker found at body characters 4 to 6, which separates a time count ("bb") from a glucose
     * result ("88").
     */
    private static final String RESPONSE_TIME_COUNT_BYTE = "BB".toLowerCase(Locale.ENGLISH);

    /**
     * Whole 4-byte bodies compared exactly against the body that follows the header.
     */
    private static final String RESPONSE_ONLINE = "55AABBCC".toLowerCase(Locale.ENGLISH);
    private static final String RESPONSE_DROP_BLOOD = "55BBBBCC".toLowerCase(Locale.ENGLISH);


    /****************************
     * 初始化
     ****************************/
    public FdkBGProtocol(LocalBroadcastManager localbroadcastmanager) {
        // This assigns the static cache, so it also resets the remainder for every other instance.
        mResidualDataCache = new StringBuilder("");
        mLocalBroadcastManager = localbroadcastmanager;
    }

    /****************************
     * 公共和保护方法
     ****************************/
    /**
     * 主要方法，接收处理数据。
     *
     * @param bytesData 将要处理的数据。
     */
    public void parseData(byte[] bytesData) {

        StringBuilder sb_newData = new StringBuilder("");
        // will add the previous data
        sb_newData.append(mResidualDataCache);
        // then add the privous data with the data which is will be added
        sb_newData.append(ProtocolUtils.bytesToHexString(bytesData));

        /********************************
         * 按包长度，循环解析数据。
         ********************************/
        //如果新的信息中不含有指定的名称 RESPONSE_HEAD，则会直接提取这个新的信息到cache中
        int nIndexHead;
        // The loop runs while a header exists and a whole 16-character packet fits after it. For
        // example, with 20 hex characters and the header at index 2, 2 + 16 = 18 <= 20, so
        // characters 2 to 18 are parsed and the 2 left over are cached. A header too close to the
        // end stops the loop and keeps everything, leading bytes included.
        while ((nIndexHead = sb_newData.indexOf(RESPONSE_HEAD)) > -1
                && (nIndexHead + PACKAGE_LEN_IN_HEXSTRING) <= sb_newData.length()) {

            // Deleting from 0 drops any bytes before the header along with the packet.
            String package_str = sb_newData.substring(nIndexHead, nIndexHead + PACKAGE_LEN_IN_HEXSTRING);
            parsePackage(package_str);

            // remove the parsed data
            sb_newData.delete(0, nIndexHead + PACKAGE_LEN_IN_HEXSTRING);
        }

        // reset the cache
        mResidualDataCache.delete(0, mResidualDataCache.length());
        // Whatever is left, including data with no header, carries over to the next call.
        mResidualDataCache.append(sb_newData);
    }

    /**
     * 每次接收的数据中都包含一个或多个hexStr。
     *
     * @param hexStr16 包字符串，长度为16。
     * @return true, 包解析成功；
     * false，包解析失败，可能不符合协议。
     */
    private boolean parsePackage(String hexStr16) {
        Intent intent = new Intent();
        // Every packet type uses this single action, the same string DeviceService's receiver
        // registers on the local manager.
        intent.setAction(ACTION_RESPONSE);

        Bundle bundle = new Bundle();

        // Set only by the online and drop-blood branches. The time-count and result branches
        // return true directly, and a mismatched or unknown body returns false.
        boolean notify = false;
        // drop head, getting body
        String str_without_head = hexStr16.substring(RESPONSE_HEAD.length());

        if (str_without_head.equals(RESPONSE_ONLINE)) {
            bundle.putString(ACTION_TYPE, ACTION_ONLINE);
            intent.putExtras(bundle);
            mLocalBroadcastManager.sendBroadcast(intent);
            notify = true;
        } else if (str_without_head.equals(RESPONSE_DROP_BLOOD)) {
            bundle.putString(ACTION_TYPE, ACTION_DROP_BLOOD);
            intent.putExtras(bundle);
            mLocalBroadcastManager.sendBroadcast(intent);
            notify = true;
        } else {
            //distinguish the time count (BB) from the blood glucose result (88)
            String BB_88 = str_without_head.substring(4, 6);

            //for the time count
            if (BB_88.equals(RESPONSE_TIME_COUNT_BYTE)) {
                // The time byte appears twice, at body characters 2 to 4 and 6 to 8, and it is
                // accepted only when both copies match.
                String time1 = str_without_head.substring(2, 4);
                String time2 = str_without_head.substring(6, 8);
                if (time1.equals(time2)) {
                    // Hex is turned into decimal text, so a body like "xx1ebb1e" broadcasts "30".
                    int time = Integer.parseInt(time1, 16);
                    String time_res = Integer.toString(time);
                    bundle.putString(ACTION_TYPE, ACTION_TIME_COUNT);
                    bundle.putString(TIME_COUNT_VALUE, time_res);
                    intent.putExtras(bundle);
                    mLocalBroadcastManager.sendBroadcast(intent);
                    if (D) Log.e(TAG, time_res);
                    return true;
                }

            }
            //for the blood glucose result
            else if (BB_88.equals(RESPONSE_DATA_BYTE)) {
                String Hi_lo = str_without_head.substring(0, 4);
                // The first two bytes are read as one unsigned 16-bit value, for example "0064"
                // gives 100.
                int bg = Integer.parseInt(Hi_lo, 16);
                // Continuing the example, 100 / 18 is about 5.56.
                float f_bg = bg / 18.0f;

                BigDecimal bd = new BigDecimal(f_bg);
                // Rounding half up to one decimal gives 5.6, and the format below renders it with
                // the default locale's decimal separator.
                f_bg = bd.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                String bg_res = String.format("%.1f", f_bg);


                bundle.putString(ACTION_TYPE, ACTION_RESULT);
                bundle.putString(BLOOD_GLUCOSE_VALUE, bg_res);
                // The raw 4-byte body is also attached, so receivers can read the original bytes.
                byte[] value = ProtocolUtils.hexStringToBytes(str_without_head);
                bundle.putByteArray("BYTE_VALUE", value);
                intent.putExtras(bundle);
                mLocalBroadcastManager.sendBroadcast(intent);
                if (D) Log.e(TAG, bg_res);
                return true;
            }
        }

        return notify;
    }


    /****************************
     * 成员变量
     ****************************/
    private static StringBuilder mResidualDataCache = new StringBuilder("");

    public static final String ACTION_TYPE = "ACTION_TYPE";
    /**
     * Value of the ACTION_TYPE extra, which is one of the four types below.
     */
    public static final String ACTION_RESPONSE = "ACTION_RESPONSE";
    /**
     * Action key for online
     */
    public static final String ACTION_ONLINE = "ACTION_ONLINE";
    /**
     * Action key for the result of blood
     */
    public static final String ACTION_RESULT = "ACTION_RESULT";
    public static final String ACTION_DROP_BLOOD = "ACTION_DROP_BLOOD";
    public static final String ACTION_TIME_COUNT = "ACTION_TIME_COUNT";
    public static final String BLOOD_GLUCOSE_VALUE = "BLOOD_GLUCOSE_VALUE";
    public static final String TIME_COUNT_VALUE = "TIME_COUNT_VALUE";

}
