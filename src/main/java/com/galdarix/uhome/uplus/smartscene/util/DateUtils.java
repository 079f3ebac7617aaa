/*
 * Converts scene schedule fields between comma-separated day numbers, 1 for Sunday to 7 for
 * Saturday, and Chinese day names joined by "、", using two static maps filled once at class load.
 * A scene's time strategy becomes either the epoch milliseconds of its next run, worked out on a
 * caller-supplied Calendar, or a seven-field cron string. Cron numbers lose leading zeros through
 * getCronNum, and a one-off date is rebuilt with getFormatDate padding. It also splits second
 * counts into hours and minutes and stamps a millisecond sequence string from one shared
 * formatter.
 */
package com.galdarix.uhome.uplus.smartscene.util;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.smartscene.domain.model.Scene;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 日期工具类
 */
public class DateUtils extends android.text.format.DateUtils {

    public static final int Second = 0;
    public static final int Minute = 1;
    public static final int Hour = 2;
    public static final int Day = 3;

    /**
     * Chinese day name to day number, the inverse of weekMap2, used by convertWeeksToNum.
     */
    private static Map<String, String> weekMap = new HashMap<String, String>();
    /**
     * Day number to Chinese day name, where the numbers match Calendar.DAY_OF_WEEK values.
     */
    private static Map<String, String> weekMap2 = new HashMap<String, String>();

    /**
     * Year through milliseconds with no separators, so each sequence is 17 digits.
     */
    private static SimpleDateFormat triggerFormatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    static {
        weekMap.put("周日", "1");
        weekMap.put("周一", "2");
        weekMap.put("周二", "3");
        weekMap.put("周三", "4");
        weekMap.put("周四", "5");
        weekMap.put("周五", "6");
        weekMap.put("周六", "7");

        weekMap2.put("1", "周日");
        weekMap2.put("2", "周一");
        weekMap2.put("3", "周二");
        weekMap2.put("4", "周三");
        weekMap2.put("5", "周四");
        weekMap2.put("6", "周五");
        weekMap2.put("7", "周六");
    }

    /**
     * 数字星期日 1 2 3 4 ...转中文  周日 周一...
     */
    public static String convertWeeksToCN(String weeks) {
        // Null or empty input gives null, while input whose first token is unknown gives an empty
        // string.
        if (TextUtils.isEmpty(weeks)) return null;
        StringBuffer sb = new StringBuffer();
        String[] array = weeks.split(",");
        for (int i = 0; i < array.length; i++) {
            String item = weekMap2.get(array[i]);
            // Stops at the first token missing from weekMap2 and keeps only what came before:
            // "1,3,x,5" gives "周日、周二".
            if (TextUtils.isEmpty(item)) break;
            if (i == 0) {
                sb.append(item);
            } else {
                sb.append("、");
                sb.append(item);
            }
        }
        return sb.toString();
    }

    /**
     * 中文星期日 1 2 3 4 ...转成数字  周日 周一...
     */
    public static String convertWeeksToNum(String weeks) {
        if (TextUtils.isEmpty(weeks)) return null;
        StringBuffer sb = new StringBuffer();
        String[] array = weeks.split("、");
        for (int i = 0; i < array.length; i++) {
            String item = weekMap.get(array[i]);
            // Same stop rule as convertWeeksToCN, so "周一、周三" gives "2,4".
            if (TextUtils.isEmpty(item)) break;
            if (i == 0) {
                sb.append(item);
            } else {
                sb.append(",");
                sb.append(item);
            }
        }
        return sb.toString();
    }

