/*
 * Holds the native methods of the BLE HAL together with static Java entry points that forward into
 * BleHalDispatcher. Each non-native static method calls the dispatcher singleton with the same
 * arguments, so the respFunc and ctx pair reaches the router untouched. The native *Resp methods
 * are the return path that the dispatcher's send* methods call. The private constructor keeps the
 * class static-only.
 */
package com.galdarix.uhome.ble.hal.jni;

/**
 * jni 调用入口
 */
public final class BleHalJNI {

    private BleHalJNI() {
        //hide
    }

    /**
     * ## 状态通知
     * ### 蓝牙状态信息
     */
    public static native void btStateNotifyResp(int state, long fnPtr, long ctxPtr);

    public static void onSearch(final long respFunc, final long ctx) {
        BleHalDispatcher.getInstance().onSearch(respFunc, ctx);
    }

    public static void onStopSearch() {
        BleHalDispatcher.getInstance().onStopSearch();
    }

    public static void onConnect(String deviceId, long respFunc, long ctx) {
        BleHalDispatcher.getInstance().onConnect(deviceId, respFunc, ctx);
    }

    public static void onDisconnect(String deviceId, long respFunc, long ctx) {
        BleHalDispatcher.getInstance().onDisconnect(deviceId, respFunc, ctx);
    }

    /**
     * Named differently from its target; it forwards to onReadCharacteristic.
     */
    public static void onGattRead(String deviceId, String serviceId, String characterId, long respFunc, long ctx) {
        BleHalDispatcher.getInstance().onReadCharacteristic(deviceId, serviceId, characterId, respFunc, ctx);
    }

    /**
     * Forwards to onWriteCharacteristic; value is logged as hex by the dispatcher before routing.
     */
    public static void onGattWrite(String deviceId, String serviceId, String characterId, byte[] value, long respFunc, long ctx) {
        BleHalDispatcher.getInstance().onWriteCharacteristic(deviceId, serviceId, characterId, value, respFunc, ctx);
    }

    /**
     * Returns the dispatcher's result, which that method always sets to 0.
     */
    public static int onSetDevConnectStatusListener(String deviceId, long respFunc, long ctx) {
        return BleHalDispatcher.getInstance().onSetDevConnectStateListener(deviceId, respFunc, ctx);
    }

    /**
     * Also carries disable requests: a respFunc and ctx that are both 0 make the dispatcher
     * disable notifications instead of enabling them.
     */
    public static void enableCharacteristicNotification(String deviceId, String serviceId, String characterId, long respFunc, long ctx) {
        BleHalDispatcher.getInstance().onEnableCharacteristicNotification(deviceId, serviceId, characterId, respFunc, ctx);
    }

    /**
     * Drops the int returned by onRegisterBtStateListener.
     */
    public static void enableBtStatusListener(long respFunc, long ctx) {
        BleHalDispatcher.getInstance().onRegisterBtStateListener(respFunc, ctx);
    }

    /**
     * ### 连接
     */
    public static native void connectResp(int code, String deviceId, String profile, long respFunc, long ctx, int assignedMtu);

    /**
     * ### 断开连接
     */
    public static native void disconnectResp(int code, String deviceId, long respFunc, long ctx);

    /**
     * ### 搜索
     */
    public static native void searchResp(int code, String deviceId, String name, int rssi, byte[] advData, long respFunc, long ctx);

    /*
     * ## 读取特性值
     */
    public static native void readResp(int code, String deviceId, String serviceId, String characterId, byte[] value, long respFunc, long ctx);

    /**
     * ## 写入特性值
     */
    public static native void writeResp(int code, String deviceId, String serviceId, String characterId, long respFunc, long ctx);

    /**
     * ## 设备连接状态
     */
    public static native void devConnectStatusResp(int connectStatus, String deviceId, long respFunc, long ctx);

    /**
     * ## 下层告诉 hal 层 notification内容
     */
    public static native void notifyCharacteristicResp(String deviceId, String serviceId, String characterId, byte[] value, long respFunc, long ctx);

    /**
     * BleHalDispatcher.decodeGbData always passes type 4 here.
     */
    public static native String gbDecode(int type, String mac, String deviceId, int rssi, byte[] advRaw);

    public static native int gbIsHaierBle(String deviceId, byte[] advRaw);

    // 初始化
    public static native void init();
}
