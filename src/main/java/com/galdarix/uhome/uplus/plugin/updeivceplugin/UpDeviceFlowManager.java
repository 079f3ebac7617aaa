/*
 * Decides whether device attribute reports go out in real time or on a timer, using a report-flow
 * overflow flag. init restores the flag from storage. Only if the flag is clear and the remote
 * config yields a positive threshold does it attach a UpDeviceFlowMonitor and listen to it.
 * recordDeviceReport feeds device IDs to that monitor, whose onFlowStateChanged callback updates
 * the flag; on overflow it also persists the flag and sends a trace event. A persisted overflow
 * keeps the monitor off on the next init, which forces timer mode.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.updevice.UpDeviceLog;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.listener.IDeviceFlowMonitorListener;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.model.UpDeviceAttributeReportMode;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.UpDeviceFlowMonitor;
import com.galdarix.uhome.uplus.storage.UpStorage;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class UpDeviceFlowManager implements IDeviceFlowMonitorListener {

    /**
     * Storage key that keeps the overflow flag across restarts; it is written only with true, from
     * onFlowStateChanged, and read by init.
     */
    public final static String FLOW_THRESHOLD_KEY = "UDPDevicePlugin.isOverflowed";

    /**
     * Waiting times below this value keep checkAttributeReportMode in timer mode.
     */
    private final static int RESERVE_MONITOR_WAITING_TIMER = 10;

    /**
     * Atomic, so reads and writes from different callers need no lock.
     */
    private final AtomicBoolean isOverflow;

    /**
     * Stays null unless init found no persisted overflow and a positive threshold;
     * recordDeviceReport and checkAttributeReportMode treat null as monitoring off.
     */
    private UpDeviceFlowMonitor monitor = null;

    private UpDeviceFlowManager() {
        isOverflow = new AtomicBoolean(false);
    }

    @Override
    public void onFlowStateChanged(boolean isOverflow, Map<String, Integer> deviceCountMap) {
        UpDeviceLog.logger().info("onFlowStateChanged isOverFlow is {} ", isOverflow);
        // The flag is set before the async work, so report-mode checks switch to timer at once,
        // even while the storage write is still pending.
        setIsOverflow(isOverflow);
        // A change back to false only clears the in-memory flag; storage is left as it is.
        if (isOverflow) {
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                    updateFlowStorage(isOverflow);
                    UpDevicePluginGioManager.updateFlowEvent(deviceCountMap, monitor.getFlowThreshold());
                    emitter.onNext("Success");
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.single())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            UpDeviceLog.logger().info("onFlowStateChanged onSubscribe");
                        }

                        @Override
                        public void onNext(Object o) {
                            UpDeviceLog.logger().info("onFlowStateChanged onNext o is {}",o);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                            UpDeviceLog.logger().info("onFlowStateChanged onComplete");
                        }
                    });
        }
    }


    private static final class Singleton {
        /**
         * Holder idiom: the instance is built on the first getInstance call, and JVM class
         * initialization guards it against races.
         */
        private static final UpDeviceFlowManager INSTANCE = new UpDeviceFlowManager();
    }

    public static UpDeviceFlowManager getInstance() {
        return Singleton.INSTANCE;
    }


    public void init() {
        boolean isFlowThreshold = getIsOverFlowFromStorage();
        UpDeviceLog.logger().info("getIsFlowThresholdFromStorage isFlowThreshold {} ", isFlowThreshold);
        setIsOverflow(isFlowThreshold);

        // Once overflow has been persisted, no monitor is attached, so reporting stays in timer
        // mode.
        if (!isFlowThreshold) {
            int currentFlowThreshold = getFlowThreshold();
            // A threshold of 0, which comes from a missing or unreadable config, leaves monitoring
            // off.
            if (currentFlowThreshold > 0) {
                monitor = UpDeviceFlowMonitor.getInstance();
                monitor.setFlowThreshold(currentFlowThreshold);
                monitor.addListener(this);
            }
        }
    }

    public void recordDeviceReport(String deviceId) {
        // Reports are dropped once overflowed, so the monitor gets no more input.
        if (monitor != null && !isOverflow.get()) {
            monitor.recordDeviceReport(deviceId);
        } else {
            UpDeviceLog.logger().info("recordDeviceReport isOverFlow is {}", isOverflow.get());
        }
    }

    public UpDeviceAttributeReportMode checkAttributeReportMode(int lastWaitingTime) {
        UpDeviceLog.logger().info("checkAttributeReportMode currentWaitingTime is {}, isOverFlow is {}", lastWaitingTime, isOverflow.get());
        if (monitor == null) {
            return UpDeviceAttributeReportMode.REPORT_BY_TIMER;
        }
        if (isOverflow.get()) {
            return UpDeviceAttributeReportMode.REPORT_BY_TIMER;
        }

        // Example: with a monitor and no overflow, a lastWaitingTime of 5 gives REPORT_BY_TIMER
        // and 10 gives REPORT_IN_REAL_TIME.
        if (lastWaitingTime < RESERVE_MONITOR_WAITING_TIMER) {
            return UpDeviceAttributeReportMode.REPORT_BY_TIMER;
        }

        return UpDeviceAttributeReportMode.REPORT_IN_REAL_TIME;
    }

    private void setIsOverflow(boolean isOverFlow) {
        isOverflow.set(isOverFlow);
    }

    private boolean getIsOverFlowFromStorage() {
        UpStorage storage = UpStorageInjection.INSTANCE.getStorage();
        // Without storage, no overflow is remembered.
        if (storage != null) {
            return storage.getBooleanValue(FLOW_THRESHOLD_KEY, false);
        }
        return false;
    }

    private int getFlowThreshold() {
        int value = 0;
        Object jsonObject = UpConfigManager.getInstance().optFunctionToggle("deviceReportFlow");
        if (jsonObject != null) {
            try {
                UpDeviceLog.logger().info("getFlowThreshold jsonObject {}", jsonObject);
                // Expects JSON such as {"Android":{"flowThreshold":500}}, which yields 500; any
                // other shape or a parse failure leaves 0.
                Type type = new TypeToken<Map<String, Map<String, Integer>>>() {}.getType();
                Gson gson = new Gson();
                Map<String, Map<String, Integer>> data = gson.fromJson(jsonObject.toString(), type);
                if (data != null) {
                    Map<String, Integer> androidMap = data.get("Android");
                    UpDeviceLog.logger().info("getFlowThreshold androidMap {}", androidMap);

                    if (androidMap != null) {
                       Integer valueObject = androidMap.get("flowThreshold");
                       UpDeviceLog.logger().info("getFlowThreshold value {}", valueObject);
                       if (valueObject != null) {
                           value = valueObject;
                       }
                    }
                } else {
                    UpDeviceLog.logger().info("getFlowThreshold data is empty");
                }
            } catch (Exception e) {
                UpDeviceLog.logger().info("getFlowThreshold error");
                e.printStackTrace();
            }
        }
        return value;
    }


    /**
     * When no storage is injected this only logs, so the overflow then lasts only until restart.
     */
    private void updateFlowStorage(boolean isOverflowed) {
        UpStorage storage = UpStorageInjection.INSTANCE.getStorage();
        if (storage != null) {
            storage.putBooleanValue(FLOW_THRESHOLD_KEY, isOverflowed);
        } else {
            UpDeviceLog.logger().info("updateFlowStorage storage is null");
        }
    }


}
