/*
 * Gives one span size, which WrapperSpanSizeLookup applies to loading, no-more-data and retry
 * rows.
 */
package com.galdarix.uhome.uplus.community.loadview;

public interface ItemSpanLookup {
    int getSpanSize();
}
