/*
 * On each connectivity-change broadcast, reads the current active network and, when one exists and
 * is available, logs its type name and calls ConvMobiSDK.onNetworkAvailable; otherwise it only
 * logs that no network is usable.
 */
package com.galvizo.square.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galvizo.square.utils.LogUtil;

public class NetworkReceiver extends BroadcastReceiver {
    /**
     * Both fields are refreshed on every matching broadcast, so they hold only the most recent
     * lookup.
     */
    private ConnectivityManager connectivityManager;
    private NetworkInfo activeNetworkInfo;
    private String tag = "NetworkReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            LogUtil.log(tag, "网络状态已经改变");
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // The null check comes first because no active network yields null, and calling
            // isAvailable on it would throw.
            if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
                LogUtil.log(tag, "没有可用网络");
            } else {
                LogUtil.log(tag, "当前网络名称：" + activeNetworkInfo.getTypeName());
                ConvMobiSDK.onNetworkAvailable();
            }
        }
    }
}
