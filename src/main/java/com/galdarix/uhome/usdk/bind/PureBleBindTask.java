/*
 * Binds a BLE-only device through a chain of asynchronous steps. startBind saves the callback and,
 * off the caller's thread, opens a GATT connection. It then fetches a challenge code over HTTP,
 * polls the device for register info, registers it with the cloud, writes the result to the
 * device, and runs the user bind. Last, it disconnects GATT and creates and connects the device
 * record. Each step starts the next from its success callback, and every terminal failure goes
 * through reportFailure. The cancelled, bleDevId and bindCallback fields are shared with
 * notifyBtStateChanged, so a Bluetooth power-off can stop the chain and report failure.
 */
package com.galdarix.uhome.usdk.bind;

import android.os.SystemClock;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.uhome.config.entity.DeviceRegisterInfoV6;
import com.galdarix.uhome.config.service.BleGattManager;
import com.galdarix.uhome.nfc.service.HttpHelper;
import com.galdarix.uhome.nfc.service.entity.ServiceDeviceRegisterResponseDto;
import com.galdarix.uhome.search.dispatch.DeviceDispatcher;
import com.galdarix.uhome.search.notify.NotifyDispatcher;
import com.galdarix.uhome.usdk.api.DeviceRegistry;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceHolder;
import com.galdarix.uhome.usdk.api.uSDKDeviceNetTypeConst;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.handler.BtStateNotifier;
import com.galdarix.uhome.usdk.base.handler.IBtStateNotifier;
import com.galdarix.uhome.usdk.scanner.ConfigStatus;
import com.galdarix.uhome.usdk.scanner.ConfigType;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

public class PureBleBindTask extends BluetoothBindTask implements IBtStateNotifier {
    /**
     * Wait before re-sending a failed GATT request in pollDeviceRegisterInfo or configDevice;
     * those retries go on until getRemainTime() turns negative.
     */
    private static final long RETRY_DELAY_MS = 1000;

    /**
     * Written only by notifyBtStateChanged and checked between steps and inside callbacks; because
     * it is assigned from each state change, a later state other than 1 sets it back to false.
     */
    private boolean cancelled = false;
    /**
     * Set in fetchChallengeCode once GATT has connected, so a Bluetooth-off failure can disconnect
     * the right device; while it is still null, reportFailure skips the disconnect.
     */
    private String bleDevId;
    /**
     * Kept so notifyBtStateChanged, which gets no callback argument, can report to the caller.
     */
    private IBindCallback<uSDKDeviceHolder> bindCallback;

    private final BleGattManager configService;
    /**
     * The same object handed to the superclass, kept here with its concrete type so the
     * ConfigurableDevice is reachable.
     */
    private final PureBLEBindInfo bindInfo3;
    static PureBleBindTask newInstance(PureBLEBindInfo bindInfo) {
        return new PureBleBindTask(bindInfo);
    }

    /**
     * Registering here means the task receives Bluetooth state changes from construction on;
     * reset() is the only place that unregisters it, and it runs on a terminal failure or after a
     * successful registerDevice.
     */
    protected PureBleBindTask(PureBLEBindInfo bindInfo) {
        super(bindInfo);
        this.bindInfo3 = bindInfo;

        this.configService = BleGattManager.getInstance();
        BtStateNotifier.getInstance().addNotifier(this);
    }

