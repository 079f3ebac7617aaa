/*
 * Makes threads whose names are filled in from a format pattern and a running count. The Builder
 * collects the pattern, and build() hands it to a factory that keeps it fixed from then on.
 */
package com.galdarix.library.common.thread;

import java.util.Locale;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Makes the SDK's threads, named by a pattern with the thread's number, e.g. "uSDK_single-%d".
 */
public class SdkThreadFactory implements ThreadFactory {

    private final String namingPattern;
    /**
     * One counter serves every thread this factory makes. incrementAndGet gives the first thread
     * 1, so "uSDK_single-%d" names threads uSDK_single-1, then uSDK_single-2.
     */
    private final AtomicLong count = new AtomicLong();

    private SdkThreadFactory(Builder builder) {
        this.namingPattern = builder.namingPattern;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        // With no pattern, the thread keeps its default name and the counter does not advance.
        if (namingPattern != null) {
            thread.setName(String.format(Locale.US, namingPattern, count.incrementAndGet()));
        }
        return thread;
    }

    /** Sets up a factory. */
    public static class Builder {
        private String namingPattern;

        public Builder namingPattern(String namingPattern) {
            this.namingPattern = namingPattern;
            return this;
        }

        public SdkThreadFactory build() {
            return new SdkThreadFactory(this);
        }
    }
}
