/*
 * Holds constants shared by the binding flow: extra keys, error types, result codes and SSID
 * length bounds. It also keeps one static flag, shared by every caller, that records whether the
 * flow came from a configuration failure. Two helpers check SSID length and count whole days
 * between a stored date string and today.
 */
package com.galdarix.uhome.uplus.binding.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public final class BindingUtils {

    public static final int WIFI_NAME_MIN_LENGTH = 2;
    public static final int WIFI_NAME_MAX_LENGTH = 31;

    public static final int ERROR_SSID_ILLEGAL = 1;
    public static final int ERROR_DEV_CONF_FAIL = 2;
    public static final String KEY_ERROR_TYPE = "error_type";
    public static final String KEY_DEVICE_CONFIG_ICON = "device_config_icon";
    public static final String KEY_DEVICE_IDENTIFIER = "device_identifier";

    public static final int RESULT_SCAN = 2019;
    public static final int RESULT_FAMILY = 2020;

    public static final String KEY_SSID = "ssid";
    public static final String KEY_DEVICE_NEW_NAME = "device_new_name";
    public static final String DEVICE_NOT_ADD = "device_not_add";
    public static final String KEY_DEVICE_MAC = "device_mac";
    public static final String KEY_DEVICE_OLD_NAME = "device_old_name";
    public static final String DEVICE_TIP_DATE = "device_touter_date";
    public static final String DEVICE_SCAN_VERSION ="device_version";
    public static final String TYPE_SCAN = "type_scan";

    /**
     * A single static value for the whole process; it holds until it is set again.
     */
    private static boolean isFromConfigFail = false;

    public static boolean isFromConfigFail(){
        return isFromConfigFail;
    }

    public static void setIsFromConfigFail(boolean isFromConfigFail){
        BindingUtils.isFromConfigFail = isFromConfigFail;
    }

    public static boolean isSsidIllegal(String ssid) {
        // Legal lengths are 2 to 31 inclusive, counted in UTF-16 chars. Null, "a" and a 32-char
        // name are all illegal.
        return ssid == null || ssid.length() < WIFI_NAME_MIN_LENGTH || ssid.length() > WIFI_NAME_MAX_LENGTH;
    }

    public static int getDateDiff(Context mContext, String originDate) {
        GregorianCalendar cal1 = new GregorianCalendar();
        GregorianCalendar cal2 = new GregorianCalendar();

        // originDate must use this same year-month-day pattern, or parsing fails.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());
        // Formatting today and parsing it back drops the time of day, so both calendars sit at
        // midnight.
        String aims = formatter.format(curDate);

        try {
            cal1.setTime(formatter.parse(originDate));
            cal2.setTime(formatter.parse(aims));
        } catch (ParseException e) {
            // If originDate fails to parse, neither calendar is set, and both keep their creation
            // instants. The result is then 0.
            e.printStackTrace();
        }
        // The division is on longs, so partial days are truncated. A date three days back gives
        // 259200000 / 86400000 = 3; a future date gives a negative count.
        double dayCount = (cal2.getTimeInMillis() - cal1.getTimeInMillis()) / (24 * 3600 * 1000);
        return (int) dayCount;
    }
}
