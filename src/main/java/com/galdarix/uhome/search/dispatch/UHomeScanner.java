/*
 * Runs device scanning: scan() initializes the DeviceDispatcher and stores the listeners and
 * backend, then startWithSettings builds one worker per scanning channel, starts the dispatcher
 * and counts the start as successful if any worker reports OK. Device list changes arrive as
 * message-queue topics: add and update topics store the published UHomeDeviceInfo by temporary id,
 * delete topics remove it, and each change is passed to the DeviceFoundCallback. stop() collects
 * every worker's stop result, releases the dispatcher, removes all devices with DELETE notices and
 * unsubscribes. Worker errors go through an ErrorForwarder that drops duplicates before they reach
 * the caller. scan must come before startWithSettings, which reads the listener and backend it
 * stores.
 */
package com.galdarix.uhome.search.dispatch;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.search.api.BleSearchBackend;
import com.galdarix.uhome.search.api.SearchErrorCodes;
import com.galdarix.uhome.search.scan.DeviceChangeListener;
import com.galdarix.uhome.search.scan.DeviceFoundCallback;
import com.galdarix.uhome.search.scan.dispatch.monitor.ScanMonitor;
import com.galdarix.uhome.search.scan2.BleScanWorker;
import com.galdarix.uhome.search.scan2.LanScanWorker;
import com.galdarix.uhome.search.scan2.LocalScanWorker;
import com.galdarix.uhome.search.scan2.MeshScanWorker;
import com.galdarix.uhome.search.scan2.SoftApScanWorker;
import com.galdarix.uhome.search.scan2.ZigbeeScanWorker;
import com.galdarix.uhome.search.request.DeviceRequest;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.library.mq.OnTopicListener;
import com.galdarix.uhome.usdk.library.mq.core.UHomeMq;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Core scanner.
 **/
public class UHomeScanner implements ScanManager2 {
    private final DeviceDispatcher store;
    /**
     * Keyed by temporary id; written by topic listeners and read by getDevices, hence the
     * concurrent map.
     */
    private final Map<String, UHomeDeviceInfo> devices = new ConcurrentHashMap<>();
    private DeviceFoundCallback foundListener;
    private SearchErrorCodes listener;
    private ScanLifecycle[] strategies;
    /**
     * Changed only by resolveResult, when at least one worker reports OK.
     */
    private boolean started = false;
    private BleSearchBackend config;

    private final String[] configTopics = new String[]{
            "Configure_Add",
            "Configure_Update",
            "Configure_Delete"
    };

    private final OnTopicListener controlDeleteListener = (topic, msg) -> {
        String tmpId = (String) msg.obj;

        if (TextUtils.isEmpty(tmpId)) {
            return;
        }

        UHomeDeviceInfo deviceInfo = devices.get(tmpId);

        if (deviceInfo == null) {
            return;
        }

        // Control_Delete removes a known device only when its config type code is 2; any other
        // device stays.
        if (2 != deviceInfo.getConfigurableInfo().getConfigTypeCode()) {
            return;
        }

        removeDevice(tmpId);
    };

    public UHomeScanner() {
        store = DeviceDispatcher.create();
    }


    @Override
    public void scan(SearchErrorCodes listener, DeviceFoundCallback callback, BleSearchBackend config) {
        store.initialize();

        this.listener = listener;
        this.foundListener = callback;
        this.config = config;
    }

    @Override
    public uSDKError startWithSettings(DeviceRequest config) {
        uSDKLogger.d("%s start", "UHomeScannerV2");
        // A repeat start while running is a no-op that reports OK.
        if (started) {
            return uSDKError.RET_USDK_OK;
        }

        subscribeTopics();

        ErrorForwarder forwarder = new ErrorForwarder(listener);

        // The Zigbee worker exists only when the start request is non-null, while the Mesh worker
        // uses the backend stored by scan.
        strategies = new ScanLifecycle[]{
                new SoftApScanWorker(forwarder),
                new BleScanWorker(forwarder),
                new MeshScanWorker(forwarder, this.config),
                new LanScanWorker(forwarder),
                new LocalScanWorker(forwarder),
                config == null ? null : new ZigbeeScanWorker(forwarder, config)
        };

        store.startScan();

        List<uSDKError> err = new ArrayList<>();
        // Each non-null worker's start error is queried in array order.
        for (ScanLifecycle strategy : strategies) {
            if (strategy != null) {
                err.add(strategy.getStartError());
            }
        }
        // Flushed once after every worker, so a permission or function error raised by several
        // workers reaches the listener once.
        forwarder.flush();
        // E.g. results [fail, OK, fail] give OK and mark started; if all fail, the first error is
        // returned and started stays false.
        uSDKError result = resolveResult(err, true);
        // A failed start undoes the dispatcher start and topic subscriptions.
        if (!started) {
            store.stopScan();
            store.release();
            unsubscribeTopics();
        }
        return result;
    }

