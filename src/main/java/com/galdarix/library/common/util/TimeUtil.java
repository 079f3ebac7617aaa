package com.galdarix.library.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Timers, run times and dates of the SDK.
 */
public class TimeUtil {

    private static final String RUN_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String STANDARD_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    /** Starts a one-shot timer that runs {@code callback} after the delay. */
    public static Timer timer(long delay, TimeUnit unit, Runnable callback) {
        return new Timer(callback).start(delay, unit);
    }

    /** The time now as a run time, e.g. 2024-01-31 12:00:00. */
    public static String getRunTime() {
        return new SimpleDateFormat(RUN_TIME_FORMAT, Locale.US).format(new Date());
    }

    /** A run time as milliseconds since 1970; -1 when it can't be read. */
    public static long runTime2Timestamp(String runTime) {
        if (runTime == null) {
            return -1;
        }
        try {
            return new SimpleDateFormat(RUN_TIME_FORMAT, Locale.US).parse(runTime).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /** The time now with milliseconds, e.g. 2024-01-31 12:00:00.000. */
    public static String getStandardDate() {
        return new SimpleDateFormat(STANDARD_DATE_FORMAT, Locale.US).format(new Date());
    }

    /** Sleeps for some seconds; 0 when it slept the whole time, -1 when interrupted. */
    public static int sleep(int seconds) {
        try {
            Thread.sleep(seconds * 1000L);
            return 0;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }
}
