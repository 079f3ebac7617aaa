// Stand-in for NCalendar (com.necer.ncalendar, not served): only what the camera pages call.
package com.necer.utils;

import android.content.Context;

import org.joda.time.LocalDate;

public class Util {

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float sp2px(Context context, float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int getScreenWith(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isToday(LocalDate date) {
        return new LocalDate().equals(date);
    }
}
