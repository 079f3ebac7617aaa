/*
 * Keeps a process-wide registry from local id to OSTimer, handing out ids from a counter that
 * starts at 1 and only grows, so ids of removed timers are not reused. Timers enter either through
 * createOsTimer, which builds the timer with the next id, or through saveOsTimer, which the first
 * OSTimer constructor calls to get one. getTimer and getTimerId look timers up by that id, and
 * remove drops one by identity. Writes to the map and counter happen while holding the class lock.
 */
package com.realsil.sdk.mesh.platform;

import com.realsil.sdk.core.logger.ZLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Keeps track of the created OS timers by their local id.
 */
public class OsTimerManager {
    public static Map<Integer, OSTimer> timers = new HashMap<Integer, OSTimer>();
    /**
     * Incremented after every put, so it is always the id the next timer will get.
     */
    public static int nextId = 1;

    public static void dumpTimers() {
        ZLogger.i("dumpMap++");
        for (Integer key : timers.keySet()) {
            OSTimer osTimer = timers.get(key);
            ZLogger.v("\t--" + osTimer.toString());
        }
        ZLogger.i("dumpMap--");
    }

    public static OSTimer createOsTimer(final String name, final int id, final int step, final boolean reload, final long
            timer) {
        synchronized (OsTimerManager.class) {
            ZLogger.v("thread = " + Thread.currentThread().getName() + "  createOsTimer ++");
            OSTimer osTimer = new OSTimer(name, id, step, reload, timer, nextId);
            ZLogger.v(String.format(Locale.US, "createOsTimer success (%d) %s", nextId,
                    osTimer.toString()));
            synchronized (OsTimerManager.class) {
                timers.put(nextId, osTimer);
                nextId++;
            }
            // Logged after the increment, so a timer stored under id 3 is logged with 4.
            ZLogger.v(String.format(Locale.US, "append createOsTimer(%d) %s", nextId, osTimer
                    .toString()));
            return osTimer;
        }
    }

    /**
     * Looks up a timer by its instance id; dumps all timers when none is found.
     */
    public static OSTimer getTimer(int instanceId) {
        OSTimer osTimer = timers.get(instanceId);
        if (osTimer == null) {
            dumpTimers();
            ZLogger.w("not find timer with instanceId=" + instanceId);
        } else {
            ZLogger.v("find timer:" + osTimer.toString());
        }
        return osTimer;
    }

    /**
     * Returns 0 both when no timer has this id and when the stored timerId is itself 0.
     */
    public static int getTimerId(int instanceId) {
        OSTimer osTimer = getTimer(instanceId);
        if (osTimer == null) {
            return 0;
        } else {
            return osTimer.getTimerId();
        }
    }

    public static void remove(OSTimer timer) {
        ZLogger.v("remove localId = " + timer.getLocalId());
        Integer matchKey = null;

        Set<Map.Entry<Integer, OSTimer>> entrySet = timers.entrySet();

        for (Iterator it = entrySet.iterator(); it.hasNext(); ) {
            Map.Entry<Integer, OSTimer> entry = (Map.Entry<Integer, OSTimer>) it.next();

            // Matches by reference, not equals, and stops at the first hit; a timer not in the map
            // leaves it unchanged.
            if (entry.getValue() == timer) {
                ZLogger.v("entry.getValue() == osTimer");
                matchKey = entry.getKey();
                break;
            }
        }
        synchronized (OsTimerManager.class) {
            if (matchKey != null) {
                timers.remove(matchKey);
            }
        }
    }

    public static void saveOsTimer(OSTimer timer) {
        synchronized (OsTimerManager.class) {
            dumpTimers();
            ZLogger.v("saveOsTimer:" + timer.toString());
            synchronized (OsTimerManager.class) {
                // The same id becomes both the map key and the timer's localId, which runCallback
                // later reports to CoreMesh.
                timers.put(nextId, timer);
                timer.setLocalId(nextId);
                nextId++;
            }
            ZLogger.v(String.format(Locale.US, "saveOsTimer complete %s", timer.toString()));
            dumpTimers();
        }
    }
}
