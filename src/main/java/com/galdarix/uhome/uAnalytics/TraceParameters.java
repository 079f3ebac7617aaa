/*
 * Holds immutable trace reporting settings: a policy code plus two timer intervals, one for batch
 * reporting and one for writing the memory cache to the database. Builder collects raw values, and
 * build() repairs them. Any policy other than realtime or batch is forced to batch, and for batch
 * only, intervals outside (0, 300] are replaced with platform defaults. getDefaultTraceParameters
 * produces the batch setup, with larger intervals on low platforms, and equals and hashCode
 * compare all three fields.
 */
package com.galdarix.uhome.uAnalytics;

import com.zalteno.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.AndroidDeviceUtil;

/**
 * 埋点上报参数
 */
public final class TraceParameters {
    public static final int BATCH_SEND_DATA_LIMIT = 150;

    // 低端平台内存缓存定时写db间隔
    private static final double DEFAULT_TRACE_MEMORY_CACHE_WRITE_DB_TIMER_INTERVAL_LOWER_PLATFORM = 10.0;
    // 内存缓存定时写db间隔
    private static final double DEFAULT_TRACE_MEMORY_CACHE_WRITE_DB_TIMER_INTERVAL = 3.0;
    // 低端平台批量上报定时器间隔
    private static final double DEFAULT_TRACE_BATCH_REPORT_TIMER_INTERVAL_LOWER_PLATFORM = 30.0;
    // 批量上报定时器间隔
    private static final double DEFAULT_TRACE_BATCH_REPORT_TIMER_INTERVAL = 10.0;


    /**
     * 上报策略
     */
    private int mTraceReportPolicy = AnalyticsReportPolicy.TRACE_REPORT_POLICY_START;


    /**
     * 批量上报的定时器间隔时间
     */
    private double mTraceBatchReportTimerInterval = 0;

    /**
     * 内存缓存定时写db间隔
     */
    private double mTraceMemoryCacheWriteDbTimerInterval = 0;

    private TraceParameters() {
    }

    /**
     * Copies the values that build() has already repaired.
     */
    private TraceParameters(Builder builder) {
        this.mTraceReportPolicy = builder.mTraceReportPolicy;
        this.mTraceBatchReportTimerInterval = builder.mTraceBatchReportTimerInterval;
        this.mTraceMemoryCacheWriteDbTimerInterval =
                builder.mTraceMemoryCacheWriteDbTimerInterval;
    }

    /**
     * 获取默认的埋点参数
     * @return TraceParameters
     */
    public static TraceParameters getDefaultTraceParameters() {
        // The platform is read once, so both intervals come from the same check.
        boolean lowPlatform = AndroidDeviceUtil.isLowPlatform();
        // This yields batch with 10 and 3 normally, or 30 and 10 on low platforms. All of these
        // lie inside build()'s accepted range, so build() only logs its info line.
        return new Builder()
                .traceReportPolicy(AnalyticsReportPolicy.TRACE_REPORT_POLICY_BATCH)
                .traceBatchReportTimerInterval(
                        lowPlatform ? DEFAULT_TRACE_BATCH_REPORT_TIMER_INTERVAL_LOWER_PLATFORM :
                                DEFAULT_TRACE_BATCH_REPORT_TIMER_INTERVAL)
                .traceMemoryCacheWriteDbTimerInterval(lowPlatform ? DEFAULT_TRACE_MEMORY_CACHE_WRITE_DB_TIMER_INTERVAL_LOWER_PLATFORM :
                        DEFAULT_TRACE_MEMORY_CACHE_WRITE_DB_TIMER_INTERVAL)
                .build();
    }

    @Override
    public String toString() {
        return "TraceParameters{" +
                "mTraceReportPolicy=" + mTraceReportPolicy +
                ", mTraceBatchReportTimerInterval=" + mTraceBatchReportTimerInterval +
                ", mTraceMemoryCacheWriteDbTimerInterval=" + mTraceMemoryCacheWriteDbTimerInterval +
                '}';
    }

    public int getTraceReportPolicy() {
        return mTraceReportPolicy;
    }

    public double getTraceBatchReportTimerInterval() {
        return mTraceBatchReportTimerInterval;
    }

