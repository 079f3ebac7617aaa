package com.galdarix.uhome.uplus.page.trace.provider;

/**
 * Provides the user data of page trace items.
 */
public interface PageTraceUserDataProvider {
    String getUserId();

    String getUserCenterId();

    String getAppChannelId();
}
