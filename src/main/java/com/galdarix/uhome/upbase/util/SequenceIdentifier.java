package com.galdarix.uhome.upbase.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sequence identifier generator.
 * It is a thread safe generator.
 * The identifier format is "yyyyMMddHHmmssxxxxxx".
 * The yyyyMMddHHmmss mean current time.
 * The xxxxxx mean current sequence number, 0~999999.
 */
public class SequenceIdentifier {

    private static final AtomicInteger CURRENT_ID = new AtomicInteger(0);

    private static final SimpleDateFormat FORMATTER = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

    private SequenceIdentifier() {

    }

    /**
     * Synchronized because SimpleDateFormat is not thread-safe and the increment and reset must
     * happen as one step.
     */
    public synchronized static String generate() {
        int current = CURRENT_ID.getAndIncrement();

        // Reset if overflow
        if (CURRENT_ID.get() > 999999) {
            CURRENT_ID.set(0);
        }

        String time = FORMATTER.format(new Date());
        return String.format(Locale.US, "%s%06d", time, current);
    }
}
