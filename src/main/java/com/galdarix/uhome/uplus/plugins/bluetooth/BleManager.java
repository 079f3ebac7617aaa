/*
 * Fronts one BLE stack behind the plugin calls and answers every request through its
 * UpBaseCallback with a JSON result and an error code. init() must run first: it checks hardware
 * support, builds the stack once into the ble field and reports the adapter state. Each later
 * method tests that field and, when it is null, answers a stack-missing code instead of calling
 * through. Argument checks follow in firstEmpty, which pairs each value with a code by position,
 * so only a call with every value filled reaches the stack. The instance is created lazily by the
 * Singleton holder on the first getInstance().
 */
package com.galdarix.uhome.uplus.plugins.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Build;
import android.text.TextUtils;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.uplus.plugins.bluetooth.bean.WriteForCharacteristic;
import com.galdarix.uhome.uplus.plugins.bluetooth.bean.WriteForDescriptor;
import com.galdarix.uhome.uplus.plugins.bluetooth.util.BleUtil;
import com.galdarix.uhome.uplus.plugins.core.UpPluginHelper;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The plugin's "single" mode: one BLE stack, picked at init() for the phone, behind calls that
 * check their own arguments and answer every callback (no call is dropped for want of a stack).
 * Codes follow the plugin's families: 220013/220017/220020 for characteristic work,
 * 220001..220005 for descriptor and simple-notify work, 220014/220006/220008/220009 when init()
 * has not built a stack.
 */
public class BleManager {

    /**
     * Null until init() builds a stack, and still null when createBle finds no match, in which
     * case the next init() tries again.
     */
    private IBle ble;

    private BleManager() {
    }

    public static BleManager getInstance() {
        // The holder class is loaded, and the manager built, only on first access; JVM class
        // initialization builds it exactly once even when first calls arrive together.
        return Singleton.INSTANCE;
    }

    /**
     * Builds the stack the phone offers and answers with the adapter state: poweredOn "000000",
     * poweredOff 220001, resetting 220004, unknown 220005; unsupported hardware gives 220003.
     */
    public void init(UpBaseCallback<JSONObject> callback, Activity activity) {
        // Unsupported hardware is answered before any stack is built, so ble stays null.
        if (!BleUtil.isBleSupported(activity)) {
            initCallBack(callback, "unsupported", "220003");
            return;
        }
        // The stack is built once; a later init() keeps it and only reports the current adapter
        // state.
        if (ble == null) {
            ble = createBle(activity, BleUtil.getBleSDK(activity));
        }
        // The state is reported even when createBle returned null, so poweredOn alone does not
        // mean a stack exists.
        switch (BluetoothAdapter.getDefaultAdapter().getState()) {
            case BluetoothAdapter.STATE_ON:
                initCallBack(callback, "poweredOn", "000000");
                break;
            case BluetoothAdapter.STATE_OFF:
                initCallBack(callback, "poweredOff", "220001");
                break;
            // Every transitional state, connecting and disconnecting included, is reported as
            // resetting with 220004.
            case BluetoothAdapter.STATE_TURNING_ON:
            case BluetoothAdapter.STATE_TURNING_OFF:
            case BluetoothAdapter.STATE_CONNECTING:
            case BluetoothAdapter.STATE_DISCONNECTING:
                initCallBack(callback, "resetting", "220004");
                break;
            default:
                initCallBack(callback, "unknown", "220005");
                break;
        }
    }

