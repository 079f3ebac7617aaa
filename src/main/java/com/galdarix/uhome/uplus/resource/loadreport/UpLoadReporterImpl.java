/*
 * Collects resource-use events and uploads them in batches. track checks its input, drops repeats
 * of video, device-config and config-file events that come within three seconds, and queues each
 * accepted event, then calls reportIfNeed. reportIfNeed lets one upload run at a time through the
 * isReporting flag, takes up to 50 queued events and sends them on the report thread pool. Each
 * success or error clears the flag and calls reportIfNeed again, so the queue drains batch by
 * batch while the network stays available.
 */
package com.galdarix.uhome.uplus.resource.loadreport;

import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceScheduler;
import com.galdarix.uhome.uplus.resource.delegate.connection.ConnectionDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.TimeDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceLoadedInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.resource.source.UpResourceDataSource;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class UpLoadReporterImpl implements UpResourceReporter {

    private ConnectionDelegate connectionDelegate;
    private TimeDelegate timeDelegate;
    UpResourceDataSource dataSource;
    private UpResourceScheduler scheduler;

    /**
     * Last accepted time per type@name@version key, read and written only by debounceHandle.
     */
    Map<String, Long> debounceMap = new ConcurrentHashMap<>();

    /**
     * Events waiting for upload: track adds them and prepareReportData removes them. Events queued
     * while offline stay here until a later track call or upload callback runs reportIfNeed.
     */
    Queue<UpResourceLoadedInfo> cache = new ConcurrentLinkedQueue<>();
    /**
     * True while one batch is in flight. It is claimed by compareAndSet, so a second caller
     * returns instead of starting another upload.
     */
    AtomicBoolean isReporting = new AtomicBoolean(false);

    private static final long DEBOUNCE_LIMIT_TIME_MILLIS = 3000L;
    public static final int REPORT_LIMIT_COUNT = 50;

    public UpLoadReporterImpl(UpResourceDataSource dataSource, ConnectionDelegate networkDelegate, TimeDelegate timeDelegate, UpResourceScheduler scheduler) {
        this.connectionDelegate = networkDelegate;
        this.timeDelegate = timeDelegate;
        this.dataSource = dataSource;
        this.scheduler = scheduler;
    }

    @Override
    public void track(final String name, final UpResourceType type, final String version) {
        //error check
        if (type == null || UpResourceHelper.isBlank(name) || UpResourceHelper.isBlank(version)) {
            // A null type or a blank name or version is ignored without queueing anything.
            return;
        }
        //debounce handle
        if (debounceHandle(name, type, version)) {
            return;
        }

        //build bean
        UpResourceLoadedInfo info = new UpResourceLoadedInfo(name, type.getText(), version, String.valueOf(timeDelegate.currentTimeMillis()));
        //add into cache
        cache.offer(info);
        //network check, not available return
        reportIfNeed();
    }

    private void reportIfNeed() {
        if (!connectionDelegate.isAvailable()) {
            UpResourceLog.logger().info("reportIfNeed network is not Available");
            return;
        } else if (!isReporting.compareAndSet(false, true)) {
            UpResourceLog.logger().info("reportIfNeed now is reporting.");
            return;
        } else if (cache.isEmpty()) {
            UpResourceLog.logger().info("reportIfNeed cache infolist is empty");
            isReporting.set(false);
            return;
        }
        final List<UpResourceLoadedInfo> reportData = prepareReportData();
        if (UpResourceHelper.isBlank(reportData)) {
            UpResourceLog.logger().info("获取到的待上传数据为空。");
            isReporting.set(false);
            return;
        }
        UpResourceLog.logger().info("reportIfNeed call reportDelegate reportResLoadedInfo reportData = {}", reportData);
        // The batch has already been removed from cache, so after an error the next call moves on
        // to the events behind it and does not resend these.
        dataSource.reportResLoadedInfo(reportData)
                .subscribeOn(scheduler.reportSingleThreadPool())
                .observeOn(scheduler.reportSingleThreadPool())
                .subscribe(new Consumer<UpResourceResult>() {
                               @Override
                               public void accept(UpResourceResult resourceResult) throws Exception {
                                   UpResourceLog.logger().info("reportIfNeed call reportDelegate onResult  resourceResult = {}, reportData = {}", resourceResult, reportData);
                                   // The flag is cleared before recursing so that the next
                                   // reportIfNeed can claim it.
                                   isReporting.set(false);
                                   //继续上传
                                   reportIfNeed();
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                UpResourceLog.logger().warn("dataSource.reportResLoadedInfo throwable = ", throwable);
                                isReporting.set(false);
                                //继续上传
                                reportIfNeed();
                            }
                        }
                );
    }

    /**
     * 根据缓存中的数据量，获取部分数据用于上报
     *
     * @return List<UpResourceLoadedInfo>
     */
    private List<UpResourceLoadedInfo> prepareReportData() {
        final List<UpResourceLoadedInfo> list = new ArrayList<>();
        // Takes at most 50 events, and the first loop stops once poll returns null. Example: with
        // 12 queued, the list gets 12 and the cache empties; with 130 queued, the oldest 50 are
        // taken and 80 remain.
        if (cache.size() <= REPORT_LIMIT_COUNT) {
            UpResourceLoadedInfo polled;
            while (list.size() < REPORT_LIMIT_COUNT && (polled = cache.poll()) != null) {
                list.add(polled);
            }
        } else {
            while (list.size() < REPORT_LIMIT_COUNT) {
                try {
                    UpResourceLoadedInfo info = cache.poll();
                    if (null != info) {
                        list.add(info);
                    }
                } catch (Throwable throwable) {
                    UpResourceLog.logger().info("add item to report list error ", throwable);
                }
            }
            UpResourceLog.logger().info("after prepareReportData cache size = {}", cache.size());
        }
        return list;
    }

    private boolean debounceHandle(String name, UpResourceType type, String version) {
        // Only video, device-config and config-file events are debounced; other types always pass.
        if (UpResourceType.VIDEO != type && UpResourceType.DEVICE_CONFIG != type && UpResourceType.CONFIG_FILE != type) {
            return false;
        }
        String key = type + "@" + name + "@" + version;
        Long last = debounceMap.get(key);
        // The window counts from the last accepted event, because suppressed calls do not update
        // the map. Example: accepted at 1000, a call at 3500 gives 2500, which is not over 3000,
        // so it is dropped; a call at 4001 gives 3001, is accepted and stores 4001.
        long current = timeDelegate.currentTimeMillis();
        //使用current - last判断超过某个时间时终止去抖，而不是用now > last
        if (null == last || last <= 0 || (current - last) > DEBOUNCE_LIMIT_TIME_MILLIS) {
            debounceMap.put(key, current);
            return false;
        }
        return true;
    }
}
