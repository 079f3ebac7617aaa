package com.galdarix.uhome.uplus.page.trace.uploader;

import com.galdarix.uhome.uplus.page.trace.database.item.BigDataItem;

import java.util.List;

/**
 * Sends the page trace items that an uploader has collected.
 */
public interface PageTraceReportDelegate {
    void upload(List<BigDataItem> items);
}
