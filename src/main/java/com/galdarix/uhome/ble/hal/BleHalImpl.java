/*
 * Bridges incoming BLE HAL requests to the BluetoothHal singleton and sends results back through
 * BleHalDispatcher. Each request method starts one asynchronous HAL operation and passes it a
 * callback. Some callbacks log and also send a response carrying status 0 on success or the error
 * code on failure. Others only log. The moreCarry and venueTid values given with a request are
 * captured by its callback and returned unchanged with each response. Connection-state and
 * adapter-state listeners are installed only when at least one of those two values is non-zero.
 */
package com.galdarix.uhome.ble.hal;

import android.bluetooth.BluetoothProfile;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.ble.hal.core.BleStateRegistrar;
import com.galdarix.uhome.ble.hal.core.gatt.ReportListener;
import com.galdarix.uhome.ble.hal.scan2.SearchListener;
import com.galdarix.uhome.ble.hal.jni.BleHalDispatcher;
import com.galdarix.uhome.ble.hal.model.ConnectInfo;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.utils.BluetoothUtils;

/**
 * Serves as the scan, GATT-operation and adapter-state listener at the same time, so one instance
 * handles every kind of request this layer accepts.
 */
public class BleHalImpl implements BleStateRegistrar, ReportListener, SearchListener {

    /**
     * Obtained once in the constructor; every operation below goes through this same HAL instance.
     */
    private BluetoothHal requestManager;

    /**
     * Package-private, so instances are created only from within this package.
     */
    BleHalImpl() {
        requestManager = BluetoothHal.getInstance();
    }

    @Override
    public void onSearch(long plugSpeed, long moreCarry) {
        // Every scan result is forwarded through the dispatcher as it arrives, with this call's
        // plugSpeed and moreCarry appended to the result fields.
        requestManager.startScan((code, name, address, rssi, data) -> BleHalDispatcher.getInstance().sendSearchResp(code, name, address, rssi, data, plugSpeed, moreCarry));
    }

    @Override
    public void onStop() {
        // Stops a search by calling initialize on the HAL; the outcome is only logged and nothing
        // is sent back through the dispatcher.
        requestManager.initialize(new ICallback<Void>() {

            @Override
            public void onSuccess(Void data) {
                uSDKLogger.d("BLE", "HAL", "searchStop onSuccess");
            }

            @Override
            public void onFailure(uSDKError error) {
                uSDKLogger.d("BLE", "HAL", "searchStop onFailure <%s>", error);
            }
        });
    }

    @Override
    public void reportSession(final String devId, final long moreCarry, final long venueTid) {
        // Runs service discovery for the device and reports the outcome as a connect response. On
        // success it sends status 0 with the ConnectInfo profile and MTU.
        requestManager.discoverServices(devId, new ICallback<ConnectInfo>() {

            @Override
            public void onSuccess(ConnectInfo data) {
                uSDKLogger.d("BLE", "HAL", "connect <%s> onSuccess mtu = %d, p = <%s>", devId, data.mtu, data.profile);
                BleHalDispatcher.getInstance().sendConnectResp(0, devId, data.profile, moreCarry, venueTid, data.mtu);
            }

            @Override
            public void onFailure(uSDKError error) {
                uSDKLogger.d("BLE", "HAL", "connect <%s> onFailure <%s>", devId, error);
                // On failure the profile is null and the MTU is 0, so the receiver gets the error
                // code and no connection details.
                BleHalDispatcher.getInstance().sendConnectResp(error.getCode(), devId, null, moreCarry, venueTid, 0);
            }
        });
    }

    @Override
    public void reportCount(final String devId, final long moreCarry, final long venueTid) {
        // Reports the disconnect outcome with the same status convention: 0 on success, the
        // error's code otherwise.
        requestManager.disconnect(devId, new ICallback<Void>() {

            @Override
            public void onSuccess(Void data) {
                uSDKLogger.d("BLE", "HAL", "disconnect <%s> onSuccess", devId);
                BleHalDispatcher.getInstance().sendDisconnectResp(0, devId, moreCarry, venueTid);
            }

            @Override
            public void onFailure(uSDKError error) {
                uSDKLogger.d("BLE", "HAL", "disconnect <%s> onFailure <%s>", devId, error);
                BleHalDispatcher.getInstance().sendDisconnectResp(error.getCode(), devId, moreCarry, venueTid);
            }
        });
    }

    @Override
    public void reportMetric(final String devId, final String svcId, final String chrId, final long moreCarry, final long venueTid) {
        // The bytes read are forwarded with status 0. On failure the data slot is null and the
        // error code takes its place.
        requestManager.readCharacteristic(devId, svcId, chrId, new ICallback<byte[]>() {

            @Override
            public void onSuccess(byte[] data) {
                uSDKLogger.d("BLE", "HAL", "readCharacteristic <%s> character <%s> onSuccess", devId, chrId);
                BleHalDispatcher.getInstance().sendReadResp(0, devId, svcId, chrId, data, moreCarry, venueTid);
            }

            @Override
            public void onFailure(uSDKError error) {
                uSDKLogger.d("BLE", "HAL", "readCharacteristic <%s> character <%s> onFailure <%s>", devId, chrId, error);
                BleHalDispatcher.getInstance().sendReadResp(error.getCode(), devId, svcId, chrId, null, moreCarry, venueTid);
            }
        });
    }

