/*
 * Checks whether a string value fits a device attribute's ValueRange, and steps a value forward or
 * back within that range. The public contains entry point picks an overload by range type: list
 * items, numeric steps, clock times or calendar dates; NONE accepts anything and any other type
 * rejects. next and previous work only for LIST and STEP ranges. Both go through shared pickNext
 * overloads with a direction flag, and they return null when the current value cannot be found or
 * parsed. Numbers are handled as BigDecimal so decimal steps compare exactly, and getValidString
 * turns stepped results back into plain strings. No state is kept between calls.
 */
package com.galdarix.uhome.uplus.logic.engine;

import com.galdarix.uhome.uplus.logic.common.CommonHelper;
import com.galdarix.uhome.uplus.logic.common.Log;
import com.galdarix.uhome.uplus.logic.model.ValueRange;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Utility to process logic with value range.
 */
public class ValueRangeUtils {
    public static final BigDecimal BIG_ZERO = new BigDecimal(0);

    /**
     * 判断值是否在值范围内
     */
    public static boolean contains(final ValueRange valueRange, final String val) {
        // The range must not be null, because its type is read first. The type decides which
        // single data field of the range is checked; the other fields are ignored.
        switch (valueRange.getType()) {
            case NONE:
                return true;
            case LIST:
                return contains(valueRange.getDataList(), val);
            case STEP:
                return contains(valueRange.getDataStep(), val);
            case TIME:
                return contains(valueRange.getDataTime(), val);
            case DATE:
                return contains(valueRange.getDataDate(), val);
            default:
                return false;
        }
    }

