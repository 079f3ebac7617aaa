/*
 * Holds immutable analytics settings assembled through the nested Builder. The Builder's setters
 * only store values, except maximumCount, which rejects anything outside 10 to 800 straight away.
 * build() then replaces out-of-range report, expiry and cleanup values and a missing log level
 * with defaults before copying everything into the config. The builder holds an application-level
 * context, and build() fails when that context is null.
 */
package com.galdarix.uhome.uAnalytics;

import android.app.Application;
import android.content.Context;

import com.zalteno.library.common.logger.uSDKLogger;

public final class AnalysisConfig
{
    /**
     * MAXIMUM_COUNT_UPPER_LIMIT maximumCount 取值上限
     */
    private static final int MAXIMUM_COUNT_UPPER_LIMIT = 800;

    /**
     * MAXIMUM_COUNT_LOWER_LIMIT maximumCount 取值下限
     */
    private static final int MAXIMUM_COUNT_LOWER_LIMIT = 10;

    /**
     * SEND_BATCH_DATA_INTERVAL_DEFAULT 默认上报间隔0.5分钟
     */
    private static final float SEND_BATCH_DATA_INTERVAL_DEFAULT = 0.5f;

    private final Context context;

    private final LogLevel level;

    private final float reportIntervalTime;

    private final int expireTime;

    private final int cleanIntervalTime;

    private final int maximumCount;

    private final AnalyticsIDCArea area;


    /**
     * Copies the builder's fields once; the config has no setters, so later changes to the builder
     * do not reach it.
     */
    private AnalysisConfig(Builder builder)
    {
        this.context = builder.context;
        this.reportIntervalTime = builder.reportIntervalTime;
        this.cleanIntervalTime = builder.cleanIntervalTime;
        this.expireTime = builder.expireTime;
        this.level = builder.level;
        this.maximumCount = builder.maximumCount;
        this.area = builder.area;
    }

    public Context getContext()
    {
        return context;
    }

    public LogLevel getLogLevel()
    {
        return level;
    }

    public float getReportIntervalTime()
    {
        return reportIntervalTime;
    }

    public int getExpireTime()
    {
        return expireTime;
    }

    public int getCleanIntervalTime()
    {
        return cleanIntervalTime;
    }

    public int getMaximumCount()
    {
        return maximumCount;
    }

    public AnalyticsIDCArea getArea()
    {
        return area;
    }

    public static class Builder
    {
        private Context context;

        private LogLevel level;

        // SDK自动上报间隔时间，单位为“分”
        private float reportIntervalTime;

        /**
         * This stays 0 unless it is set, and build() turns 0 into 7.
         */
        private int expireTime;

        /**
         * The defaults 30 and 100 lie inside the ranges that build() and maximumCount accept, so
         * unset values pass through unchanged.
         */
        private int cleanIntervalTime = 30;

        private int maximumCount = 100;

        private AnalyticsIDCArea area = AnalyticsIDCArea.China;

        public Builder(Context context)
        {
            // An Application is kept as is, and any other context is swapped for its application
            // context. A null argument therefore fails here with a NullPointerException before
            // build() runs.
            if ((context instanceof Application))
            {
                this.context = context;
            } else
            {
                this.context = context.getApplicationContext();
            }
        }

        /**
         * @param reportIntervalTime 数据上报时间间隔，单位为“分”
         */
        public Builder reportIntervalTime(int reportIntervalTime)
        {
            // The int is widened to float, so 1 becomes 1.0 minutes; the range is not checked
            // until build().
            this.reportIntervalTime = reportIntervalTime;
            return this;
        }

        /**
         * @param reportIntervalTime 数据上报时间间隔，取值 0.1 ～ 60 分钟，否则重设为0.5分钟
         */
        public Builder reportIntervalTime(float reportIntervalTime)
        {
            this.reportIntervalTime = reportIntervalTime;
            return this;
        }

        /**
         * @param expireTime 单位为“天”，取值1~60，否则将被重设为7
         */
        public Builder cacheExpireTime(int expireTime)
        {
            this.expireTime = expireTime;
            return this;
        }

        /**
         * @param cleanIntervalTime 该值可为1~30，单位为“分”，否则将被重设为30
         */
        public Builder cleanIntervalTime(int cleanIntervalTime)
        {
            this.cleanIntervalTime = cleanIntervalTime;
            return this;
        }

        /**
         * @param level 日志级别，未设置时为INFO
         */
        public Builder logLevel(LogLevel level)
        {
            this.level = level;
            return this;
        }

        /**
         * @param maximumCount 该值范围为10到800，默认为100
         */
        public Builder maximumCount(int maximumCount)
        {
            // Unlike the other settings, a bad count is not reset: 5 or 801 throws and leaves the
            // previous value (100 by default) in place.
            if (maximumCount >= MAXIMUM_COUNT_LOWER_LIMIT && maximumCount <= MAXIMUM_COUNT_UPPER_LIMIT)
            {
                this.maximumCount = maximumCount;
            } else
            {
                throw new IllegalArgumentException("maximumCount must in range [10, 800]!");
            }
            return this;
        }

        /**
         * @param area 数据中心区域，默认为China
         */
        public Builder area(AnalyticsIDCArea area)
        {
            // build() neither checks nor defaults the area, so a null passed here is kept.
            this.area = area;
            return this;
        }

        public AnalysisConfig build()
        {
            // This is reached only when getApplicationContext returned null, because the
            // constructor has already dereferenced the argument.
            if (context == null)
            {
                throw new IllegalArgumentException("Application context is null!");
            }
            // For example, an unset interval of 0 or a value of 90 falls back to 0.5 minutes,
            // while 0.1 and 60 are kept.
            if (reportIntervalTime < 0.1 || reportIntervalTime > 60)
            {
                reportIntervalTime = SEND_BATCH_DATA_INTERVAL_DEFAULT;
            }
            if (expireTime < 1 || expireTime > 60)
            {
                expireTime = 7;
            }
            // Here the fallback is the upper bound itself, so 45 becomes 30.
            if (cleanIntervalTime < 1 || cleanIntervalTime > 30)
            {
                cleanIntervalTime = 30;
            }
            if (level == null)
            {
                level = LogLevel.INFO;
            }
            // This is logged after the defaults are applied, so the line shows the values that
            // take effect.
            uSDKLogger.info("Analytics config reportIntervalTime = %f min, expireTime = %d days, cleanIntervalTime = %d min, area = %s, maximumCount = %d w", reportIntervalTime, expireTime, cleanIntervalTime, area, maximumCount);
            return new AnalysisConfig(this);
        }
    }
}
