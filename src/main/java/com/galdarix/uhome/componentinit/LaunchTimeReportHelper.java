package com.galdarix.uhome.componentinit;

import java.util.Map;

/**
 * Puts the time each init task took into the launch-time map of the app.
 */
public class LaunchTimeReportHelper {

    private static final LaunchTimeReportHelper INSTANCE = new LaunchTimeReportHelper();

    private volatile Map<String, Long> launchTimeCacheMap;

    public static LaunchTimeReportHelper getInstance() {
        return INSTANCE;
    }

    public void setLaunchTimeCacheMap(Map<String, Long> launchTimeCacheMap) {
        this.launchTimeCacheMap = launchTimeCacheMap;
    }

    /** Keeps the first time put under a key; nothing is kept before a map is set. */
    public void putIntervalTimeCount(String key, long timeCount) {
        Map<String, Long> map = launchTimeCacheMap;
        if (map != null && !map.containsKey(key)) {
            map.put(key, timeCount);
        }
    }
}