    @Override
    public void reportEvent(final String devId, final String svcId, final String chrId, final String txtId, final long moreCarry, final long venueTid) {
        // Descriptor reads are only logged; the bytes in onSuccess are not forwarded, and
        // moreCarry and venueTid are not used.
        requestManager.readDescriptor(devId, svcId, chrId, txtId, new ICallback<byte[]>() {

            @Override
            public void onSuccess(byte[] data) {
                uSDKLogger.d("BLE", "HAL", "readDescriptor <%s> descriptor <%s> onSuccess", devId, txtId);
            }

            @Override
            public void onFailure(uSDKError error) {
                uSDKLogger.d("BLE", "HAL", "readDescriptor <%s> descriptor <%s> onFailure <%s>", devId, txtId, error);
            }
        });
    }

    @Override
    public void reportError(final String devId, final String svcId, final String chrId) {
        // Disabling notifications sends no response, so the caller gets no report of success or
        // failure.
        requestManager.disableNotification(devId, svcId, chrId, new ICallback<Void>() {

            @Override
            public void onSuccess(Void data) {
                uSDKLogger.d("BLE", "HAL", "disableNotification onSuccess");
            }

            @Override
            public void onFailure(uSDKError error) {
                uSDKLogger.d("BLE", "HAL", "disableNotification onFailure <%s>", error);
            }
        });
    }

    @Override
    public void reportData(final String devId, final String svcId, final String chrId, final byte[] vector, final long moreCarry, final long venueTid) {
        // The write with response reports its status through sendWriteResp, while reportBytes
        // below only logs.
        requestManager.writeCharacteristic(devId, svcId, chrId, vector, new ICallback<Void>() {

            @Override
            public void onSuccess(Void data) {
                uSDKLogger.d("BLE", "HAL", "writeCharacteristic <%s> character <%s> onSuccess", devId, chrId);
                BleHalDispatcher.getInstance().sendWriteResp(0, devId, svcId, chrId, moreCarry, venueTid);
            }

            @Override
            public void onFailure(uSDKError error) {
                uSDKLogger.d("BLE", "HAL", "writeCharacteristic <%s> character <%s> onFailure <%s>", devId, chrId, error);
                BleHalDispatcher.getInstance().sendWriteResp(error.getCode(), devId, svcId, chrId, moreCarry, venueTid);
            }
        });
    }

    @Override
    public void reportBytes(final String devId, final String svcId, final String chrId, final byte[] vector, final long moreCarry, final long venueTid) {
        // The outcome of a write without response is only logged; no write response is sent for
        // it.
        requestManager.writeCharacteristicNoResponse(devId, svcId, chrId, vector, new ICallback<Void>() {

            @Override
            public void onSuccess(Void data) {
                uSDKLogger.d("BLE", "HAL", "writeCharacteristicNoRsp <%s> character <%s> onSuccess", devId, chrId);
            }

            @Override
            public void onFailure(uSDKError error) {
                uSDKLogger.d("BLE", "HAL", "writeCharacteristicNoRsp <%s> character <%s> onFailure <%s>", devId, chrId, error);
            }
        });
    }

    @Override
    public void reportPayload(final String devId, final String svcId, final String chrId, final String txtId, final byte[] vector, final long moreCarry,
                              final long venueTid) {
        // Descriptor writes, like descriptor reads, are only logged and send no response.
        requestManager.writeDescriptor(devId, svcId, chrId, txtId, vector, new ICallback<byte[]>() {

            @Override
            public void onSuccess(byte[] data) {
                uSDKLogger.d("BLE", "HAL", "writeDescriptor <%s> descriptor <%s> onSuccess", devId, txtId);
            }

            @Override
            public void onFailure(uSDKError error) {
                uSDKLogger.d("BLE", "HAL", "writeDescriptor <%s> descriptor <%s> onFailure <%s>", devId, txtId, error);
            }
        });
    }

    @Override
    public void reportDuration(final String devId, final String svcId, final String chrId, final long moreCarry, final long venueTid) {
        // The listener stays attached after enabling. Each later notification is sent with the
        // moreCarry and venueTid captured here, so every value pushed for this subscription
        // carries the same pair. Enable success or failure itself is only logged.
        requestManager.enableNotification(devId, svcId, chrId, new NotificationListener2() {

            @Override
            public void onSuccess(Void data) {
                uSDKLogger.d("BLE", "HAL", "enableNotification onSuccess");
            }

            @Override
            public void onFailure(uSDKError error) {
                uSDKLogger.d("BLE", "HAL", "enableNotification onFailure <%s>", error);
            }

            @Override
            public void onNotify(String address, String service, String character, byte[] data) {
                uSDKLogger.d("BLE", "HAL", "enableNotification <%s> onNotify <%s>", address, character);
                BleHalDispatcher.getInstance().sendCharacteristicNotificationResp(address, service, character, data, moreCarry, venueTid);
            }
        });
    }

