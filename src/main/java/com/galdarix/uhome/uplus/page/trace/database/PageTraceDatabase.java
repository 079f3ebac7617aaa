package com.galdarix.uhome.uplus.page.trace.database;

/**
 * Stores page traces (uplus-page-trace.db); PageTraceManager takes it.
 */
public class PageTraceDatabase {
}
