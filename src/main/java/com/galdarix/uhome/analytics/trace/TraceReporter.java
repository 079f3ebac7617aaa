/*
 * Turns trace events, each a bid plus a string map, into protobuf messages by reflection, then
 * either sends them or stores them for later. onTraceEvent builds one message, wraps it in the
 * bid's UTraceMain container and sends it at once, keeping the bare message in the database when
 * the network is down or through the send callback. cacheTraceEvent only queues the event; timers
 * started by onTraceParametersChanged turn queued events into database rows and later send stored
 * rows in batches through sendBatch. The dispatcher from initEscapedFishCatcher also resends
 * stored rows, on its own interval. Rows written by this class hold one bare message each, which
 * sendBatch reparses and packs together.
 */
package com.galdarix.uhome.analytics.trace;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.library.protobuf.t;
import com.galdarix.uhome.analytics.dao.AnalyticsDao;
import com.galdarix.uhome.analytics.dao.HeaderInfo;
import com.galdarix.uhome.analytics.dao.TraceItem;
import com.galdarix.uhome.analytics.protobuffer.TraceDILog;
import com.galdarix.uhome.analytics.protobuffer.TraceDNSLog;
import com.galdarix.uhome.analytics.protobuffer.TraceNetLog;
import com.galdarix.uhome.analytics.protobuffer.TraceNodeLog;
import com.galdarix.uhome.analytics.util.ExecutorProvider;
import com.galdarix.uhome.analytics.util.NetworkUtil;
import com.galdarix.uhome.uAnalytics.TraceParameters;
import com.zalteno.library.common.logger.uSDKLogger;
import com.zalteno.library.common.thread.SingleExecutor;
import com.zalteno.library.common.util.AndroidDeviceUtil;
import com.zalteno.library.common.util.ListUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

public class TraceReporter {

    /**
     * Captured once when the class loads; the static timer tasks read their context from it.
     */
    private static AnalyticsManager sdkInstance = AnalyticsManager.getInstance();

    private TraceReporter() {
    }

    /**
     * Holder idiom: the single instance is created on the first getInstance call, and class
     * initialization prevents a second one.
     */
    private static class InstanceHolder {
        private static TraceReporter instance = new TraceReporter();
    }

    public static TraceReporter getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Non-null only while the periodic resend runs; init starts it once and stop clears it so it
     * can be started again.
     */
    private CloudEventDispatcher escapedFishCatcher;

    public void initEscapedFishCatcher(Context context) {
        if (escapedFishCatcher != null) return;

        if (context == null) {
            uSDKLogger.warn("initEscapedFishCatcher with null context");
            return;
        }

        uSDKLogger.debug("initEscapedFishCatcher and start it");

        // The config interval is scaled by 60 and 1000 into milliseconds, so an interval of 5
        // gives 300000 ms; the float product is truncated to int.
        int timeMs = (int) (60.0f * AnalyticsManager.getInstance().getConfig().getReportIntervalTime() * 1000.0f);
        (escapedFishCatcher = new CloudEventDispatcher(ExecutorProvider.getExecutor(1), timeMs) {
            @Override
            public boolean onTick() {
                // Without network the tick returns false and reads nothing from the database;
                // otherwise it returns the result of sendEscapedFish, which is true on every path.
                if (! NetworkUtil.isNetworkAvailable(context)) {
                    uSDKLogger.debug("network error, do not send batch trace data!");
                    return false;
                }

                return TraceReporter.this.sendEscapedFish(context);
            }
        }).start();
    }

    public void stopEscapedFishCatcher() {
        if (escapedFishCatcher == null) return;
        escapedFishCatcher.stop();
        escapedFishCatcher = null;
    }

