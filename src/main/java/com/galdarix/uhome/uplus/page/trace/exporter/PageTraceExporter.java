package com.galdarix.uhome.uplus.page.trace.exporter;

/**
 * Exports stored page traces; PageTraceManager takes it.
 */
public class PageTraceExporter {
}
