/*
 * Base for single-operation GATT requests run by a RequestQueue. start checks BLE support and the
 * adapter state, registers with EventBus and as the gatt callback, then calls doStart. Subclasses
 * make their gatt call, often arm the 30 s timer, and finish through fail. Finishing cancels the
 * timer and unregisters, then invokes the callback at most once before telling the queue. GATT
 * callbacks a subclass does not override throw MethodNotImplException.
 */
package com.galdarix.uhome.ble.hal.request;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.os.Bundle;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.ble.hal.core.gatt.GattCallback;
import com.galdarix.uhome.ble.hal.core.gatt.GattConnection;
import com.galdarix.uhome.ble.hal.core.gatt.RequestQueue;
import com.galdarix.uhome.usdk.base.annotation.Subscribe;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.exception.MethodNotImplException;
import com.galdarix.uhome.usdk.base.thread.EventBus;
import com.galdarix.uhome.usdk.base.thread.EventMessage;
import com.galdarix.uhome.usdk.base.utils.BluetoothUtils;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;

import java.util.UUID;

public abstract class BleRequest implements GattCallback {

    /**
     * Every request message uses this token, so onEvent passes each one to onTimer on every
     * registered request.
     */
    public static final String EVENT_TOKEN = "a";

    /**
     * Timeout lengths and step delay in milliseconds, used as EventBus send delays.
     */
    static final long TIMEOUT_MS = 30 * 1000;
    static final long SHORT_TIMEOUT_MS = 5 * 1000;
    static final long RETRY_DELAY_MS = 100;

    /**
     * what code of the base timer; subclass codes must differ from it, or super.onTimer would
     * treat their messages as a timeout.
     */
    private static final int TIMER_WHAT = 9527;



    private RequestQueue manager;
    /**
     * Set by respond or respondAsync so the callback runs at most once, even if fail is called
     * again after a late callback.
     */
    private boolean finished;
    /**
     * Set when the base timer fires; a later non-connected state is then reported as
     * ERR_USDK_TIMEOUT instead of the GATT status.
     */
    private boolean timedOut;

    /**
     * Must be set through setGatt before start, because register2, unregister2 and every gatt
     * helper dereference it.
     */
    private GattConnection gatt;

    private final ICallback<Bundle> callback;
    /**
     * Filled through the putExtra methods and handed to onSuccess only on RET_USDK_OK.
     */
    private final Bundle result;

    private final EventMessage timerMessage;

    public BleRequest(ICallback<Bundle> callback) {
        this.callback = callback;
        this.result = new Bundle();
        // Built without an obj, unlike the subclass messages, so subclass onTimer code skips it.
        this.timerMessage = new EventMessage(EVENT_TOKEN, TIMER_WHAT);
    }
    public abstract void doStart();

    public void setGatt(GattConnection gatt) {
        this.gatt = gatt;
    }

    public void putExtraString(String key, String value) {
        result.putString(key, value);
    }


    public void putExtraBytes(String key, byte[] value) {
        result.putByteArray(key, value);
    }


    public void putExtraInt(String key, int value) {
        result.putInt(key, value);
    }

    protected void cancelTimer() {
        EventBus.getInstance().cancel(timerMessage);
    }

    /**
     * manager is stored before the checks, so even an early failure reaches onRequestCompleted.
     */
    public void start(RequestQueue manager) {
        this.manager = manager;
        if (!BluetoothUtils.isBluetoothLeSupported()) {
            fail(ErrorConst.ERR_USDK_NOT_SUPPORT.toError());
        } else if (!BluetoothUtils.isBluetoothIsEnable()) {
            fail(ErrorConst.ERR_USDK_BLE_NOT_OPEN.toError());
        } else {
            register2();
            doStart();
        }
    }

    /**
     * Also the success path when passed RET_USDK_OK.
     */
    void fail(uSDKError error) {
        cancelTimer();
        unregister2();
        respondAsync(error);
    }

    public void failUnknown() {
        cancelTimer();
        unregister2();
        respondAsync(BleRequest.toUSDKError(99));
    }

