/*
 * Manages one BLE GATT client link to a device resolved from its address and relays the link's
 * events to one replaceable GattCallback. connect() opens the platform link with a
 * GattEventHandler given this instance, and the event methods here update an int state before
 * passing events on: CONNECTING, then CONNECTED, REQUESTED after an MTU result and READY after a
 * successful discovery. That discovery caches the service list which the read, write and
 * notification methods search first. Each close, requested or caused by a disconnect or GATT
 * error, resets the state, tells the callback and may post the outcome on the EventBus.
 */
package com.galdarix.uhome.ble.hal.core.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.Version;
import com.galdarix.library.json.JSONArray;
import com.galdarix.library.json.JSONObject;
import com.galdarix.uhome.ble.BleUuids;
import com.galdarix.uhome.ble.hal.BluetoothHal;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.thread.EventBus;
import com.galdarix.uhome.usdk.base.thread.EventMessage;
import com.galdarix.uhome.usdk.base.utils.BluetoothUtils;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Lint's permission check is silenced for the Bluetooth calls below, so the runtime Bluetooth
 * permissions must already be granted when these methods run.
 */
@SuppressWarnings("MissingPermission")
public class GattConnection implements GattCallback {

    private static final String TAG = "BLE";

    /**
     * Ordering matters: connect() treats any value at or above STATE_CONNECTED as an existing
     * link, and that includes STATE_CONNECTING (5), so the numbers do not follow the order of the
     * connection steps.
     */
    static final int STATE_DISCONNECTED = 0;
    static final int STATE_CONNECTED = 1;
    static final int STATE_REQUESTED_MTU = 2;
    static final int STATE_REQUEST_MTU_FAILED = 3;
    static final int STATE_SERVICE_REFRESHED = 4;
    static final int STATE_CONNECTING = 5;


    private static String state2String(int st) {
        switch (st) {

            case STATE_CONNECTED:
                return "CONNECTED";
            case STATE_CONNECTING:
                return "CONNECTING";
            case STATE_SERVICE_REFRESHED:
                return "READY";
            case STATE_DISCONNECTED:
                return "DISCONNECTED";
            case STATE_REQUESTED_MTU:
                return "REQUESTED";
            case STATE_REQUEST_MTU_FAILED:
                return "REQUEST_FAILED";

            default:
                return "Un";
        }
    }

    /**
     * Snapshot from the last successful discovery; while it is null, servicesToJson returns an
     * empty array and findCharacteristic returns null.
     */
    private List<BluetoothGattService> services;

    private final BluetoothDevice device;

    /**
     * volatile so a state written from an event callback is seen by getState and connect on
     * whatever thread calls them.
     */
    private volatile int state;

    /**
     * Handle from the latest connect(); null when no attempt has produced one. close() releases it
     * without clearing this field, so gattClosed, not null, tells whether it was closed.
     */
    private BluetoothGatt gatt;

    private GattCallback callback;

    /**
     * Set when the close path releases the handle and cleared by connect(); it lets
     * onConnectionStateChange reject a CONNECTED event that arrives after close() on a pending
     * connection.
     */
    private final AtomicBoolean gattClosed = new AtomicBoolean();


