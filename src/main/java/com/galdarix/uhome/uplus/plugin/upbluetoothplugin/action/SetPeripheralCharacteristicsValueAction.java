/*
 * Writes a value to a peripheral's characteristic. It reads the address, service, characteristic,
 * value and write type and checks them in order, then checks the adapter. Only when all checks
 * pass does it build a WriteValueParameter and hand it with the callback to the shared status
 * manager, leaving the outcome of the write to that callback.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.UpBluetoothPluginManager;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.manager.BluetoothStatusManager;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.model.WriteValueParameter;

import org.json.JSONObject;

/**写特征值
 * “params”:{
 * “peripheralUUID”:”xxxx”,
 * “serviceUUID”:”xxxx”,
 * “characteristicUUID” :”xxxx”,
 * “value”:” xxxx”,
 * "writeType": ”xxxx”
 * }
 */

public class SetPeripheralCharacteristicsValueAction extends BluetoothBaseAction {

    public static final String ACTION = "writeValueForCharacteristicAction";

    public SetPeripheralCharacteristicsValueAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String pluginUnid, JSONObject jsonObject, Activity activity) {
        super.execute(pluginUnid, jsonObject, activity);
        String peripheralUUID = JsonUtil.optString(jsonObject, "peripheralUUID");
        String serviceUUID = JsonUtil.optString(jsonObject, "serviceUUID");
        String characteristicUUID = JsonUtil.optString(jsonObject, "characteristicUUID");
        String value = JsonUtil.optString(jsonObject, "value");
        // writeType is passed through unvalidated; whatever optString yields, including an empty
        // string, goes into the parameter.
        String type = JsonUtil.optString(jsonObject, "writeType");
        // Parameters are checked before the adapter, the reverse of SetNotifyAction, so an empty
        // value with Bluetooth off reports 220021, not 220001.
        if (!BluetoothAdapter.checkBluetoothAddress(peripheralUUID)) {
            invokeParameterFailureResult(jsonObject);
        } else if (TextUtils.isEmpty(serviceUUID)) {
            onResult(createFailureResult("220017", "serviceUUID为空"));
        } else if (TextUtils.isEmpty(characteristicUUID)) {
            onResult(createFailureResult("220020", "characteristicUUID为空"));
        } else if (TextUtils.isEmpty(value)) {
            onResult(createFailureResult("220021", "value为空"));
        }else if (!UpBluetoothPluginManager.getInstance().getAdapterProvider().isAvailable()) {
            // As in the other actions, the adapter failures also clear the shared scanning flag,
            // even though a write involves no scan.
            BluetoothStatusManager.getInstance().setScanning(false);
            onResult(createFailureResult("220003", "设备不支持蓝牙"));
        } else if (!UpBluetoothPluginManager.getInstance().getAdapterProvider().isEnabled()) {
            BluetoothStatusManager.getInstance().setScanning(false);
            onResult(createFailureResult("220001", "蓝牙未开启"));
        } else {
            WriteValueParameter valueParameter = new WriteValueParameter(peripheralUUID,serviceUUID,characteristicUUID,value,type);
            BluetoothStatusManager.getInstance().writeValueForCharacteristic(valueParameter,getCallback());
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