    // 绑定前检查绑定状态
    @Override
    protected uSDKError checkBindState() {
        // Each check below replaces this result with a new error and returns at once, so the
        // superclass result comes back only when all four checks pass. The checks run in order:
        // device present, PURE_BLE bit set, CONFIG_ABLE status, timeout range.
        uSDKError error = super.checkBindState();

        if (bindInfo3.getConfigurableDevice() == null) {
            uSDKLogger.e("CFG&BD", "BD-INF", "ConfigurableDevice is null!");
            error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("ConfigurableDevice is null!");
            error.put("ConfigurableDevice is null!");
            error.put("ConfigurableDevice", "");
            return error;
        }

        // configType can carry several type bits; it is rejected only when ANDing it with the
        // PURE_BLE mask gives zero.
        if ((ConfigType.PURE_BLE.getMask() & bindInfo3.getConfigurableDevice().getConfigType()) == 0) {
            uSDKLogger.e("CFG&BD", "BD-INF", "ConfigurableDevice is not PURE_BLE device!");
            error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("ConfigurableDevice is not BLE device!");
            error.put("ConfigurableDevice is not BLE device!");
            error.put("mConfigTypeCode", "" + bindInfo3.getConfigurableDevice().getConfigType());
            return error;
        }

        if (bindInfo3.getConfigurableDevice().getConfigStatus() != ConfigStatus.CONFIG_ABLE) {
            uSDKLogger.e("CFG&BD", "BD-INF", "ConfigurableDevice is in triggerConfigurable!");
            error = ErrorConst.ERR_USDK_DEVICE_IS_NOT_CONFIG_STATE.toError();
            error.setFailureReason("ConfigurableDevice is not in CONFIG_ABLE!");
            return error;
        }

        // The accepted range is inclusive: 30 and 180 pass, while 29 or 181 fail.
        if (bindInfo3.getTimeout() < 30 || bindInfo3.getTimeout() > 180) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter timeout :" + bindInfo3.getTimeout());
            error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("timeout=" +bindInfo3.getTimeout());
            error.put("illegal parameter timeout :" + bindInfo3.getTimeout());
            error.put("mTimeout", "" + bindInfo3.getTimeout());
            return error;
        }
        return error;
    }

    @Override
    protected void onBindStart() {
    }

    @Override
    protected void startBind(IBindCallback<uSDKDeviceHolder> bindCallback) {
        // Stored before the flow starts so that a power-off during any step can still reach the
        // caller.
        this.bindCallback = bindCallback;
        // The chain then goes on from each step's callbacks; later steps call SystemClock.sleep
        // between retries.
        uSDKAsyncTask.execute(() -> startBindCodeFlow(bindCallback));
    }

    @Override
    protected void onDeviceBound() {

    }

    @Override
    protected void onBindError(uSDKError error) {

    }

    private void reset() {
        BtStateNotifier.getInstance().removeNotifier(this);
    }

    /**
     * The disconnect result is ignored: registerDevice runs on success and on failure alike, so a
     * failed disconnect never blocks the bind result.
     */
    private void unbindThenBind(String gwDevId,
                                    String deviceId,
                                    String vendorId,
                                    String productId,
                                    String productCode,
                                    String productName,
                                    IBindCallback<uSDKDeviceHolder> bindCallback) {

        disconnectGatt(gwDevId, new ICallback<Void>() {
            public void onSuccess(Void data) {
                registerDevice(gwDevId, deviceId, vendorId, productId, productCode, productName, bindCallback);
            }

            public void onFailure(uSDKError error) {
                registerDevice(gwDevId, deviceId, vendorId, productId, productCode, productName, bindCallback);
            }
        });
    }

    /**
     * Shared terminal failure path. A null error falls back to
     * ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND. GATT is disconnected only for a non-empty gwDevId,
     * with no callback. In every case the task then unregisters from Bluetooth state changes.
     */
    private void reportFailure(String str, String gwDevId, uSDKError error, IBindCallback<uSDKDeviceHolder> bindCallback) {
        uSDKLogger.d("%s error with %s %s", str, gwDevId, error);

        if (bindCallback != null) {
            bindCallback.onFailure(error != null ? error : ErrorConst.ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND.toError());
        }

        if (!TextUtils.isEmpty(gwDevId)) {
            disconnectGatt(gwDevId, null);
        }

        reset();
    }

    /**
     * Final success step: it builds a device record from the cloud bind result and the
     * configurable device's temp ID, connects it over BLE, passes it to the callback inside a
     * holder, then unregisters.
     */
    private void registerDevice(String gwDevId,
                                    String deviceId,
                                    String vendorId,
                                    String productId,
                                    String productCode,
                                    String productName,
                                    IBindCallback<uSDKDeviceHolder> bindCallback) {
        DeviceRegistry registry = DeviceRegistry.getInstance();
        String tmpDevId = bindInfo3.getConfigurableDevice().getDeviceTempID();
        com.galdarix.uhome.usdk.api.DeviceBaseInfo2 devInfo = new com.galdarix.uhome.usdk.api.DeviceBaseInfo2(deviceId, vendorId, gwDevId, tmpDevId);

        uSDKDevice device = registry.createDevice(deviceId, tmpDevId, "", vendorId);

        // Name, pid and data format from the bind result are written into the device info before
        // connectDevice, so the connection starts with them set.
        UHomeDeviceInfo info = device.getUHomeDeviceInfo();
        info.getDeviceInfo().setName(productName);
        info.getDeviceInfo().setPid(productId);
        info.getDeviceInfo().getCloudInfo().setDataFormat(productCode);

        registry.connectDevice(device, devInfo, uSDKDeviceNetTypeConst.NET_BLE);

        if (bindCallback != null) {
            uSDKDeviceHolder holder = new uSDKDeviceHolder();
            holder.setDevice(device);
            bindCallback.onSuccess(holder);
        }

        reset();
    }

    private void startBindCodeFlow(IBindCallback<uSDKDeviceHolder> bindCallback) {
        ConfigurableDevice configDevice = bindInfo3.getConfigurableDevice();
        String gwDevId = configDevice.getBleDevId();
        int protocol = configDevice.getProtocolVers();
        String dataFormat = configDevice.getDataFormat();
        // The remaining time is divided by 1000 and truncated before it goes to gattConnect, e.g.
        // 45500 becomes 45.
        int timeout = (int) (getRemainTime() / 1000);

        // A cancel that arrived before this background task ran stops here with no callback;
        // notifyBtStateChanged has already reported the failure.
        if (cancelled) {
            return;
        }

        uSDKLogger.d("start connectGatt <%s>", gwDevId);

        this.configService.gattConnect(gwDevId, protocol + "", dataFormat, timeout, new ICallback<Void>() {
            public void onSuccess(Void data) {
                fetchChallengeCode(gwDevId, bindCallback);
            }
            public void onFailure(uSDKError error) {
                if (cancelled) {
                    return;
                }
                // gwDevId is passed as null because no connection exists yet, so reportFailure
                // does not try to disconnect.
                reportFailure("gattConnect", null, error, bindCallback);
            }
        });
    }

    private void fetchChallengeCode(String gwDevId, IBindCallback<uSDKDeviceHolder> bindCallback) {
        this.bleDevId = gwDevId;
        // A delay of -1 makes the first poll run at once; later polls wait RETRY_DELAY_MS.
        HttpHelper.getChallengeCode1(getRemainTime(), (String challengeCode) -> pollDeviceRegisterInfo(gwDevId, challengeCode, -1, bindCallback), (error, statusCode, method) -> {
            this.reportFailure("getChallengeCode1", gwDevId, error, bindCallback);
        });
    }

    /**
     * Retries by calling itself from the failure callback, with a sleep first. The loop ends on
     * success, on cancel, or when the remaining time drops below zero. A remaining time of exactly
     * zero still allows one more attempt here.
     */
    private void pollDeviceRegisterInfo(String gwDevId, String challengeCode, long delay, IBindCallback<uSDKDeviceHolder> bindCallback) {

        if (delay > 0) {
            SystemClock.sleep(delay);
        }

        if (cancelled) {
            return;
        }

        if (getRemainTime() < 0) {
            reportFailure("Timeout", gwDevId, ErrorConst.ERR_USDK_BIND_DEVICE_TIMEOUT.toError(), bindCallback);
            return;
        }

        String traceId = getTraceId();

        this.configService.getDeviceRegisterInfo(gwDevId, challengeCode, traceId, 5, new ICallback<DeviceRegisterInfoV6>() {
            public void onSuccess(DeviceRegisterInfoV6 v6) {
                uSDKLogger.d("getDeviceRegisterInfo<%s> %s", gwDevId, v6);
                // The V6 register info carries the second challenge code, the software short ID
                // and the register payload that deviceRegister sends on.
                deviceRegister(gwDevId, challengeCode, v6, bindCallback);
            }
            public void onFailure(uSDKError error) {
                pollDeviceRegisterInfo(gwDevId, challengeCode, RETRY_DELAY_MS, bindCallback);
            }
        });
    }

    /**
     * Sends the device temp ID, both challenge codes, the software short ID and the register info
     * to the cloud within the remaining time; success moves to configDevice with no initial delay.
     */
    private void deviceRegister(String gwDevId, String challengeCode, DeviceRegisterInfoV6 v6, IBindCallback<uSDKDeviceHolder> bindCallback) {

        String deviceTempId = bindInfo3.getConfigurableDevice().getDeviceTempID();

        HttpHelper.deviceRegisterV6(deviceTempId,
                challengeCode,
                v6.getChallengeCode2(),
                v6.getSwShortId(),
                v6.getDeviceRegisterInfo(),
                getRemainTime(),
                (ServiceDeviceRegisterResponseDto response) -> {
                    configDevice(gwDevId, response, -1, bindCallback);
                },
                (error, statusCode, method) -> {
                    reportFailure("registerAndBind", gwDevId, error, bindCallback);
                });
    }

    /**
     * Uses the same retry pattern as pollDeviceRegisterInfo: sleep, check cancel, check time, then
     * send the response's result ciphertext to the device over GATT, re-entering with
     * RETRY_DELAY_MS on each failure.
     */
    private void configDevice(String gwDevId, ServiceDeviceRegisterResponseDto response, long delay, IBindCallback<uSDKDeviceHolder> bindCallback) {

        uSDKLogger.d("startConfig<%s> %s", gwDevId, response);

        if (delay > 0) {
            SystemClock.sleep(delay);
        }

        if (cancelled) {
            return;
        }

        if (getRemainTime() < 0) {
            reportFailure("configBleDeviceV6 timeout", gwDevId, ErrorConst.ERR_USDK_BIND_DEVICE_TIMEOUT.toError(), bindCallback);
            return;
        }

        String traceId = getTraceId();
        String resultCiphertext = response.getResultCiphertext();
        // Read from the response here so that userBind can use it once the device has accepted the
        // configuration.
        long bindCode = response.getBindCode();

        this.configService.configBleDevice(gwDevId, traceId, resultCiphertext, 5, new ICallback<Void>() {
            public void onSuccess(Void v6) {
                // The cache entry for the temp ID is cleared before the user bind starts.
                clearDeviceCache();
                userBind(gwDevId, bindCode, traceId, bindCallback);
            }

            public void onFailure(uSDKError error) {
                configDevice(gwDevId, response, RETRY_DELAY_MS, bindCallback);
            }
        });
    }

    /**
     * 提前清除设备在deviceCache的状态码
     */
    private void clearDeviceCache() {
        // A null bind info, a null device or an empty temp ID skips both notifications; otherwise
        // the temp ID gets a bound-delete dispatch and then device code 7.
        if (bindInfo3 == null) {
            return;
        }
        ConfigurableDevice configurableDevice = bindInfo3.getConfigurableDevice();
        if (configurableDevice == null) {
            return;
        }
        String deviceTempId = configurableDevice.getDeviceTempID();
        if (!TextUtils.isEmpty(deviceTempId)) {
            DeviceDispatcher.sendBoundDelete(deviceTempId);
            NotifyDispatcher.getInstance().notifyDeviceCode(deviceTempId, 7);
        }
    }

    /**
     * Unlike the polling steps, this one fails on a remaining time of zero as well as a negative
     * one. The bleDevId parameter shadows the field of the same name.
     */
    private void userBind(String bleDevId, long bindCode, String traceId, IBindCallback<uSDKDeviceHolder> bindCallback) {

        uSDKLogger.d("doUserBind bindCode<%s>", bindCode);

        long timeLeft = getRemainTime();
        if (timeLeft <= 0) {
            reportFailure("doUserBind", bleDevId, ErrorConst.ERR_USDK_BIND_DEVICE_TIMEOUT.toError(), bindCallback);
            return;
        }

        // Both callbacks return quietly after a cancel, because notifyBtStateChanged has already
        // reported the failure and unregistered.
        BindSessionManager.getInstance().bindBleDeviceV6(null, bindCode, timeLeft, traceId, (result) -> {
            if (cancelled) {
                return;
            }
            // The result's type ID becomes the vendorId argument, and df becomes productCode,
            // which registerDevice stores as the cloud data format.
            unbindThenBind(bleDevId, result.getDeviceId(), result.getTypeId(), result.getPid(), result.getDf(), result.getDeviceName(), bindCallback);
        }, (error, statusCode, method) -> {
            if (cancelled) {
                return;
            }
            reportFailure("doUserBind", bleDevId, error, bindCallback);
        });
    }

    private void disconnectGatt(String gwDevId, ICallback<Void> callback) {
        uSDKLogger.d("disconnectGatt<%s>", gwDevId);
        // callback may be null, as when reportFailure disconnects without waiting for the outcome.
        configService.gattDisconnect(gwDevId,15, callback);
    }

    @Override
    public void notifyBtStateChanged(int state) {
        // state 1: bluetooth turned off
        cancelled = state == 1;
        // If Bluetooth goes off before startBind or before GATT connects, bindCallback or bleDevId
        // is still null; reportFailure then skips the callback or the disconnect but still
        // unregisters.
        if (cancelled) {
            reportFailure("BluetoothTurnOff", bleDevId, ErrorConst.ERR_USDK_BLE_IS_POWER_OFF.toError(), bindCallback);
        }
    }
}
