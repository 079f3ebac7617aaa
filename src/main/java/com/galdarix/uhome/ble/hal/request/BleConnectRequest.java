/*
 * Drives a GATT link through connect, MTU request and service discovery, then reports the services
 * JSON and the MTU in the result bundle. Each process step reads the gatt state (0 to 4) and does
 * one of three things: it acts, it hands off to the step that fits that state, or it fails once
 * its attempt count reaches three. Two kinds of message travel through EventBus. connectMessage
 * carries delayed step and retry codes, with its what rewritten before each send. Three fixed
 * messages carry the timeout codes. GATT callbacks cancel the matching timeout and schedule the
 * next step 100 ms later, and every message comes back through onTimer.
 */
package com.galdarix.uhome.ble.hal.request;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.os.Bundle;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.thread.EventBus;
import com.galdarix.uhome.usdk.base.thread.EventMessage;

public class BleConnectRequest extends BleRequest {

    /**
     * Step codes; they are sent only on connectMessage and dispatched in onTimer to the matching
     * process method.
     */
    private static final int WHAT_CONNECT = 1;
    private static final int WHAT_REQUEST_MTU = 2;
    private static final int WHAT_DISCOVER = 3;

    /**
     * Timeout codes; each one is fixed into one of the three timeout messages built in the
     * constructor and never changes.
     */
    private static final int WHAT_CONNECT_TIMEOUT = 11;
    private static final int WHAT_MTU_TIMEOUT = 12;
    private static final int WHAT_DISCOVER_TIMEOUT = 13;

    /**
     * Retry codes; onTimer turns each into the matching delayed step, so a retry costs two bus
     * hops.
     */
    private static final int WHAT_RETRY_MTU = 21;
    private static final int WHAT_RETRY_DISCOVER = 22;

    /**
     * servicesToJson output treated as "no services"; succeed reports error 93 when the profile
     * equals it exactly.
     */
    private static final String EMPTY_PROFILE = "[]";

    private static final int MAX_RETRIES = 3;

    private static final int MAX_MTU_RETRIES = 3;

    private static final int MAX_CONNECT_RETRIES = 3;

    /**
     * Starts at 23 and is changed only by onMtuChanged; succeed reports it under extra.gatt.mtu.
     */
    private int mtu = 23;

    /**
     * connectMessage is one shared object for every step and retry. Scheduling a new step cancels
     * any earlier pending one through cancelTimer, so at most one step is queued.
     */
    private final EventMessage connectMessage;
    /**
     * mtuMessage carries WHAT_CONNECT_TIMEOUT and is armed after a connect call, discoverMessage
     * carries WHAT_MTU_TIMEOUT after an MTU request, and timeoutMessage carries
     * WHAT_DISCOVER_TIMEOUT after a discover call.
     */
    private final EventMessage mtuMessage;
    private final EventMessage discoverMessage;
    private final EventMessage timeoutMessage;

    /**
     * Per-step counts compared against the MAX constants; doStart and succeed reset all three, and
     * the MTU and discover timeouts reset some of them in onTimer.
     */
    private int connectAttempts;
    private int mtuAttempts;
    private int discoverAttempts;

    public BleConnectRequest(ICallback<Bundle> callback) {
        super(callback);
        this.connectMessage = new EventMessage(EVENT_TOKEN, this);
        this.mtuMessage = new EventMessage(EVENT_TOKEN, WHAT_CONNECT_TIMEOUT, this);
        this.discoverMessage = new EventMessage(EVENT_TOKEN, WHAT_MTU_TIMEOUT, this);
        this.timeoutMessage = new EventMessage(EVENT_TOKEN, WHAT_DISCOVER_TIMEOUT, this);
    }

    @Override
    public void doStart() {
        // Resetting here gives a restarted request a fresh three tries for each step.
        this.connectAttempts = 0;
        this.mtuAttempts = 0;
        this.discoverAttempts = 0;
        this.processConnect();
    }

    @Override
    protected void cancelTimer() {
        // super clears the base 30 s timer; this class's four messages are then cleared, so only
        // what the caller sends next stays pending.
        super.cancelTimer();
        EventBus.getInstance().cancel(connectMessage);
        EventBus.getInstance().cancel(mtuMessage);
        EventBus.getInstance().cancel(discoverMessage);
        EventBus.getInstance().cancel(timeoutMessage);
    }

    /**
     * In state 0 this calls gatt.connect and arms the 30 s connect timeout when the call returns
     * true. On false it closes the gatt and schedules nothing here. States 1 and 3 go to the MTU
     * step, state 2 goes to discovery and state 4 finishes.
     */
    private void processConnect() {
        uSDKLogger.d("BLE", "HAL", "processConnect.State = %s, Count =%d",this.getStateName(), this.connectAttempts);
        this.cancelTimer();
        switch (this.getState()) {
            case 0: /*断开连接*/
                // Example: connectAttempts 2 passes and becomes 3, so the next entry in state 0
                // fails with ERR_USDK_TIMEOUT.
                if (connectAttempts < MAX_CONNECT_RETRIES) {
                    if (!connectAndCount()) {
                        reconnect();
                    } else {
                        EventBus.getInstance().sendEvent(mtuMessage, TIMEOUT_MS);
                    }
                } else {
                    this.failWith(ErrorConst.ERR_USDK_TIMEOUT);
                }
                break;
            case 1:
                this.processRequestMtu();
                break;
            case 2:
                this.processDiscover();
                break;
            case 3:
                this.processRequestMtu();
                break;
            case 4: /*服务连接成功回收*/
                this.succeed();
                break;
            default:
                break;
        }
    }