    /**
     * 判断值是否在值范围（List）内
     */
    public static boolean contains(final ValueRange.DataItem[] dataList, final String val) {
        // A missing or empty list, or a null value, gives false rather than throwing.
        if (dataList == null || dataList.length == 0 || val == null) {
            return false;
        }

        for (final ValueRange.DataItem dataItem : dataList) {
            // A value counts as a match if it equals either the item's data or its code, so
            // callers may pass either form. Null items are skipped.
            if (dataItem != null && (CommonHelper.equals(dataItem.getData(), val) || CommonHelper.equals(dataItem.getCode(), val))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断值是否在值范围（DataStep）内
     */
    public static boolean contains(final ValueRange.DataStep dataStep, final String val) {
        if (dataStep != null && val != null) {
            // 定长数据，不支持取step补齐，min需要等于Max，且等于val
            if ("0".equals(dataStep.getStep())) {
                // With step "0" the range is one fixed value, compared as text, so "5.0" does not
                // match a min and max of "5".
                return val.equals(dataStep.getMaxValue()) && val.equals(dataStep.getMinValue());
            }

            // If any of the four strings is not a decimal number, BigDecimal throws
            // NumberFormatException, which ends as false below.
            try {
                final BigDecimal min = new BigDecimal(dataStep.getMinValue());
                final BigDecimal max = new BigDecimal(dataStep.getMaxValue());
                final BigDecimal step = new BigDecimal(dataStep.getStep());
                final BigDecimal current = new BigDecimal(val);

                // The step > 0 test runs first, so a zero step such as "0.0" stops the check
                // before divideAndRemainder can divide by zero. Example: min 16, max 30, step 0.5.
                // For value 22.5, 22.5 is in range, (30-16) mod 0.5 = 0 and (22.5-16) mod 0.5 = 0,
                // so the result is true. For value 22.3 the remainder is 0.3, so the result is
                // false. If max-min is not a whole number of steps, every value is rejected.
                return step.doubleValue() > 0
                        // 范围合理
                        && contains(min, max, current)
                        // 取余为0，是step的合理补集
                        && max.subtract(min).divideAndRemainder(step)[1].doubleValue() == 0
                        && current.subtract(min).divideAndRemainder(step)[1].doubleValue() == 0;
            } catch (final NumberFormatException e) {
                Log.logger().debug(e.getMessage(), e);
                return false;
            }
        }
        return false;
    }

    /**
     * 判断值是否在值范围（DataTime）内
     */
    public static boolean contains(final ValueRange.DataTime dataTime, final String timeStr) {
        // dataTime must not be null, because its format is read before any check.
        final String format = dataTime.getFormat();
        if (CommonHelper.isBlank(format) || CommonHelper.isBlank(timeStr)) {
            return false;
        }

        // The format and the value are split on ':' and paired by position, so "HH:mm" with
        // "08:30" pairs H with 08 and m with 30. A value with a different number of fields is
        // rejected.
        final String[] timeStrFormats = format.split(":");
        final String[] timeStringArray = timeStr.split(":");

        if (timeStrFormats.length != timeStringArray.length) {
            return false;
        }

        // Hour tokens are matched ignoring case, so "hh" also counts. Minute tokens must be lower
        // case.
        final boolean hour = CommonHelper.containsIgnoreCase(timeStrFormats, "H") || CommonHelper.containsIgnoreCase(timeStrFormats, "HH");
        final boolean minute = CommonHelper.contains(timeStrFormats, "m") || CommonHelper.contains(timeStrFormats, "mm");

        // 分钟仅在有小时时限制为0~59，秒仅在有小时或分钟时限制为0~59
        return contains(dataTime, timeStrFormats, timeStringArray, hour, minute || hour);
    }

    /**
     * 判断值是否在值范围（DataTime）内
     */
    private static boolean contains(final ValueRange.DataTime dataTime, final String[] timeStrFormats, final String[] timeStringArray,
                                    final boolean checkMinute, final boolean checkSecond) {
        // The bounds and the value are all turned into seconds since midnight and compared
        // inclusively. Example: "HH:mm" with "08:30" gives 8*3600 + 30*60 = 30600, which lies
        // inside 06:00:00 (21600) to 22:00:00 (79200).
        try {
            final int min = addMinTime(dataTime);
            final int max = addMaxTime(dataTime);
            // Fields missing from the format add nothing. A token that is not an hour, minute or
            // second form adds nothing either.
            int value = 0;

            for (int i = 0; i < timeStringArray.length; i++) {
                final String timeFormat = timeStrFormats[i];
                final String time = timeStringArray[i];
                if ("HH".equalsIgnoreCase(timeFormat) || "H".equalsIgnoreCase(timeFormat)) {
                    // Hours never get the 0..59 check, so "25" is accepted and adds 90000 seconds;
                    // only the max bound limits it.
                    value += convertToSeconds("H", time, false);
                }

                if ("mm".equals(timeFormat) || "m".equals(timeFormat)) {
                    value += convertToSeconds("m", time, checkMinute);
                }
                if ("ss".equals(timeFormat) || "s".equals(timeFormat)) {
                    value += convertToSeconds("s", time, checkSecond);
                }
            }
            return contains(min, max, value);
        } catch (final Exception e) {
            Log.logger().info(e.getMessage(), e);
            Log.logger().warn("Cannot compare time['{}'] with range: {}.", timeStringArray, dataTime);
            return false;
        }
    }

    /**
     * 判断值是否在值范围（DataDate）内
     */
    private static boolean contains(final ValueRange.DataDate dataDate, final String dateStr) {
        // A null range or blank text gives false before any parsing happens.
        if (dataDate == null || CommonHelper.isBlank(dateStr)) {
            return false;
        }

        final String format = dataDate.getFormat();
        if (CommonHelper.isBlank(format)) {
            return false;
        }

        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        // Strict parsing makes an impossible date, such as month 13, throw ParseException instead
        // of rolling over into the next year.
        simpleDateFormat.setLenient(false);
        // Two-digit years are read within the 100-year window that starts at the current century's
        // start year from getCurrentCenturyStart.
        simpleDateFormat.set2DigitYearStart(getCurrentCenturyStart());

        try {
            // Begin, end and value all use the same pattern. A parse failure in any of them gives
            // false.
            final Date beginDateTime = simpleDateFormat.parse(dataDate.getBeginDate());
            final Date endDateTime = simpleDateFormat.parse(dataDate.getEndDate());
            final Date current = simpleDateFormat.parse(dateStr);

            return current != null && contains(beginDateTime, endDateTime, current);
        } catch (final ParseException e) {
            Log.logger().debug(e.getMessage(), e);
            return false;
        }
    }

    /**
     * 判断值是否在Date范围
     */
    public static boolean contains(final Date begin, final Date end, final Date val) {
        // Both ends are inclusive: a value equal to begin or to end is inside.
        return !(val.before(begin) || val.after(end));
    }

    /**
     * 判断值是否在Int范围
     */
    private static boolean contains(final int begin, final int end, final int val) {
        return begin <= val && val <= end;
    }

    /**
     * 判断值是否在BigDecimal范围
     */
    public static boolean contains(final BigDecimal min, final BigDecimal max, final BigDecimal val) {
        // compareTo ignores scale, so 2.0 and 2 count as equal at the bounds.
        return val.compareTo(min) >= 0 && val.compareTo(max) <= 0;
    }

    /**
     * 最小时间转成Seconds
     */
    private static int addMinTime(final ValueRange.DataTime dataTime) {
        // Example: 6 h 30 min 15 s gives 6*3600 + 30*60 + 15 = 23415 seconds.
        return dataTime.getMinHour() * 60 * 60 + dataTime.getMinMinute() * 60 + dataTime.getMinSecond();
    }

    /**
     * 最大时间转成Seconds
     */
    private static int addMaxTime(final ValueRange.DataTime dataTime) {
        return dataTime.getMaxHour() * 60 * 60 + dataTime.getMaxMinute() * 60 + dataTime.getMaxSecond();
    }

    /**
     * 把时间字符串转为秒数
     */
    private static int convertToSeconds(final String timeFormat, final String time, final boolean m) {
        // parseInt also accepts a leading sign, so "-5" parses. When m is set, the 0..59 check
        // then rejects it.
        final int data = Integer.parseInt(time);
        if (m && !contains(0, 59, data)) {
            throw new IllegalArgumentException("Time data '" + time + "' is not in (0, 59)");
        }

        // Any format other than "H" or "m" is taken as seconds.
        switch (timeFormat) {
            case "H":
                return data * 60 * 60;
            case "m":
                return data * 60;
            default:
                return data;
        }
    }

    /**
     * 获取当前世纪的起始日期
     */
    private static Date getCurrentCenturyStart() {
        final Calendar instance = Calendar.getInstance();
        instance.setTime(new Date());
        // Integer division cuts the year down to its century, then 1 is added, so a year of 1987
        // gives 1901.
        final int centuryYear = ((instance.get(Calendar.YEAR) / 100) * 100) + 1;
        // The result is midnight on January 1 of that year in the default time zone.
        return new Date(new GregorianCalendar(centuryYear, Calendar.JANUARY, 1).getTimeInMillis());
    }

    /**
     * 取下一个值
     */
    public static String next(final ValueRange valueRange, final String val) {
        // A null range, or a type of NONE, DATE or TIME, gives null with a warning instead of a
        // value.
        if (valueRange == null) {
            Log.logger().warn("ValueRange is NULL, cannot get next value.");
            return null;
        }

        switch (valueRange.getType()) {
            case LIST:
                return next(valueRange.getDataList(), val);
            case STEP:
                return next(valueRange.getDataStep(), val);
            case NONE:
            case DATE:
            case TIME:
            default:
                Log.logger().warn("Cannot get next value for {} when current is '{}'.", valueRange, val);
                return null;
        }
    }

    /**
     * 取 {@link ValueRange.DataItem#getData()} 列表的下一个元素
     *
     * @param dataList    DataItem列表
     * @param currentData 当前值
     * @return 下一个值
     */
    public static String next(final ValueRange.DataItem[] dataList, final String currentData) {
        // Only each item's data is matched here, not its code, unlike contains for lists.
        return pickNext(dataList, currentData, false);
    }

    /**
     * 取 {@code currentData} 的下一个值，如果此步长超出范围，取最后一个值
     *
     * @param dataStep    步进值
     * @param currentData 当前值
     * @return 下一个值
     */
    public static String next(final ValueRange.DataStep dataStep, final String currentData) {
        return pickNext(dataStep, currentData, false);
    }

    /**
     * 取上一个值
     */
    public static String previous(final ValueRange valueRange, final String val) {
        if (valueRange == null) {
            Log.logger().warn("ValueRange is NULL, cannot get previous value.");
            return null;
        }

        switch (valueRange.getType()) {
            case LIST:
                return previous(valueRange.getDataList(), val);
            case STEP:
                return previous(valueRange.getDataStep(), val);
            case NONE:
            case DATE:
            case TIME:
            default:
                Log.logger().warn("Cannot get previous value for {} when current is '{}'.", valueRange, val);
                return null;
        }
    }

    /**
     * 取 {@code currentData} 的上一步值，如果此步长超出范围，取第一个值
     *
     * @param dataList    DataItem列表
     * @param currentData 当前值
     * @return 上一步值
     */
    public static String previous(final ValueRange.DataItem[] dataList, final String currentData) {
        return pickNext(dataList, currentData, true);
    }

    /**
     * 取 {@code currentData} 的上一步值，如果此步长超出范围，取第一个值
     *
     * @param dataStep    步进值
     * @param currentData 当前值
     * @return 上一步值
     */
    public static String previous(final ValueRange.DataStep dataStep, final String currentData) {
        return pickNext(dataStep, currentData, true);
    }

    /**
     * 取 {@code currentData} 的下一步
     */
    private static String pickNext(final ValueRange.DataItem[] dataList, final String currentData, final boolean previous) {
        // A null list or value gives null. An empty list finds no index and also gives null, so
        // the clamp below never sees length 0.
        if (dataList == null || currentData == null) {
            return null;
        }

        int currentIndex = -1;
        for (int i = 0; i < dataList.length; i++) {
            final ValueRange.DataItem item = dataList[i];
            if (item == null) {
                // A null item before the match throws, while contains just skips null items.
                throw new RuntimeException("DataItem[" + i + "] is NULL.");
            }

            if (CommonHelper.equals(item.getData(), currentData)) {
                currentIndex = i;
                break;
            }
        }

        if (currentIndex == -1) {
            return null;
        }

        // The index is clamped to the list's bounds. For items [a, b, c], next from c computes 3,
        // which is clamped to 2 and returns "c" again; previous from a returns "a".
        final int nextIndex = currentIndex + (previous ? -1 : 1);
        final int trustIndex = Math.min(dataList.length - 1, Math.max(0, nextIndex));
        return dataList[trustIndex].getData();
    }

    /**
     * 取 {@link ValueRange.DataStep} 的下一步值
     */
    private static String pickNext(final ValueRange.DataStep dataStep, final String currentData, final boolean previous) {
        if (dataStep == null || currentData == null) {
            return null;
        }

        try {
            final BigDecimal min = new BigDecimal(dataStep.getMinValue());
            final BigDecimal max = new BigDecimal(dataStep.getMaxValue());
            final BigDecimal step = new BigDecimal(dataStep.getStep());
            final BigDecimal current = new BigDecimal(currentData);

            // A current value outside [min, max] gives null rather than being pulled back into
            // range.
            if (!contains(min, max, current)) {
                return null;
            }

            // The step is added or subtracted and the result is clamped to [min, max], without
            // aligning it to the step grid. Example: min 16, max 30, step 1, current 29.5 gives
            // 30.5, clamped to 30.
            final BigDecimal nextCurrent = previous ? current.subtract(step) : current.add(step);
            return getValidString(dataStep, nextCurrent.min(max).max(min));
        } catch (final NumberFormatException e) {
            Log.logger().debug(e.getMessage(), e);
            return null;
        }
    }

    // 按照类型给出字符串
    public static String getValidString(final ValueRange.DataStep dataStep, BigDecimal bigDecimal) {
        // For the "Integer" data type the value is rounded half up to zero decimals, so 2.5
        // becomes 3 and -2.5 becomes -3.
        if (CommonHelper.equals(dataStep.getDataType(), "Integer")) {
            bigDecimal = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
        }

        // stripTrailingZeros turns 30.50 into 30.5. toPlainString then avoids exponent output, so
        // 1E+2 prints as "100".
        final BigDecimal scaled = bigDecimal.stripTrailingZeros();
        final BigDecimal zero = new BigDecimal("0");

        // A zero of any scale is printed as "0".
        return zero.compareTo(scaled) == 0 ? zero.toPlainString() : scaled.toPlainString();
    }
}
