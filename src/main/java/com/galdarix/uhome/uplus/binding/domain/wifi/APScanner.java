/*
 * An eager singleton that turns system Wi-Fi scan results into per-filter lists of open networks
 * that are not on the 5 GHz band. register() hooks a receiver for scan-result broadcasts. Each
 * broadcast runs getScanResultToCallback, which filters the latest results separately for every
 * registered APScanFilter. startScan() either asks the WifiManager to scan or, without fine
 * location permission, gives every filter an empty list at once. Filters live in a static list
 * with no removal method.
 */
package com.galdarix.uhome.uplus.binding.domain.wifi;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.galdarix.uhome.uplus.binding.util.Log;

import java.util.ArrayList;
import java.util.List;

public class APScanner {

    /**
     * Static and shared by all callers. contains() falls back to identity because APScanFilter
     * does not override equals.
     */
    private static final List<APScanFilter> FILTER_LIST = new ArrayList<>();

    public final static APScanner INSTENCE = new APScanner();
    private APScanner() {
    }

    private boolean receiverRegistered;

    private final BroadcastReceiver apScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            getScanResultToCallback(ctx);
        }
    };

    /**
     * The receiver is registered once, on the application context; a failure is only logged.
     */
    public synchronized void register(Context context) {
        // Any call after a successful one returns here, even with a different context.
        if (receiverRegistered) {
            return;
        }
        IntentFilter apScannerFilter = new IntentFilter();
        apScannerFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        try {
            context.getApplicationContext().registerReceiver(apScanReceiver, apScannerFilter);
            // The flag is set only after registration succeeds, so a failed registration can be
            // retried.
            receiverRegistered = true;
        } catch (RuntimeException e) {
            Log.logger().debug("BindingDevice APScanner registerReceiver is failed");
        }
    }

    /**
     * Builds a fresh list for each usable filter: entries must match the filter's name under its
     * MatchType, must not be G50, and must have Security.NONE. For example, matching open 2.4 GHz,
     * open G50 and WPA entries yield only the first. Filters with an empty name or a null callback
     * are skipped, but a usable filter is called even with an empty list.
     */
    public void getScanResultToCallback(Context context) {
        List<WiFiBaseInfo> baseList = WifiHelper.getFrequency(context);
        List<WiFiBaseInfo> resultList;
        for (APScanFilter filter : FILTER_LIST) {
            if (filter == null || isEmptyAPName(filter.getAPName()) || isNullCallback(filter.callback)) {
                continue;
            }
            resultList = new ArrayList<>();
            for (WiFiBaseInfo dto : baseList) {
                if (!WifiHelper.isSsidEquals(dto.getSsid(), filter.apName, filter.type)
                        || dto.getFrequency() == Frequency.G50
                        || isNeedPassword(dto)) {
                   continue;
                }
                resultList.add(dto);
            }
            filter.callback.onAPScanned(resultList);
        }
    }

    public void startScan(Context context){
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        try{
            // Without location permission, every filter with a callback gets an empty list,
            // including filters with an empty name that getScanResultToCallback would skip.
            if(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_DENIED){
                for (APScanFilter filter : FILTER_LIST) {
                    if (filter == null || filter.callback == null){
                        continue;
                    }
                    filter.callback.onAPScanned(new ArrayList<>());
                }
            }else {
                // The returned flag is only logged; results arrive later through the receiver, and
                // only if register() was called.
                boolean result = wifiManager.startScan();
                Log.logger().debug("BindingDevice APScanner startScan={}", result);
            }
        }catch (RuntimeException e){
            Log.logger().debug("BindingDevice APScanner error={}", e.getMessage());
        }
    }

    /**
     * Null filters and filters already in the list are ignored.
     */
    public static void addScanFilter(APScanFilter filter) {
        if (filter != null && !FILTER_LIST.contains(filter)) {
            FILTER_LIST.add(filter);
        }
    }

    private boolean isEmptyAPName(String apName) {
        return TextUtils.isEmpty(apName);
    }

    private boolean isNeedPassword(WiFiBaseInfo dto) {
        return dto.getSecurity() != Security.NONE;
    }

    private boolean isNullCallback(APScanCallback callback) {
        return callback == null;
    }

    public interface APScanCallback {
        void onAPScanned(List<WiFiBaseInfo> wiFiBaseInfoList);
    }

    /**
     * The list keeps a reference to the filter, so setters called after it was added take effect
     * on the next dispatch.
     */
    public static class APScanFilter {
        private String apName;
        private MatchType type;
        private APScanCallback callback;

        String getAPName() {
            return apName;
        }

        public void setAPName(String apName) {
            this.apName = apName;
        }

        public void setType(MatchType type) {
            this.type = type;
        }

        public void setAPScanCallback(APScanCallback callback) {
            this.callback = callback;
        }
    }
}
