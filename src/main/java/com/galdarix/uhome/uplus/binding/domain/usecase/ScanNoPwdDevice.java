/*
 * Starts the uSDK scan for configurable devices once the phone is on Wi-Fi. When the Observable is
 * built, it checks the current SSID and starts the scan at once if the phone is connected.
 * Otherwise it registers a receiver for network state broadcasts on the application context. That
 * receiver unregisters itself and starts the scan on the first broadcast that finds a connection.
 * The returned Observable is empty, so subscribers only see completion; scan results reach only
 * the callback, which logs the error id.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;

import io.reactivex.Observable;

public class ScanNoPwdDevice extends RxUseCase<Context, Void> {

    /**
     * Saved at build time for the receiver, which needs it later to unregister and start the scan.
     */
    private Context ctx;

    private boolean isConnectWifi(Context ctx) {
        WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = wifiInfo.getSSID();
        // Android reports this placeholder SSID when the network name is not known, so it counts
        // as not connected.
        if ("<unknown ssid>".equals(ssid)) {
            ssid = "";
        }
        return !TextUtils.isEmpty(ssid);
    }


    @Override
    protected Observable<Void> buildUseCaseObservable(Context ctx) {
        this.ctx = ctx;
        if (isConnectWifi(ctx)) {
            uSDKDeviceManager.getSingleInstance().startScanConfigurableDevice(ctx, new MyIuSDKCallback());
        } else {
            IntentFilter networkIntentFilter = new IntentFilter();
            networkIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            ctx.getApplicationContext().registerReceiver(networkReceiver, networkIntentFilter);
        }
        return Observable.empty();
    }

    private BroadcastReceiver networkReceiver = new NetworkReceiver();

    private class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The first broadcast that shows a connection starts the scan, using the context saved at build time.
            if (isConnectWifi(context)) {
                ctx.getApplicationContext().unregisterReceiver(this);
                uSDKDeviceManager.getSingleInstance().startScanConfigurableDevice(ctx, new MyIuSDKCallback());

            }
        }
    }

    private class MyIuSDKCallback implements IuSDKCallback {

        @Override
        public void onCallback(uSDKErrorConst errorConst) {
            Log.logger().info("BindingDevice Hiwifi ScanDevice is:" + errorConst.getErrorId());
        }
    }
}