    /**
     * Drains stored rows bid by bid: each bid from queryBids gets its rows queried and handed to
     * sendBatch, and after each success the rows are queried again, so the next round sees what is
     * left after sendBatch deleted the sent rows. Returns true whether the sends succeed or not.
     */
    private boolean sendEscapedFish(Context context) {
        ArrayList<String> bids = AnalyticsDao.getInstance(context).queryBids();
        if (ListUtil.isEmpty(bids)) {
            uSDKLogger.debug("no escaped fish to send");
            return true;
        }

        uSDKLogger.debug("send escaped fish bid list " + bids);

        for (String bid : bids) {
            ArrayList<TraceItem> items = AnalyticsDao.getInstance(context).queryTraces(bid);
            uSDKLogger.debug("send escaped fish trace items = %s", items);

            // at most 20 rounds per bid, stops on empty result or failed send
            for (int i = 0; i < 20; ++i) {
                if (ListUtil.isEmpty(items)) break;

                if (! sendBatch(context, bid, items)) break;

                items = AnalyticsDao.getInstance(context).queryTraces(bid);
            }
        }
        return true;
    }

    /**
     * Packs stored rows of one bid into a single UTraceMain message and sends it synchronously.
     * Returns true when the send succeeds, and also when there is nothing to do (an empty list or
     * a bid with no mapped class); in those two cases no rows are deleted.
     */
    private boolean sendBatch(Context context, String bid, ArrayList<TraceItem> items) {
        if (ListUtil.isEmpty(items)) return true;

        String className = classNames.get(bid);
        if (className == null) {
            return true;
        }
        // Keeps the outer class name up to and including the last '$', e.g.
        // TraceDILog$UTraceOpInfo becomes TraceDILog$, so appending UTraceMain names the container
        // nested in the same outer class.
        String preFix = className.substring(0, className.lastIndexOf('$') + 1);

        try {
            Object objectBuilder = Class.forName(preFix + classNames.get("main.build")).getDeclaredMethod("newBuilder").invoke(null);
            Class<?> builderClass = objectBuilder.getClass();
            // 用来存放格式错误的traceItem
            ArrayList<TraceItem> invalidItems = new ArrayList<>();
            int itemCount = 0;
            // Only NoSuchMethodException and InvocationTargetException are caught per item. Any other reflection error leaves
            // this loop for the outer catch, so the method returns false and no rows are deleted.
            for (TraceItem item : items) {
                try {
                    // Each row holds the bytes of one bare message, so parseFrom of the bid's
                    // class rebuilds it before addUBInfos appends it. Bytes that fail to parse
                    // surface as InvocationTargetException, and that row is set aside.
                    Object object = Class.forName(className).getDeclaredMethod("parseFrom", byte[].class).invoke(null, item.getData());

                    Method method = builderClass.getDeclaredMethod("addUBInfos", object.getClass());
                    method.invoke(objectBuilder, object);
                    itemCount++;
                } catch (NoSuchMethodException | InvocationTargetException e) {
                    uSDKLogger.error("parse one escaped fish error so lost it!!");
                    invalidItems.add(item);
                }
            }

            // The total counts only rows that parsed, e.g. 150 rows with 3 bad ones gives 147.
            builderClass.getDeclaredMethod("setTotal", int.class).invoke(objectBuilder, itemCount);
            builderClass.getDeclaredMethod("setTimestamp", long.class).invoke(objectBuilder, System.currentTimeMillis());
            t info = (t) builderClass.getDeclaredMethod("build").invoke(objectBuilder);
            if (info == null) return false;

            boolean result = false;
            if (BLEMeshDeviceBinder.sendSync(context, info.toByteArray(), bid))
            {
                // On success every queried row is marked for deletion, so the list may then hold
                // bad rows twice.
                invalidItems.addAll(items);
                result = true;
            }
            // Runs on failure too, so unparsable rows are removed even when the send fails, while
            // good rows stay for a later attempt.
            AnalyticsDao.getInstance(context).deleteTraces(invalidItems);
            ListUtil.isEmpty(invalidItems);
            return result;
        } catch (Exception e) {
            uSDKLogger.warn("sentEscapedFish excp -> %s", e);
        }
        return false;
    }

