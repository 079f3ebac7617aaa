package com.galdarix.uhome.uplus.kit.upluskit.pagetrace;

import com.galdarix.uhome.uplus.page.trace.uploader.PageTraceUploader;

/**
 * 页面埋点初始化参数.
 */
public class UPlusKitPageTraceParam {
    private PageTraceUploader uploader;

    public PageTraceUploader getUploader() {
        return uploader;
    }

    public void setUploader(PageTraceUploader uploader) {
        this.uploader = uploader;
    }
}
