/*
 * Reads device facts for the logger: the current network kind from ConnectivityManager, the app's
 * version name from PackageManager, and every field declared on Build as text. Logger calls
 * getCurrentNetType to allow uploads only on "wifi". All methods are static and keep no state.
 */
package com.galdarix.uhome.logger;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Field;

public class InfoUtil {
    /**
     * 判断当前的网络类型
     *
     * @param context
     * @return "wifi"，“2g”，"3g"，"4g"，"5g"，"null"，""
     */
    public static String getCurrentNetType(Context context) {
        //网络类型
        String type = "";
        //连接管理器对象
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        //获取当前网络状态信息对象
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives the literal string "null", not a null reference, so callers can
        // call equals on the result safely.
        if (info == null) {
            type = "null";
        }
        else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            //判断是否是链接的WIFI
            type = "wifi";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            //获取网络类型
            int subType = info.getSubtype();
            //判断网络类型
            if (subType == TelephonyManager.NETWORK_TYPE_CDMA
                    || subType == TelephonyManager.NETWORK_TYPE_GPRS
                    || subType == TelephonyManager.NETWORK_TYPE_1xRTT
                    || subType == TelephonyManager.NETWORK_TYPE_EDGE) {
                //2G
                type = "2g";
            } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_B
                    || subType == TelephonyManager.NETWORK_TYPE_HSPA
                    || subType == TelephonyManager.NETWORK_TYPE_HSUPA
                    || subType == TelephonyManager.NETWORK_TYPE_HSPAP
                    || subType == TelephonyManager.NETWORK_TYPE_EHRPD) {

                //3G
                type = "3g";
            } else if (subType == TelephonyManager.NETWORK_TYPE_LTE  //4G
            ) {
                type = "4g";
            } else if (subType == TelephonyManager.NETWORK_TYPE_NR) {
                type = "5g";
            }
        }
        //返回当前网络状态
        return type;


    }

    /**
     * 获取软件的版本号
     */
    public static String getVersionName(Context context) {
        String ver = "";
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            ver = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("nationz", "获取软件的版本号异常：", e);
        }
        return ver;
    }

    /**
     * Uses reflection, so the result holds every field Build declares, public or private, in the
     * order reflection returns them.
     */
    public static Field[] getDeviceInfo() {
        Field[] fields = Build.class.getDeclaredFields();

        return fields;
    }

    /**
     * 获取所有设备信息（Build 的字段）
     *
     * @return
     * @throws IllegalAccessException
     */
    public static String getDeviceInfoByString()
            throws IllegalAccessException {

        StringBuffer buffer = new StringBuffer();

        for (Field field : getDeviceInfo()) {

            field.setAccessible(true);
            Log.e("SSSSS", field.getName() + ":" + String.valueOf(field.get(null)));

            buffer.append(field.getName() + ":" + String.valueOf(field.get(null)));
            buffer.append("\r\n");
        }

        return buffer.toString();
    }
}
