/*
 * Holds one alarm record as strings: a time, a name, a value and an optional code. Times given as
 * epoch milliseconds are formatted into a string with the fixed pattern, US locale and the default
 * time zone. getTimeInMillis parses that string back with the same pattern, so the round trip only
 * works for times stored in that format.
 */
package com.galdarix.uhome.updevice.engine;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UpLogicalCaution {

    /**
     * Millisecond-precision pattern. For example, 0 ms in a UTC zone becomes "1970-01-01
     * 00:00:00.000".
     */
    private static final String CAUTION_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    private String time;
    private String name;
    private String value;
    private String code;

    public UpLogicalCaution(long timeInMillis, String name, String value) {
        // A new formatter is created on each call rather than shared, since SimpleDateFormat
        // instances are not thread-safe.
        this(new SimpleDateFormat(CAUTION_TIME_FORMAT, Locale.US).format(new Date(timeInMillis)), name, value);
    }

    public UpLogicalCaution(String time, String name, String value) {
        this(time, name, value, null);
    }

    public UpLogicalCaution(long timeInMillis, String name, String value, String code) {
        this(new SimpleDateFormat(CAUTION_TIME_FORMAT, Locale.US).format(new Date(timeInMillis)), name, value, code);
    }

    public UpLogicalCaution(String time, String name, String value, String code) {
        this.time = time;
        this.name = name;
        this.value = value;
        this.code = code;
    }

    public String getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Throws ParseException when the time came in through a string constructor in a different
     * format. The result depends on the current default time zone, as the formatting did.
     */
    public long getTimeInMillis() throws ParseException{
        return new SimpleDateFormat(CAUTION_TIME_FORMAT, Locale.US).parse(time).getTime();
    }

    @Override
    public String toString() {
        return "UpLogicalCaution{" +
                "time='" + time + '\'' +
                ", name='" + name + '\'' +
                ", value='" + value + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
