/*
 * Drives one quick-connect device: it maps averaged RSSI to a five-band signal level, runs a
 * phone-proximity auth loop on the UHomeMq queue, and publishes the device for quick creation. The
 * first startAuth creates an RssiCalculateInfo session and posts a per-device auth message.
 * authCallback then completes a round and either reruns startAuth on success or reposts itself
 * after 500 ms, while refreshRssi feeds new samples into the session. authPending and authSession
 * are the shared loop state, and cancelAuthMessage clears both along with the queued message.
 * publishQuickCreate fills DeviceInfo, posts it to TOPIC_QUICK_CREATE, and adds the search-result
 * trace node once until cleanAuth resets traceReported.
 */
package com.galdarix.uhome.search.api;

import android.os.Build;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.json.JSON;
import com.galdarix.library.sumhttp.api.StrategyHelper;
import com.galdarix.uhome.search.service.entity.RssiCalculateInfo;
import com.galdarix.uhome.trace.api.DITraceNode;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.trace.service.TraceNodeSystem;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;
import com.galdarix.uhome.usdk.base.api.DeviceControlState;
import com.galdarix.uhome.usdk.base.api.DeviceInfo;
import com.galdarix.uhome.usdk.base.api.QCDeviceController;
import com.galdarix.uhome.usdk.base.api.QCDeviceInfo;
import com.galdarix.uhome.usdk.base.api.QCRSSIStrategy;
import com.galdarix.uhome.usdk.base.api.SignalLevel;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.VersionManager;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.library.mq.OnMsgCallback;
import com.galdarix.uhome.usdk.library.mq.core.UHomeMq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QcDeviceControllerImpl implements QCDeviceController {
    private static final String TAG = "UHomeQCController";
    private final UHomeDeviceInfo deviceInfo;
    private final OnMsgCallback delayCallback;
    private final QCDeviceController.OnAuthCompletedListener authListener;
    /**
     * True while an auth message is queued or being processed. startAuth posts a new message only
     * when this is false, so repeated RSSI refreshes do not stack messages.
     */
    private boolean authPending;
    /**
     * Holds 0 when the soft-AP delay has not started and -1 after whenBleIn. Otherwise it holds
     * the epoch millis at which the 10 s delay began.
     */
    private long softApStartTime;
    /**
     * Becomes true after publishQuickCreate adds the search-result node. cleanAuth resets it.
     */
    private boolean traceReported;
    /**
     * Holds five bands, strongest first, built once by initQCBLESignalLevelRange. It stays null
     * when the strategy is off or the phone threshold is 0, and then refreshSignalLevel always
     * returns false.
     */
    private List<SignalLevel> signalLevels;
    /**
     * The RSSI sampling session of the current auth attempt. Null means no attempt is running;
     * cancelAuthMessage sets it back to null.
     */
    private RssiCalculateInfo authSession;
    /**
     * Created lazily by getOrCreateTrace and reused afterwards. cleanAuth does not clear it.
     */
    private Trace trace;
    /**
     * Reads the session into a local first and does nothing if the session is gone or the loop was
     * cancelled. On success it clears authPending and then calls startAuth, which takes the
     * completion branch. Otherwise it retries after 500 ms.
     */
    private final OnMsgCallback authCallback = message -> {
        final RssiCalculateInfo session = QcDeviceControllerImpl.this.authSession;
        uSDKLogger.d("%s %s qcDoAuth auth once %s %s", TAG, buildAuthKey(), session);
        if (session == null || !authPending) {
            return;
        }
        session.completeRound();
        if (session.isSuccess()) {
            authPending = false;
            startAuth();
        } else {
            scheduleAuth(500L);
        }
    };

    private QcDeviceControllerImpl(QcDeviceControllerBuilder builder) {
        this.deviceInfo = builder.deviceInfo;
        this.delayCallback = builder.messageCallback;
        this.authListener = builder.authListener;
        this.softApStartTime = 0;
        this.traceReported = false;
        uSDKLogger.d("%s create %s %s", TAG, deviceInfo, deviceInfo.getQCDeviceInfo());
        // The bands must exist before the builder calls refreshSignalLevel right after
        // construction.
        initQCBLESignalLevelRange();
    }

    @Override
    public void initQCBLESignalLevelRange() {
        if (!StrategyHelper.isUseQCRSSIStrategy()) {
            return;
        }

        final QCRSSIStrategy qcRssiStrategy = StrategyHelper.getQCRSSIStrategy();

        final int phoneRssiThreshold = deviceInfo.getQCDeviceInfo().getPhoneRSSIThreshold();

        if (phoneRssiThreshold == 0) {
            return;
        }

        // Bands that are already built are kept, so repeated calls do nothing.
        if (signalLevels != null && signalLevels.size() == 5) {
            return;
        }

        final int excellentLevel = phoneRssiThreshold + qcRssiStrategy.getQcRSSIAddPoint();
        final int goodLevel = phoneRssiThreshold - qcRssiStrategy.getQcRSSISubtractPoint();

        // 阈值以下的区间按剩余范围三等分
        final int step = (100 - Math.abs(phoneRssiThreshold)) / 3;

        signalLevels = new ArrayList<>();
        signalLevels.add(new SignalLevel(excellentLevel, 0, 5));
        signalLevels.add(new SignalLevel(goodLevel, excellentLevel, 4));
        final SignalLevel averageLevel = new SignalLevel(goodLevel - step, goodLevel, 3);
        signalLevels.add(averageLevel);
        final SignalLevel poorLevel = new SignalLevel(averageLevel.getRssiMin() - step, averageLevel.getRssiMax() - step, 2);
        signalLevels.add(poorLevel);
        signalLevels.add(new SignalLevel(-100, poorLevel.getRssiMax() - step, 1));

        uSDKLogger.d("%s devTempId %s excellent%s, good%s, average%s, poor%s, veryPoor%s", TAG,
                deviceInfo.getDeviceTmpId(),
                signalLevels.get(0), signalLevels.get(1), averageLevel, poorLevel, signalLevels.get(4));
    }

    @Override
    public boolean refreshSignalLevel(int avgRssi) {
        if (!StrategyHelper.isUseQCRSSIStrategy()) {
            return false;
        }
        if (signalLevels == null) {
            return false;
        }

        // The first band with min <= avgRssi < max wins. In the example above, -65 gives level 4.
        // Values of 0 or more, or below -100, match no band and return false.
        SignalLevel targetLevel = null;
        for (SignalLevel signalLevel : signalLevels) {
            if (avgRssi < signalLevel.getRssiMax() && avgRssi >= signalLevel.getRssiMin()) {
                targetLevel = signalLevel;
                break;
            }
        }
        if (targetLevel == null) {
            uSDKLogger.w("%s target level not found by %d", TAG, avgRssi);
            return false;
        }

        final int qcLevel = deviceInfo.getQCDeviceInfo().getQcBleSignalLevel();
        final int newQcLevel = targetLevel.getSignalLevel();
        // Returns true only when the level changes. The new level is written into QCDeviceInfo,
        // and the caller learns of the change only through this return value.
        if (qcLevel != newQcLevel) {
            deviceInfo.getQCDeviceInfo().setQcBleSignalLevel(newQcLevel);
            uSDKLogger.d("%s deviceTempId = %s, avgRssi = %d, origin = %d, new = %d!", TAG,
                    deviceInfo.getDeviceTmpId(), avgRssi, qcLevel, newQcLevel);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Each call resets the control state to NONE. The first call (start time 0) records the
     * current time, posts delayCallback after 10 s under the per-device delay key, and returns
     * false. Later calls return true once 10 s have passed. After whenBleIn, the start time is -1,
     * so now - (-1) is always at least 10000 and the result is true.
     */
    @Override
    public boolean isSoftApDelayCompleted() {
        deviceInfo.getQCDeviceInfo().setControlState(DeviceControlState.NONE);
        if (softApStartTime == 0) {
            softApStartTime = System.currentTimeMillis();
            UHomeMq.obtainDelay(10000L, delayCallback).key(buildDelayKey()).send();
            uSDKLogger.d("%s softAp delay 10s %s", TAG, deviceInfo);
            return false;
        }

        final long delay = System.currentTimeMillis() - softApStartTime;
        return delay >= 10000L;
    }

    /**
     * The delay key and the auth key have distinct prefixes, so the two queued messages can be
     * removed independently.
     */
    private String buildDelayKey() {
        final String deviceTmpId = deviceInfo.getDeviceTmpId();
        return "QCController_" + deviceTmpId;
    }

    private String buildAuthKey() {
        final String deviceTmpId = deviceInfo.getDeviceTmpId();
        return "QC_Auth_" + deviceTmpId;
    }

    @Override
    public void whenBleIn() {
        // Marks BLE as seen so the soft-AP delay counts as completed from now on. It also drops
        // any pending delay message.
        this.softApStartTime = -1;
        UHomeMq.instance().remove(buildDelayKey());
    }

    @Override
    public void connect() {
    }

    @Override
    public void disConnect() {
    }

    @Override
    public void auth() {
        startAuth();
    }

    @Override
    public void stopAuth() {
        stopAuth(false);
    }

    @Override
    public void stopAuth(boolean fireChangeEvent) {
        // Removes the queued message and drops the session. Listeners are notified of the cleared
        // control state only when fireChangeEvent is true.
        cancelAuthMessage();
        deviceInfo.getQCDeviceInfo().setControlState(DeviceControlState.NONE);
        if (fireChangeEvent) {
            deviceInfo.getQCDeviceInfo().notifyInfoChanged();
        }
    }


    @Override
    public void refreshRssi(int avgRssi) {
        // Stores the sample before startAuth reads it back through getRssi. It is added to the
        // running session or starts a new one.
        deviceInfo.getConfigurableInfo().setRssi(avgRssi);
        startAuth();
    }

    /**
     * Resets state so the next cycle restarts the soft-AP delay and reports a fresh search node.
     * The cached trace object stays in place.
     */
    @Override
    public void cleanAuth() {
        final QCDeviceInfo qcDeviceInfo = deviceInfo.getQCDeviceInfo();
        this.traceReported = false;
        this.softApStartTime = 0;
        qcDeviceInfo.reset();
        cancelAuthMessage();
        uSDKLogger.d("%s cleanAuth %s", TAG, deviceInfo);
    }

    private void startAuth() {
        // Despite its name, this variable holds the prefixed delay key. It is used only as the
        // session id when the device has no deviceId.
        final String deviceTmpId = buildDelayKey();
        final ConfigurableDeviceInfo configurableInfo = deviceInfo.getConfigurableInfo();
        final QCDeviceInfo qcDeviceInfo = deviceInfo.getQCDeviceInfo();

        // Auth runs only with a session key and either the confirmation flag or the new flow.
        // Otherwise the call returns without any effect.
        if (TextUtils.isEmpty(qcDeviceInfo.getSessionKey())) {
            return;
        }

        if (!qcDeviceInfo.isConfirmationFlag() && !qcDeviceInfo.isQcNewFlow()) {
            return;
        }

        // A value of 0 means no proximity check: the device becomes controllable at once with an
        // authorized time of 0 and is published. A value of 1 runs the RSSI session. Any other
        // value does nothing.
        final int needAuth = configurableInfo.getIsNeedAuth();
        if (needAuth == 0) {
            qcDeviceInfo.setPhoneAuthorizedTime(0);
            qcDeviceInfo.setControlState(QCDeviceController.toControllable(qcDeviceInfo));
            publishQuickCreate();
        } else if (needAuth == 1) {
            // A phone that is already authorized only has its control state refreshed. Nothing is
            // republished.
            if (qcDeviceInfo.isPhoneAuthorized()) {
                qcDeviceInfo.setControlState(QCDeviceController.toControllable(qcDeviceInfo));
                return;
            }

            final int rssi = configurableInfo.getRssi();
            final RssiCalculateInfo session = authSession;
            if (session != null) {
                // Authorization mirrors the session result on every call. A failed session keeps
                // accumulating samples until authCallback's rounds succeed.
                final boolean success = session.isSuccess();
                qcDeviceInfo.setPhoneAuthorized(success);
                if (!success) {
                    uSDKLogger.d("%s qcDoAuth continue %s %s", TAG, deviceInfo, rssi);
                    session.incrementReceiveCount();
                    session.addRssi(rssi);
                } else {
                    uSDKLogger.d("%s qcDoAuth completed %s ", TAG, deviceInfo);
                    // Each sample stands for one 500 ms round. For example, 4 received samples
                    // give 2000 ms.
                    final long spendTime = session.getReceiveCount() * 500L;
                    qcDeviceInfo.setPhoneAuthorizedTime(spendTime);
                    qcDeviceInfo.setControlState(QCDeviceController.toControllable(qcDeviceInfo));
                    // publishQuickCreate adds the auth node itself when no trace was reported yet.
                    final boolean alreadyReported = this.traceReported;
                    publishQuickCreate();
                    // This clears authSession and authPending, so the session must not be used
                    // after this point.
                    cancelAuthMessage();
                    if (authListener != null) {
                        authListener.onAuthCompleted(deviceInfo);
                    }
                    if (alreadyReported) {
                        reportAuthResult(null);
                    }
                }
            } else {
                // Starts a new session and marks the device NEAR_CONTROLLABLE while sampling. If
                // authPending is already true, a message is queued already, so none is posted.
                uSDKLogger.d("%s qcDoAuth auth begin rssi:%s %s %s", TAG, rssi, deviceInfo, qcDeviceInfo);
                final String deviceIdCache = deviceInfo.getDeviceId();
                final String deviceId = TextUtils.isEmpty(deviceIdCache) ? deviceTmpId : deviceIdCache;
                qcDeviceInfo.setControlState(DeviceControlState.NEAR_CONTROLLABLE);
                final RssiCalculateInfo info = new RssiCalculateInfo(deviceId);
                info.setPhoneRssiThreshold(qcDeviceInfo.getPhoneRSSIThreshold());
                info.incrementReceiveCount();
                info.addRssi(rssi);
                authSession = info;
                if (!authPending) {
                    authImmediately();
                }
            }
        }
    }

    private void authImmediately() {
        scheduleAuth(0);
    }

    /**
     * Every post uses the same per-device auth key, and authPending is set before sending.
     */
    private void scheduleAuth(long delay) {
        authPending = true;
        UHomeMq.obtain(authCallback).key(buildAuthKey()).delay(delay).send();
    }

    private void cancelAuthMessage() {
        UHomeMq.instance().remove(buildAuthKey());
        authPending = false;
        authSession = null;
    }

    /**
     * Does nothing without the confirmation flag or the new flow. DeviceInfo takes its devId from
     * the MAC and gets a fixed configStatus of 1 and accessoryWifi of 1. Listeners are notified
     * after the topic post. Only the first call after construction or cleanAuth adds the
     * search-result and auth trace nodes.
     */
    public void publishQuickCreate() {
        final QCDeviceInfo qcDeviceInfo = deviceInfo.getQCDeviceInfo();
        final boolean newFlow = qcDeviceInfo.isQcNewFlow();
        if (!qcDeviceInfo.isConfirmationFlag() && !newFlow) {
            return;
        }
        final ConfigurableDeviceInfo configurableDeviceInfo = deviceInfo.getConfigurableInfo();
        final DeviceInfo target = deviceInfo.getDeviceInfo();

        target.setProductCode(configurableDeviceInfo.getProductCode(), false);
        target.setDevId(deviceInfo.getMac());
        target.setDeviceTmpId(deviceInfo.getDeviceTmpId());
        target.setConfigVer(configurableDeviceInfo.getConfigVer());
        target.setConfigStatus(1);

        final DeviceInfo.BleInfo bleInfo = target.getBleInfo();
        bleInfo.setProtocol(configurableDeviceInfo.getProtocol());
        bleInfo.setProtocolVers(configurableDeviceInfo.getProtocolVers());
        bleInfo.setSecurityVersionName(configurableDeviceInfo.getSecurityVersion());
        bleInfo.setWifiMac(configurableDeviceInfo.getWifiMac());
        bleInfo.setBleDevId(configurableDeviceInfo.getBleDevId());
        bleInfo.setAccessoryWifi(1);

        UHomeMq.obtainTopic("TOPIC_QUICK_CREATE").obj(deviceInfo).send();
        qcDeviceInfo.notifyInfoChanged();
        if (this.traceReported) {
            return;
        }

        this.traceReported = true;
        final Trace reportTrace = getOrCreateTrace();
        if (reportTrace != null) {
            addSearchResultNode(reportTrace, deviceInfo);
            reportAuthResult(reportTrace);
        }
    }


    /**
     * A null argument falls back to the lazily created trace.
     */
    private void reportAuthResult(Trace reportTrace) {
        Trace localTrace = reportTrace;
        if (localTrace == null) {
            localTrace = getOrCreateTrace();
        }
        if (localTrace == null) {
            return;
        }
        addAuthResultNode(localTrace, deviceInfo);
    }

    /**
     * The first call generates a new trace id and overwrites the id stored in QCDeviceInfo,
     * logging the old one. Later calls return the cached trace and leave the id unchanged.
     */
    private Trace getOrCreateTrace() {
        if (this.trace != null) {
            return this.trace;
        }
        final QCDeviceInfo qcDeviceInfo = deviceInfo.getQCDeviceInfo();
        final String oldTraceId = qcDeviceInfo.getQcTraceId();
        final String newTraceId = Trace.newTraceId();
        qcDeviceInfo.setQcTraceId(newTraceId);
        uSDKLogger.d("%s %s old = %s, new traceId = %s", TAG, deviceInfo.getDeviceId(), oldTraceId, newTraceId);
        this.trace = Trace.createTrace(newTraceId, "bind");
        return this.trace;
    }


    /**
     * The deviceInfo parameter shadows the field of the same name. The device attributes are
     * serialized as a JSON string under "ipm", with the protocol recorded as "local".
     */
    private void addSearchResultNode(Trace trace, UHomeDeviceInfo deviceInfo) {
        final ConfigurableDeviceInfo configurableDeviceInfo = deviceInfo.getConfigurableInfo();
        final DITraceNode node = new DITraceNode("bind", "qcDevSearchResult", configurableDeviceInfo.getDevId(),
                "0", VersionManager.getInstance().getSDKVersion());
        node.add("sys", TraceNodeSystem.USDK.name());
        node.add("aId", SDKRuntime.getInstance().getAppId());
        node.add("dId", configurableDeviceInfo.getDevId());
        node.add("prot", "local");
        final Map<String, Object> ipmMap = new HashMap<>(4);
        ipmMap.put("name", configurableDeviceInfo.getName());
        ipmMap.put("bleDevId", configurableDeviceInfo.getBleDevId());
        ipmMap.put("RSSI", configurableDeviceInfo.getRssi());
        ipmMap.put("devId", configurableDeviceInfo.getDevId());
        ipmMap.put("accessoryWifi", 1);
        ipmMap.put("isNeedAuth", configurableDeviceInfo.getIsNeedAuth());
        ipmMap.put("DeviceRole", 0);
        ipmMap.put("configureBindingMode", configurableDeviceInfo.getConfigVer());
        ipmMap.put("hwPlatform", configurableDeviceInfo.getHwPlatform());
        ipmMap.put("hwVer", configurableDeviceInfo.getHwVer());
        ipmMap.put("productCode", configurableDeviceInfo.getProductCode());
        node.add("ipm", JSON.toJSONString(ipmMap));
        node.add("mdl", String.format("%s|%s", Build.BRAND, Build.MODEL));
        node.add("mver", android.os.Build.VERSION.RELEASE);
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        trace.addDITraceNode(node);
    }


    /**
     * Falls back to the MAC when there is no deviceId. The span is the authorized time, which is 0
     * when no proximity auth was needed, and isGDAuth is present only when isNeedAuth is 1.
     */
    private void addAuthResultNode(Trace trace, UHomeDeviceInfo deviceInfo) {
        String deviceId = deviceInfo.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = deviceInfo.getMac();
        }
        final long spendTime = deviceInfo.getQCDeviceInfo().getPhoneAuthorizedTime();
        final DITraceNode node = new DITraceNode("bind", "uSDKAuthQCDevResult", deviceId,
                "0", VersionManager.getInstance().getSDKVersion());

        final Map<String, Object> ipmMap = new HashMap<>(3);
        ipmMap.put("rssiAvg", deviceInfo.getConfigurableInfo().getAvgRssi());
        ipmMap.put("phoneRSSIThreshold", deviceInfo.getQCDeviceInfo().getPhoneRSSIThreshold());
        ipmMap.put("deviceRSSIThreshold", deviceInfo.getQCDeviceInfo().getDeviceRSSIThreshold());
        if (deviceInfo.getConfigurableInfo().getIsNeedAuth() == 1) {
            ipmMap.put("isGDAuth", 1);
        }
        node.add("ipm", JSON.toJSONString(ipmMap));
        node.add("sys", TraceNodeSystem.USDK.name());
        node.add("aId", SDKRuntime.getInstance().getAppId());
        node.add("dId", deviceId);
        node.add("prot", "ble");
        node.add("ver", VersionManager.getInstance().getSDKVersion());
        node.add("span", String.valueOf(spendTime));
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        trace.addDITraceNode(node);
    }

    public static QcDeviceControllerBuilder newBuilder(UHomeDeviceInfo deviceInfo) {
        return new QcDeviceControllerBuilder(deviceInfo);
    }

    public static class QcDeviceControllerBuilder {
        private final UHomeDeviceInfo deviceInfo;
        private OnMsgCallback messageCallback;
        private QCDeviceController.OnAuthCompletedListener authListener;

        public QcDeviceControllerBuilder(UHomeDeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        public QcDeviceControllerBuilder setMessageCallback(OnMsgCallback messageCallback) {
            this.messageCallback = messageCallback;
            return this;
        }

        public QcDeviceControllerBuilder setAuthListener(QCDeviceController.OnAuthCompletedListener authListener) {
            this.authListener = authListener;
            return this;
        }

        /**
         * The constructor has already built the bands, so the initial level is computed from the
         * current average RSSI. The controller is then attached to the device before it is
         * returned.
         */
        public QCDeviceController build() {
            final QCDeviceController controller = new QcDeviceControllerImpl(this);
            controller.refreshSignalLevel(deviceInfo.getConfigurableInfo().getAvgRssi());
            deviceInfo.initializeQCController(controller);
            return controller;
        }
    }
}
