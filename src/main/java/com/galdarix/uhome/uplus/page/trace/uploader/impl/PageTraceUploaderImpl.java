/*
 * Adds only a fixed Application to the uploader; uploading works as in PageTraceUploader.
 */
package com.galdarix.uhome.uplus.page.trace.uploader.impl;

import android.app.Application;

import com.galdarix.uhome.uplus.page.trace.uploader.PageTraceUploader;

/**
 * The uploader of the application process.
 */
public class PageTraceUploaderImpl extends PageTraceUploader {
    /**
     * Set once, by the constructor.
     */
    private final Application application;

    public PageTraceUploaderImpl(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
