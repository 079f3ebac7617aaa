package com.galdarix.uhome.analytics.core;

import com.galdarix.uhome.uAnalytics.AnalysisConfig;

/**
 * Holds the analytics configuration that the store and the reporters read.
 */
public class AnalyticsManager {

    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    private volatile AnalysisConfig config;

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    public void setConfig(AnalysisConfig config) {
        this.config = config;
    }

    /** The configuration set at start; null before. */
    public AnalysisConfig getConfig() {
        return config;
    }
}