    /**
     * Invokes the callback and the manager on the calling thread instead of posting them to
     * EventBus.
     */
    public void failUnknownSync() {
        cancelTimer();
        unregister2();
        respond(BleRequest.toUSDKError(99));
    }

    public void respond(uSDKError error) {
        if (this.finished) return;
        this.finished = true;
        uSDKLogger.d("BLE", "HAL", "onResponse req = <%s>  ret = %s. ", this.toString(), error);
        notifyCallback(error);
    }

    /**
     * finished is set at once, but the callback runs later on EventBus, so a second call made in
     * between is already ignored.
     */
    public void respondAsync(uSDKError error) {
        if (this.finished) return;
        this.finished = true;
        uSDKLogger.d("BLE", "HAL", "onResponse req = <%s>  ret = %s. ", this.toString(), error);

        EventBus.getInstance().sendEvent(() -> notifyCallback(error));
    }

    /**
     * Exceptions thrown by the callback are logged and dropped. The finally block runs even when
     * the callback is null or throws, so the queue always hears about completion.
     */
    private void notifyCallback(uSDKError error) {
        try {
            if (this.callback != null) {
                if (error.sameAs(uSDKError.RET_USDK_OK)) {
                    this.callback.onSuccess(this.result);
                } else {
                    this.callback.onFailure(error);
                }
            }
        } catch (Exception e) {
            uSDKLogger.w("BLE", "HAL", "get Exception : %s", e);
        } finally {
            if (manager != null) {
                manager.onRequestCompleted(this);
            }
        }
    }


    /**
     * Returns the result of gatt.connect().
     */
    boolean isGattReady() {
        return this.gatt.connect();
    }

    boolean requestMtu(int mtu) {
        return this.gatt.requestMtu(mtu);
    }

    /**
     * Calls gatt.markRequestFailed rather than closing the link.
     */
    void disconnect() {
        this.gatt.markRequestFailed();
    }

    boolean isServicesDiscovered() {
        return this.gatt.discoverServices();
    }

    String getServiceProfile() {
        return this.gatt.servicesToJson();
    }

    /**
     * UUID.fromString throws IllegalArgumentException on malformed input; the catch turns it, and
     * any gatt exception, into false.
     */
    boolean setNotification(String service, String character, boolean enable) {
        try {
            UUID s = UUID.fromString(service);
            UUID c = UUID.fromString(character);
            return this.gatt.setCharacteristicNotification(s, c, enable);
        } catch (Exception e) {
            uSDKLogger.w("BLE", "HAL", "setCharacteristicNotification get Exception : %s", e);
        }
        return false;
    }

    /**
     * Parse or gatt exceptions become ERR_INTERNAL rather than propagating.
     */
    ErrorConst readCharacteristic(String service, String character) {
        try {
            UUID s = UUID.fromString(service);
            UUID c = UUID.fromString(character);
            return this.gatt.readCharacteristic(s, c);
        } catch (Exception e) {
            uSDKLogger.w("BLE", "HAL", "readCharacteristic get Exception : %s", e);
        }
        return ErrorConst.ERR_INTERNAL;
    }

    boolean writeCharacteristic(String service, String character, byte[] value) {
        try {
            UUID s = UUID.fromString(service);
            UUID c = UUID.fromString(character);
            return this.gatt.writeCharacteristic(s, c, value);
        } catch (Exception e) {
            uSDKLogger.w("BLE", "HAL", "writeCharacteristic get Exception : %s", e);
        }
        return false;
    }

    boolean writeCharacteristicNoResponse(String service, String character, byte[] value) {
        try {
            UUID s = UUID.fromString(service);
            UUID c = UUID.fromString(character);
            return this.gatt.writeCharacteristicWithoutResponse(s, c, value);
        } catch (Exception e) {
            uSDKLogger.w("BLE", "HAL", "writeCharacteristicWithNoRsp get Exception : %s", e);
        }
        return false;
    }