    @Override
    public void reportRate(final String devId, final String svcId, final String chrId, final long moreCarry, final long venueTid) {
        // Indications use the same forwarding as notifications: each onNotify value goes through
        // sendCharacteristicNotificationResp with this call's pair.
        requestManager.enableIndication(devId, svcId, chrId, new NotificationListener2() {

            @Override
            public void onSuccess(Void data) {
                uSDKLogger.d("BLE", "HAL", "enableIndication onSuccess");
            }

            @Override
            public void onFailure(uSDKError error) {
                uSDKLogger.d("BLE", "HAL", "disableNotification onFailure <%s>", error);
            }

            @Override
            public void onNotify(String address, String service, String character, byte[] data) {
                uSDKLogger.d("BLE", "HAL", "enableIndication <%s> onNotify <%s>", address, character);
                BleHalDispatcher.getInstance().sendCharacteristicNotificationResp(address, service, character, data, moreCarry, venueTid);
            }
        });
    }

    @Override
    public void reportWarning(final String devId, final String svcId, final String chrId) {
        // Disabling indications, like disabling notifications, only logs its result.
        requestManager.disableIndication(devId, svcId, chrId, new ICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                uSDKLogger.d("BLE", "HAL", "disableIndication onSuccess");
            }

            @Override
            public void onFailure(uSDKError error) {
                uSDKLogger.d("BLE", "HAL", "disableIndication onFailure <%s>", error);
            }
        });
    }

    @Override
    public void reportTotal(String deviceId, long moreCarry, long venueTid) {
        // If both values are zero, null is passed instead of an adapter. For example, moreCarry 0
        // and venueTid 7 still creates a ConnectStateAdapter, while 0 and 0 passes null for this
        // device.
        ConnectStateListener listener = ((0L != moreCarry) || (0L != venueTid)) ? new ConnectStateAdapter(moreCarry, venueTid) : null;
        requestManager.setConnectStateListener(deviceId, listener);
    }

    @Override
    public void registerBleStateListener(long moreCarry, long venueTid) {
        uSDKLogger.d("BLE", "HAL", "registerBleStateListener");
        // Same rule as reportTotal: an adapter is created only if at least one of the two values
        // is non-zero.
        BluetoothStateListener listener = ((0L != moreCarry) || (0L != venueTid)) ? new BleStateAdapter(moreCarry, venueTid) : null;
        requestManager.setBluetoothStateListener(listener);
    }

    /**
     * Holds the pair given at registration and sends it with every connection-state change for the
     * device.
     */
    private static class ConnectStateAdapter implements ConnectStateListener {

        private final long moreCarry;
        private final long venueTid;

        /**
         * contextId is stored as moreCarry and plugSpeed as venueTid, in that order.
         */
        ConnectStateAdapter(long contextId, long plugSpeed) {
            this.moreCarry = contextId;
            this.venueTid = plugSpeed;
        }

        @Override
        public void onConnectState(String devId, int connState) {
            uSDKLogger.d("BLE", "HAL", "IBleConnectStateListener <%s> onConnectState <%d>", devId, connState);
            BleHalDispatcher.getInstance().sendDevConnectStatusResp(toNativeState(connState), devId, moreCarry, venueTid);
        }

        /**
         * Maps Android connection states to the dispatcher's codes. STATE_CONNECTED gives 0 and 19
         * gives 2. Anything else gives 1, so STATE_DISCONNECTED (0) and STATE_CONNECTING (1) both
         * send 1.
         */
        private int toNativeState(int connState) {
            switch (connState) {
                case BluetoothProfile.STATE_CONNECTED:
                    return 0;
                case 19:
                    return 2;
                default:
                    return 1;

            }
        }
    }

    /**
     * Adapter-state counterpart of ConnectStateAdapter, holding the pair given at registration.
     */
    private static class BleStateAdapter implements BluetoothStateListener {

        private final long moreCarry;
        private final long venueTid;

        BleStateAdapter(long contextId, long plugSpeed) {
            this.moreCarry = contextId;
            this.venueTid = plugSpeed;
        }

        @Override
        public void onStateChanged(int oldState, int newState) {
            uSDKLogger.d("BLE", "HAL", "IBleStateListener onStateChanged <%d -> %d>", oldState, newState);
            // Only newState is converted by BluetoothUtils.bluetoothState2CAE and sent; oldState
            // appears only in the log.
            BleHalDispatcher.getInstance().sendBtStateNotifyResp(BluetoothUtils.bluetoothState2CAE(newState), moreCarry, venueTid);
        }
    }
}
