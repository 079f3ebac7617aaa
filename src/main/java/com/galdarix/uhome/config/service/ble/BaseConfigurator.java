/*
 * Runs one Bluetooth network-configuration session and leaves the transport steps to subclasses.
 * The constructor copies the builder's ConfigParams and calls initialize. start checks
 * prerequisites, arms the inherited timer and calls startConfig. Success, error and stop all end
 * in finish, which releases resources, sends a stop request and clears the shared running flag.
 * Because initialize runs inside this constructor, subclass fields that have initializers are not
 * yet assigned when it runs.
 */
package com.galdarix.uhome.config.service.ble;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.BaseTimer;
import com.galdarix.uhome.config.core.ConfigStep;
import com.galdarix.uhome.config.json.req.StopConfigDeviceByBleReq;
import com.galdarix.uhome.config.service.BleConfigSender;
import com.galdarix.uhome.config.service.DeviceNetConfig;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKBaseNativeService;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.thread.MessageCommunication;

import java.util.concurrent.TimeUnit;

public abstract class BaseConfigurator extends BaseTimer implements Configurator {
    private static final String LOG_TAG = "UHomeBLEConfigurator";

    /**
     * Not final and shared with the builder; resolveToken and sendStopRequest both return early
     * when it is null.
     */
    protected ConfigParams config;
    /**
     * Read from config.deviceTmpId and passed to the listener in onResult and onError.
     */
    protected final String sessionId;
    protected final String deviceName;
    protected final String productId;
    /**
     * Wall-clock end of the session, e.g. a timeout of 60 gives now + 60000 ms; the 1000L keeps
     * the multiplication in long so large timeouts cannot overflow int.
     */
    protected final long deadlineMillis;
    private final ConfigListener listener;

    protected int pollIntervalMs = 1000;
    protected int codeBleTimeout = 1004;
    protected int codeWifiError = 2001;
    protected int codeNoResponse = 2002;
    protected int codeAuthFailed = 2003;

    protected int retryLimit = 2;
    protected int stepTimeoutSec = 5;
    protected int retryCount = 4;

    protected int connectTimeoutMs = 4000;
    protected int totalTimeoutMs = 5000;
    /**
     * Set in start and cleared at the end of finish; notifyResult, notifyError and finish do
     * nothing while it is false.
     */
    protected boolean running;
    protected int ticks;

    // ==================== 构造与初始化 ====================

    protected BaseConfigurator(ConfigBuilder builder) {
        this.config = builder.config;
        this.sessionId = config.deviceTmpId;
        this.deviceName = config.deviceId;
        this.productId = config.bleDevId;
        this.deadlineMillis = System.currentTimeMillis() + config.timeout * 1000L;
        this.listener = config.configListener;

        uSDKLogger.d("%s config params:%s", LOG_TAG, config);
        // Runs before any subclass constructor body, so initialize must not depend on subclass
        // state set there.
        initialize();
    }

    /**
     * 子类初始化
     */
    protected abstract void initialize();

    /**
     * 子类释放资源
     */
    protected abstract void releaseResources();

    /**
     * 子类检查前置条件
     *
     * @return null 或 RET_USDK_OK 表示通过
     */
    protected abstract uSDKError checkPrerequisites();

    // ==================== 模板方法（子类实现）====================

    @Override
    public void start() {
        // Set before the prerequisite check so that a failing check can still reach the listener,
        // since notifyError returns at once when running is false.
        running = true;
        uSDKError precondition = checkPrerequisites();
        // Both null and RET_USDK_OK count as passing; any other error goes to notifyError, and the
        // timer is never armed.
        if (precondition != null && !precondition.sameAs(uSDKError.RET_USDK_OK)) {
            notifyError(precondition);
            return;
        }
        startTimer(config.timeout, TimeUnit.SECONDS);
        uSDKLogger.d("%s start config %s", LOG_TAG, deviceName, new Object[0]);
        startConfig();
    }

    @Override
    public void stop() {
        // Subclass shutdown runs first, then finish(false); if the run has already ended, only
        // stopConfig has any effect.
        stopConfig();
        cancelConfig();
    }

    protected abstract void startConfig();

    protected abstract void stopConfig();

    /**
     * Returns DEFAULT_TOKEN when config is null or bindCodeFrom is 1, and the runtime's token in
     * every other case.
     */
    protected String resolveToken() {
        if (config == null) {
            return DEFAULT_TOKEN;
        }
        return config.bindCodeFrom == 1
                ? DEFAULT_TOKEN
                : SDKRuntime.getInstance().getToken();
    }

    // ==================== 状态查询 ====================

    @Override
    public boolean isRunning() {
        return running;
    }

    // ==================== 通知回调 ====================

    protected void notifyStep(ConfigStep step) {
        if (listener != null) {
            listener.onResult(step, sessionId);
        }
    }

