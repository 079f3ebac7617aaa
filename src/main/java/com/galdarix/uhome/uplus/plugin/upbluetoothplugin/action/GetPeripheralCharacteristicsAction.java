/*
 * Discovers the characteristics under one service of a peripheral. execute reads "peripheralUUID"
 * and "serviceUUID", then checks them in order. An invalid address gives a parameter failure and
 * an empty service UUID gives 220017. After that come the adapter availability and enabled checks.
 * Only when all pass does it call BluetoothStatusManager.getPeripheralCharacteristics, whose
 * result arrives through the callback.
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
 * 读取指定蓝牙设备服务的下特征
 *
 */

public class GetPeripheralCharacteristicsAction extends BluetoothBaseAction {

    public static final String ACTION = "discoverCharacteristicsAction";

    public GetPeripheralCharacteristicsAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject param, Activity context) {
        super.execute(action, param, context);

        // Both values are read before validation, and a missing key results in an empty string.
        final String peripheralUUID = JsonUtil.optString(param, "peripheralUUID");
        final String serviceUUID = JsonUtil.optString(param, "serviceUUID");

        // The address is validated first, so a request with a bad address and an empty service
        // UUID reports the parameter failure, not 220017.
        if (!BluetoothAdapter.checkBluetoothAddress(peripheralUUID)) {
            invokeParameterFailureResult(param);
        } else {

            // An empty service UUID returns 220017 without clearing the scanning flag, unlike the
            // adapter failures below.
            if (TextUtils.isEmpty(serviceUUID)) {
                onResult(createFailureResult("220017", "serviceUUID\u4e3a\u7a7a"));
                return;
            }
            // The availability check runs before the enabled check, and both clear the scanning
            // flag before replying.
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
            // The characteristic list is delivered asynchronously through getCallback.
            BluetoothStatusManager.getInstance().getPeripheralCharacteristics(peripheralUUID, serviceUUID,getCallback());
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
