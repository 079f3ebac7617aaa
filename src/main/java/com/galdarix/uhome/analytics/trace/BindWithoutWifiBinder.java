/*
 * Static analytics agent: the setters update static state that later items pick up, and the record
 * calls build a JSON payload for save, which stamps the current session and user, adds the
 * channel, usdk and location headers plus any caller headers, and inserts the row through
 * AnalyticsDao. The session is a start time in milliseconds, set by init and renewed by resume
 * after a long pause. init should run first, since it stores the config that initTrace reads. save
 * drops any item whose Context is null.
 */
package com.galdarix.uhome.analytics.trace;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.analytics.core.AnalyticsManager;
import com.galdarix.uhome.analytics.dao.AnalyticsDao;
import com.galdarix.uhome.analytics.dao.AnalyticsItem;
import com.galdarix.uhome.analytics.dao.ItemHeader;
import com.galdarix.uhome.analytics.model.ProtoBufHttpHead;
import com.galdarix.uhome.uAnalytics.AnalysisConfig;
import com.galdarix.uhome.uAnalytics.LogLevel;
import com.galdarix.uhome.uAnalytics.TraceParameters;
import com.zalteno.library.common.logger.uSDKLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The analytics agent behind MobEvent: keeps the session, user, channel, SDK id and location, and
 * stores each event, page pause/resume, timed event and exception as an item of the analytics store
 * with its header rows. Trace records go to TraceManager.
 */
public final class BindWithoutWifiBinder {

    /**
     * Codes written to the cmd column, one per kind of item; changing a value changes how rows
     * already stored are read.
     */
    static final int CMD_EVENT = 1;
    static final int CMD_EXCEPTION = 2;
    static final int CMD_RESUME = 3;
    static final int CMD_PAUSE = 4;
    static final int CMD_TIMED_EVENT = 5;
    static final int CMD_PROCESS_END = 6;

    /** A pause longer than this ends the session; the next resume starts a new one. */
    static final long SESSION_TIMEOUT_MS = 30 * 1000L;

    /**
     * These start as "" and the setters turn null into "", so uid is never null, and header leaves
     * out empty values, so an unset channel, usdk id or location adds no header row.
     */
    private static volatile String userId = "";
    private static volatile String channel = "";
    private static volatile String uSDKId = "";
    private static volatile String location = "";
    private static volatile LogLevel logLevel = LogLevel.ERROR;
    /**
     * Start of the current session in milliseconds, stamped on each saved item; 0 until init runs.
     */
    private static volatile long session;
    private static volatile long pausedAt;
    /**
     * Start times of timed events keyed by eventId|label; a concurrent map, so startEvent and
     * endEvent can run on different threads.
     */
    private static final Map<String, Long> startedEvents = new ConcurrentHashMap<>();

    private BindWithoutWifiBinder() {
    }

    /**
     * A null log level in the config keeps the current one; each call restarts the session, and
     * TraceManager only takes the context, because the parameters passed are null.
     */
    public static void init(AnalysisConfig config) {
        AnalyticsManager.getInstance().setConfig(config);
        if (config.getLogLevel() != null) {
            logLevel = config.getLogLevel();
        }
        session = System.currentTimeMillis();
        TraceManager.getInstance().init(config.getContext(), null);
    }

    public static void initTrace(TraceParameters parameters) {
        AnalysisConfig config = AnalyticsManager.getInstance().getConfig();
        // Before init the config is null, so TraceManager gets no context here and keeps any it
        // already had.
        TraceManager.getInstance().init(config == null ? null : config.getContext(), parameters);
    }

    public static void resume(Context context) {
        long now = System.currentTimeMillis();
        // Pause at 10 000 ms and resume at 45 000 ms gives a gap of 35 000 ms, over the 30 000
        // limit, so a new session starts at 45 000; with pausedAt 0 the session is kept.
        if (pausedAt > 0 && now - pausedAt > SESSION_TIMEOUT_MS) {
            session = now;
        }
        // Cleared so a second resume without a pause in between does not measure against an old
        // pause.
        pausedAt = 0;
        save(context, CMD_RESUME, page(context), null);
    }

    public static void pause(Context context) {
        pausedAt = System.currentTimeMillis();
        save(context, CMD_PAUSE, page(context), null);
    }

    public static void recordEvent(Context context, String eventId, Map<String, String> map, int rule, ProtoBufHttpHead head) {
        if (TextUtils.isEmpty(eventId)) {
            log(LogLevel.WARN, "event without id dropped");
            return;
        }
        JSONObject content = new JSONObject();
        try {
            content.put("eventId", eventId);
            content.put("rule", rule);
            if (map != null) {
                // eventId "tap", rule 2 and map {k=v} give
                // {"eventId":"tap","rule":2,"attributes":{"k":"v"}}; a null map leaves attributes
                // out.
                content.put("attributes", new JSONObject(map));
            }
        } catch (JSONException e) {
            log(LogLevel.ERROR, "event " + eventId + ": " + e);
            return;
        }
        save(context, CMD_EVENT, content, head);
    }

    public static void startEvent(Context context, String eventId, String label) {
        // A second start of the same eventId and label before its end overwrites the first start
        // time.
        startedEvents.put(eventId + "|" + label, System.currentTimeMillis());
    }