    /**
     * Ignored after the run has ended; after onSuccess, cancelConfig also makes the listener
     * receive onStopped.
     */
    protected void notifyResult(DeviceNetConfig result) {
        if (!running) return;
        if (listener != null) {
            listener.onSuccess(result);
        }
        cancelConfig();
    }

    protected void notifyError(uSDKError error) {
        if (!running) return;
        if (listener != null) {
            listener.onError(sessionId, error);
        }
        // A reason code of CODE_RESET_NEEDED (801) makes finish wait for the stop response before
        // reporting onStopped; a null error or any other code reports it immediately.
        boolean shouldReset = error != null && error.getReasonCode() == CODE_RESET_NEEDED;
        finish(shouldReset);
    }

    // ==================== 生命周期管理 ====================

    protected void cancelConfig() {
        finish(false);
    }

    /**
     * The running check makes the body run at most once per start; running is cleared only after
     * resources are released and the stop request is sent.
     */
    protected void finish(boolean resetNeeded) {
        if (!running) {
            return;
        }
        if (!resetNeeded) {
            notifyStopped();
        }
        releaseResources();
        sendStopRequest(resetNeeded);
        running = false;
    }

    private void notifyStopped() {
        if (listener != null) {
            listener.onStopped(deviceName);
        }
    }

    // ==================== 服务控制 ====================

    protected void sendStopRequest(boolean resetNeeded) {
        if (config == null) {
            return;
        }

        // The request is keyed by config.deviceId, which is the same value held in deviceName.
        StopConfigDeviceByBleReq req = new StopConfigDeviceByBleReq();
        req.setWifiMAC(config.deviceId);
        req.setNativeSender(SDKBaseNativeService.getInstance());
        // In the reset case, this response callback is the only place that reports onStopped.
        MessageCommunication.newInstance().sendRequest(req, 5,
                resp -> {
                    if (resetNeeded) {
                        notifyStopped();
                    }
                });
    }

    /**
     * Static, so it stops every BLE configuration through the sender singleton, whatever the state
     * of any instance.
     */
    public static void resetService() {
        BleConfigSender.getInstance().stopBleAllConfig();
    }

    // ==================== Builder ====================
    public static abstract class ConfigBuilder {

        /**
         * Created only by createConfig; every setter dereferences it, so createConfig must be
         * called first.
         */
        ConfigParams config;

        ConfigBuilder() {
        }

        /**
         * ConfigParams gets productId and deviceName, and sessionId is stored as deviceTmpId,
         * which becomes the configurator's sessionId.
         */
        ConfigBuilder createConfig(String sessionId, String deviceName, String productId) {
            this.config = new ConfigParams(productId, deviceName);
            config.deviceTmpId = sessionId;
            return this;
        }

        /**
         * The first argument goes into ssid, the second into bssid and the third into password.
         */
        public ConfigBuilder setCredentials(String deviceId, String ssid, String mac) {
            this.config.ssid = deviceId;
            this.config.bssid = ssid;
            this.config.password = mac;
            return this;
        }

        /**
         * The first argument goes into domain, the second into port and the third into country.
         */
        public ConfigBuilder setRouter(String token, int configType, String mainRouterCertPem) {
            this.config.domain = token;
            this.config.port = configType;
            this.config.country = mainRouterCertPem;
            return this;
        }

        /**
         * bindCodeFrom is the value resolveToken compares with 1.
         */
        public ConfigBuilder setTimeout(long allowRequestMobileCfg, int bindCodeFrom) {
            this.config.bindCode = allowRequestMobileCfg;
            this.config.bindCodeFrom = bindCodeFrom;
            return this;
        }

        public ConfigBuilder setRetryCount(int timeout) {
            this.config.bleType = timeout;
            return this;
        }

        public ConfigBuilder setDelay(long bindCode) {
            this.config.timestamp = bindCode;
            return this;
        }

        /**
         * The constructor turns this into deadlineMillis, and start uses it as the timer length in
         * seconds, so it must be set before build.
         */
        public ConfigBuilder setWaitSeconds(int allowRequestMobileCfg) {
            this.config.timeout = allowRequestMobileCfg;
            return this;
        }

        public ConfigBuilder setSmartConfig() {
            this.config.isBatch = 1;
            return this;
        }

        public ConfigBuilder setTrace(TraceNode srNode) {
            this.config.srNode = srNode;
            return this;
        }

        public ConfigBuilder setVerbose(boolean timeout) {
            this.config.isWithWifi = timeout;
            return this;
        }

        public ConfigBuilder setDomain(String allowRequestMobileCfg) {
            this.config.sessionKey = allowRequestMobileCfg;
            return this;
        }

        public BaseConfigurator.ConfigBuilder setRetryInterval(int retryInterval) {
            this.config.randomNum = retryInterval;
            return this;
        }

        /**
         * The constructor copies this into a final field, so setting a listener after build has no
         * effect on that configurator.
         */
        public ConfigBuilder setListener(ConfigListener configListener) {
            this.config.configListener = configListener;
            return this;
        }

        public abstract Configurator build();
    }

}
