/*
 * Watches connectivity-change broadcasts through one context and reports each change to a single
 * callback as Wi-Fi, mobile or no network. The constructor only creates the receiver. begin stores
 * the callback and registers the receiver, and unregisterListener must later be called on the same
 * object to stop delivery.
 */
package com.galdarix.uhome.hcommon.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkChangeListener {

    private Context mContext;
    private NetWorkChangReceiver mNetWorkChangReceiver;

    private OnNetChangeListener onNetChangeListener;

    public NetWorkChangeListener(Context mContext) {
        this.mContext = mContext;
        mNetWorkChangReceiver = new NetWorkChangReceiver();
    }

    /**
     * The callback is stored before registering, so it is set by the time the receiver can first
     * run.
     */
    public void begin(OnNetChangeListener onNetChangeListener){
        this.onNetChangeListener = onNetChangeListener;
        registerListener();
    }

    /**
     * Valid only after begin; Android throws IllegalArgumentException when unregistering a
     * receiver that is not registered, so a second call also fails.
     */
    public void unregisterListener(){
        mContext.unregisterReceiver(mNetWorkChangReceiver);
    }

    private void registerListener(){
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        mContext.registerReceiver(mNetWorkChangReceiver,filter);
    }

    public interface OnNetChangeListener{
        void onWifi();
        void onMobile();
        void onNoAvailable();
    }

    public class NetWorkChangReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            // Wi-Fi or mobile is reported only when an active network exists and is available. An
            // available network of any other type calls nothing, and a missing or unavailable one
            // calls onNoAvailable.
            if (nInfo != null && nInfo.isAvailable()) {
                if (nInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    onNetChangeListener.onWifi();
                } else if (nInfo.getType() == ConnectivityManager.TYPE_MOBILE){
                    onNetChangeListener.onMobile();
                }
            }else {
                onNetChangeListener.onNoAvailable();
            }
        }
    }

}
