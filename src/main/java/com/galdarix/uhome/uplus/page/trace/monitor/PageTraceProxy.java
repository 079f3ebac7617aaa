package com.galdarix.uhome.uplus.page.trace.monitor;

/**
 * Watches pages for the page trace component; PageTraceInjection hands it out.
 */
public class PageTraceProxy {
}