    boolean readDescriptor(String service, String character, String descriptor) {
        try {
            UUID s = UUID.fromString(service);
            UUID c = UUID.fromString(character);
            UUID d = UUID.fromString(descriptor);
            return this.gatt.readDescriptor(s, c, d);
        } catch (Exception e) {
            uSDKLogger.w("BLE", "HAL", "readDescriptor get Exception : %s", e);
        }
        return false;
    }

    boolean writeDescriptor(String service, String character, String descriptor, byte[] value) {
        try {
            UUID s = UUID.fromString(service);
            UUID c = UUID.fromString(character);
            UUID d = UUID.fromString(descriptor);
            return this.gatt.writeDescriptor(s, c, d, value);
        } catch (Exception e) {
            uSDKLogger.w("BLE", "HAL", "writeDescriptor get Exception : %s", e);
        }
        return false;
    }

    /**
     * Closes the gatt with gatt.close().
     */
    void connectGatt() {
        this.gatt.close();
    }

    /**
     * After this call, EventBus timer messages and GATT callbacks both reach this request until
     * unregister2 runs.
     */
    private void register2() {
        EventBus.getInstance().register(this);
        this.gatt.setCallback(this);
    }

    private void unregister2() {
        EventBus.getInstance().unregister(this);
        this.gatt.removeCallback(this);
    }

    int getState() {
        return this.gatt.getState();
    }
    String getStateName() {
        return this.gatt.getStateName();
    }

    void startTimer() {
        uSDKLogger.d("BLE", "HAL", "%s start timer hashcode = %d",getClass().getSimpleName(), this.hashCode());
        EventBus.getInstance().sendEvent(timerMessage, TIMEOUT_MS);
    }

    void stopTimer() {
        uSDKLogger.d("BLE", "HAL", "%s stop timer hashcode = %d",getClass().getSimpleName(), this.hashCode());
        EventBus.getInstance().cancel(timerMessage);
    }

    @Subscribe
    public void onEvent(EventMessage msg) {
        if (msg != null && EVENT_TOKEN.equals(msg.token)) {
            onTimer(msg);
        }
    }

    /**
     * When the base timer fires, the request sets timedOut and closes the gatt. It does not end
     * here; it ends only when a later non-connected state change arrives and fails it.
     */
    public void onTimer(EventMessage msg) {
        if (msg.what == TIMER_WHAT) {
            timedOut = true;
            uSDKLogger.d("BLE", "HAL", "%s invoke timer hashcode = %d",getClass().getSimpleName(), this.hashCode());
            connectGatt();
        }
    }


    /**
     * Any state other than connected fails the request at once; BleConnectRequest overrides this
     * and reconnects instead.
     */
    @Override
    public void onConnectionStateChange(int status, int newState) {
        if (BluetoothProfile.STATE_CONNECTED != newState) {
            //断开立即返回
            uSDKError error = timedOut ?
                ErrorConst.ERR_USDK_TIMEOUT.toError() :
                toUSDKError(status);
            fail(error);
        }
    }

    /**
     * These callbacks throw unless a subclass overrides the ones its operation produces.
     */
    @Override
    public void onMtuChanged(int mtu, int status) {
        throw new MethodNotImplException("onMtuChanged");
    }

    @Override
    public void onServicesDiscovered(int status) {
        throw new MethodNotImplException("onServicesDiscovered");
    }

    @Override
    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, int status, byte[] value) {
        throw new MethodNotImplException("onCharacteristicWrite");
    }

    @Override
    public void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status, byte[] value) {
        throw new MethodNotImplException("onCharacteristicRead");
    }

    @Override
    public void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status) {
        throw new MethodNotImplException("onDescriptorWrite");
    }

    @Override
    public void onDescriptorRead(BluetoothGattDescriptor descriptor, int status, byte[] value) {
        throw new MethodNotImplException("onDescriptorRead");
    }


    /**
     * Also used with fixed internal codes such as 93, 96, 98 and 99, not only with GATT statuses.
     */
    public static uSDKError toUSDKError(int gattStatus) {
        return ErrorUtil.ret2Error(gattStatus);
    }
}