    public double getTraceMemoryCacheWriteDbTimerInterval() {
        return mTraceMemoryCacheWriteDbTimerInterval;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || !(o instanceof TraceParameters)) {
            return false;
        }
        TraceParameters that = (TraceParameters) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // hashCode hashing the same bit patterns.
        return (this.mTraceReportPolicy == that.mTraceReportPolicy)
                && (Double.compare(that.mTraceBatchReportTimerInterval, this.mTraceBatchReportTimerInterval) == 0)
                && (Double.compare(that.mTraceMemoryCacheWriteDbTimerInterval, this.mTraceMemoryCacheWriteDbTimerInterval) == 0);
    }

    @Override
    public int hashCode() {
        int result = mTraceReportPolicy;
        // Folds the 64-bit pattern into 32 bits by XOR-ing its halves, as Double.hashCode does, so
        // objects that are equal under Double.compare hash alike.
        long bits = Double.doubleToLongBits(mTraceBatchReportTimerInterval);
        result = 31 * result + (int) (bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(mTraceMemoryCacheWriteDbTimerInterval);
        result = 31 * result + (int) (bits ^ (bits >>> 32));
        return result;
    }


    public static class Builder {
        /**
         * The builder starts at the START sentinel, which build() rejects, so a builder with no
         * policy set yields batch.
         */
        private int mTraceReportPolicy = AnalyticsReportPolicy.TRACE_REPORT_POLICY_START;
        private double mTraceBatchReportTimerInterval = 0.0;
        private double mTraceMemoryCacheWriteDbTimerInterval = 0.0;

        public Builder() {

        }

        /**
         * @param traceReportPolicy 上报策略
         */
        public Builder traceReportPolicy(@AnalyticsReportPolicy.TraceReportPolicy int traceReportPolicy) {
            this.mTraceReportPolicy = traceReportPolicy;
            return this;
        }

        /**
         * @param traceBatchReportTimerInterval 批量上报事件定时器间隔时间
         */
        public Builder traceBatchReportTimerInterval(final double traceBatchReportTimerInterval) {
            this.mTraceBatchReportTimerInterval = traceBatchReportTimerInterval;
            return this;
        }

        /**
         * @param traceMemoryCacheWriteDbTimerInterval 事件内存缓存定时写db间隔
         */
        public Builder traceMemoryCacheWriteDbTimerInterval(final double traceMemoryCacheWriteDbTimerInterval) {
            this.mTraceMemoryCacheWriteDbTimerInterval = traceMemoryCacheWriteDbTimerInterval;
            return this;
        }

        public TraceParameters build() {
            // Only 1 (realtime) and 2 (batch) survive; 0, 3, negative values or 7 all become
            // batch.
            if (mTraceReportPolicy <= AnalyticsReportPolicy.TRACE_REPORT_POLICY_START
                    || mTraceReportPolicy >= AnalyticsReportPolicy.TRACE_REPORT_POLICY_END) {
                uSDKLogger.warn("traceReportPolicy[0x%3x] is invalid, set default value", mTraceReportPolicy);
                mTraceReportPolicy = AnalyticsReportPolicy.TRACE_REPORT_POLICY_BATCH;
            }

            // Realtime keeps its intervals unchecked, even the initial 0.0.
            if (mTraceReportPolicy == AnalyticsReportPolicy.TRACE_REPORT_POLICY_BATCH) {
                // For example, batch with 0.0 becomes 10 (30 on low platforms); 300 is kept, while
                // 300.5 is replaced.
                if (mTraceBatchReportTimerInterval <= 0 || mTraceBatchReportTimerInterval > 300) {
                    uSDKLogger.warn("traceBatchReportTimerInterval[%f] is invalid, set default value", mTraceBatchReportTimerInterval);
                    mTraceBatchReportTimerInterval = AndroidDeviceUtil.isLowPlatform()?DEFAULT_TRACE_BATCH_REPORT_TIMER_INTERVAL_LOWER_PLATFORM:DEFAULT_TRACE_BATCH_REPORT_TIMER_INTERVAL;
                }
                // The cache interval uses the same (0, 300] window and defaults to 3, or 10 on low
                // platforms.
                if (mTraceMemoryCacheWriteDbTimerInterval <= 0 || mTraceMemoryCacheWriteDbTimerInterval > 300) {
                    uSDKLogger.warn("traceMemoryCacheWriteDbTimerInterval[%f] is invalid, set default value", mTraceMemoryCacheWriteDbTimerInterval);
                    mTraceMemoryCacheWriteDbTimerInterval = AndroidDeviceUtil.isLowPlatform()?DEFAULT_TRACE_MEMORY_CACHE_WRITE_DB_TIMER_INTERVAL_LOWER_PLATFORM:DEFAULT_TRACE_MEMORY_CACHE_WRITE_DB_TIMER_INTERVAL;
                }
            }
            // This is logged after the repairs, so it shows the values the object will hold.
            uSDKLogger.info("TraceParameters build traceReportPolicy = %d, " +
                            "traceBatchReportTimerInterval = %f, " +
                            "traceMemoryCacheWriteDbTimerInterval = %f",
                    mTraceReportPolicy,
                    mTraceBatchReportTimerInterval,
                    mTraceMemoryCacheWriteDbTimerInterval
            );
            // The repairs changed the builder's fields in place, so a reused builder keeps the
            // repaired values.
            return new TraceParameters(this);
        }
    }
}
