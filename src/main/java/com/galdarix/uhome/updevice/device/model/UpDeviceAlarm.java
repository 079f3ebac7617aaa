package com.galdarix.uhome.updevice.device.model;

import com.galdarix.uhome.updevice.device.api.UpAlarm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The type Up device alarm.
 */
public class UpDeviceAlarm implements UpAlarm {

    /**
     * getTimeInMillis() parses time strings with this pattern, so the fractional part is read as
     * exactly three digits of milliseconds.
     */
    private static final String ALARM_TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    private String name;
    private String value;
    private String timestamp;
    private String code;

    /**
     * Instantiates a new Up device alarm.
     *
     * @param name  the name
     * @param value the value
     * @param time  the time
     */
    public UpDeviceAlarm(String name, String value, String time) {
        // The alarm code defaults to null.
        this(name, value, time, null);
    }

    /**
     * Instantiates a new Up device alarm.
     *
     * @param name  the name
     * @param value the value
     * @param time  the time
     * @param code  the code
     */
    public UpDeviceAlarm(String name, String value, String time, String code) {
        this.name = name;
        this.value = value;
        this.timestamp = time;
        this.code = code;
    }

    /**
     * Name string.
     *
     * @return the string
     */
    @Override
    public String name() {
        return this.name;
    }

    /**
     * Value string.
     *
     * @return the string
     */
    @Override
    public String value() {
        return this.value;
    }

    /**
     * time in the format of yyyy-MM-dd HH:mm:ss.SSS
     *
     * @return the string
     */
    @Override
    public String time() {
        return this.timestamp;
    }

    /**
     * Timestamp string.
     *
     * @return the string
     */
    public String timestamp() {
        // This is an alias of time() and returns the same stored string.
        return time();
    }

    /**
     * Gets message.
     *
     * @return the message
     */
    public String getMessage() {
        // The message is the alarm name, not a separate field.
        return name();
    }

    /**
     * Gets code.
     *
     * @return the code
     */
    public String getCode() {
        return this.code;
    }

    /**
     * Gets time in millis.
     *
     * @return the time in millis
     *
     * @throws ParseException the parse exception
     */
    public long getTimeInMillis() throws ParseException {
        // A new formatter is built on each call because SimpleDateFormat keeps mutable parse
        // state. Locale.US fixes the parsing rules, but the device's default time zone applies, so
        // the same string gives different millis in different zones. Text after a matching prefix
        // is ignored, and a non-matching prefix throws ParseException.
        return new SimpleDateFormat(ALARM_TIMESTAMP_FORMAT, Locale.US).parse(this.timestamp).getTime();
    }

    @Override
    public String toString() {
        return "UpDeviceAlarm{" + "name='" + name + '\'' + ", value='" + value + '\'' + ", timestamp='" + timestamp
                + '\'' + ", code='" + code + '\'' + '}';
    }
}