    /**
     * Resolves the device once; with no adapter it throws IllegalStateException, and
     * getRemoteDevice throws IllegalArgumentException for a malformed address, so no instance
     * exists without a device.
     */
    GattConnection(String address) {
        BluetoothAdapter adapter = BluetoothUtils.getBluetoothAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ble adapter null");
        }
        device = adapter.getRemoteDevice(address);
    }

    private void refreshServices() {
        services = gatt.getServices();
    }


    /**
     * Serialises the cached tree as an array of {uuid, characters:[{uuid, descriptors:[{uuid,
     * value, value_len}]}]}; values are Base64 without line breaks, so bytes 0x01 0x00 give "AQA="
     * with value_len 2.
     */
    public String servicesToJson() {
        JSONArray array = new JSONArray();
        if (services == null) {
            return array.toJSONString();
        }
        for (BluetoothGattService service : services) {
            JSONObject jSONService = new JSONObject();
            UUID svcUuid = service.getUuid();
            jSONService.put("uuid", svcUuid);

            JSONArray chars = new JSONArray();
            for (BluetoothGattCharacteristic chara : service.getCharacteristics()) {
                JSONObject jSONChara = new JSONObject();
                jSONChara.put("uuid", chara.getUuid());

                JSONArray descs = new JSONArray();
                for (BluetoothGattDescriptor desc : chara.getDescriptors()) {
                    JSONObject jSONDesc = new JSONObject();
                    jSONDesc.put("uuid", desc.getUuid());
                    byte[] value = desc.getValue();
                    // A descriptor with no cached value is reported as an empty string with
                    // value_len 0.
                    if (value == null) {
                        value = new byte[0];
                    }
                    jSONDesc.put("value", Base64.encodeToString(value, Base64.NO_WRAP));
                    jSONDesc.put("value_len", value.length);
                    descs.add(jSONDesc);
                }

                jSONChara.put("descriptors", descs);
                chars.add(jSONChara);
            }

            jSONService.put("characters", chars);
            array.add(jSONService);
        }
        return array.toJSONString();
    }

    /**
     * Stops at the first service whose UUID matches and returns its characteristic even when that
     * is null, so a later service with the same UUID is never searched.
     */
    private BluetoothGattCharacteristic findCharacteristic(UUID svcUuid, UUID charaUuid) {
        if (services == null) {
            return null;
        }
        for (BluetoothGattService service : services) {
            if (svcUuid.equals(service.getUuid())) {
                return service.getCharacteristic(charaUuid);
            }
        }
        return null;
    }

    /**
     * Searches the cache only when both UUIDs are non-null; otherwise, or when the cache has no
     * match, it asks the live handle, so a lookup can succeed before any discovery was cached.
     */
    private BluetoothGattCharacteristic resolveCharacteristic(UUID svcUuid, UUID charUuid) {
        BluetoothGattCharacteristic chara = null;
        if (svcUuid != null && charUuid != null) {
            chara = findCharacteristic(svcUuid, charUuid);
        }
        if (chara == null && gatt != null) {
            BluetoothGattService service = gatt.getService(svcUuid);
            if (service != null) {
                chara = service.getCharacteristic(charUuid);
            }
        }
        return chara;
    }

    private void setState(int st) {
        state = st;
    }

    /**
     * Only a success status with CONNECTED or DISCONNECTED changes anything; other new states
     * under success are ignored, while any failing status closes the link and broadcasts that
     * status.
     */
    @Override
    public void onConnectionStateChange(int status, int newState) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // close() already ran on this pending connection: the late link is closed again
                // without a broadcast and the event is not forwarded.
                if (gattClosed.get()) {
                    closeGatt(false);
                    uSDKLogger.e(TAG, "HAL", "----->  onConnectionStateChange newState = %d, but already invoke close gatt!",
                            newState);
                    return;
                }
                setState(STATE_CONNECTED);
                if (callback != null) {
                    callback.onConnectionStateChange(status, newState);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                setState(STATE_DISCONNECTED);
                closeAndBroadcast(status);
            }
        } else {
            // 严重错误，关闭gatt，通知上层连接失败
            closeAndBroadcast(status);
        }
    }

    /**
     * GATT_REQUEST_NOT_SUPPORTED counts as done, like the unsupported path in requestMtu; any
     * other failing status leaves the state as it was, and the event is forwarded in every case.
     */
    @Override
    public void onMtuChanged(int mtu, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS || status == BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED) {
            setState(STATE_REQUESTED_MTU);
        }
        if (callback != null) {
            callback.onMtuChanged(mtu, status);
        }
    }

    /**
     * On success the list is cached and the state set before the broadcast and the forward, so the
     * callback can already resolve characteristics; a failed discovery is forwarded with neither.
     */
    @Override
    public void onServicesDiscovered(int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            refreshServices();
            setState(STATE_SERVICE_REFRESHED);
            broadcastConnectState(2);
        }
        if (callback != null) {
            callback.onServicesDiscovered(status);
        }
    }

    /**
     * This and the three forwarders below pass events through unchanged, keep no state and drop
     * the event while no callback is set.
     */
    @Override
    public void onCharacteristicRead(BluetoothGattCharacteristic chara, int status, byte[] value) {
        if (callback != null) {
            callback.onCharacteristicRead(chara, status, value);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, int status, byte[] value) {
        if (callback != null) {
            callback.onCharacteristicChanged(characteristic, status, value);
        }
    }

    @Override
    public void onDescriptorRead(BluetoothGattDescriptor descriptor, int status, byte[] value) {
        if (callback != null) {
            callback.onDescriptorRead(descriptor, status, value);
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status) {
        if (callback != null) {
            callback.onDescriptorWrite(descriptor, status);
        }
    }

    /**
     * Returns true when a link already exists or is pending, or when a new attempt was started,
     * whose outcome arrives later through onConnectionStateChange; false when there is no context
     * or connectGatt throws or returns null.
     */
    public boolean connect() {
        uSDKLogger.d(TAG, "HAL", "-----> connectGatt.");

        if (state >= STATE_CONNECTED) {
            uSDKLogger.e(TAG, "HAL", "-----> connectGatt failed, mBluetoothGatt is null");
            gattClosed.set(false);
            return true;
        }

        Context context = SDKRuntime.getInstance().getContext();
        if (context == null) {
            uSDKLogger.e(TAG, "HAL", "-----> connectGatt failed, context is null.");
            return false;
        }

        // The handler is the platform callback for this link; autoConnect false asks for one
        // direct attempt rather than waiting in the background.
        GattEventHandler handler = new GattEventHandler(this);
        try {
            // The transport overload exists from Marshmallow on and forces an LE link on dual-mode
            // devices; older releases use the plain overload.
            if (Version.isMarshmallow()) {
                gatt = device.connectGatt(context, false, handler, BluetoothDevice.TRANSPORT_LE);
            } else {
                gatt = device.connectGatt(context, false, handler);
            }
        } catch (Exception e) {
            uSDKLogger.e(TAG, "HAL", "-----> connectGatt failed, %s", e);
            gatt = null;
        }
        if (gatt == null) {
            return false;
        }

        setState(STATE_CONNECTING);
        gattClosed.set(false);
        return gatt != null;
    }

    /**
     * Only asks the platform to drop the link; the handle is closed and the state broadcast once a
     * DISCONNECTED event reaches onConnectionStateChange.
     */
    public void disconnect() {
        uSDKLogger.d(TAG, "HAL", "-----> disconnect.");
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    public void close() {
        closeGatt(true);
    }

    void closeAndBroadcast(int status) {
        closeGattWithBroadcast(true, status);
    }

    void closeGatt(boolean sendCallback) {
        closeGattWithBroadcast(sendCallback, 0);
    }

    /**
     * Shared close path: releases the handle if there is one, sends the callback (0, 0), which is
     * GATT_SUCCESS with STATE_DISCONNECTED, sets DISCONNECTED and broadcasts status when asked.
     * close() passes status 0; the callback is told even when no handle existed.
     */
    void closeGattWithBroadcast(boolean broadcast, int status) {
        uSDKLogger.d(TAG, "HAL", "-----> closeGatt, broadcast %s. trace %s", broadcast, uSDKLogger.getLastStack(5));
        if (gatt != null) {
            gatt.close();
            gattClosed.set(true);
        }
        if (callback != null) {
            callback.onConnectionStateChange(0, 0);
        }
        setState(STATE_DISCONNECTED);
        if (broadcast) {
            broadcastConnectState(status);
        }
    }

    /**
     * true only means the platform accepted the request; the outcome comes through
     * onServicesDiscovered.
     */
    public boolean discoverServices() {
        uSDKLogger.d(TAG, "HAL", "-----> discoverService.");
        if (gatt == null) {
            uSDKLogger.e(TAG, "HAL", "-----> discoverService failed, mBluetoothGatt is null");
            return false;
        }
        return gatt.discoverServices();
    }

    public int getState() {
        return state;
    }

    public String getStateName() {
        return state2String(state);
    }

    public void setCallback(GattCallback callback) {
        this.callback = callback;
    }

    /**
     * Clears the listener only if it is the one passed in, so a listener that was already replaced
     * cannot remove its successor.
     */
    public void removeCallback(GattCallback callback) {
        if (this.callback == callback) {
            this.callback = null;
        }
    }

    /**
     * With platform support the request is sent and its result arrives through onMtuChanged;
     * without it the state moves straight to REQUESTED and the callback gets onMtuChanged before
     * this returns true.
     */
    public boolean requestMtu(int mtu) {
        uSDKLogger.d(TAG, "HAL", "-----> requestMtu.");

        if (gatt == null) {
            uSDKLogger.e(TAG, "HAL", "-----> requestMtu failed, mBluetoothGatt is null");
            return false;
        }

        // 不支持requestMtu的，直接视为成功
        if (!BluetoothUtils.supportRequestMtu()) {
            uSDKLogger.w(TAG, "HAL", "this device not support request Mtu!!!");
            setState(STATE_REQUESTED_MTU);
            if (callback != null) {
                // report the default ATT MTU
                callback.onMtuChanged(23, 0);
            }
            return true;
        }

        return gatt.requestMtu(mtu);
    }

    /**
     * The only way to reach REQUEST_FAILED, since onMtuChanged leaves a failing status unmapped.
     */
    public void markRequestFailed() {
        setState(STATE_REQUEST_MTU_FAILED);
    }

    /**
     * Reports why it failed: CHARACTERISTICS_NOT_FOUND when the lookup fails, INVALID_PARAM
     * without a handle, INTERNAL when the platform refuses, OK when queued; the value then comes
     * through onCharacteristicRead.
     */
    public ErrorConst readCharacteristic(UUID svcUuid, UUID charaUuid) {
        uSDKLogger.d(TAG, "HAL", "-----> readCharacteristic\u3000%s .", charaUuid);
        BluetoothGattCharacteristic gattCharacteristic = resolveCharacteristic(svcUuid, charaUuid);
        if (gattCharacteristic == null) {
            uSDKLogger.e(TAG, "HAL", "-----> readCharacteristic failed, characteristic is null");
            return ErrorConst.ERR_USDK_BLE_CHARACTERISTICS_NOT_FOUND;
        }
        if (gatt == null) {
            uSDKLogger.e(TAG, "HAL", "-----> readCharacteristic failed, mBluetoothGatt is null");
            return ErrorConst.ERR_USDK_INVALID_PARAM;
        }
        if (gatt.readCharacteristic(gattCharacteristic)) {
            return ErrorConst.RET_USDK_OK;
        } else {
            return ErrorConst.ERR_INTERNAL;
        }

    }

    /**
     * Null is written as zero bytes and the characteristic's current write type is used unchanged;
     * true only means the platform accepted the write.
     */
    public boolean writeCharacteristic(UUID svcUuid, UUID charaUuid, byte[] value) {
        uSDKLogger.d(TAG, "HAL", "-----> writeCharacteristic %s.", charaUuid);
        BluetoothGattCharacteristic gattCharacteristic = resolveCharacteristic(svcUuid, charaUuid);
        if (gattCharacteristic == null) {
            uSDKLogger.e(TAG, "HAL", "-----> writeCharacteristic failed, characteristic is null");
            return false;
        }
        if (gatt == null) {
            uSDKLogger.e(TAG, "HAL", "-----> writeCharacteristic failed, mBluetoothGatt is null");
            return false;
        }
        gattCharacteristic.setValue(value == null ? new byte[0] : value);
        return gatt.writeCharacteristic(gattCharacteristic);
    }

    public boolean readDescriptor(UUID svcUuid, UUID charaUuid, UUID descUuid) {
        uSDKLogger.d(TAG, "HAL", "-----> readDescriptor %s.", descUuid);

        BluetoothGattCharacteristic gattCharacteristic = resolveCharacteristic(svcUuid, charaUuid);
        if (gattCharacteristic == null) {
            uSDKLogger.e(TAG, "HAL", "-----> readDescriptor failed, characteristic is null");
            return false;
        }

        BluetoothGattDescriptor gattDescriptor = gattCharacteristic.getDescriptor(descUuid);
        if (gattDescriptor == null) {
            uSDKLogger.e(TAG, "HAL", "-----> readDescriptor failed, gattDescriptor is null");
            return false;
        }

        if (gatt == null) {
            uSDKLogger.e(TAG, "HAL", "-----> readDescriptor failed, mBluetoothGatt is null");
            return false;
        }
        return gatt.readDescriptor(gattDescriptor);
    }

    public boolean writeDescriptor(UUID svcUuid, UUID charaUuid, UUID descUuid, byte[] value) {
        uSDKLogger.d(TAG, "HAL", "-----> writeDescriptor %s.", descUuid);

        BluetoothGattCharacteristic gattCharacteristic = resolveCharacteristic(svcUuid, charaUuid);
        if (gattCharacteristic == null) {
            uSDKLogger.e(TAG, "HAL", "-----> writeDescriptor failed, characteristic is null");
            return false;
        }
        BluetoothGattDescriptor gattDescriptor = gattCharacteristic.getDescriptor(descUuid);
        if (gattDescriptor == null) {
            uSDKLogger.e(TAG, "HAL", "-----> writeDescriptor failed, gattDescriptor is null");
            return false;
        }

        if (gatt == null) {
            uSDKLogger.e(TAG, "HAL", "-----> writeDescriptor failed, mBluetoothGatt is null");
            return false;
        }
        gattDescriptor.setValue(value == null ? new byte[0] : value);
        return this.gatt.writeDescriptor(gattDescriptor);
    }

    public boolean writeCharacteristicWithoutResponse(UUID svcUuid, UUID charaUuid, byte[] value) {
        uSDKLogger.d(TAG, "HAL", "-----> writeCharacteristicWithNoRsp %s.", charaUuid);
        BluetoothGattCharacteristic gattCharacteristic = resolveCharacteristic(svcUuid, charaUuid);
        if (gattCharacteristic == null) {
            uSDKLogger.e(TAG, "HAL", "-----> writeCharacteristicWithNoRsp failed, characteristic is null");
            return false;
        }
        if (gatt == null) {
            uSDKLogger.e(TAG, "HAL", "-----> writeCharacteristicWithNoRsp failed, mBluetoothGatt is null");
            return false;
        }
        gattCharacteristic.setValue(value == null ? new byte[0] : value);
        // The type is stored on the characteristic object and stays set after this call.
        gattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        return gatt.writeCharacteristic(gattCharacteristic);
    }

    /**
     * Enables local delivery first, then writes the client configuration descriptor so the device
     * starts or stops sending; a false from either step, or a missing descriptor, returns false.
     */
    public boolean setCharacteristicNotification(UUID svcUuid, UUID charaUuid, boolean enable) {
        uSDKLogger.d(TAG, "HAL", "-----> setCharacteristicNotification %s", charaUuid);

        BluetoothGattCharacteristic gattCharacteristic = resolveCharacteristic(svcUuid, charaUuid);
        if (gattCharacteristic == null) {
            uSDKLogger.e(TAG, "HAL", "-----> setCharacteristicNotification failed, characteristic is null");
            return false;
        }


        if (gatt == null) {
            uSDKLogger.e(TAG, "HAL", "-----> setCharacteristicNotification failed, mBluetoothGatt is null");
            return false;
        }

        if (!gatt.setCharacteristicNotification(gattCharacteristic, enable)) {
            uSDKLogger.e(TAG, "HAL", "-----> setCharacteristicNotification failed, setCharacteristicNotification return false.");
            return false;
        }


        byte[] descValue;
        // NOTIFY is checked first, so a characteristic with both flags (properties 0x30) gets
        // notifications; with enable false either branch writes the disable value, which clears
        // both modes.
        if ((gattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
            if (enable) {
                descValue = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
            } else {
                descValue = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
            }
            uSDKLogger.d(TAG, "HAL", "-----> setCharacteristicNotification %s success!", charaUuid);
        } else if ((gattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
            if (enable) {
                descValue = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
            } else {
                descValue = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
            }
            uSDKLogger.d(TAG, "HAL", "-----> setCharacteristicIndication %s success!", charaUuid);
        } else {
            // With neither flag the disable value is still written, so the call fails when the
            // descriptor is absent.
            descValue = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
        }

        return writeDescriptor(svcUuid, charaUuid, BleUuids.CLIENT_CONFIG_DESCRIPTOR, descValue);
    }

    /**
     * Posts an Intent with the device address and a state int, 2 for a ready link or the GATT
     * status after a close, as the object of an EventMessage with BluetoothHal.TOKEN and type 2.
     */
    private void broadcastConnectState(int internalResult) {
        uSDKLogger.d(TAG, "HAL", "broadcastConnectState %d", internalResult);
        Intent intent = new Intent("action.connect_state_changed");
        intent.putExtra("extra.address", device.getAddress());
        intent.putExtra("extra.state", internalResult);

        EventMessage event = new EventMessage(BluetoothHal.TOKEN, 2);
        event.obj = intent;
        EventBus.getInstance().sendEvent(event);
    }


}
