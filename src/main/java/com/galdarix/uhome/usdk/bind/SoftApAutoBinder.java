/*
 * Automatic SoftAP binding with an overall deadline taken from the bind info's timeout.
 * tryChangeToSoftAp starts a SoftAP search, then retries matching a found device, first by product
 * code and then by app type code. A matched device's hotspot is joined with a 30 s connect
 * attempt; if that fails, the app is asked to switch networks itself. Either way a once-a-second
 * poll waits until the phone's current SSID equals the hotspot, then hands off to
 * Binding.bindDeviceBySoftAp with the remaining time. Every listener call goes through
 * MainThreadCallback, and the search is stopped once matching ends or the search fails.
 */
package com.galdarix.uhome.usdk.bind;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.common.util.wifi.APConnector;
import com.galdarix.library.common.util.wifi.WifiHelper;
import com.galdarix.uhome.search.api.DeviceScanManager;
import com.galdarix.uhome.search.api.ResultCallback;
import com.galdarix.uhome.search.service.SoftApSearch;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.base.api.CommonResult;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.utils.RetryDo;
import com.galdarix.uhome.usdk.scanner.ConfigType;
import com.galdarix.uhome.usdk.timeout.DeadlineTimer;
import com.galdarix.uhome.usdk.utils.CallBackActuator;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/*
 自动绑定 三个阶段.
 1 搜索SoftAp 并按productCode或appTypeCode匹配设备
 2 连接设备热点 连接失败时请求App切换 之后等待当前wifi为设备热点 进入第三阶段
 3 绑定过程 Binding.bindDeviceBySoftAp
 */
public class SoftApAutoBinder extends DeadlineTimer {

    private static final String LOG_TAG           = "AutoBindImpl:";
    /**
     * Search连接Wifi的超时时间.
     */
    private static final int CONNECT_TIMEOUT_SECONDS = 30;
    /**
     * 重试匹配SoftAp的超时时间
     */
    private static final long TIMEOUT_MILLIS = 110 * 200L;
    /**
     * Source of the router SSID, BSSID and password, the product and app type codes, the CS node
     * and the overall timeout in seconds.
     */
    private SmartLinkBindInfo bindInfo;
    /**
     * Always a MainThreadCallback wrapping the caller's listener, so results and notifications
     * reach the UI thread.
     */
    private IAutoBindCallback<uSDKDevice> callback;
    /**
     * True from startSoftApSearch until the first stop, so the stop request is sent once.
     */
    private AtomicBoolean searching;

    /**
     * Deadline is the timeout in seconds times 1000 plus the current time. For example, a timeout
     * of 120 at time T gives T+120000 ms, and getRemainingMillis counts down to it.
     */
    private SoftApAutoBinder(SmartLinkBindInfo bindInfo, IAutoBindCallback<uSDKDevice> callback) {
        super(new AtomicLong(bindInfo.getTimeout() * 1000 + System.currentTimeMillis()), false);
        this.bindInfo = bindInfo;
        this.callback = new MainThreadCallback<>(callback);
        searching = new AtomicBoolean(false);
    }

    /**
     * The null check is needed because the constructor reads bindInfo.getTimeout(), so callers
     * must handle a null result.
     */
    static SoftApAutoBinder create(SmartLinkBindInfo bindInfo, IAutoBindCallback<uSDKDevice> callback) {
        if (bindInfo == null) {
            return null;
        }
        return new SoftApAutoBinder(bindInfo, callback);
    }

    /**
     * compareAndSet sends the stop only when a search is marked running. This keeps it to one stop
     * even though both the retry finish and the search-failure path call here. The outcome is only
     * logged.
     */
    private void isActiveAndScreenOn() {
        // 仅在搜索进行中时停止SoftAp搜索
        if (!searching.compareAndSet(true, false)) {
            return;
        }

        final ICallback<Void> callback = new ICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                logDebug("stopSoftAp success");
            }