    /**
     * Maps each bid to the fully qualified name of its protobuf message class; "fun" and "op"
     * share one class. The two non-bid keys give the container's simple name and the DNS address
     * record class. Every path that reads this map ignores a bid that is missing from it.
     */
    private static final Map<String, String> classNames = new HashMap<>(7);

    private static final List<String> orderedBids = new ArrayList<>(6);

    static {
        classNames.put("fun", TraceDILog.UTraceOpInfo.class.getName());
        classNames.put("op", TraceDILog.UTraceOpInfo.class.getName());
        classNames.put("bind", TraceNodeLog.UTraceBaseInfo.class.getName());
        classNames.put("dns", TraceDNSLog.UTraceBaseInfo.class.getName());
        classNames.put("net", TraceNetLog.UTraceNetInfo.class.getName());
        classNames.put("main.build", "UTraceMain");
        classNames.put("dns.addr.info", TraceDNSLog.UTraceNetAddrInfo.class.getName());

        orderedBids.add("bind");
        orderedBids.add("dns");
        orderedBids.add("op");
        orderedBids.add("net");
        orderedBids.add("fun");
    }

    /**
     * Checks the inputs, then builds and reports the event immediately; any exception from the
     * build is logged and the event is discarded.
     */
    public void onTraceEvent(Context context, String bid, HashMap<String,String> map) {
        uSDKLogger.debug("onTraceEvent in bid=%s, map=%s", bid, map);

        if (context == null) {
            uSDKLogger.error("onTraceEvent with null context");
            return;
        }

        if (TextUtils.isEmpty(bid)) {
            uSDKLogger.error("The protocol is null can not process trace event!");
            return;
        }

        if (map == null || map.size() == 0) {
            uSDKLogger.error("onTraceEvent with null eventMap");
            return;
        }

        try {
            createTraceEvent(context, bid, map);
        } catch (java.lang.Exception e) {
            uSDKLogger.debug("trace event handle fail, so discard this event -> %s", e);
        }
    }

