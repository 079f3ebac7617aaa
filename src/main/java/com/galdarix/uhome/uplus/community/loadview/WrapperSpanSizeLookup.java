/*
 * Grid span lookup that gives loading, no-more-data and retry rows the single size from
 * ItemSpanLookup and passes every other position to the wrapped lookup; the wrapper adapter
 * decides which positions are such rows.
 */
package com.galdarix.uhome.uplus.community.loadview;

import android.support.v7.widget.GridLayoutManager;

class WrapperSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final GridLayoutManager.SpanSizeLookup wrappedSpanSizeLookup;
    private final ItemSpanLookup itemSpanLookup;
    private final WrapperBaseAdapter wrapperAdapter;

    WrapperSpanSizeLookup(GridLayoutManager.SpanSizeLookup toBeWrappedSpanSizeLookup, ItemSpanLookup itemSpanLookup, WrapperBaseAdapter wrapperAdapter) {
        this.wrappedSpanSizeLookup = toBeWrappedSpanSizeLookup;
        this.itemSpanLookup = itemSpanLookup;
        this.wrapperAdapter = wrapperAdapter;
    }

    @Override
    public int getSpanSize(int position) {
        // Any one of the three checks matching is enough, so a footer row's size never comes from
        // the wrapped lookup.
        if (wrapperAdapter.isLoadingRow(position)
                || wrapperAdapter.isNoMoreDataRow(position)
                || wrapperAdapter.isRetryRow(position)) {
            return itemSpanLookup.getSpanSize();
        } else {
            return wrappedSpanSizeLookup.getSpanSize(position);
        }
    }
}
