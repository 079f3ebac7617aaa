package com.galdarix.uhome.uplus.page.trace.analyzer;

/**
 * Analyzes stored page traces; PageTraceManager takes it.
 */
public class PageTraceAnalyzer {
}
