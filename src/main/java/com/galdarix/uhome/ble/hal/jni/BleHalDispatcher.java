/*
 * Bridges BLE requests and responses between the Java entry points in BleHalJNI and the Java-side
 * router. Each on* method logs its arguments and hands them to the BleHalRouter singleton. Each
 * send* method logs and calls the matching native response in BleHalJNI, passing the respFunc and
 * ctx handles through unchanged. Before crossing into native code, most send* methods replace null
 * strings with empty ones, and sendReadResp also replaces a null byte array with an empty one. One
 * instance exists per process, and init makes the native initialization run at most once.
 */
package com.galdarix.uhome.ble.hal.jni;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.ble.hal.BleHalRouter;

import java.util.concurrent.atomic.AtomicBoolean;

public class BleHalDispatcher {

    /**
     * Returns the single instance held by InstanceHolder, which the JVM creates on first access of
     * that class, so no locking is needed here.
     */
    public static BleHalDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Guards init; it can flip from false to true only once, even across threads.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    private BleHalDispatcher() {
        //hide
    }

    /**
     * Only the caller that wins the compareAndSet runs BleHalJNI.init. Later or concurrent calls
     * return without touching native code, so calling init repeatedly has no further effect.
     */
    public void init() {
        if (this.initialized.compareAndSet(false, true)) {
            BleHalJNI.init();
        }
    }

    private static class InstanceHolder {
        private static final BleHalDispatcher INSTANCE = new BleHalDispatcher();
    }

    /**
     * Forwards the native handle pair untouched to the router; the dispatcher itself keeps no
     * record of it.
     */
    public void onSearch(final long respFunc, final long ctx) {
        uSDKLogger.i("BLE", "HAL", "onSearch");
        BleHalRouter.getInstance().onSearch(respFunc, ctx);
    }

    public void onStopSearch() {
        uSDKLogger.i("BLE", "HAL", "onStopSearch");
        BleHalRouter.getInstance().onStopSearch();
    }

    /**
     * Unlike the other send* methods, this one passes deviceId, name and advData to native code
     * without null replacement and without logging.
     */
    public void sendSearchResp(int code, String deviceId, String name, int rssi, byte[] advData, long respFunc, long ctx) {
        BleHalJNI.searchResp(code, deviceId, name, rssi, advData, respFunc, ctx);
    }

    /**
     * Formats a search state for logs. Values 1 to 5 map to named labels, and any other value
     * keeps its number, e.g. 7 gives "7:Unknown".
     */
    private String searchStateToString(int state) {
        String str = "";
        switch (state) {
            case 1:
                str = "1:STARTED";
                break;
            case 2:
                str = "2:STOPPED";
                break;
            case 3:
                str = "3:CANCELED";
                break;
            case 4:
                str = "4:FOUNDED";
                break;
            case 5:
                str = "5:START_FAIL";
                break;
            default:
                str = (state + ":" + "Unknown");
                break;
        }
        return str;
    }

    public void onConnect(String deviceId, long respFunc, long ctx) {
        uSDKLogger.d("BLE", "HAL", "onConnect address = %s,respFunc = %d, ctx = %d", deviceId, respFunc, ctx);
        BleHalRouter.getInstance().onConnect(deviceId, respFunc, ctx);
    }

    /**
     * The log line is written before null replacement, so it can show null. A null deviceId or
     * profile then becomes an empty string, and assignedMtu is passed through as given.
     */
    public void sendConnectResp(int code, String deviceId, String profile, long respFunc, long ctx, int assignedMtu) {
        uSDKLogger.d("BLE", "HAL", "sendConnectResp address = %s, func = %s, code = %d", deviceId, respFunc, code);
        if (null == deviceId) deviceId = "";
        if (null == profile) profile = "";
        BleHalJNI.connectResp(code, deviceId, profile, respFunc, ctx, assignedMtu);
    }

    public void onDisconnect(String deviceId, long respFunc, long ctx) {
        uSDKLogger.d("BLE", "HAL", "onDisconnect address = %s,respFunc = %d, ctx = %d", deviceId, respFunc, ctx);
        BleHalRouter.getInstance().onDisconnect(deviceId, respFunc, ctx);
    }

    public void sendDisconnectResp(int code, String deviceId, long respFunc, long ctx) {
        uSDKLogger.d("BLE", "HAL", "sendDisconnectResp address = %s, func = %s, code = %d", deviceId, respFunc, code);
        if (null == deviceId) deviceId = "";
        BleHalJNI.disconnectResp(code, deviceId, respFunc, ctx);
    }

    /**
     * serviceId is forwarded to the router but left out of the log line.
     */
    public void onReadCharacteristic(String deviceId, String serviceId, String characterId, long respFunc, long ctx) {
        uSDKLogger.d("BLE", "HAL", "onReadCharacteristic address = %s,character = %s,respFunc = %d, ctx = %d", deviceId, characterId, respFunc, ctx);
        BleHalRouter.getInstance().onReadCharacteristic(deviceId, serviceId, characterId, respFunc, ctx);
    }

    /**
     * Normalizes all four reference arguments, so native code receives non-null strings and at
     * least an empty byte array. The log formats data before this replacement.
     */
    public void sendReadResp(int code, String deviceId, String serviceId, String characterId, byte[] data, long respFunc, long ctx) {
        uSDKLogger.d("BLE", "HAL", "sendReadResp address = %s,character = %s,func = %s, code = %d, data = %s", deviceId, characterId, respFunc, code, StringUtil.printHex(data));
        if (null == deviceId) deviceId = "";
        if (null == serviceId) serviceId = "";
        if (null == characterId) characterId = "";
        if (null == data) data = new byte[0];
        BleHalJNI.readResp(code, deviceId, serviceId, characterId, data, respFunc, ctx);
    }

