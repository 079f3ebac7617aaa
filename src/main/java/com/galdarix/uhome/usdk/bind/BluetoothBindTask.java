/*
 * Base class for Bluetooth bind tasks. Before a bind runs it checks that Bluetooth is enabled,
 * that the SDK holds a login token and that bind info exists, then defers to the parent's checks.
 * A static flag shared by every instance lets just one bind hold Bluetooth at a time:
 * isBindAllowed claims the flag and clears the scanner, and onBindErrorCode releases it and
 * cancels scanning. The nested callback wrapper cancels device configuration before passing on a
 * result, and posts notifications to the UI thread.
 */
package com.galdarix.uhome.usdk.bind;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.uhome.ble.hal.scan.BleScanner;
import com.galdarix.uhome.config.core.ConfigManager;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.utils.BluetoothUtils;
import com.galdarix.uhome.usdk.utils.CallBackActuator;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 蓝牙绑定
 */
public abstract class BluetoothBindTask extends BindTask {

    /**
     * 蓝牙搜索、蓝牙连接状态
     */
    protected static final int STATE_CONNECT_DEVICE = 1001;
    /**
     * 蓝牙传入配置信息状态
     */
    protected static final int STATE_SEND_CONFIG_INFO = 1002;

    protected BluetoothBindTask(BaseBindInfo bindInfo) {
        super(bindInfo);
    }

    protected static final int STATE_CHECK_RESULT = 1003;

    /**
     * Claimed atomically in isBindAllowed and set back to false in onBindErrorCode; being static,
     * it is shared across all subclasses and instances.
     */
    private static AtomicBoolean bleInUse = new AtomicBoolean(false);

    @Override
    protected uSDKError checkBindState() {
        // Checks run in a fixed order and the first failure is returned. For example, with
        // Bluetooth off and no token, the caller gets ERR_USDK_BLE_NOT_OPEN, not the gateway
        // error.
        if (!BluetoothUtils.isBluetoothIsEnable()) {
            uSDKLogger.e("CFG&BD", "BD-INF", "bindInfo is null");
            uSDKError usdkError = ErrorConst.ERR_USDK_BLE_NOT_OPEN.toError();
            usdkError.setFailureReason("bluetooth not Enabled or not support ble");
            return usdkError;
        }

        // A null or empty token means the gateway connection step has not been done yet.
        if (TextUtils.isEmpty(SDKRuntime.getInstance().getToken())) {
            return ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST.toError();
        }

        if (bindInfo == null) {
            uSDKLogger.e("CFG&BD", "BD-INF", "bindInfo is null");
            uSDKError usdkError = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            usdkError.setFailureReason("bindInfo=null");
            usdkError.put("bindInfo=null");
            usdkError.put("bindInfo", "");
            return usdkError;
        }

        return super.checkBindState();
    }

    /**
     * Maps an internal state code to the public progress value. For example, 1002 gives
     * SEND_CONFIG_INFO, while an unlisted code such as 42 is logged and returns null, so callers
     * must handle null.
     */
    protected BindProgress toBindProgress(int info) {
        BindProgress bindProgress = null;
        switch (info) {
            case STATE_CONNECT_DEVICE:
                bindProgress = BindProgress.CONNECT_DEVICE;
                break;
            case STATE_SEND_CONFIG_INFO:
                bindProgress = BindProgress.SEND_CONFIG_INFO;
                break;
            case 3:
                bindProgress = BindProgress.BIND_DEVICE;
                break;
            default:
                uSDKLogger.d("getProgressInfo error state = %d", info);
                break;
        }

        return bindProgress;
    }

    @Override
    protected boolean isBindAllowed() {
        // compareAndSet lets only one of several concurrent callers see true. Only that winner
        // clears the scanner cache before its bind starts.
        final boolean allowed = bleInUse.compareAndSet(false, true);
        if (allowed) {
            BleScanner.getInstance().clear();
        }
        return allowed;
    }

    @Override
    protected void onBindErrorCode(int errorCode) {
        // The parent's handling runs first. Releasing the flag afterwards lets the next
        // isBindAllowed succeed, and the scan is cancelled so it does not outlive the failed bind.
        super.onBindErrorCode(errorCode);
        bleInUse.set(false);

        BleScanner.getInstance().cancel();
    }

    public class MainThreadBindCallback<uSDKDevice> extends CallBackActuator<uSDKDevice> implements IBindCallback<uSDKDevice> {

        public MainThreadBindCallback(IBindCallback<uSDKDevice> callback) {
            super(callback);
        }

        @Override
        public void onSuccess(uSDKDevice data) {
            // Device configuration is cancelled before the result is forwarded, both on success
            // and on failure.
            ConfigManager.getInstance().cancelDeviceConfig();
            super.onSuccess(data);
        }

        @Override
        public void onFailure(uSDKError error) {
            ConfigManager.getInstance().cancelDeviceConfig();
            super.onFailure(error);
        }

        @Override
        public void switchNetworkNotify() {

            // With no wrapped listener, the notification is dropped.
            if (this.callback == null) {
                return;
            }
            final IBindCallback bindCallback = (IBindCallback) this.callback;
            // Posting through UIPoster runs the listener on the main thread, whatever thread
            // reported the event.
            UIPoster.getInstance().post(bindCallback::switchNetworkNotify);
        }

        @Override
        public void notifyProgress(final BindProgress progress, final String ssid, final String bssid) {
            if (this.callback == null) {
                return;
            }
            final IBindCallback bindCallback = (IBindCallback) this.callback;
            UIPoster.getInstance().post(() -> bindCallback.notifyProgress(progress, ssid, bssid));
        }
    }
}
