/*
 * Counts device reports per wall-clock second in a process-wide singleton. When the total for the
 * current second reaches flowThreshold, it notifies the listeners. recordDeviceReport is
 * synchronized and keeps only the current second's bucket; seeing a new second first clears every
 * older bucket. Each bucket maps device ids to counts, plus a running total under
 * "allReportCount". Listeners receive a copy of the per-device counts without that total.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.utils;

import com.galdarix.uhome.uplus.plugin.updeivceplugin.listener.IDeviceFlowMonitorListener;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class UpDeviceFlowMonitor {

    /**
     * Defaults to 0. Because the test is >=, a threshold of 0 fires on every report after the
     * first in a second.
     */
    private int flowThreshold = 0;

    private final Map<String, Map<String, Integer>> deviceReportRecords = new ConcurrentHashMap<>();
    /**
     * A copy-on-write set lets add and remove run during notification without disturbing the loop,
     * and it ignores duplicates.
     */
    private final Set<IDeviceFlowMonitorListener> listenerSet = new CopyOnWriteArraySet<>();

    private UpDeviceFlowMonitor() {
    }

    public static UpDeviceFlowMonitor getInstance() {
        return Singleton.INSTANCE;
    }

    public void setFlowThreshold(int throttleTime) {
        this.flowThreshold = throttleTime;
    }

    public int getFlowThreshold() {
        return flowThreshold;
    }

    /**
     * This is the live map, not a copy.
     */
    public Map<String, Map<String, Integer>> getDeviceReportRecords() {
        return deviceReportRecords;
    }

    private final String ALL_REPORT_COUNT_KEY = "allReportCount";

    public synchronized void recordDeviceReport(String deviceId) {
        try {

            // Buckets are keyed by epoch seconds written as a decimal string.
            long seconds = System.currentTimeMillis() / 1000;
            String secondStr = String.valueOf(seconds);
            Map<String, Integer> countMap = deviceReportRecords.get(secondStr);
            // 当前秒内首次上报：清空旧记录，重新开始计数
            if (countMap == null) {
                Log.logger().error("UpDeviceFlowMonitor updateFlowState deviceId is {}, secondStr is {}", deviceId, secondStr);
                // After this runs, the map holds only the current second's bucket.
                deviceReportRecords.clear();
                Map<String, Integer> countDataMap = new ConcurrentHashMap<>();
                countDataMap.put(ALL_REPORT_COUNT_KEY, 1);
                countDataMap.put(deviceId, 1);
                deviceReportRecords.put(secondStr, countDataMap);
            } else {// 当前秒内已有记录：累加计数并检查流量

                // check flow  state
                Integer deviceCount = countMap.get(deviceId);
                countMap.put(deviceId, deviceCount == null ? 1 : deviceCount + 1);
                Integer allReportCount = countMap.get(ALL_REPORT_COUNT_KEY);
                allReportCount = allReportCount == null ? 1 : allReportCount + 1;
                countMap.put(ALL_REPORT_COUNT_KEY, allReportCount);

                // Example with threshold 3 in one second: the first report sets the total to 1 and
                // is not checked, the second gives 2, and the third gives 3 and notifies. Every
                // later report in that second notifies again.
                if (allReportCount >= flowThreshold) {
                    // The copy is taken once, so all listeners get the same snapshot and later
                    // reports do not change it.
                    Map<String, Integer> countDataMap = new ConcurrentHashMap<>(countMap);
                    Log.logger().error("UpDeviceFlowMonitor updateFlowState secondStr is {}，countDataMap is {}", secondStr, countDataMap.size());
                    for (IDeviceFlowMonitorListener listener : listenerSet) {
                        countDataMap.remove(ALL_REPORT_COUNT_KEY);
                        listener.onFlowStateChanged(true, countDataMap);
                    }
                }
            }

        } catch (Exception e) {
            // Any exception, including one thrown by a listener, is caught here. Listeners after
            // the failing one are not called.
            e.printStackTrace();
        }
    }

    public void addListener(IDeviceFlowMonitorListener listener) {
        this.listenerSet.add(listener);
    }

    public void removeListener(IDeviceFlowMonitorListener listener) {
        this.listenerSet.remove(listener);
    }

    /**
     * The holder class creates the instance when getInstance first touches it, relying on the
     * JVM's class initialization.
     */
    private static final class Singleton {
        private static final UpDeviceFlowMonitor INSTANCE = new UpDeviceFlowMonitor();
    }
}
