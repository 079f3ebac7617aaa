/*
 * Implements the log library's file-upload delegate interface as a package-private class; Log
 * holds one instance of it.
 */
package com.galdarix.uhome.uplus.fabricengine.utils;

import com.galdarix.uhome.uplog.core.callback.UpLoadCallback;
import com.galdarix.uhome.uplog.core.delegate.UploadFileDelegate;

import java.io.File;
import java.util.List;

class UpLoadFile implements UploadFileDelegate {
    @Override
    public void uploadLogFile(List<File> list, UpLoadCallback upLoadCallback) {
    }
}
