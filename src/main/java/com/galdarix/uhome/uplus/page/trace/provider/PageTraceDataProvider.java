package com.galdarix.uhome.uplus.page.trace.provider;

/**
 * Provides the device and app data of page trace items; PageTraceManager takes it.
 */
public class PageTraceDataProvider {
}