    @Override
    public uSDKError stop() {
        uSDKLogger.d("%s stop", "UHomeScannerV2");
        if (!started) {
            return uSDKError.RET_USDK_OK;
        }

        List<uSDKError> err = new ArrayList<>();
        if (strategies != null && strategies.length > 0) {
            for (ScanLifecycle strategy : strategies) {
                if (strategy != null) {
                    err.add(strategy.getStopError());
                }
            }
            store.stopScan();
            store.release();

            clearDevices();
            unsubscribeTopics();
            // With false, any OK stop result marks the scanner as stopped.
            return resolveResult(err, false);
        }
        return ErrorConst.ERR_INTERNAL.toError();
    }

    @Override
    public void flushAfterDelay(int flag, ICallback<Void> trigger) {
        uSDKLogger.d("%s stopByType <%d>", "UHomeScannerV2", flag);

        ScanLifecycle strategy;

        // Flag 1 selects the BLE worker and 512 the Zigbee worker; any other flag fails with an
        // invalid-parameter error.
        switch (flag) {
            case 1:
                strategy = findStrategy(BleScanWorker.class);
                break;
            case 512:
                strategy = findStrategy(ZigbeeScanWorker.class);
                break;
            default:
                CallbackCaller.onFailure(trigger, ErrorConst.ERR_USDK_INVALID_PARAM.toError());
                return;
        }

        reportStop(strategy, trigger);
    }

    private ScanLifecycle findStrategy(Class<? extends ScanLifecycle> clazz) {
        if (strategies != null && strategies.length > 0) {
            for (ScanLifecycle strategy : strategies) {
                // Matches the exact class only, not subclasses.
                if (strategy != null && Objects.equals(strategy.getClass(), clazz)) {
                    return strategy;
                }
            }
        }
        return null;
    }

    private void reportStop(ScanLifecycle strategy, ICallback<Void> trigger) {
        // The Zigbee worker is stopped even when not running; the stop and callback run in the
        // handler of a message sent through UHomeMq, not inline.
        if (strategy != null && (strategy.isRunning() || strategy instanceof ZigbeeScanWorker)) {
            UHomeMq.obtain(message -> {
                uSDKError error = strategy.getStopError();
                if (error == null || error.sameAs(uSDKError.RET_USDK_OK)) {
                    CallbackCaller.success(trigger, null);
                } else {
                    CallbackCaller.failure(trigger, error);
                }
            }).send();
        } else {
            // A missing or idle worker fails with a null error.
            CallbackCaller.onFailure(trigger, null);
        }
    }

    private uSDKError resolveResult(List<uSDKError> error, boolean isRunning) {
        for (uSDKError err : error) {
            if (err.sameAs(uSDKError.RET_USDK_OK)) {
                started = isRunning;
                return uSDKError.RET_USDK_OK;
            }
        }
        // With no OK result, the first entry's error is returned.
        return error.get(0);
    }