    /**
     * In state 1 or 3 this asks for a 512-byte MTU and arms a 5 s timeout. A false return retries
     * through WHAT_RETRY_MTU. State 0 schedules a connect 100 ms later, state 2 runs discovery and
     * state 4 finishes.
     */
    private void processRequestMtu() {
        uSDKLogger.d("BLE", "HAL", "processRequestMTU.State = %s, Count =%d",
            this.getStateName(), this.mtuAttempts);
        this.cancelTimer();
        switch (getState()) {
            case 0: /*断开连接*/
                this.scheduleConnect();
                break;
            case 1:
            case 3:
                if (mtuAttempts < MAX_MTU_RETRIES) {
                    if (!requestMtuAndCount()) {
                        scheduleRetryMtu();
                    } else {
                        EventBus.getInstance().sendEvent(discoverMessage, SHORT_TIMEOUT_MS);
                    }
                } else {
                    // After three MTU attempts the gatt is marked failed and discovery still runs,
                    // so mtu keeps whatever value it last held.
                    this.disconnect();
                    this.processDiscover();
                }
                break;
            case 2:
                this.processDiscover();
                break;
            case 4: /*服务连接成功回收*/
                this.succeed();
                break;
            default:
                break;
        }
    }

    /**
     * State 0 schedules a connect and state 1 schedules the MTU step. States 2 and 3 start
     * discovery with a 30 s timeout, retrying through WHAT_RETRY_DISCOVER on a false return and
     * failing once three attempts are used.
     */
    private void processDiscover() {
        uSDKLogger.d("BLE", "HAL", "processDiscoverService. State = %s, Count =%d, mtu = %d",
            this.getStateName(), this.discoverAttempts, this.mtu);
        this.cancelTimer();
        switch (this.getState()) {
            case 0:
                this.scheduleConnect();
                break;
            case 1:
                this.scheduleRequestMtu();
                break;
            case 2:
            case 3:
                if (discoverAttempts < MAX_RETRIES) {
                    if (!discoverAndCount()) {
                        scheduleRetryDiscover();
                    } else {
                        EventBus.getInstance().sendEvent(timeoutMessage, TIMEOUT_MS);
                    }
                } else {
                    this.failWith(ErrorConst.ERR_USDK_TIMEOUT);
                }
                break;

            case 4:
                this.succeed();
                break;
            default:
                break;
        }
    }

    /**
     * The count rises before the call, so an attempt whose call returns false still uses up one of
     * the three tries.
     */
    private boolean connectAndCount() {
        this.connectAttempts++;
        return this.isGattReady();
    }

    private boolean requestMtuAndCount() {
        this.mtuAttempts++;
        return this.requestMtu(512);
    }

    private boolean discoverAndCount() {
        this.discoverAttempts++;
        return this.isServicesDiscovered();
    }

    /**
     * Closes the gatt through connectGatt. This runs when a connect call returns false, on a
     * timeout outside states 1 to 4, and in failWith.
     */
    private void reconnect() {
        this.connectGatt();
    }

    /**
     * Posted with no delay; onTimer then calls scheduleRequestMtu, which adds the 100 ms delay
     * before the MTU step runs.
     */
    private void scheduleRetryMtu() {
        this.cancelTimer();
        this.connectMessage.what = WHAT_RETRY_MTU;
        EventBus.getInstance().sendEvent(this.connectMessage);
    }

    private void scheduleRetryDiscover() {
        this.cancelTimer();
        this.connectMessage.what = WHAT_RETRY_DISCOVER;
        EventBus.getInstance().sendEvent(this.connectMessage);
    }

    /**
     * Uses the shared connectMessage, so this replaces any step still pending.
     */
    private void scheduleConnect() {
        this.cancelTimer();
        this.connectMessage.what = WHAT_CONNECT;
        EventBus.getInstance().sendEvent(this.connectMessage, RETRY_DELAY_MS);
    }

    private void scheduleRequestMtu() {
        this.cancelTimer();
        this.connectMessage.what = WHAT_REQUEST_MTU;
        EventBus.getInstance().sendEvent(this.connectMessage, RETRY_DELAY_MS);
    }

    private void scheduleDiscover() {
        this.cancelTimer();
        this.connectMessage.what = WHAT_DISCOVER;
        EventBus.getInstance().sendEvent(this.connectMessage, RETRY_DELAY_MS);
    }

