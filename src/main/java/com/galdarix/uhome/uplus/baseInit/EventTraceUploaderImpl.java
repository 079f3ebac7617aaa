/*
 * Turns batches of page-trace records into UpEventTrace events and runs that work only when the
 * constructing thread's looper is idle. upload checks the batch and enqueues one Runnable per
 * batch. The idle handler installed by the constructor runs at most one queued Runnable per idle
 * pass. An item becomes an event only when it has neither an HTTP code nor a load time, and its
 * mode maps to an event ID. Each such item is sent as the flat map built by createMapObject.
 */
package com.galdarix.uhome.uplus.baseInit;

import android.os.Looper;
import android.os.MessageQueue;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.page.trace.database.item.BigDataItem;
import com.galdarix.uhome.uplus.page.trace.uploader.PageTraceReportDelegate;
import com.galdarix.uhome.uplus.page.trace.util.PageTraceLog;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;

public class EventTraceUploaderImpl implements PageTraceReportDelegate {

    /**
     * Pending batches. The queue is concurrent, so upload may run on any thread while the idle
     * handler polls on the looper thread.
     */
    private final Queue<Runnable> queue = new ConcurrentLinkedQueue<>();

    private static final String APP_APP_USER_REGIST_EVENT_ID = "app_user_regist";

    private static final String DEFAULT_HTTP_CODE = "200";

    public EventTraceUploaderImpl() {
        // Returning true keeps the handler registered for every later idle pass. Three queued
        // batches drain over three separate idle passes.
        MessageQueue.IdleHandler idleHandler = () -> {
            if (!queue.isEmpty()) {
                Runnable poll = queue.poll();
                if (poll != null) {
                    poll.run();
                }
            }
            return true;
        };
        // Binds the handler to the looper of the thread running the constructor, so the instance
        // must be created on a thread that has a Looper.
        Looper.myQueue().addIdleHandler(idleHandler);
    }

    /**
     * 上报
     *
     * @param items 大数据对象
     */
    @Override
    public void upload(final List<BigDataItem> items) {

        // Null and empty batches are logged and dropped without queuing anything.
        if (items == null || items.isEmpty()) {
            PageTraceLog.logger().info("upload data is empty.");
            return;
        }

        // The list is captured by reference and iterated later on the looper thread, so changes
        // made to it after upload are seen by the Runnable.
        queue.offer(() -> {
            for (BigDataItem item : items) {

                String mode = item.getMode();
                String httpCode = item.getHttpCode();
                String loadTime = item.getLoadTime();

                // Items that carry an HTTP code or a load time are skipped; only records with both
                // null can become events.
                if (httpCode == null && loadTime == null) {

                    String eventId = modeToEvent(mode);

                    if (eventId == null) {
                        continue;
                    }

                    // A failure while building or tracing one item is logged, and the loop carries
                    // on with the next item.
                    try {
                        Map<String, Object> obj = createMapObject(item);
                        PageTraceLog.logger().info("GrowingIoUploaderImpl: eventId={}, obj={}", eventId, obj);
                        UpEventTrace.trace(eventId, obj);
                    } catch (Exception e) {
                        PageTraceLog.logger().error("BigDataItem convert JSONObject fail", e);
                    }

                }
            }
        });

    }

    /**
     * Blank optional text fields are sent as the literal string "null" rather than left out, and a
     * blank HTTP code is sent as "200". ts is turned into a string; the other values go in as the
     * getters return them.
     */
    private Map<String, Object> createMapObject(BigDataItem item) throws JSONException {
        Map<String, Object> obj = new HashMap<>();
        obj.put("guid", item.getGuid());
        obj.put("session_id", item.getSession());
        obj.put("ts_load", String.valueOf(item.getTs()));
        obj.put("mode", item.getMode());
        obj.put("action_code", item.getActionCode());
        obj.put("url", item.getUrl());
        obj.put("referer_url", UpBaseHelper.isBlank(item.getReferUrl()) ? "null" : item.getReferUrl());
        obj.put("static_url", item.getStaticUrl());
        obj.put("refer_static_url", UpBaseHelper.isBlank(item.getReferStaticUrl()) ? "null" : item.getReferStaticUrl());
        obj.put("title", UpBaseHelper.isBlank(item.getTitle()) ? "null" : item.getTitle());
        obj.put("stay_time", item.getStayTime());
        obj.put("load_time", UpBaseHelper.isBlank(item.getLoadTime()) ? "null" : item.getLoadTime());
        obj.put("ret_code", UpBaseHelper.isBlank(item.getHttpCode()) ? DEFAULT_HTTP_CODE : item.getHttpCode());
        obj.put("client_id", item.getClientId());
        obj.put("app_version", item.getAppVersion());
        obj.put("os", item.getOs());
        obj.put("agent", item.getPhoneModel());
        obj.put("net", item.getNet());
        obj.put("sim", item.getSim());
        obj.put("browser", item.getBrowser());
        obj.put("user_id", item.getUserId());
        obj.put("location", UpBaseHelper.isBlank(item.getLocation()) ? "null" : item.getLocation());
        obj.put("extend_id", item.getExtendId());
        obj.put("extend_info", item.getExtendInfo());
        obj.put("data_type", item.getDataType());
        obj.put("rela_grp_user_id", !UpBaseHelper.isBlank(item.getUserCenterId()) ? item.getUserCenterId() : "null");
        obj.put("app_channel_id", item.getChannelId());
        return obj;
    }

    /**
     * Only mode "09" maps to the registration event. A null mode or any other mode gives null,
     * which makes upload skip the item.
     */
    private String modeToEvent(String mode) {
        if (mode == null) {
            return null;
        }
        if (mode.equals("09")) {
            return APP_APP_USER_REGIST_EVENT_ID;
        }
        return null;
    }
}