            @Override
            public void onFailure(uSDKError error) {
                logDebug("stopSoftAp failure");
            }
        };

        SoftApSearch.getInstance().stopSoftApSearch(callback);
    }

    private void startSoftApSearch(final ICallback<Void> listener) {
        // Marked before the search starts, so a stop after a failed start still goes out.
        searching.set(true);
        SoftApSearch.getInstance().startSoftApSearch(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                listener.onSuccess(null);
            }

            @Override
            public void onFailure(uSDKError error) {
                listener.onFailure(error);
            }

            // Disabled-function and invalid-permission reports are both turned into ERR_INTERNAL,
            // so the listener only needs onSuccess and onFailure.
            @Override
            public void funDisable(int error) {
                listener.onFailure(ErrorConst.ERR_INTERNAL.toError());
            }

            @Override
            public void permissionInvalid(int error) {
                listener.onFailure(ErrorConst.ERR_INTERNAL.toError());
            }
        });
    }

    private List<UHomeDeviceInfo> findSoftApDevices() {
        try {
            // Keeps devices whose config type code has the SOFT_AP mask bit set. An
            // IllegalArgumentException gives an empty list, which counts as one failed match
            // round.
            return ListUtil.filter(
                    DeviceScanManager.getInstance().getDevices(),
                    device -> (device.getConfigurableInfo().getConfigTypeCode()
                            & ConfigType.SOFT_AP.getMask()) != 0);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    private String getProductCodeOf(ConfigurableDeviceInfo deviceInfo) {
        return deviceInfo.getProductCode();
    }

    /**
     * Null entries are skipped, and a device with an empty code never matches. The first device
     * whose product code equals the bind info's wins; only when none does is a second pass run on
     * app type code, and null means neither pass matched.
     */
    private ConfigurableDeviceInfo matchSoftApDevice() {
        final List<UHomeDeviceInfo> uHomeDevices = findSoftApDevices();
        if (ListUtil.isNullOrBlank(uHomeDevices)) {
            logDebug("no softAp find no so match fail once");
            return null;
        }

        ConfigurableDeviceInfo deviceInfo = null;

        for (UHomeDeviceInfo device : uHomeDevices) {
            if (device != null) {
                ConfigurableDeviceInfo configurableDevice = device.getConfigurableInfo();
                logDeviceInfo(configurableDevice);
                final String productCode = getProductCodeOf(configurableDevice);
                if (!TextUtils.isEmpty(productCode)
                        && StringUtil.equals(productCode, this.bindInfo.getProductCode())) {
                    logDebug("%s match with productCode<%s> success",
                            configurableDevice.getDevId(), this.bindInfo.getProductCode());
                    deviceInfo = configurableDevice;
                    break;
                }
            }
        }

        if (deviceInfo != null) {
            return deviceInfo;
        }

        logDebug("match with productCode<%s> fail", this.bindInfo.getProductCode());

        for (UHomeDeviceInfo device : uHomeDevices) {
            if (device != null) {
                ConfigurableDeviceInfo configurableDevice = device.getConfigurableInfo();
                final String appTypeCode = getAppTypeCodeOf(configurableDevice);
                if (!TextUtils.isEmpty(appTypeCode)
                        && StringUtil.equals(appTypeCode, this.bindInfo.getAppTypeCode())) {
                    logDebug("match with appTypeCode<%s> success", this.bindInfo.getAppTypeCode());
                    deviceInfo = configurableDevice;
                    break;
                }
            }
        }

        if (deviceInfo == null) {
            logDebug("match with appTypeCode<%s> fail", this.bindInfo.getAppTypeCode());
        }

        return deviceInfo;
    }

    private String getAppTypeCodeOf(ConfigurableDeviceInfo configurableDevice) {
        if (configurableDevice == null) {
            return null;
        }
        return configurableDevice.getAppTypeCode();
    }

    private void logDeviceInfo(ConfigurableDeviceInfo configurableDeviceInfo) {
        if (configurableDeviceInfo == null) {
            return;
        }

        // Concatenating with an empty string prints a missing product code as the text null.
        logDebug("configurable device<%s> productCode:%s appTypeCode:%s",
                configurableDeviceInfo.getDevId(),
                "" + getProductCodeOf(configurableDeviceInfo),
                getAppTypeCodeOf(configurableDeviceInfo));
    }

    private void retryMatchSoftAp(final ICallback<Void> callback) {
        logDebug("retryMatchSoftAp start");

        // Each attempt scans the current device list. The result starts as ERR_INTERNAL with no
        // data and is switched to RET_USDK_OK only when a device matches. The 22000 ms (110 × 200)
        // constant and 1000 ms are the retry parameters.
        new RetryDo<ConfigurableDeviceInfo>(TIMEOUT_MILLIS, 1000L) {
            @Override
            public void onceBegin(long timeout) {
                CommonResult<ConfigurableDeviceInfo> result =
                        new CommonResult<>(ErrorConst.ERR_INTERNAL.toError());

                ConfigurableDeviceInfo device = matchSoftApDevice();

                if (device != null) {
                    result.setData(device);
                    result.setError(ErrorConst.RET_USDK_OK.toError());
                }

                onceEnd(result);
            }

            @Override
            public void finish(CommonResult<ConfigurableDeviceInfo> result) {
                // On a match the caller's onSuccess runs first, then the hotspot connect starts.
                // Without a match the caller gets ERR_INTERNAL. Either way the SoftAP search is
                // stopped afterwards.
                logDebug("retryMatchSoftAp %s",
                        (result.getData() != null ? "success" : "fail"));
                if (result.getData() != null) {
                    callback.onSuccess(null);
                    connectToSoftAp(result.getData());
                } else {
                    callback.onFailure(ErrorConst.ERR_INTERNAL.toError());
                }
                isActiveAndScreenOn();
            }
        }.start();
    }

    /**
     * connect to SoftAp and when connect successful will DO SoftAp bind
     */
    private void connectToSoftAp(final ConfigurableDeviceInfo deviceInfo) {
        // The connect attempt is given 30 s. Whether or not it connects, waitForSoftApWifi starts;
        // on failure the app is first asked to switch to the hotspot, and the polling loop notices
        // when it does.
        final String hostSpotName = deviceInfo.getHotSpotName();
        logDebug("auto connect2SoftAp<%s> start", hostSpotName);
        new APConnector.Builder(SDKRuntime.getInstance().getContext())
                .setWifiName(hostSpotName)
                .setCallback(connected -> {
                    if (!connected) {
                        logDebug("auto connect2SoftAp<%s> fail so request app do switch", hostSpotName);
                        callback.switchToSoftApRequest(hostSpotName);
                    }

                    logDebug("auto connect2SoftAp<%s> success so begin softApBind", hostSpotName);
                    waitForSoftApWifi(hostSpotName);
                })
                .build()
                .connect(CONNECT_TIMEOUT_SECONDS);
    }

    private void waitForSoftApWifi(final String softApSsid) {
        // Polls every 1000 ms with no retry limit, so the loop ends only through end(), either on
        // running out of time or after the bind is started.
        new RetryDo.SimpleRetryDo<Void>(RetryDo.forever(), 1000L) {
            @Override
            public void onceBegin(long timeout) {
                // Remaining time is truncated to whole seconds and must be at least 31, more than
                // the connect timeout. For example, 45500 ms gives 45 and polling continues; 30900
                // ms gives 30 and the bind fails with ERR_USDK_CURRENT_SSID_IS_NOT_IOT.
                int remainSeconds = (int) (getRemainingMillis() / 1000);
                if (remainSeconds < CONNECT_TIMEOUT_SECONDS + 1) {
                    logDebug("connect2SoftAp no remain time so return fail");
                    callback.onFailure(ErrorConst.ERR_USDK_CURRENT_SSID_IS_NOT_IOT.toError());
                    end();
                    return;
                }

                String currentSsid = WifiHelper.getSsid(SDKRuntime.getInstance().getContext());
                // A null SSID on either side counts as not yet on the hotspot, so the loop polls
                // again.
                if (softApSsid == null || currentSsid == null) {
                    next();
                    return;
                }

                if (!StringUtil.equals(softApSsid, currentSsid)) {
                    next();
                    return;
                }

                bindBySoftAp(softApSsid);

                // Ending right after starting the bind keeps a later poll from starting a second
                // bind.
                end();
            }

            @Override
            public void finish(CommonResult<Void> result) {
            }
        }.start();
    }

    @Override
    public void onExpired() {
        // Deadline expiry reports ERR_USDK_TIMEOUT through the main-thread callback.
        callback.onFailure(ErrorConst.ERR_USDK_TIMEOUT.toError());
    }

    private void bindBySoftAp(String softApSsid) {
        logDebug("beginSoftAp start");

        // The bind gets the time left on this binder's deadline, truncated to seconds (58700 ms
        // gives 58). Router credentials and CS node come from the original bind info, and the
        // hotspot SSID identifies the device network.
        SoftApBindInfo softApBindInfo = new SoftApBindInfo.Builder()
                .routerInfo(this.bindInfo.getSsid(), this.bindInfo.getBssid(), this.bindInfo.getPassword())
                .timeout((int) (getRemainingMillis() / 1000))
                .csNode(this.bindInfo.getAppCsNode())
                .timerValidInBackground(false)
                .iotDeviceSSID(softApSsid)
                .security(true)
                .build();

        Binding.getSingleInstance().bindDeviceBySoftAp(softApBindInfo, callback);
    }

    /**
     * Both codes must be non-empty, even though matching uses app type code only as a fallback.
     */
    private boolean isSoftApSupported() {
        // 需要同时提供appTypeCode和productCode
        return !TextUtils.isEmpty(this.bindInfo.getAppTypeCode())
                && !TextUtils.isEmpty(this.bindInfo.getProductCode());
    }

    /**
     * Entry point. The given callback gets ERR_INTERNAL when either code is missing, when the
     * search fails, or when no device matches in time. Its onSuccess means a device matched; the
     * later connect and bind results go to the auto-bind callback passed at creation.
     */
    void tryChangeToSoftAp(final ICallback<Void> callback) {
        logDebug("tryChange2SoftAp start");
        if (!isSoftApSupported()) {
            logDebug("is not support change2SoftAp");
            callback.onFailure(ErrorConst.ERR_INTERNAL.toError());
            return;
        }

        final ICallback socketCallback = new ICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                retryMatchSoftAp(callback);
            }

            @Override
            public void onFailure(uSDKError error) {
                logDebug("startSoftApSearch fail");
                callback.onFailure(ErrorConst.ERR_INTERNAL.toError());
                // The search was marked running before it started, so this stop request is sent.
                isActiveAndScreenOn();
            }
        };

        startSoftApSearch(socketCallback);
    }

    void logDebug(String msg, Object... args) {
        uSDKLogger.d(LOG_TAG + msg, args);
    }

    /**
     * Each notification method checks the wrapped listener and drops the call if it is null;
     * otherwise it posts the call to the UI thread through UIPoster.
     */
    class MainThreadCallback<R> extends CallBackActuator<R> implements IAutoBindCallback<R> {
        public MainThreadCallback(IAutoBindCallback<R> callback) {
            super(callback);
        }

        @Override
        public void switchToSoftApRequest(final String ssid) {
            if (callback == null) {
                return;
            }

            final IAutoBindCallback autoBindCallback = (IAutoBindCallback) this.callback;

            UIPoster.getInstance().post(() -> autoBindCallback.switchToSoftApRequest(ssid));
        }

        @Override
        public void switchNetworkNotify() {
            if (callback == null) {
                return;
            }

            final IAutoBindCallback autoBindCallback = (IAutoBindCallback) this.callback;
            UIPoster.getInstance().post(() -> autoBindCallback.switchNetworkNotify());
        }

        @Override
        public void notifyProgress(final BindProgress progress, final String ssid, final String bssid) {
            if (callback == null) {
                return;
            }

            final IAutoBindCallback autoBindCallback = (IAutoBindCallback) this.callback;
            UIPoster.getInstance().post(() -> autoBindCallback.notifyProgress(progress, ssid, bssid));
        }
    }
}
