/*
 * Reads the value of one characteristic from a given service on a given peripheral. execute reads
 * three keys and validates them one at a time, stopping at the first failure. The peripheral
 * address is checked first, then the service UUID (220017), then the characteristic UUID (220020).
 * After that come the adapter availability (220003) and enabled (220001) checks. It then calls
 * readValueForCharacteristic, which returns the value through the callback.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.UpBluetoothPluginManager;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.manager.BluetoothStatusManager;

import org.json.JSONObject;

/**
 * 读取指定蓝牙设备的指定服务的指定特征的值
 *
 */

public class GetPeripheralCharacteristicsValueAction extends BluetoothBaseAction {

    public static final String ACTION = "getCharacteristicsValueAction";

    public GetPeripheralCharacteristicsValueAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject param, Activity context) {
        super.execute(action, param, context);

        // All three keys are read up front; any missing key becomes an empty string and fails its
        // check below.
        final String peripheralUUID = JsonUtil.optString(param, "peripheralUUID");
        final String serviceUUID = JsonUtil.optString(param, "serviceUUID");
        final String characteristicUUID = JsonUtil.optString(param, "characteristicUUID");

        // An invalid address takes priority over every other error; for example, a bad address
        // with both UUIDs empty still gives the parameter failure.
        if (!BluetoothAdapter.checkBluetoothAddress(peripheralUUID)) {
            invokeParameterFailureResult(param);
        } else {

            // Each empty UUID has its own code, and because of this order a request missing both
            // UUIDs reports only 220017.
            if (TextUtils.isEmpty(serviceUUID)) {
                onResult(createFailureResult("220017", "serviceUUID\u4e3a\u7a7a"));
                return;
            }
            if (TextUtils.isEmpty(characteristicUUID)) {
                onResult(createFailureResult("220020", "characteristicUUID\u4e3a\u7a7a"));
                return;
            }
            // The adapter checks come after the UUID checks, so a malformed request gets its
            // parameter error even while Bluetooth is off.
            if (!UpBluetoothPluginManager.getInstance().getAdapterProvider().isAvailable()) {
                BluetoothStatusManager.getInstance().setScanning(false);
                onResult(createFailureResult("220003", "\u8bbe\u5907\u4e0d\u652f\u6301\u84dd\u7259"));
                return;
            }

            //蓝牙是否开启
            if (!UpBluetoothPluginManager.getInstance().getAdapterProvider().isEnabled()) {
                BluetoothStatusManager.getInstance().setScanning(false);
                onResult(createFailureResult("220001", "\u84dd\u7259\u672a\u5f00\u542f"));
                return;
            }
            // The characteristic value arrives later through getCallback, not from this method.
            BluetoothStatusManager.getInstance().readValueForCharacteristic(peripheralUUID, serviceUUID, characteristicUUID, getCallback());
        }
    }



    @Override
    public String getAction() {
        return ACTION;
    }

}
