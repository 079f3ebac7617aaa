/*
 * Collects app launch timestamps and durations in one shared map and turns them into reports for
 * upload. Callers record phase boundaries with cacheTimestamp (a name plus -begin or -end) and raw
 * durations with putIntervalTimeCount; both keep the first value written for a key. The report
 * methods read the map later: getIntervalTime subtracts begin from end, and getLaunchTime spans
 * app-attach-begin to display-end plus apppre. getLaunchDetailList and getLaunchPreview build JSON
 * from these values. A missing, negative, overlong or repeated key point clears a validity flag,
 * so building a report can itself mark the data invalid.
 */
package com.galdarix.uhome.upbase;

import android.os.SystemClock;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class UpLaunchTimeAnalyze {

    private static class Singleton {
        private static final UpLaunchTimeAnalyze INSTANCE = new UpLaunchTimeAnalyze();
    }

    public static UpLaunchTimeAnalyze getInstance() {
        return Singleton.INSTANCE;
    }

    public static final String APP = "app"; // 应用初始化时间,包括app-attach~app-create
    public static final String APP_PRE = "apppre"; //app 在attach 前已经活动的时间
    public static final String APP_SUB = "apps";

    public static final String APP_ATTACH = "app-attach"; // 应用attach 调用
    public static final String ATTACH = "attach"; // attach基本逻辑
    public static final String APP_CREATE = "app-create"; // app-create等于onCreate 调用
    public static final String CREATE = "create"; // 基本逻辑,
    public static final String CREATE_SUB = "creates";

    public static final String PRE = "pre"; // 其他初始化,
    public static final String PRE_SUB = "pres";

    public static final String INIT = "init"; // sdk 库初始化
    public static final String INIT_SUB = "inits";

    public static final String MAIN_SUB = "mains";
    public static final String MAIN = "main";
    public static final String MAIN_CREATE = "main-create";
    public static final String START = "start";
    public static final String RESUME = "resume";
    public static final String DISPLAY = "display"; // 显示homefragment 完成

    public static final String JUMP = "jump"; // 中间接入页
    public static final String JUMP_MAIN = "jtom";

    public static final String ATTACH_CREATE = "atoc"; //attach 到 启动完成

    /**
     * Suffixes added to a phase name to form keys; for example, main-create plus -begin gives
     * main-create-begin.
     */
    public static final String BEGIN = "-begin";
    public static final String END = "-end";

    // 数据有效时间 最长 25000ms
    private static final long DEFAULT_INVALID_DATA_MAX = 25000L;
    /**
     * Upper limit in ms for a single phase interval, 25000 by default; a longer interval is still
     * returned but marks the data invalid.
     */
    private long invalidIntervalDataMax = DEFAULT_INVALID_DATA_MAX;

    /**
     * Only read and written through the getter and setter; starts true.
     */
    private final AtomicBoolean isNeedUploadLaunchTime = new AtomicBoolean(true);

    public boolean getNeedUploadLaunchTime() {
        return isNeedUploadLaunchTime.get();
    }

    public void setNeedUploadLaunchTime(boolean isNeedUpload) {
        isNeedUploadLaunchTime.set(isNeedUpload);
    }

    public void setInvalidIntervalDataMax(long time) {
        invalidIntervalDataMax = time;
    }

    /**
     * Once cleared, the flag stays false, because no code here sets it back to true.
     */
    private final AtomicBoolean isLaunchDataValid = new AtomicBoolean(true);

    /**
     * Data is valid only if the flag was never cleared and jump-end, jtom-begin and display-end
     * are all recorded and above zero.
     */
    public boolean isLaunchDataValid() {
        if (!isLaunchDataValid.get()) {
            return false;
        }
        Long t1 = launchTimeMap.get(JUMP + END);
        Long t2 = launchTimeMap.get(JUMP_MAIN + BEGIN);
        Long t3 = launchTimeMap.get(DISPLAY + END);
        return t1 != null && t1 > 0 && t2 != null && t2 > 0 && t3 != null && t3 > 0;
    }

    private final ConcurrentHashMap<String, Long> launchTimeMap = new ConcurrentHashMap<>();

    /**
     * Returns the live map rather than a copy, so a caller's writes change later reports.
     */
    public Map<String, Long> getLaunchTimeMap() {
        return launchTimeMap;
    }

    // 记录时间戳 -begin  -end
    public void cacheTimestamp(String value, boolean isBegin) {
        // Timestamps are elapsedRealtime milliseconds since boot, so only differences between them
        // mean anything. A repeated key keeps its first value; for jump, jtom and main-create, a
        // repeat also marks the data invalid.
        String key = value + (isBegin ? BEGIN : END);
        if (!launchTimeMap.containsKey(key)) {
            launchTimeMap.put(key, SystemClock.elapsedRealtime());
        } else {
            if (JUMP.equals(value) || JUMP_MAIN.equals(value) || MAIN_CREATE.equals(value)) {
                // 关键点数据重复记录
                isLaunchDataValid.set(false);
            }
        }
    }

    /**
     * Stores a duration as given, without a -begin or -end suffix, such as apppre or init-x for
     * getUpInitSub; an existing key is never overwritten.
     */
    public void putIntervalTimeCount(String key, long timeCount) {
        if (!launchTimeMap.containsKey(key)) {
            launchTimeMap.put(key, timeCount);
        }
    }

    /**
     * Builds the full nested breakdown, serializes it as JSON and cuts it into 200-character
     * pieces. Each getIntervalTime call here can clear the validity flag, so check
     * isLaunchDataValid after calling this.
     */
    public List<String> getLaunchDetailList() {
        @SuppressWarnings("serial") final Map<String, Object> dataMap = new HashMap<String, Object>() {{
            put(APP_PRE, getAppPre());
            put(APP, getIntervalTime(APP));
            put(APP_SUB, new HashMap<String, Object>() {{
                put(ATTACH, getIntervalTime(APP_ATTACH));  //attach
                // Needs both atoc-begin and atoc-end; if either is missing, the value is 0 and the
                // data is marked invalid.
                put(ATTACH_CREATE, getIntervalTime(ATTACH_CREATE));  //attach 到 启动完成
                put(CREATE, getIntervalTime(APP_CREATE));  //create
                put(CREATE_SUB, new HashMap<String, Object>() {{
                    put(PRE, getIntervalTime(PRE));
                    put(PRE_SUB, getUpInitSub(PRE));
                    put(INIT, getIntervalTime(INIT));
                    put(INIT_SUB, getUpInitSub(INIT));
                }});
            }});
            put(JUMP, getIntervalTime(JUMP));
            put(JUMP_MAIN, getIntervalTime(JUMP_MAIN));
            put(MAIN, getIntervalTime(MAIN));
            put(MAIN_SUB, new HashMap<String, Object>() {{
                put(CREATE, getIntervalTime(MAIN_CREATE));
                put(START, getIntervalTime(START));
                put(RESUME, getIntervalTime(RESUME));
                put(DISPLAY, getIntervalTime(DISPLAY));
            }});
        }};
        String dataJsonStr = new JSONObject(dataMap).toString();
        List<String> resList = splitString(dataJsonStr, 200);
        return resList;
    }

    // 简略版本
    public String getLaunchPreview() {
        // Same top level as getLaunchDetailList without the app sub-breakdown, returned as one
        // unsplit JSON string.
        final Map<String, Object> dataMap = new HashMap<String, Object>() {{
            put(APP_PRE, getAppPre());
            put(APP, getIntervalTime(APP));
            put(JUMP, getIntervalTime(JUMP));
            put(JUMP_MAIN, getIntervalTime(JUMP_MAIN));
            put(MAIN, getIntervalTime(MAIN));
            put(MAIN_SUB, new HashMap<String, Object>() {{
                put(CREATE, getIntervalTime(MAIN_CREATE));
                put(START, getIntervalTime(START));
                put(RESUME, getIntervalTime(RESUME));
                put(DISPLAY, getIntervalTime(DISPLAY));
            }});
        }};
        String dataJsonStr = new JSONObject(dataMap).toString();
        return dataJsonStr;
    }

    /**
     * 获取启动时长所在的区间
     * 规则为：display - attach + appPre
     */

    public String getLaunchInterval() {
        String timeInterval;
        // Puts launch time into buckets: one below 400, 100 ms steps from 400 to 2999, then wider
        // fixed ranges. A missing timestamp makes getLaunchTime return 0, which falls in 0~400.
        long time = getLaunchTime();
        if (time < 400) { // 0 - 400 ,
            timeInterval = "0~400";
        } else if (time < 3000) { //  400 - 3000, 按100分段
            // time is cast to int before dividing: 1234 gives 12, so the label is 1200~1300, and
            // 2999 gives 2900~3000.
            final int intervalUnit = (int) time / 100;
            timeInterval = intervalUnit + "00" + "~" + (intervalUnit + 1) + "00";
        } else if (time < 4000) {
            timeInterval = "3000~4000";
        } else if (time < 6000) {
            timeInterval = "4000~6000";
        } else if (time < 10000) {
            timeInterval = "6000~10000";
        } else if (time < 20000) {
            timeInterval = "10000~20000";
        } else {
            timeInterval = "20000+";
        }
        return timeInterval;
    }

    public long getLaunchTime() {
        // Launch time is display-end minus app-attach-begin, plus apppre when recorded; for
        // example, 5000 to 6500 with apppre 200 gives 1700.
        Long t1 = launchTimeMap.get(APP_ATTACH + BEGIN);
        Long t2 = launchTimeMap.get(DISPLAY + END);
        Long t3 = launchTimeMap.get(APP_PRE);
        // If either timestamp is missing, the data is marked invalid and 0 is returned.
        if (t1 == null || t2 == null) {
            isLaunchDataValid.set(false);
            return 0;
        }
        if (t3 != null) {
            return (t2 - t1) + t3;
        }
        return t2 - t1;
    }

    /**
     * Cuts input into consecutive pieces of chunkSize characters, the last one possibly shorter:
     * 450 characters with size 200 give pieces of 200, 200 and 50. An empty string gives an empty
     * list.
     */
    public static List<String> splitString(String input, int chunkSize) {
        List<String> chunks = new ArrayList<>();

        for (int i = 0; i < input.length(); i += chunkSize) {
            int endIndex = Math.min(i + chunkSize, input.length());
            String chunk = input.substring(i, endIndex);
            chunks.add(chunk);
        }

        return chunks;
    }

    /**
     * 获取时间间隔
     */
    private long getIntervalTime(String action) {
        Long tBegin = launchTimeMap.get(action + BEGIN);
        Long tEnd = launchTimeMap.get(action + END);
        // If either end of the phase is missing, the data is marked invalid and 0 is returned.
        if (tBegin == null || tEnd == null) {
            isLaunchDataValid.set(false);
            return 0;
        }
        long intervalTime = tEnd - tBegin;
        // An out-of-range value is still returned and only the flag records the problem; for
        // example, begin 1000 and end 27000 return 26000 and, under the default limit, mark the
        // data invalid.
        if (intervalTime < 0 || intervalTime > invalidIntervalDataMax) {
            isLaunchDataValid.set(false);
        }
        return intervalTime;
    }

    /**
     * apppre is a stored duration, so it is returned unchanged, or 0 when absent.
     */
    private long getAppPre() {
        Long appPreTime = launchTimeMap.get(APP_PRE);
        return appPreTime != null ? appPreTime : 0;
    }

    /**
     * 获取map 下的子map
     */
    private HashMap<String, Object> getUpInitSub(String parent) {
        // Collects entries whose key starts with the parent name and a dash, except the parent's
        // own -begin and -end, and strips that prefix: for parent init, init-x maps to x and
        // init-begin is skipped.
        HashMap<String, Object> subMap = new HashMap<String, Object>();
        // Iterating the key set of a ConcurrentHashMap is weakly consistent, so keys added during
        // the loop may or may not appear.
        Set<String> keySet = ((AbstractMap<String, Long>) launchTimeMap).keySet();
        String parentTag = parent + "-";
        for (String key : keySet) {
            if (key.equals(parent + BEGIN) || key.equals(parent + END)) {
                continue;
            }
            if (key.startsWith(parentTag)) {
                Long timeLong = launchTimeMap.get(key);
                if (timeLong != null) {
                    // replace removes every occurrence of the prefix in the key, not only the
                    // leading one.
                    String subKey = key.replace(parentTag, "");
                    subMap.put(subKey, timeLong);
                }
            }
        }
        return subMap;
    }

}