    /**
     * 获取该场景通过周期设置的下一次触发执行的毫秒数，没有周期设置，则会输出0
     *
     * @param timeStrategy 周期
     * @param now          当前时间
     * @return 毫秒数
     */
    public static long getNextTimeInMills(Scene.TimeStrategy timeStrategy, Calendar now) {

        String weeks = timeStrategy.getWeek();
        // Captured before the set calls below, because they change the caller's Calendar itself.
        long nnow = now.getTimeInMillis();

        // 设置小时分钟
        now.set(Calendar.HOUR_OF_DAY, Integer.valueOf(timeStrategy.getHour()));
        now.set(Calendar.MINUTE, Integer.valueOf(timeStrategy.getMinute()));
        // Milliseconds are not cleared, so every candidate keeps the millisecond part of now. Hour
        // and minute must be numeric, or Integer.valueOf throws NumberFormatException.
        now.set(Calendar.SECOND, 0);

        // 如果指定了日期，用日期为第一优先级
        if (!TextUtils.isEmpty(timeStrategy.getYear()) && timeStrategy.getYear().length() > 1) {
            // A year of two or more characters means a one-off date, and a past one gives 0
            // instead of rolling forward.
            Calendar cal = (Calendar) now.clone();

            cal.set(Calendar.YEAR, Integer.valueOf(timeStrategy.getYear()));
            // Calendar months are zero-based, so month "4" becomes 3.
            cal.set(Calendar.MONTH, Integer.valueOf(timeStrategy.getMonth()) - 1);
            cal.set(Calendar.DATE, Integer.valueOf(timeStrategy.getDay()));

            // 比较下一次出现日期是否大于当前日期
            if (cal.getTimeInMillis() >= nnow) {
                return cal.getTimeInMillis();
            } else {
                return 0;
            }
        } else {

            String[] array = weeks.split(",");
            int i = 0;
            for (; i < array.length; i++) {
                Calendar cal = (Calendar) now.clone();
                int x;
                try {
                    x = Integer.valueOf(array[i]);
                } catch (NumberFormatException e) {
                    // Non-numeric week tokens are skipped.
                    continue;
                }
                cal.set(Calendar.DAY_OF_WEEK, x);

                // 计算周期数字  x  表示 是周日到周六 的顺序  ， DAY_OF_WEEK 该顺序与 Calendar 的顺序不一致 。 Sunday 是每周的第一天！！！！
                if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    // Setting DAY_OF_WEEK stays within the current week, which the comment above
                    // says starts on Sunday, so Sunday is pushed a week ahead to follow Saturday.
                    cal.setTimeInMillis(cal.getTimeInMillis() + 24 * 3600 * 1000 * 7);
                }
                long ncal = cal.getTimeInMillis();

                // 比较下一次出现日期是否大于当前日期
                if (ncal >= nnow) {
                    // Returns the first token, in list order, whose time is not in the past.
                    return ncal;
                }
            }

            // 当前所有的天数都小了， 取周期中的第一天
            if (i == array.length) {
                Calendar cal = (Calendar) now.clone();
                int x;
                try {
                    x = Integer.valueOf(array[0]);
                } catch (NumberFormatException e) {
                    return 0;
                }
                cal.set(Calendar.DAY_OF_WEEK, x);
                // Example: on a Wednesday at 10:00 with weeks "2,4" and hour 8, Monday and
                // Wednesday at 8:00 are both past, so this week's Monday gets 7 days added. Sunday
                // needs 14 because it was not shifted in this path.
                cal.add(Calendar.DATE, cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 14 : 7);
                return cal.getTimeInMillis();
            }
        }
        return 0;
    }

    public static int getHour(int timeMills) {
        // Divides by 3600, so the argument counts seconds: 7260 gives 2.
        return (int) (timeMills / 3600);
    }

    public static int getMinute(int timeMills) {
        // Remainder after whole hours, in minutes: 7260 gives (7260 - 7200) / 60 = 1.
        return (int) ((timeMills - 3600 * getHour(timeMills)) / 60);
    }

    // 生成 cron 表达式：秒 分 时 日 月 周 年
    public static String toCron(Scene.TimeStrategy timeStrategy) {
        if (timeStrategy != null) {
            StringBuilder sb = new StringBuilder();
            // A week of "?" marks a one-off run whose date is checked against now.
            if ("?".equals(timeStrategy.getWeek())) {
               //如果是一次性执行，并且时间在当前时间之前，默认明天执行一次
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
                // Fields are padded to two digits so the string fits the pattern. An empty hour or
                // minute becomes "00".
                String beginTime = timeStrategy.getYear() + getFormatDate(timeStrategy.getMonth()) + getFormatDate(timeStrategy.getDay()) + " " + getFormatDate(timeStrategy.getHour()) + ":" + getFormatDate(timeStrategy.getMinute()) + ":00";
                Date ruleDate = null;
                try {
                     ruleDate = sdf.parse(beginTime);
                } catch (ParseException e) {
                    // On a parse failure ruleDate stays null, and the stored date fields are
                    // written out unchanged below.
                    e.printStackTrace();
                }
                Date nowDate = new Date();
                if (ruleDate != null && ruleDate.before(nowDate)){
                    Calendar c = Calendar.getInstance();
                    c.setTime(nowDate);
                    c.add(Calendar.DATE,1);
                    // Day, month and year are tomorrow's, with +1 because Calendar months are
                    // zero-based. Minute and hour still come from the strategy.
                    sb.append("0").append(" " + getCronNum(timeStrategy.getMinute())).append(" " + getCronNum(timeStrategy.getHour())).append(" " + c.get(Calendar.DATE)).append(" " + (c.get(Calendar.MONTH)+1)).append(" " + timeStrategy.getWeek()).append(" " + c.get(Calendar.YEAR));
                    return sb.toString();
                }
            }
            // Fields are second (always 0), minute, hour, day, month, week and year. Minute "05"
            // and hour "08" give "0 5 8 ...", while day, month and year are written as stored.
            sb.append("0").append(" " + getCronNum(timeStrategy.getMinute())).append(" " + getCronNum(timeStrategy.getHour())).append(" " + timeStrategy.getDay()).append(" " + timeStrategy.getMonth()).append(" " + timeStrategy.getWeek()).append(" " + timeStrategy.getYear());
            return sb.toString();
        } else {
            // A null strategy gives an empty string instead of a cron.
            return "";
        }
    }

    /**
     * 去掉数字的前导零，非数字原样返回
     *
     * @param str 字符串
     * @return 去掉前导零后的字符串
     */
    private static String getCronNum(String str) {
        String num;
        try {
            // Parsing and then printing drops leading zeros, so "08" becomes "8". A value such as
            // "*" or "?" fails to parse and is returned as it is.
            num = String.valueOf(Integer.parseInt(str));
        } catch (NumberFormatException e) {
            num = str;
        }
        return num;
    }

    /**
     * Formats the current time as a 17-digit string with the shared triggerFormatter.
     */
    public static String getTriggerSceneSequence() {
        Date date = new Date();
        String reqSeq = triggerFormatter.format(date);
        return reqSeq;
    }
    //小于两位补零, 没有返回00
    public static String getFormatDate(String date) {
        if (SceneCommonUtil.isEmpty(date)) {
            return "00";
        }
        // One-character values are padded, so "5" gives "05". Longer values are returned
        // unchanged.
        if (date.length() == 1) {
            return "0" + date;
        }
        return date;
    }
}
