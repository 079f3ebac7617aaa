/*
 * Opens preset files from a directory on the file system.
 */
package com.galdarix.uhome.uplus.resource.preset;

import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 从文件系统目录读取预置资源包(外置预置包)。
 */
public class LocalPresetFileLoader extends AbsPresetFileLoader {
    private final FileDelegate fileDelegate;
    private final String dirPath;

    public LocalPresetFileLoader(FileDelegate fileDelegate, String dirPath) {
        this.fileDelegate = fileDelegate;
        this.dirPath = dirPath;
    }

    @Override
    public InputStream openPresetFile(String filename) throws IOException {
        // The path is built from dirPath and the file name. Existence is checked through
        // fileDelegate first, so a missing file throws an IOException naming the absolute path,
        // which the manifest reader turns into a null return.
        String path = new File(dirPath, filename).getAbsolutePath();
        if (!fileDelegate.exists(path)) {
            throw new IOException("No preset file " + path);
        }
        return new FileInputStream(path);
    }
}
