package com.galdarix.uhome.uplus.plugin.uphttp.action.file;

import java.io.File;

/**
 * How the upload actions reach the files they send.
 */
public interface FileDelegate {

    /**
     * The readable file at the path, or null.
     */
    File getFile(String path);

    /**
     * Media type of the file, from its name.
     */
    String getMimeType(File file);
}
