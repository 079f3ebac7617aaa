package com.galdarix.uhome.uplus.uptrace;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Duration events and the switches of event collection, on top of UpEventTrace: startTrack notes
 * when an event began, finishTrack reports it with its duration in milliseconds.
 */
public class UpTraceManager {
    static final String KEY_DURATION = "duration";
    /** The file the trace channel caches unsent events in. */
    static final String DB_NAME = "up_trace.db";
    /** A cache grown past this size is dropped at start. */
    static final long MAX_DB_BYTES = 10L * 1024 * 1024;

    private final Map<String, Long> startTimes = new ConcurrentHashMap<>();

    public void startTrack(String eventId) {
        if (!TextUtils.isEmpty(eventId)) {
            startTimes.put(eventId, System.currentTimeMillis());
        }
    }

    /** Reports the event with the time since its startTrack; an event never started is not reported. */
    public void finishTrack(String eventId) {
        Long start = eventId == null ? null : startTimes.remove(eventId);
        if (start == null) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put(KEY_DURATION, System.currentTimeMillis() - start);
        UpEventTrace.trace(eventId, data);
    }

    public void enableDataCollect() {
        UpEventTrace.enableDataCollect();
    }

    public void disableDataCollect() {
        UpEventTrace.disableDataCollect();
    }

    /** An empty id is a logout: the channel forgets the user. */
    public void setUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            UpEventTrace.clearUserId();
        } else {
            UpEventTrace.setUserId(userId);
        }
    }

    /** Deletes the event cache when it has grown past MAX_DB_BYTES; true when it was deleted. */
    public boolean checkAndDeleteDbFile(Context context) {
        File db = context.getDatabasePath(DB_NAME);
        if (db.exists() && db.length() > MAX_DB_BYTES) {
            return context.deleteDatabase(DB_NAME);
        }
        return false;
    }
}
