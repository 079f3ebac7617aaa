/*
 * Keeps one process-wide instance of the base network manager, built from the first context passed
 * to getInstance. It holds at most one network-change receiver, which each set call replaces and
 * remove clears.
 */
package com.galdarix.uhome.uplus.manager;

import android.content.Context;

/**
 * 网络状态管理，只保留一个网络变化监听者（由receiver.NetReceiver通知）
 */
public class NetManager extends com.galdarix.uhome.uplus.basic.net.NetManager {

    private static NetManager instance;

    private OnNetChangedReceiver onNetChangedReceiver;

    private NetManager(Context context) {
        super(context);
    }

    /**
     * Later calls ignore their context and return the first instance; synchronization keeps two
     * threads from building two.
     */
    public static synchronized NetManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetManager(context);
        }
        return instance;
    }

    public void setOnNetChangedReceiver(OnNetChangedReceiver receiver) {
        onNetChangedReceiver = receiver;
    }

    public OnNetChangedReceiver getOnNetChangedReceiver() {
        return onNetChangedReceiver;
    }

    public void removeOnNetChangedReceiver() {
        onNetChangedReceiver = null;
    }
}
