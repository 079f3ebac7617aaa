package com.galdarix.uhome.uplus.page.trace.model;

/**
 * A click event of a page; PageTraceManager takes it.
 */
public class PageTraceClickModel {
}
