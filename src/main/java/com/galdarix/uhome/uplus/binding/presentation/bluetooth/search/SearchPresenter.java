/*
 * Runs a timed scan for Bluetooth devices of one type through the shared BDeviceManager, then
 * sends the user to the device list or the error page. start must run first: it settles the third
 * SDK id, falling back to and then saving the stored one, creates the result list, hands it to the
 * manager, registers this presenter as listener and initialises Bluetooth. onDeviceFound keeps
 * only new devices whose type matches that id and renames them with a running number. A Handler
 * delivers both the 30-second scan deadline and the delayed check after Bluetooth settings, and
 * the searching flag keeps a running scan from being restarted.
 */
package com.galdarix.uhome.uplus.binding.presentation.bluetooth.search;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.device.devices.bluetooth.BDevice;
import com.galdarix.uhome.uplus.device.domain.BDeviceListener;
import com.galdarix.uhome.uplus.device.domain.BDeviceManager;
import com.galdarix.uhome.uplus.device.util.BtUtil;

import java.util.ArrayList;

public class SearchPresenter implements SearchContract.Presenter, BDeviceListener {
    /**
     * Preference key in the "MAIN" store holding the last third SDK id, reused when the
     * constructor gets an empty one.
     */
    public static final String KEY_BT_SCAN_THIRD_ID = "bt_scan_third_id";

    private static final int MSG_SCAN_TIMEOUT = 1;
    private static final int MSG_WAIT_BT_OPEN_TIMEOUT = 101;
    private static final int WAIT_BT_OPEN_TIME = 5;
    private SearchContract.View view;
    private BDeviceManager btDeviceManager;
    private Context context;
    private String thirdSdkId = "0";
    private ArrayList<BDevice> btDevices;
    /**
     * True from a started scan until stopScan; while true, startScan only reshows the animation.
     */
    private boolean searching;