    public void onWriteCharacteristic(String deviceId, String serviceId, String characterId, byte[] value, long respFunc, long ctx) {
        uSDKLogger.d("BLE", "HAL", "onWriteCharacteristic address = %s,character = %s,respFunc = %d, ctx = %d, data = %s", deviceId, characterId, respFunc, ctx, StringUtil.printHex(value));
        BleHalRouter.getInstance().onWriteCharacteristic(deviceId, serviceId, characterId, value, respFunc, ctx);
    }

    public void sendWriteResp(int code, String deviceId, String serviceId, String characterId, long respFunc, long ctx) {
        uSDKLogger.d("BLE", "HAL", "sendWriteResp address = %s,character = %s,func = %s, code = %d", deviceId, characterId, respFunc, code);
        if (null == deviceId) deviceId = "";
        if (null == serviceId) serviceId = "";
        if (null == characterId) characterId = "";
        BleHalJNI.writeResp(code, deviceId, serviceId, characterId, respFunc, ctx);
    }

    /**
     * Always returns 0 after forwarding, whatever the router does; this value is what
     * BleHalJNI.onSetDevConnectStatusListener returns.
     */
    public int onSetDevConnectStateListener(String deviceId, long respFunc, long ctx) {
        uSDKLogger.d("BLE", "HAL", "onSetDevConnectStateListener %s-%d-%d", deviceId, respFunc, ctx);
        BleHalRouter.getInstance().onSetDevConnectStateListener(deviceId, respFunc, ctx);
        return 0;
    }

    /**
     * dstate is passed to native code unchanged; connectStateToString only formats it for the log.
     */
    public void sendDevConnectStatusResp(int dstate, String deviceId, long respFunc, long ctx) {
        uSDKLogger.d("BLE", "HAL", "devConnectStateResp address = %s,state = %s,func = %s", deviceId, connectStateToString(dstate), respFunc);
        if (null == deviceId) deviceId = "";
        BleHalJNI.devConnectStatusResp(dstate, deviceId, respFunc, ctx);
    }

    /**
     * Only 0 and 1 have labels; any other value logs as its number plus "UnKnown", e.g.
     * "5:UnKnown".
     */
    private String connectStateToString(int state) {
        String str = "";
        switch (state) {
            case 0:
                str = "0:CONNECTED";
                break;
            case 1:
                str = "1:DISCONNECTED";
                break;
            default:
                str = (state + ":" + "UnKnown");
                break;
        }
        return str;
    }

    /**
     * A respFunc and ctx that are both 0 mean disable, and the router's disable method is called
     * without the pair. If only one of them is 0, the enable path is taken: e.g. respFunc 0 with
     * ctx 42 enables.
     */
    public void onEnableCharacteristicNotification(String deviceId, String serviceId, String characterId, long respFunc, long ctx) {
        uSDKLogger.i("BLE", "HAL", "onEnableCharacteristicNotification address = %s,character = %s", deviceId, characterId);
        if (0 == respFunc && 0 == ctx) {
            BleHalRouter.getInstance().disableCharacteristicNotification(deviceId, serviceId, characterId);
        } else {
            BleHalRouter.getInstance().onEnableCharacteristicNotification(deviceId, serviceId, characterId, respFunc, ctx);
        }
    }

    /**
     * The three strings are normalized to empty when null, but value is forwarded exactly as
     * given.
     */
    public void sendCharacteristicNotificationResp(String deviceId, String serviceId, String characterId, byte[] value, long respFunc, long ctx) {
        uSDKLogger.d("BLE", "HAL", "characteristicNotificationResp %s (%s) = %s", deviceId, characterId, StringUtil.printHex(value));
        if (null == deviceId) deviceId = "";
        if (null == serviceId) serviceId = "";
        if (null == characterId) characterId = "";
        BleHalJNI.notifyCharacteristicResp(deviceId, serviceId, characterId, value, respFunc, ctx);
    }

    /**
     * Always returns 0; BleHalJNI.enableBtStatusListener ignores the result.
     */
    public int onRegisterBtStateListener(long respFunc, long ctx) {
        uSDKLogger.d("BLE", "HAL", "onRegisterBtStateListener %d-%d", respFunc, ctx);
        BleHalRouter.getInstance().onRegisterBtStateListener(respFunc, ctx);
        return 0;
    }

    public void sendBtStateNotifyResp(int bstate, long respFunc, long ctx) {
        uSDKLogger.d("BLE", "HAL", "btStateNotifyResp state = %s,func = %s", btStateToString(bstate), respFunc);
        BleHalJNI.btStateNotifyResp(bstate, respFunc, ctx);
    }

    /**
     * Labels states 1 to 4; any other value logs as its number followed by "UnKnown".
     */
    private String btStateToString(int state) {
        String str = "";
        switch (state) {
            case 1:
                str = "1:CLOSED";
                break;
            case 2:
                str = "2:OPENED";
                break;
            case 3:
                str = "3:CLOSING";
                break;
            case 4:
                str = "4:OPENING";
                break;
            default:
                str = (state + ":" + "UnKnown");
                break;
        }
        return str;
    }

    /**
     * The type argument is fixed at 4, and the returned string comes straight from native
     * gbDecode.
     */
    public String decodeGbData(String mac, String idNoNull, int rssi, byte[] advRaw) {
        return BleHalJNI.gbDecode(4, mac, idNoNull, rssi, advRaw);
    }

    /**
     * Returns the native gbIsHaierBle result unchanged.
     */
    public int checkDevice(String idNoNull, byte[] advRaw) {
        return BleHalJNI.gbIsHaierBle(idNoNull, advRaw);
    }
}