    /**
     * The what argument only goes to the log; what happens next depends on the current state
     * alone.
     */
    private void processTimeout(int what) {
        uSDKLogger.d("BLE", "HAL", "processTimeout. reason: %d ", what);
        this.cancelTimer();
        int state = this.getState();
        // While the gatt reports states 1 to 4 the current step is run again for that state. Only
        // in other states is the gatt closed.
        if (state >= 1 && state <= 4) {
            uSDKLogger.w("BLE", "HAL", "processTimeout already connected so return!");
            this.processConnect();
            return;
        }

        // Closes the gatt without scheduling anything here.
        this.reconnect();
    }

    @Override
    public void onTimer(EventMessage msg) {
        super.onTimer(msg);
        // Every registered request receives token "a" messages. super first handles the base
        // timer, and the codes below act only on messages this request built.
        if (this != msg.obj) return;

        switch (msg.what) {
            case WHAT_CONNECT:
                processConnect();
                break;
            case WHAT_REQUEST_MTU:
                processRequestMtu();
                break;
            case WHAT_DISCOVER:
                processDiscover();
                break;

                /*超时处理*/
            case WHAT_CONNECT_TIMEOUT:
                processTimeout(WHAT_CONNECT_TIMEOUT);
                break;
            case WHAT_MTU_TIMEOUT:
                // An MTU timeout gives the connect path three fresh tries.
                this.connectAttempts = 0;
                this.processTimeout(WHAT_MTU_TIMEOUT);
                break;
            case WHAT_DISCOVER_TIMEOUT:
                // A discovery timeout resets the MTU and connect counts but keeps
                // discoverAttempts, so the third discovery attempt overall still ends in failure.
                this.mtuAttempts = 0;
                this.connectAttempts = 0;
                processTimeout(WHAT_DISCOVER_TIMEOUT);
                break;

                /*重试命令*/
            case WHAT_RETRY_MTU:
                // Retry codes only add the 100 ms delay before the step itself runs.
                this.scheduleRequestMtu();
                break;
            case WHAT_RETRY_DISCOVER:
                this.scheduleDiscover();
                break;
        }
    }

    @Override
    public void onConnectionStateChange(int status, int newState) {
        uSDKLogger.d("BLE", "HAL", "onConnectionStateChange. status = %d, newState = %d", status, newState);
        // Any state change ends the pending connect timeout. Because super is not called, a
        // non-connected state schedules a reconnect instead of failing the request. A connected
        // state schedules the MTU step 100 ms later.
        EventBus.getInstance().cancel(mtuMessage);

        switch (newState) {
            case BluetoothProfile.STATE_CONNECTED:
                this.connectMessage.what = WHAT_REQUEST_MTU;
                EventBus.getInstance().sendEvent(connectMessage, RETRY_DELAY_MS);
                return;
            default:
                this.cancelTimer();
                this.scheduleConnect();
        }
    }

    @Override
    public void onMtuChanged(int mtu, int status) {
        uSDKLogger.d("BLE", "HAL", "onMtuChanged. mtu = %d, status = %d", mtu, status);
        EventBus.getInstance().cancel(discoverMessage);

        switch (status) {
            case BluetoothGatt.GATT_SUCCESS:
                this.mtu = mtu;
                this.connectMessage.what = WHAT_DISCOVER;
                EventBus.getInstance().sendEvent(connectMessage, RETRY_DELAY_MS);
                break;
            case BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED:
                if (mtu > this.mtu)
                    this.mtu = mtu;
                this.connectMessage.what = WHAT_DISCOVER;
                EventBus.getInstance().sendEvent(connectMessage, RETRY_DELAY_MS);
                break;
            default:
                this.cancelTimer();
                this.scheduleRequestMtu();
        }
    }

    @Override
    public void onServicesDiscovered(int status) {
        uSDKLogger.d("BLE", "HAL", "onServicesDiscovered. status = %d", status);

        // Ends the discovery timeout. A failed status schedules discovery again 100 ms later, and
        // that attempt is counted when processDiscover runs.
        EventBus.getInstance().cancel(timeoutMessage);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            this.succeed();
        } else {
            //非正常回收并重试dis-service
            this.scheduleDiscover();
        }
    }

    /**
     * Closes the gatt before reporting the error asynchronously.
     */
    private void failWith(ErrorConst ec) {
        this.reconnect();
        uSDKError e = ec.toError();
        this.fail(e);
    }

    /**
     * Success goes through fail with RET_USDK_OK, which notifyCallback routes to onSuccess with
     * the bundle holding extra.gatt.profile and extra.gatt.mtu. An exact "[]" profile reports code
     * 93 instead.
     */
    private void succeed() {
        this.connectAttempts = 0;
        this.mtuAttempts = 0;
        this.discoverAttempts = 0;
        String profile = this.getServiceProfile();
        if (StringUtil.equals(EMPTY_PROFILE, profile)) {
            fail(toUSDKError(93));
        } else {
            super.putExtraString("extra.gatt.profile", profile);
            super.putExtraInt("extra.gatt.mtu", this.mtu);
            this.fail(uSDKError.RET_USDK_OK);
        }
    }

    @Override
    public String toString() {
        // Fixed text, so log lines cannot tell two connect requests apart.
        return "BleConnectReq{}";
    }
}
