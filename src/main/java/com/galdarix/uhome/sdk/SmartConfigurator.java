/*
 * Singleton facade that forwards Wi-Fi configuration, stop requests and version queries to one
 * `ConfiguratorImpl`. That implementation is built from the Context passed to the first
 * `getInstance` call.
 */
package com.galdarix.uhome.sdk;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galdarix.uhome.sdk.inter.Configurator;
import com.galdarix.uhome.sdk.inter.OperateCallBack;
import com.galdarix.uhome.sdk.inter.StopCallBack;
import com.galdarix.uhome.sdk.model.ConfigType;
import com.galdarix.uhome.sdk.model.Const;
import com.galdarix.uhome.sdk.model.Vendor;

public class SmartConfigurator {
    private static SmartConfigurator sInstance;
    private Configurator mConfigurator;

    private SmartConfigurator(Context context) {
        mConfigurator = new ConfiguratorImpl(context);
    }

    /**
     * The null check is not synchronized. Once the instance exists, the context argument of later
     * calls is ignored.
     */
    public static SmartConfigurator getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SmartConfigurator(context);
        }
        return sInstance;
    }

    /**
     * Uses `Const.TimeOut.NORM` (60 * 1000) as the time limit.
     */
    public void startConfig(String ssid, String password, ConfigType type, @NonNull OperateCallBack backBack) {
        startConfig(ssid, password, type, Const.TimeOut.NORM, backBack);
    }

    /**
     * The time value and callback pass straight through to the configurator, which reports the
     * result through `onSuccess` or `onFailure`.
     */
    public void startConfig(String ssid, String password, ConfigType type, long time, @NonNull OperateCallBack backBack) {
        mConfigurator.startConfig(ssid, password, type, time, backBack);
    }

    public void stopConfig(StopCallBack backBack) {
        mConfigurator.stopConfig(backBack);
    }

    /**
     * Forwards a local device search for one vendor with a time limit.
     */
    private void findLocalDevice(Vendor vendor, long time, OperateCallBack backBack) {
        mConfigurator.findLocalDevice(vendor, time, backBack);
    }

    public String getVersion() {
        return mConfigurator.getVersion();
    }
}
