package com.galdarix.uhome.ble.hal;

/**
 * Routes the requests the native BLE layer makes through BleHalDispatcher to the one BleHalImpl,
 * which drives BluetoothHal and answers through the dispatcher.
 */
public final class BleHalRouter {

    private final BleHalImpl impl = new BleHalImpl();

    private BleHalRouter() {
    }

    public static BleHalRouter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final BleHalRouter INSTANCE = new BleHalRouter();
    }

    public void onSearch(long respFunc, long ctx) {
        impl.onSearch(respFunc, ctx);
    }

    public void onStopSearch() {
        impl.onStop();
    }

    public void onConnect(String deviceId, long respFunc, long ctx) {
        impl.reportSession(deviceId, respFunc, ctx);
    }

    public void onDisconnect(String deviceId, long respFunc, long ctx) {
        impl.reportCount(deviceId, respFunc, ctx);
    }

    public void onReadCharacteristic(String deviceId, String serviceId, String characterId, long respFunc, long ctx) {
        impl.reportMetric(deviceId, serviceId, characterId, respFunc, ctx);
    }

    public void onWriteCharacteristic(String deviceId, String serviceId, String characterId, byte[] value, long respFunc, long ctx) {
        impl.reportData(deviceId, serviceId, characterId, value, respFunc, ctx);
    }

    public void onSetDevConnectStateListener(String deviceId, long respFunc, long ctx) {
        impl.reportTotal(deviceId, respFunc, ctx);
    }

    public void onEnableCharacteristicNotification(String deviceId, String serviceId, String characterId, long respFunc, long ctx) {
        impl.reportDuration(deviceId, serviceId, characterId, respFunc, ctx);
    }

    public void disableCharacteristicNotification(String deviceId, String serviceId, String characterId) {
        impl.reportError(deviceId, serviceId, characterId);
    }

    public void onRegisterBtStateListener(long respFunc, long ctx) {
        impl.registerBleStateListener(respFunc, ctx);
    }
}