    /**
     * Created with no Looper argument, so messages run on the thread that constructed the
     * presenter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCAN_TIMEOUT:
                    searchTimeout();
                    break;
                // Reached five seconds after onSettingResult: scans if Bluetooth is now reported
                // usable, otherwise shows the timeout message.
                case MSG_WAIT_BT_OPEN_TIMEOUT:
                    if (view.isSupportBluetooth()) {
                        startScan();
                    } else {
                        view.showOpenBluetoothTimeout();
                    }
                    break;
            }
        }
    };

    public SearchPresenter(Context context, SearchContract.View view, String thirdSdkId) {
        this.view = view;
        this.thirdSdkId = thirdSdkId;
        this.context = context.getApplicationContext();
        view.setPresenter(this);
    }

    @Override
    public void start() {
        if (!view.isSupportBluetooth()) {
            view.showBluetoothOffAlert();
        }
        UpPreference.Editor mPref = UpPreference.getInstance("MAIN");
        // Both null and empty count as missing; the resolved id is then saved back, so a later
        // empty id reuses it.
        if (TextUtils.isEmpty(thirdSdkId)) {
            thirdSdkId = mPref.getString(KEY_BT_SCAN_THIRD_ID);
        }
        mPref.putString(KEY_BT_SCAN_THIRD_ID, thirdSdkId);
        btDevices = new ArrayList<>();
        btDeviceManager = BDeviceManager.getInstance(context);
        // The manager is given this list before any device can be reported.
        btDeviceManager.setScanBtDevices(btDevices);
        btDeviceManager.setBtDeviceListener(this);
        btDeviceManager.initBluetooth(thirdSdkId);
    }

    @Override
    public void onDeviceFound(BDevice btDevice) {
        String mac = btDevice.getCloudDevice().getMac();
        // A device is skipped if the manager already knows its MAC, if this scan already listed it
        // (MAC compared ignoring case), or if its type id differs from the one mapped from
        // thirdSdkId.
        if (btDeviceManager.getBtDeviceById(mac) != null) {
            Log.logger().info("mac is " + mac + " but the device has been added so return");
        } else if (isSearched(mac)) {
            Log.logger().info("mac is " + mac + " but the device has been added so return");
        } else if (!BtUtil.thirdIdToTypeId(thirdSdkId).equalsIgnoreCase(btDevice.getCloudDevice().getType().getTypeId())) {
            Log.logger().info("type id is " + btDevice.getCloudDevice().getType().getTypeId() +
                    " but be searched device type id is " + BtUtil.thirdIdToTypeId(thirdSdkId) +
                    ", so return");
        } else {
            // The display name gets a running number: with two devices listed, a device advertised
            // as "eBlood-Pressure" becomes the tonometer string followed by "3".
            btDevice.getCloudDevice().setName(translateName
                    (btDevice.getCloudDevice().getName()) + (btDevices.size() + 1));
            // The third id is mapped back from the device's own type id.
            btDevice.setThirdId(BtUtil.typeIdToThirdId(btDevice.getTypeId()));
            btDevices.add(btDevice);
            Log.logger().info("btDevice=" + btDevice);
        }
    }

    @Override
    public void onAttrChanged(String mac, String attr) {

    }

    @Override
    public void onAttrComplete(BDevice btDevice) {

    }

    @Override
    public void onConnectTimeout() {

    }

    /**
     * Compares MACs ignoring case; a null or empty list yields false.
     */
    private boolean isSearched(String mac) {
        if (btDevices != null && btDevices.size() > 0) {
            for (BDevice bDevice : btDevices) {
                if (bDevice.getCloudDevice().getMac().equalsIgnoreCase(mac)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Maps a few known advertised names, ignoring case, to localized strings; an empty name gets a
     * placeholder, and any other name is kept as it is.
     */
    private String translateName(String name) {
        if (TextUtils.isEmpty(name)) {
            name = context.getResources().getString(R.string.nothing_name);
        } else if (name.equalsIgnoreCase("eBlood-Pressure")) {
            name = getString(R.string.tonometer);
        } else if (name.equalsIgnoreCase("RyFit") || name.equalsIgnoreCase(getString(R.string.ti_zhi_yi_old_name))) {
            name = getString(R.string.physique);
        } else if (name.equalsIgnoreCase("BJYC-5D-8B B4")) {
            name = getString(R.string.bluetooth_third_glucometer);
        }
        return name;
    }

    private String getString(int strId) {
        return context.getResources().getString(strId);
    }


    /**
     * stopScan cancels both timers and detaches the listener before the view navigates; any
     * collected device leads to the list page, none to the error page, and the screen closes
     * either way.
     */
    private void searchTimeout() {
        stopScan();
        if (btDevices.isEmpty()) {
            view.jumpToSearchErrorPage();
        } else {
            view.jumpToBtDeviceListPage();
        }
        view.exit();
    }

    /**
     * Requires start to have run, since the manager and the list come from there.
     */
    @Override
    public void startScan() {
        // stopScan removes the listener from the manager, so a later scan registers it again here.
        if (btDeviceManager.getBtDeviceListener() == null) {
            btDeviceManager.setBtDeviceListener(this);
        }
        if (searching) {
            if (view.isSupportBluetooth()) {
                view.showSearchingAnimation(true);
            }
        } else {
            Log.logger().info("startScan");
            if (view.isSupportBluetooth()) {
                view.showSearchingAnimation(true);
                // The list is cleared so numbering restarts at 1, and any pending deadline is
                // replaced, leaving one 30000 ms timer that ends the search on its own.
                btDevices.clear();
                handler.removeMessages(MSG_SCAN_TIMEOUT);
                handler.sendEmptyMessageDelayed(MSG_SCAN_TIMEOUT, 30 * 1000);
                btDeviceManager.startScan(30);
                // If Bluetooth is not usable nothing starts and searching stays false.
                searching = true;
            }
        }

    }

    @Override
    public void stopScan() {
        Log.logger().info("stopScan");
        view.showSearchingAnimation(false);
        // Also drops a pending after-settings check, so it cannot restart a scan once stopped.
        handler.removeMessages(MSG_WAIT_BT_OPEN_TIMEOUT);
        handler.removeMessages(MSG_SCAN_TIMEOUT);
        btDeviceManager.removeBtDeviceListener();
        btDeviceManager.stopScan();
        searching = false;
    }

    @Override
    public void destroy() {
        stopScan();
        // Passing null removes every queued message and callback on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onSettingResult() {
        // Waits five seconds for Bluetooth to come on before checking; each call queues its own
        // check, and any after the first only reshows the animation.
        handler.sendEmptyMessageDelayed(MSG_WAIT_BT_OPEN_TIMEOUT, 5 * 1000);
    }
}
