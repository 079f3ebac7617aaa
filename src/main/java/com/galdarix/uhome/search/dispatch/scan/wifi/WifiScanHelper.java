package com.galdarix.uhome.search.dispatch.scan.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import com.galdarix.uhome.usdk.library.mq.core.UHomeMq;

/**
 * Turns the system's Wi-Fi state and location switch broadcasts into the UHomeMq topics the soft-AP
 * scan worker listens to: "TopicWiFiState" with the WifiManager state as Integer and
 * "TopicLocationEnabled" with a Boolean. One receiver serves all workers; it is registered by the
 * first register call and removed by the matching last unregister call.
 */
public final class WifiScanHelper {

    static final String TOPIC_WIFI_STATE = "TopicWiFiState";

    static final String TOPIC_LOCATION_ENABLED = "TopicLocationEnabled";

    private static final BroadcastReceiver RECEIVER = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                UHomeMq.obtainTopic(TOPIC_WIFI_STATE).obj(state).send();
            } else if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                boolean enabled = lm != null && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                        || lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                UHomeMq.obtainTopic(TOPIC_LOCATION_ENABLED).obj(enabled).send();
            }
        }
    };

    private static int registered;

    private WifiScanHelper() {
    }

    public static synchronized void register(Context context) {
        if (registered++ > 0) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        context.getApplicationContext().registerReceiver(RECEIVER, filter);
    }

    public static synchronized void unregister(Context context) {
        if (registered == 0 || --registered > 0) {
            return;
        }
        context.getApplicationContext().unregisterReceiver(RECEIVER);
    }
}
