package com.galdarix.uhome.uplus.kit.upluskit.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/**
 * 当前网络类型, 供埋点使用; 启动时以应用 Context 创建一次, 之后用静态方法查询.
 */
public class NetTypeGetter {
    public static final String TYPE_WIFI = "wifi";
    public static final String TYPE_MOBILE = "mobile";
    public static final String TYPE_ETHERNET = "ethernet";
    public static final String TYPE_NONE = "none";

    private static volatile Context appContext;

    public NetTypeGetter(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * @return wifi / mobile / ethernet / none; 未创建过实例时为空串
     */
    public static String getNetWorkType() {
        Context context = appContext;
        if (context == null) {
            return "";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return TYPE_NONE;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null) {
            return TYPE_NONE;
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return TYPE_WIFI;
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return TYPE_MOBILE;
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return TYPE_ETHERNET;
        }
        return TYPE_NONE;
    }
}
