package com.galdarix.uhome.uplog.core.delegate;

import com.galdarix.uhome.uplog.core.callback.UpLoadCallback;

import java.io.File;
import java.util.List;

/**
 * Sends log files to the log server; the app hands one to UpLoggerInjection.initialize.
 */
public interface UploadFileDelegate {

    void uploadLogFile(List<File> files, UpLoadCallback callback);
}