    /** Stores the time since the matching startEvent; an end without a start is dropped. */
    public static void endEvent(Context context, String eventId, String label) {
        Long start = startedEvents.remove(eventId + "|" + label);
        if (start == null) {
            log(LogLevel.WARN, "event end without start: " + eventId);
            return;
        }
        JSONObject content = new JSONObject();
        try {
            content.put("eventId", eventId);
            content.put("label", label);
            content.put("duration", System.currentTimeMillis() - start);
        } catch (JSONException e) {
            return;
        }
        save(context, CMD_TIMED_EVENT, content, null);
    }

    public static void postException(Context context, Throwable throwable) {
        postException(context, "", throwable, null);
    }

    /** An empty message with a Throwable stores the stack trace; otherwise the message. */
    public static void postException(Context context, String message, Throwable throwable, ProtoBufHttpHead head) {
        // Message "" with a Throwable stores its stack trace; message "boom" stores "boom" even
        // when a Throwable is given; with neither, nothing is stored.
        String text = TextUtils.isEmpty(message) && throwable != null ? Log.getStackTraceString(throwable) : message;
        if (TextUtils.isEmpty(text)) {
            return;
        }
        JSONObject content = new JSONObject();
        try {
            content.put("exception", text);
        } catch (JSONException e) {
            return;
        }
        save(context, CMD_EXCEPTION, content, head);
    }

    /** Takes the last known network location, where the app may read it. */
    public static void setAutoLocation(Context context) {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // With no network fix the last location is null and the stored location stays as it
            // was.
            Location last = manager == null ? null : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (last != null) {
                setLocation(context, last.getLatitude(), last.getLongitude());
            }
        } catch (SecurityException e) {
            log(LogLevel.WARN, "no location permission");
        }
    }

    public static void setLocation(Context context, double latitude, double longitude) {
        location = latitude + "," + longitude;
    }

    public static void bindUSDK(Context context, String id) {
        uSDKId = id == null ? "" : id;
    }

    public static void bindUserId(String name) {
        userId = name == null ? "" : name;
    }

    public static void setChannel(String name) {
        channel = name == null ? "" : name;
    }

    public static void setLogLevel(LogLevel level) {
        if (level != null) {
            logLevel = level;
        }
    }

    /**
     * This overload keeps the record in memory for TraceManager's batch write; the overload taking
     * a Context writes it to the store at once.
     */
    public static void traceEvent(String bid, Map<String, String> map) {
        TraceManager.getInstance().cache(bid, map);
    }

    public static void traceEvent(Context context, String bid, Map<String, String> map) {
        TraceManager.getInstance().save(context, bid, map);
    }

    /** Ends the session and writes the trace records still in memory. */
    public static void killProcess(Context context) {
        // The end item is saved before the in-memory trace records are flushed, both on the
        // calling thread.
        save(context, CMD_PROCESS_END, new JSONObject(), null);
        TraceManager.getInstance().flush();
    }

    static String getUserId() {
        return userId;
    }

    static long getSession() {
        return session;
    }

    /**
     * Names the page by the context's class name; a null context gives "", though save then drops
     * the item.
     */
    private static JSONObject page(Context context) {
        JSONObject content = new JSONObject();
        try {
            content.put("page", context == null ? "" : context.getClass().getName());
        } catch (JSONException ignored) {
            // a String value always fits
        }
        return content;
    }

    private static boolean save(Context context, int cmd, JSONObject content, ProtoBufHttpHead head) {
        if (context == null) {
            log(LogLevel.WARN, "item " + cmd + " dropped: no context");
            return false;
        }
        AnalyticsItem item = new AnalyticsItem();
        item.setSession(session);
        item.setCmd(cmd);
        item.setUid(userId);
        item.setContent(content.toString().getBytes(StandardCharsets.UTF_8));
        List<ItemHeader> headers = new ArrayList<>();
        // The three fixed headers come first and caller headers follow; a caller key such as
        // "channel" adds a second row with that key instead of replacing the first.
        header(headers, "channel", channel);
        header(headers, "usdk", uSDKId);
        header(headers, "location", location);
        if (head != null) {
            for (Map.Entry<String, String> entry : head.getHeaders().entrySet()) {
                header(headers, entry.getKey(), entry.getValue());
            }
        }
        boolean saved = AnalyticsDao.getInstance(context).insertItem(item, headers);
        log(LogLevel.DEBUG, "item " + cmd + " saved = " + saved);
        return saved;
    }

    private static void header(List<ItemHeader> headers, String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        ItemHeader header = new ItemHeader();
        header.setKey(key);
        header.setValue(value);
        headers.add(header);
    }

    private static void log(LogLevel level, String message) {
        // Enum compareTo follows LogLevel's declaration order, so any level declared before the
        // current logLevel is not logged.
        if (level.compareTo(logLevel) < 0) {
            return;
        }
        switch (level) {
            case DEBUG: uSDKLogger.debug(message); break;
            case INFO: uSDKLogger.info(message); break;
            case WARN: uSDKLogger.warn(message); break;
            default: uSDKLogger.error(message); break;
        }
    }
}