    @Override
    public boolean isRunning() {
        return started;
    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public List<UHomeDeviceInfo> getDevices() {
        // Returns a snapshot copy, so callers may iterate while devices change.
        return new ArrayList<>(devices.values());
    }

    private void subscribeTopics() {
        UHomeMq mq = UHomeMq.instance();
        for (String topic : configTopics) {
            mq.subscribeTopic(topic, configListener);
        }
        mq.subscribeTopic("Control_Delete", controlDeleteListener);

        // The scan monitor is registered with the SDK context together with the topics and removed
        // in unsubscribeTopics.
        ScanMonitor.register(SDKRuntime.getInstance().getContext());
    }

    private void unsubscribeTopics() {
        UHomeMq mq = UHomeMq.instance();
        for (String topic : configTopics) {
            mq.unsubscribeTopic(topic, configListener);
        }
        mq.unsubscribeTopic("Control_Delete", controlDeleteListener);

        ScanMonitor.unregister(SDKRuntime.getInstance().getContext());
    }

    private void clearDevices() {
        // Iterates a snapshot so removeDevice can change the map; each removal sends a DELETE
        // notice before the final clear.
        for (UHomeDeviceInfo device : getDevices()) {
            if (device == null) {
                continue;
            }
            removeDevice(device.getDeviceTmpId());
        }
        devices.clear();
    }

    private final OnTopicListener configListener = (topic, msg) -> {
        if (msg == null) {
            uSDKLogger.d("%s publish with empty message with Topic<%s>",
                    "UHomeScannerV2", topic);
            return;
        }

        // Configure_Delete carries a tmp id string in msg.obj; the other topics need a
        // UHomeDeviceInfo payload or are ignored.
        if ("Configure_Delete".equals(topic)) {
            String tmpId = (String) msg.obj;
            removeDevice(tmpId);
        } else if (msg.obj instanceof UHomeDeviceInfo) {
            UHomeDeviceInfo object = (UHomeDeviceInfo) msg.obj;
            handleTopicEvent(topic, object);
        }
    };

    private void handleTopicEvent(String topic, UHomeDeviceInfo object) {
        if (object == null) {
            uSDKLogger.d("%s publish with empty ConfigurableDeviceInfo with Topic<%s>",
                    "UHomeScannerV2", topic);
            return;
        }
        String key = object.getDeviceTmpId();
        if (TextUtils.isEmpty(key)) {
            uSDKLogger.d("%s publish with empty deviceTmpId with Topic<%s>",
                    "UHomeScannerV2", topic);
            return;
        }
        if ("Configure_Add".equals(topic)) {
            // Add and Update both replace any entry under the key and differ only in the change
            // type reported.
            devices.put(key, object);
            notifyFound(DeviceChangeListener.ChangeType.ADD, object);
        } else if ("Configure_Update".equals(topic)) {
            devices.put(key, object);
            notifyFound(DeviceChangeListener.ChangeType.UPDATE, object);
        }
    }

    private void removeDevice(String tmpId) {
        if (TextUtils.isEmpty(tmpId)) {
            uSDKLogger.d("%s publish with empty deviceTmpId",
                    "UHomeScannerV2");
            return;
        }
        // The notice is sent only if an entry was removed, so a repeated delete notifies once.
        UHomeDeviceInfo device = devices.remove(tmpId);
        if (device != null) {
            notifyFound(DeviceChangeListener.ChangeType.DELETE, device);
        }
    }

    private void notifyFound(DeviceChangeListener.ChangeType action, UHomeDeviceInfo data) {
        // Changes are dropped silently when no callback is set.
        if (foundListener == null) return;
        foundListener.onFound(action, data);
    }

    /**
     * <p>
     * To avoid send multi error types to user. filter them.
     * Notice: ignore the error order.
     * </p>
     *
     */
    private static class ErrorForwarder implements SearchErrorCodes {
        /**
         * The sets drop repeated ids; flush sends them in HashSet order, not arrival order, and
         * does not clear them, which is why startWithSettings builds a fresh forwarder on each
         * start.
         */
        private final Set<Integer> permissionIds = new HashSet<>();
        private final Set<Integer> funDisableIds = new HashSet<>();
        private final SearchErrorCodes delegate;

        public ErrorForwarder(SearchErrorCodes delegate) {
            this.delegate = delegate;
        }

        @Override
        public void permissionInvalid(int whichPermission) {
            permissionIds.add(whichPermission);
        }

        @Override
        public void funDisable(int whichFun) {
            funDisableIds.add(whichFun);
        }

        /**
         * Sends all permission errors first, then all function-disabled errors.
         */
        public void flush() {
            if (permissionIds.size() > 0) {
                for (Integer permission : permissionIds) {
                    delegate.permissionInvalid(permission);
                }
            }
            if (funDisableIds.size() > 0) {
                for (Integer whichFun : funDisableIds) {
                    delegate.funDisable(whichFun);
                }
            }
        }
    }
}
