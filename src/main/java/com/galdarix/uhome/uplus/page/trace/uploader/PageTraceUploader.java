/*
 * Forwards collected items to the delegate set last. Without one, it logs how many items there
 * were and drops them. Nothing is stored or retried.
 */
package com.galdarix.uhome.uplus.page.trace.uploader;

import com.galdarix.uhome.uplus.page.trace.database.item.BigDataItem;
import com.galdarix.uhome.uplus.page.trace.util.PageTraceLog;

import java.util.List;

/**
 * Uploads page trace items through its report delegate.
 */
public class PageTraceUploader {
    private PageTraceReportDelegate reportDelegate;

    public void setReportDelegate(PageTraceReportDelegate reportDelegate) {
        this.reportDelegate = reportDelegate;
    }

    public PageTraceReportDelegate getReportDelegate() {
        return reportDelegate;
    }

    public void upload(List<BigDataItem> items) {
        // Reading the field once means the null check and the call use the same delegate, even if
        // setReportDelegate runs in between.
        PageTraceReportDelegate delegate = this.reportDelegate;
        if (delegate == null) {
            // A null list is logged as 0 items.
            PageTraceLog.logger().info("no report delegate, {} items dropped.", items == null ? 0 : items.size());
            return;
        }
        // Items are passed on unchanged, even when the list is null or empty.
        delegate.upload(items);
    }
}
