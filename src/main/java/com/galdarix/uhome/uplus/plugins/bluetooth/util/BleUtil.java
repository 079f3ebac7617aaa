package com.galdarix.uhome.uplus.plugins.bluetooth.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.util.Hex;
import com.galdarix.uhome.uplus.plugins.bluetooth.BleDeviceInfo;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks the BLE stack a phone offers and turns the scanned peripherals into the plugin's JSON.
 */
public class BleUtil {

    public enum BleSdk {
        NOT_SUPPORTED, ANDROID, ANDROID_LOLLIPOP, SAMSUNG, BROADCOM
    }

    /**
     * Vendor stacks of phones older than the system GATT API; their jars put these classes on the
     * class path.
     */
    private static final String SAMSUNG_GATT_ADAPTER = "com.samsung.android.sdk.bt.gatt.BluetoothGattAdapter";
    private static final String BROADCOM_GATT_ADAPTER = "com.broadcom.bt.gatt.BluetoothGattAdapter";

    private BleUtil() {
    }

    /**
     * The system stack when the phone declares BLE (the Lollipop scanner from API 21 on), else a
     * vendor stack when its classes are present, else NOT_SUPPORTED.
     */
    public static BleSdk getBleSDK(Context context) {
        if (context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? BleSdk.ANDROID_LOLLIPOP : BleSdk.ANDROID;
        }
        if (hasClass(SAMSUNG_GATT_ADAPTER)) {
            return BleSdk.SAMSUNG;
        }
        if (hasClass(BROADCOM_GATT_ADAPTER)) {
            return BleSdk.BROADCOM;
        }
        return BleSdk.NOT_SUPPORTED;
    }

    /**
     * 蓝牙硬件是否可用: an adapter exists and some BLE stack is there to drive it.
     */
    public static boolean isBleSupported(Context context) {
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            UpPluginLog.logger().info("isBleSupported no bluetooth adapter");
            return false;
        }
        return getBleSDK(context) != BleSdk.NOT_SUPPORTED;
    }

    /**
     * {"peripherals":[{"uuid","name","rssi","manufacturerData"}]}; a null map gives an empty list.
     * manufacturerData is the advertisement record in lower-case hex.
     */
    public static JSONObject bleDeviceInfoToJsonObject(Map<String, BleDeviceInfo> deviceList) {
        JSONObject jsonObject = new JSONObject();
        JSONArray peripherals = new JSONArray();
        try {
            if (deviceList != null) {
                for (BleDeviceInfo info : deviceList.values()) {
                    JSONObject device = new JSONObject();
                    device.put("uuid", info.getUuid());
                    device.put("name", info.getName() == null ? "" : info.getName());
                    device.put("rssi", info.getRssi());
                    device.put("manufacturerData", info.getScanRecord() == null ? "" : new String(Hex.encodeHex(info.getScanRecord())));
                    peripherals.put(device);
                }
            }
            jsonObject.put("peripherals", peripherals);
        } catch (JSONException e) {
            UpPluginLog.logger().info("bleDeviceInfoToJsonObject exception={}", e);
        }
        return jsonObject;
    }

    private static boolean hasClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
