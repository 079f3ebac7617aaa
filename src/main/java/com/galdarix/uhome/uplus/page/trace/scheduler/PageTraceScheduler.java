package com.galdarix.uhome.uplus.page.trace.scheduler;

/**
 * Schedules page trace uploads; PageTraceManager takes it.
 */
public class PageTraceScheduler {
}
