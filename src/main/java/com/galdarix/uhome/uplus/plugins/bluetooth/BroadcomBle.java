package com.galdarix.uhome.uplus.plugins.bluetooth;

import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Broadcom's pre-4.3 BLE stack. Its SDK is not in the build (stubs/ holds a stand-in for its
 * service type only), so the GATT work runs on the system API; discovered services are reported
 * as the SDK's service objects through BleCallbackUtils' Broadcom variant.
 */
public class BroadcomBle extends AndroidBle {

    public BroadcomBle(Context context) {
        super(context);
    }

    @Override
    protected void reportServices(UpBaseCallback<JSONObject> callback, List<BluetoothGattService> services, int errcode) {
        List<com.broadcom.bt.gatt.BluetoothGattService> broadcomServices = null;
        if (services != null) {
            broadcomServices = new ArrayList<>();
            for (BluetoothGattService service : services) {
                broadcomServices.add(new com.broadcom.bt.gatt.BluetoothGattService(service.getUuid(), service.getType()));
            }
        }
        BleCallbackUtils.discoverBroadcomServiceCallBack(callback, broadcomServices, errcode == 0, errcode);
    }
}