    /**
     * Starts a scan when the stack is built and the adapter is on, answering {"status": true};
     * otherwise status false with 220005.
     */
    public void scan(List<String> uuids, UpBaseCallback<JSONObject> callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The status reflects only this precondition check; whatever ble.scan does afterwards is
        // not reported back.
        boolean started = ble != null && adapter != null && adapter.isEnabled();
        if (started) {
            // toUuids gives null for a null or empty list, which AndroidLolBle turns into a scan
            // with no filter.
            ble.scan(toUuids(uuids));
        }
        JSONObject data = new JSONObject();
        try {
            data.put("status", started);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A false status goes out as FAILURE with 220005 whatever blocked it: no stack, no
        // adapter, or the adapter off.
        callback.onResult(UpPluginHelper.createResult(started ? UpBaseCode.SUCCESS : UpBaseCode.FAILURE, data, started ? "000000" : "220005", ""));
    }

    public void stopScan() {
        if (ble != null) {
            ble.stopScan();
        }
    }

    public void isScanning(UpBaseCallback<JSONObject> callback) {
        // Without a stack the answer is a success with status false, not an error code.
        statusCallBack(callback, ble != null && ble.isScanning());
    }

    public void clean() {
        if (ble != null) {
            ble.clean();
        }
    }

    public void cleanCacheData() {
        if (ble != null) {
            ble.cleanCacheData();
        }
    }

    public void getPeripheral(UpBaseCallback<JSONObject> callback) {
        // Passes null to the JSON converter when no stack exists; the answer is a success either
        // way.
        callback.onResult(UpPluginHelper.createSuccessResult(BleUtil.bleDeviceInfoToJsonObject(ble == null ? null : ble.getPeripheral())));
    }

    public void connect(String uuid, UpBaseCallback<JSONObject> callback, Activity activity) {
        if (ble == null) {
            // Answers through the connect-shaped callback with a false result and 2, not a string
            // error code like the discovery and read/write calls.
            BleCallbackUtils.connectCallBack(callback, false, 2, "ble not initialized");
            return;
        }
        ble.connect(callback, uuid);
    }

    public void connectPeripherals(List<String> uuids, UpBaseCallback<JSONObject> callback, Activity activity) {
        if (ble == null) {
            BleCallbackUtils.connectCallBack(callback, false, 2, "ble not initialized");
            return;
        }
        ble.connectPeripherals(callback, uuids);
    }

    public void disconnect(String uuid, UpBaseCallback<JSONObject> callback) {
        if (ble == null) {
            BleCallbackUtils.disconnectCallBack(callback, false, uuid);
            return;
        }
        ble.disconnect(callback, uuid);
    }

    public void isConnected(String uuid, UpBaseCallback<JSONObject> callback) {
        if (ble == null) {
            BleCallbackUtils.isConnectedCallBack(callback, false, uuid, false);
            return;
        }
        BleCallbackUtils.isConnectedCallBack(callback, ble.isConnected(uuid), uuid, true);
    }

    public void discoverService(String uuid, UpBaseCallback<JSONObject> callback) {
        if (ble == null) {
            // A missing stack is the only check here; uuid is passed on without an emptiness
            // check.
            BleCallbackUtils.errcodeCallBack(callback, "220000");
            return;
        }
        ble.discoverService(callback, uuid);
    }

    public void discoverCharacteristics(String uuid, String serviceUUID, UpBaseCallback<JSONObject> callback) {
        if (ble == null) {
            BleCallbackUtils.errcodeCallBack(callback, "220014");
        } else if (firstEmpty(callback, new String[]{uuid, serviceUUID}, "220013", "220017")) {
            ble.discoverCharacteristics(callback, uuid, serviceUUID);
        }
    }

    public void discoverDescriptorsForCharacteristic(String uuid, String serviceUUID, String characteristicUUID, UpBaseCallback<JSONObject> callback) {
        if (ble == null) {
            BleCallbackUtils.errcodeCallBack(callback, "220006");
        } else if (firstEmpty(callback, new String[]{uuid, serviceUUID, characteristicUUID}, "220001", "220002", "220003")) {
            ble.discoverDescriptorsForCharacteristic(callback, uuid, serviceUUID, characteristicUUID);
        }
    }

    public void setNotify(String uuid, String serviceUUID, String characteristicUUID, UpBaseCallback<JSONObject> callback) {
        if (ble == null) {
            BleCallbackUtils.errcodeCallBack(callback, "220014");
        } else if (firstEmpty(callback, new String[]{uuid, serviceUUID, characteristicUUID}, "220013", "220017", "220020")) {
            ble.setNotify(callback, uuid, serviceUUID, characteristicUUID);
        }
    }

    public void setSimpleNotify(String uuid, String serviceUUID, String characteristicUUID, UpBaseCallback<JSONObject> callback) {
        if (ble == null) {
            BleCallbackUtils.errcodeCallBack(callback, "220006");
        } else if (firstEmpty(callback, new String[]{uuid, serviceUUID, characteristicUUID}, "220001", "220002", "220003")) {
            ble.setSimpleNotify(callback, uuid, serviceUUID, characteristicUUID);
        }
    }

    /**
     * Without a stack this answers success with status false, as the plugin does.
     */
    public void getAllSimpleNotifyData(UpBaseCallback<JSONObject> callback) {
        if (ble == null) {
            statusCallBack(callback, false);
            return;
        }
        ble.getAllSimpleNotifyData(callback);
    }

    public void clearAllSimpleNotifyData(UpBaseCallback<JSONObject> callback) {
        if (ble != null) {
            ble.clearAllSimpleNotifyData();
        }
        // Answers success with an empty object whether or not a stack exists.
        callback.onResult(UpPluginHelper.createSuccessResult(new JSONObject()));
    }

    public void readValueForCharacteristic(String uuid, String serviceUUID, String characteristicUUID, UpBaseCallback<JSONObject> callback) {
        if (ble == null) {
            BleCallbackUtils.errcodeCallBack(callback, "220006");
        } else if (firstEmpty(callback, new String[]{uuid, serviceUUID, characteristicUUID}, "220001", "220002", "220003")) {
            ble.readValueForCharacteristic(callback, uuid, serviceUUID, characteristicUUID);
        }
    }

    public void readValueForDescriptor(String uuid, String serviceUUID, String characteristicUUID, String descriptorUUID, UpBaseCallback<JSONObject> callback) {
        if (ble == null) {
            BleCallbackUtils.errcodeCallBack(callback, "220008");
        } else if (firstEmpty(callback, new String[]{uuid, serviceUUID, characteristicUUID, descriptorUUID}, "220001", "220002", "220003", "220004")) {
            ble.readValueForDescriptor(callback, uuid, serviceUUID, characteristicUUID, descriptorUUID);
        }
    }

    public void writeValueForCharacteristic(WriteForCharacteristic write, UpBaseCallback<JSONObject> callback) {
        if (ble == null) {
            BleCallbackUtils.errcodeCallBack(callback, "220014");
        } else if (write == null) {
            BleCallbackUtils.errcodeCallBack(callback, "220013");
        } else if (firstEmpty(callback, new String[]{write.getPeripheralUuid(), write.getServiceUuid(), write.getCharacteristicUuid(), write.getValue()},
                "220013", "220017", "220020", "220021")) {
            ble.writeValueForCharacteristic(write, callback);
        }
    }

    public void writeValueForDescriptor(WriteForDescriptor write, UpBaseCallback<JSONObject> callback) {
        if (ble == null) {
            BleCallbackUtils.errcodeCallBack(callback, "220009");
        } else if (write == null) {
            BleCallbackUtils.errcodeCallBack(callback, "220001");
        } else if (firstEmpty(callback, new String[]{write.getPeripheralUuid(), write.getServiceUuid(), write.getCharacteristicUuid(),
                write.getDescriptorUuid(), write.getValue()}, "220001", "220002", "220003", "220004", "220005")) {
            ble.writeValueForDescriptor(write, callback);
        }
    }

    /**
     * Same choice as the plugin's non-single mode: nothing for the Lollipop scanner below API 21.
     */
    private static IBle createBle(Activity activity, BleUtil.BleSdk sdk) {
        UpPluginLog.logger().info("BleManager createBle sdk={}", sdk);
        // The SDK choice from BleUtil maps to a stack; ANDROID_LOLLIPOP on a phone below API 21
        // falls through to null, as does any unmatched value.
        if (sdk == BleUtil.BleSdk.ANDROID) {
            return new AndroidBle(activity);
        } else if (sdk == BleUtil.BleSdk.ANDROID_LOLLIPOP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new AndroidLolBle(activity);
        } else if (sdk == BleUtil.BleSdk.SAMSUNG) {
            return new SamsungBle(activity);
        } else if (sdk == BleUtil.BleSdk.BROADCOM) {
            return new BroadcomBle(activity);
        }
        return null;
    }

    /**
     * Answers the code of the first empty value and returns false; true when all are filled.
     */
    private static boolean firstEmpty(UpBaseCallback<JSONObject> callback, String[] values, String... codes) {
        // values[i] is answered with codes[i], so callers must pass at least as many codes as
        // values; TextUtils.isEmpty treats null and "" alike.
        for (int i = 0; i < values.length; i++) {
            if (TextUtils.isEmpty(values[i])) {
                BleCallbackUtils.errcodeCallBack(callback, codes[i]);
                return false;
            }
        }
        return true;
    }

    private static UUID[] toUuids(List<String> list) {
        // Null and empty lists both mean no filter and map to null.
        if (list == null || list.isEmpty()) {
            return null;
        }
        // A malformed entry is logged and left out, so no filter is built on a null UUID.
        List<UUID> uuids = new ArrayList<>();
        for (String uuid : list) {
            try {
                uuids.add(UUID.fromString(uuid));
            } catch (Exception e) {
                UpPluginLog.logger().info("BleManager toUuids error={}", e);
            }
        }
        // Example: a list of two where the first entry fails UUID.fromString gives a one-element
        // array; if every entry fails, the result is an empty array, not null, so the stack gets
        // zero UUIDs.
        return uuids.toArray(new UUID[0]);
    }

    private static void initCallBack(UpBaseCallback<JSONObject> callback, String status, String errcode) {
        JSONObject data = new JSONObject();
        try {
            data.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only "000000" maps to SUCCESS; every other state, such as poweredOff with 220001, is a
        // FAILURE result that still carries the status string.
        callback.onResult(UpPluginHelper.createResult("000000".equals(errcode) ? UpBaseCode.SUCCESS : UpBaseCode.FAILURE, data, errcode, ""));
    }

    private static void statusCallBack(UpBaseCallback<JSONObject> callback, boolean status) {
        JSONObject data = new JSONObject();
        try {
            data.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Always a success result, so the boolean in data is the only signal.
        callback.onResult(UpPluginHelper.createSuccessResult(data));
    }

    private static class Singleton {
        private static final BleManager INSTANCE = new BleManager();
    }
}
