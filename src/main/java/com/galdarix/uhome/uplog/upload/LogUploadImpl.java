package com.galdarix.uhome.uplog.upload;

import com.galdarix.uhome.uplog.core.callback.UpLoadCallback;
import com.galdarix.uhome.uplog.core.delegate.UploadFileDelegate;
import com.galdarix.uhome.uplog.upload.helper.AppInfoProvider;

import java.io.File;
import java.util.List;

/**
 * The default upload delegate. This build has no log server to send to, so every upload
 * ends as failed and the files stay for a later try.
 */
public class LogUploadImpl implements UploadFileDelegate {

    private final AppInfoProvider provider;

    public LogUploadImpl(AppInfoProvider provider) {
        this.provider = provider;
    }

    @Override
    public void uploadLogFile(List<File> files, UpLoadCallback callback) {
        if (callback == null) {
            return;
        }
        if (files == null || files.isEmpty()) {
            callback.onResult(false, "no log file");
            return;
        }
        callback.onResult(false, "no log server for appId " + provider.getAppId()
                + " env " + provider.getLogEnv());
    }
}