    /**
     * Builds the bid's message from map by reflection, wraps it in a one-item UTraceMain and
     * passes both encodings to reportTrace. Keys that match no setter, or whose setter call fails,
     * end up in the message's args map.
     */
    private void createTraceEvent(Context context, String bid, HashMap<String, String> map) {
        String className = classNames.get(bid);
        if (className == null) {
            return;
        }

        // A copy, so matched keys can be removed while the original map is still being iterated.
        HashMap<String, String> remaining = new HashMap<>(map);

        try {
            Object objectBuilder = Class.forName(className).getDeclaredMethod("newBuilder").invoke(null);
            Class<?> builderClass = objectBuilder.getClass();
            Method[] methods = builderClass.getDeclaredMethods();

            // Every declared builder method is compared with the setter name of every entry, so
            // all overloads with a matching name are tried; a key is removed once any of them
            // succeeds.
            for (Method method : methods)
            {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (value == null) {
                        continue;
                    }
                    // An empty key makes toSetterName throw outside the inner try, so the outer
                    // catch abandons the whole event.
                    String methodName = toSetterName(key);

                    try {
                        if (method.getName().equals(methodName)) {
                            Class<?>[] types = method.getParameterTypes();
                            Class<?> type = types[0];
                            // Only the first parameter type decides the conversion: byte, int and
                            // long values are parsed from the string, and anything else gets the
                            // raw string. A value like "abc" for an int setter throws
                            // NumberFormatException; that is logged, and the key stays in
                            // remaining.
                            if (type == byte.class) {
                                method.invoke(objectBuilder, Byte.valueOf(value));
                            } else if (type == int.class) {
                                method.invoke(objectBuilder, Integer.valueOf(value));
                            } else if (type == long.class) {
                                method.invoke(objectBuilder, Long.valueOf(value));
                            } else {
                                method.invoke(objectBuilder, value);
                            }
                            remaining.remove(key);
                        }
                    } catch (java.lang.Exception e) {
                        uSDKLogger.error("catchException in onCreateTraceEvent msg = %s", e.getMessage());
                    }
                }
            }

            //如果是dns，则还要有地址，是多个的
            if ("dns".equals(bid)) {
                // Every unmatched entry is read as a domain and IP pair and added as an address
                // record. These entries are not removed, so they also go into the args map below.
                for (Map.Entry<String, String> entry : remaining.entrySet()) {
                    setAddressInfo(builderClass, objectBuilder, entry.getKey(), entry.getValue());
                }
            }

            //剩余的全加到extends_args字典中去
            setExtendsArgs(remaining, objectBuilder);

            //包名没变的
            String preFix = className.substring(0, className.lastIndexOf('$') + 1);
            //包整体的
            Object objectBuilderBid = Class.forName(preFix + classNames.get("main.build")).getDeclaredMethod("newBuilder").invoke(null);
            // The container gets total 1 and the current time, and the message builder is added
            // through the addUBInfos overload that takes a builder.
            Class<?> builderClassBid = objectBuilderBid.getClass();
            builderClassBid.getDeclaredMethod("setTotal", int.class).invoke(objectBuilderBid, 1);
            builderClassBid.getDeclaredMethod("setTimestamp", long.class).invoke(objectBuilderBid, System.currentTimeMillis());
            Method method = builderClassBid.getDeclaredMethod("addUBInfos", builderClass);
            method.invoke(objectBuilderBid, objectBuilder);


            // Two encodings: the bare message for storage and the wrapped container for sending.
            t info = (t) builderClass.getDeclaredMethod("build").invoke(objectBuilder);
            t infoBid = (t) builderClassBid.getDeclaredMethod("build").invoke(objectBuilderBid);

            // 发送事件
            reportTrace(context, bid, infoBid.toByteArray(), info.toByteArray());
        } catch (java.lang.Exception e) {
            uSDKLogger.debug("catch Exception in onCreateTraceEvent", e);
        }
    }

    /**
     * Puts map into the builder's args map through putAllArgs. Nothing is added for an empty map
     * or one with 1000 or more entries, and a builder without putAllArgs only causes a warning.
     */
    private void setExtendsArgs(HashMap<String, String> map, Object objectBuilder) {
        try {
            Method method = objectBuilder.getClass().getDeclaredMethod("putAllArgs", Map.class);

            if (!method.isAccessible()) {
                method.setAccessible(true);
            }

            if (map.size() > 0 && map.size() < 1000) {
                method.invoke(objectBuilder, map);
            }
        } catch (java.lang.Exception e) {
            uSDKLogger.warn("setExtendsArgs excp -> %s", e);
        }
    }

    /**
     * Builds one address record from dm and ip and appends it with addUNAInfos; a failure is
     * logged and that record skipped.
     */
    private void setAddressInfo(Class<?> builderClass, Object objectBuilder, String dm, String ip) {
        String className = classNames.get("dns.addr.info");
        if (className == null) return;

        try {
            Object objectDns = Class.forName(className).getDeclaredMethod("newBuilder").invoke(null);

            {
                Class<?> clazz = objectDns.getClass();
                clazz.getDeclaredMethod("setDmn", String.class).invoke(objectDns, dm);
                clazz.getDeclaredMethod("setIp", String.class).invoke(objectDns, ip);
            }

            builderClass.getDeclaredMethod("addUNAInfos", objectDns.getClass()).invoke(objectBuilder, objectDns);
        } catch (java.lang.Exception e) {
            uSDKLogger.warn("setAddressInfo excp -> %s", e);
        }
    }

    // "key" -> "setKey"
    private static String toSetterName(String fieldName) {
        // Null yields the bare prefix "set".
        if (fieldName == null) {
            return "set";
        }

        StringBuilder stringBuilder = new StringBuilder(fieldName);
        char first = stringBuilder.charAt(0);
        // Subtracting 32 upper-cases an ASCII lowercase first letter, so "uTraceId" becomes
        // "setUTraceId". Any other first character is shifted anyway: "Total" becomes "set4otal".
        // An empty string throws at charAt(0).
        stringBuilder.delete(0, 1).insert(0, (char)(first - 32)).insert(0, "set");
        return stringBuilder.toString();
    }

    // send when the network is available, otherwise store in db
    private void reportTrace(Context context, String bid, byte[] buBytes, byte[] bleMeshBytes) {
        // Sends the wrapped bytes; both the callback and the offline branch store only the bare
        // message bytes, which is the form sendBatch reparses.
        if (NetworkUtil.isNetworkAvailable(context))
        {
            BLEMeshDeviceBinder.sendAsync(context, buBytes, bid, () -> saveTraceToDb(context, bid, bleMeshBytes));
        } else {
            saveTraceToDb(context, bid, bleMeshBytes);
        }
    }

    //封装成Trace对象
    private void saveTraceToDb(Context context, String bid, byte[] data) {
        // The row is stamped with the current time and keyed by bid, so queryTraces can fetch it
        // per bid.
        TraceItem traceItem = new TraceItem(data, System.currentTimeMillis(), bid);
        boolean result = AnalyticsDao.getInstance(context).insertTrace(traceItem);

        uSDKLogger.debug("add trace protobuf to db item = %s, result = %s", traceItem, result);
    }

    /**
     * Run by the batch report timer; it skips the round when the network is down and otherwise
     * hands over to reportBatchTraces on the singleton.
     */
    private static Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            uSDKLogger.debug("=============ReportTraceRunnable Start==================");
            if (! NetworkUtil.isNetworkAvailable(sdkInstance.getContext())) {
                uSDKLogger.warn("ReportTraceRunnable network error, do not send batch trace data!");
                return;
            }
            TraceReporter.getInstance().reportBatchTraces();
            uSDKLogger.debug("=============ReportTraceRunnable End==================");
        }
    };

    /**
     * Timer task for the batch policy: converts everything queued by cacheTraceEvent into rows,
     * then inserts pendingItems in one call. t2 logs the conversion time and the final figure logs
     * the insert time.
     */
    private static Runnable writeDbTask = new Runnable() {
        @Override
        public void run() {
            uSDKLogger.debug("=============TraceWriteDbRunnable Start==================");
            long t1 = System.currentTimeMillis();
            long t2 = 0;
            try {
                TraceReporter.getInstance().createTraceItems(pendingEvents, pendingItems);
                t2 = System.currentTimeMillis() - t1;
                t1 = System.currentTimeMillis();
                AnalyticsDao.getInstance(sdkInstance.getContext()).insertTraces(pendingItems);
            } catch (Exception e) {
                uSDKLogger.warn("TraceWriteDbRunnable occur exception -> %s", e.toString());
            }
            uSDKLogger.debug("=============TraceWriteDbRunnable End, middleTime[%d], time[%d]==================", t2, System.currentTimeMillis() - t1);
        }
    };

    /**
     * Both batch timers are scheduled and cancelled on this executor.
     */
    private static SingleExecutor executor = new SingleExecutor();

    /**
     * 批量发送数据
     */
    private void reportBatchTraces() {
        // Sends stored rows per bid in pages of up to 150, at most 10 pages per bid, or 2 in
        // debuggable builds.
        Context context = sdkInstance.getContext();

        ArrayList<String> needSendTraceBids = AnalyticsDao.getInstance(context).queryBids();
        if (ListUtil.isEmpty(needSendTraceBids)) {
            uSDKLogger.debug("no traces in db to send");
            return;
        }

        uSDKLogger.debug("send traces bid list = " + needSendTraceBids);

        int max = 10;
        if (AndroidDeviceUtil.isDebuggable()) {
            max = 2;
        }

        int batchTraceCount = 0;
        for (String bId : needSendTraceBids) {
            ArrayList<TraceItem> traceItems = AnalyticsDao.getInstance(context).queryTracesWithLimit(bId, 150);
            for (int i = 0; i < max; ++i){
                if (ListUtil.isEmpty(traceItems)) {
                    uSDKLogger.debug("traces is empty, bId = %s", bId);
                    break;
                }
                boolean result = sendBatch(context, bId, traceItems);
                uSDKLogger.debug("send batch traces result = %b, bid = %s, size = %d, items = %s", result, bId, traceItems.size(), traceItems);
                if (result) {
                    // Counts every row of a successful page, including any unparsable ones.
                    batchTraceCount += traceItems.size();
                }

                // Another page is read only after a successful send of a full 150, since a full
                // page suggests more rows remain. With sent rows deleted by sendBatch, 320 rows go
                // out as 150, 150 and 20, and the short last page ends the loop.
                if (result && traceItems.size() >= 150) {
                    traceItems = AnalyticsDao.getInstance(context).queryTracesWithLimit(bId, 150);
                } else {
                    break;
                }
            }
        }

        uSDKLogger.debug("Batch send traces count = %d", batchTraceCount);
    }

    /**
     * Filled by createTraceItems and inserted by writeDbTask. Both queues are static and
     * concurrent, so cacheTraceEvent callers can add to them while the timer drains them.
     */
    private static final ConcurrentLinkedQueue<TraceItem> pendingItems = new ConcurrentLinkedQueue<>();

    private static final ConcurrentLinkedQueue<HeaderInfo> pendingEvents = new ConcurrentLinkedQueue<>();

    /**
     * Drains pendingEvent, building each event's bare message the same way as createTraceEvent and
     * offering it to pendingItem as a row stamped with the current time. A failure on one event is
     * logged and that event is skipped.
     */
    private void createTraceItems(Queue<HeaderInfo> pendingEvent, Queue<TraceItem> pendingItem) {
        if (pendingEvent == null || pendingEvent.isEmpty()) {
            return;
        }

        // Polling at the top and at the end of each pass means events queued during the drain are
        // picked up as well.
        for (HeaderInfo headerInfo = pendingEvent.poll(); headerInfo != null;) {
            String bid = headerInfo.getBid();
            HashMap<String, String> map = headerInfo.getParams();

            uSDKLogger.debug("onCreateTraceItems in bid=%s, map=%s", bid, map);

            String className = classNames.get(bid);
            if (className == null) {
                uSDKLogger.info("CacheTraceItem : ClassName is null, bid = %s, traceId = %s.", bid, map.get("uTraceId"));
                // An unknown bid returns from the whole drain: that event is lost, and later
                // events wait for the next timer run.
                return;
            }

            HashMap<String, String> remaining = new HashMap<>(map);

            try {
                Object objectBuilder = Class.forName(className).getDeclaredMethod("newBuilder").invoke(null);
                Class<?> builderClass = objectBuilder.getClass();

                Method[] methods = builderClass.getDeclaredMethods();

                // Set when the builder declares putAllArgs, so setExtendsArgs is only tried on
                // message types that have an args map.
                boolean putAllArgs = false;
                for (Method method : methods) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        if (value == null) {
                            continue;
                        }
                        String methodName = toSetterName(key);

                        try {
                            if (method.getName().equals(methodName)) {
                                Class<?>[] types = method.getParameterTypes();
                                Class<?> type = types[0];
                                if (type == byte.class) {
                                    method.invoke(objectBuilder, Byte.valueOf(value));
                                } else if (type == int.class) {
                                    method.invoke(objectBuilder, Integer.valueOf(value));
                                } else if (type == long.class) {
                                    method.invoke(objectBuilder, Long.valueOf(value));
                                } else {
                                    method.invoke(objectBuilder, value);
                                }
                                remaining.remove(key);
                            }
                        } catch (java.lang.Exception e) {
                            uSDKLogger.error("catchException in onCreateTraceItems msg = %s", e.getMessage());
                        }
                    }

                    if ("putAllArgs".equals(method.getName())) {
                        putAllArgs = true;
                    }
                }

                //如果是dns，则还要有地址，是多个的
                if ("dns".equals(bid)) {
                    for (Map.Entry<String, String> entry : remaining.entrySet()) {
                        setAddressInfo(builderClass, objectBuilder, entry.getKey(), entry.getValue());
                    }
                }

                if (putAllArgs) {
                    //剩余的全加到extends_args字典中去
                    setExtendsArgs(remaining, objectBuilder);
                }

                //包名没变的
                String preFix = className.substring(0, className.lastIndexOf('$') + 1);
                //包整体的
                Object objTraceInfo = Class.forName(preFix + classNames.get("main.build")).getDeclaredMethod("newBuilder").invoke(null);
                Class<?> clazzTraceInfo = objTraceInfo.getClass();
                clazzTraceInfo.getDeclaredMethod("setTotal", int.class).invoke(objTraceInfo, 1);
                clazzTraceInfo.getDeclaredMethod("setTimestamp", long.class).invoke(objTraceInfo, System.currentTimeMillis());
                Method method = clazzTraceInfo.getDeclaredMethod("addUBInfos", builderClass);
                method.invoke(objTraceInfo, objectBuilder);

                t info = (t) builderClass.getDeclaredMethod("build").invoke(objectBuilder);

                // Only the bare message is stored, matching the rows written by saveTraceToDb.
                pendingItem.offer(new TraceItem(info.toByteArray(), System.currentTimeMillis(), bid));
            } catch (java.lang.Exception e) {
                uSDKLogger.debug("catch Exception in onCreateTraceItems", e);
            }

            headerInfo = pendingEvent.poll();
        }
    }

    /**
     * Queues the event without checks; it becomes a row only when writeDbTask runs, and that task
     * is scheduled only under batch policy 2.
     */
    public void cacheTraceEvent(String bid, HashMap<String, String> map) {
        pendingEvents.offer(new HeaderInfo(bid, map));
    }

    /**
     * now must be non-null; an old value that is null or unequal restarts the setup. Both timers
     * are cancelled first and rescheduled only for policy 2, so any other policy leaves batching
     * off.
     */
    public void onTraceParametersChanged(TraceParameters now, TraceParameters old) {
        if (!now.equals(old)) {

            uSDKLogger.info("New traceParams and old traceParams don't same, try stop timers. Old:%s; New:%s", old, now);
            executor.cancel(reportTask, false);
            executor.cancel(writeDbTask, false);

            // 2: batch report policy
            if (now.getTraceReportPolicy() == 2) {
                uSDKLogger.info("Current trace policy is TRACE_REPORT_POLICY_BATCH, start timer");
                long writeDbTimerInterval = new Double(now.getTraceMemoryCacheWriteDbTimerInterval()).longValue();
                long reportTimerInterval = new Double(now.getTraceBatchReportTimerInterval()).longValue();

                // Debuggable builds shorten only the first delays, to 30 and 100 seconds; the
                // periods below still come from the parameters.
                if (AndroidDeviceUtil.isDebuggable()) {
                    writeDbTimerInterval = 30L;
                    reportTimerInterval = 100L;
                }

                // A write interval of 60 gives a first run after 60 s (30 s if debuggable) and
                // then one every 60 s. The double parameters are truncated through longValue.
                executor.scheduleAtFixedRate(writeDbTask, writeDbTimerInterval,
                        new Double(now.getTraceMemoryCacheWriteDbTimerInterval()).longValue(), TimeUnit.SECONDS);

                executor.scheduleAtFixedRate(reportTask, reportTimerInterval,
                        new Double(now.getTraceBatchReportTimerInterval()).longValue(), TimeUnit.SECONDS);
            }
        }
    }
}
