package com.galdarix.uhome.uAnalytics;

/**
 * The data center region that analytics are reported to.
 */
public enum AnalyticsIDCArea {
    China
}
