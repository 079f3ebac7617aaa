package com.galdarix.uhome.uplus.page.trace.model;

/**
 * A user behaviour event; PageTraceManager takes it.
 */
public class PageTraceCommonModel {
}
