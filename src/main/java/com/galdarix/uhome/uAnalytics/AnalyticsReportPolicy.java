/*
 * Integer codes for how trace events are reported, realtime or batch, bracketed by START and END
 * sentinels that TraceParameters.Builder uses as exclusive bounds.
 */
package com.galdarix.uhome.uAnalytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AnalyticsReportPolicy {
    @Retention(RetentionPolicy.SOURCE)
    public @interface TraceReportPolicy {
    }

    public static final int TRACE_REPORT_POLICY_START = 0;     // 开始字段，不能进行策略设置
    public static final int TRACE_REPORT_POLICY_REALTIME = 1;  // 实时上报
    public static final int TRACE_REPORT_POLICY_BATCH = 2;     // 批量上报，默认模式
    public static final int TRACE_REPORT_POLICY_END = 3;     // 结束字段，不能进行策略设置

}
