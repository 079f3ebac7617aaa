package com.galdarix.uhome.uplus.plugins.bluetooth;

import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Samsung's pre-4.3 BLE stack. Its SDK is not in the build (stubs/ holds a stand-in for its
 * service type only), so the GATT work runs on the system API; discovered services are reported
 * as the SDK's service objects through BleCallbackUtils' Samsung variant.
 */
public class SamsungBle extends AndroidBle {

    public SamsungBle(Context context) {
        super(context);
    }

    @Override
    protected void reportServices(UpBaseCallback<JSONObject> callback, List<BluetoothGattService> services, int errcode) {
        List<com.samsung.android.sdk.bt.gatt.BluetoothGattService> samsungServices = null;
        if (services != null) {
            samsungServices = new ArrayList<>();
            for (BluetoothGattService service : services) {
                samsungServices.add(new com.samsung.android.sdk.bt.gatt.BluetoothGattService(service.getUuid(), service.getType()));
            }
        }
        BleCallbackUtils.discoverSamsungServiceCallBack(callback, samsungServices, errcode == 0, errcode);
    }
}
