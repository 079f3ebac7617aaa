/*
 * Creates temporary files in the directory named by the java.io.tmpdir system property and keeps a
 * record of each one created. clear() deletes every recorded file and then forgets them all.
 */
package com.galdarix.uhome.uplus.circle.presentation.leboscreen.third.nanohttpd.protocols.http.tempfiles;

import com.galdarix.uhome.uplus.circle.presentation.leboscreen.third.nanohttpd.protocols.http.NanoHttpD;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Default strategy for creating and cleaning up temporary files.
 */
public class DefaultTempFileManager implements ITempFileManager {

    private final File tmpdir;

    private final List<ITempFile> tempFiles;

    /**
     * Default constructor.
     */
    public DefaultTempFileManager() {
        // The directory is created if it is missing, so files created later have a place to go;
        // the result of mkdirs is not checked.
        this.tmpdir = new File(System.getProperty("java.io.tmpdir"));
        if (!tmpdir.exists()) {
            tmpdir.mkdirs();
        }
        tempFiles = new ArrayList<ITempFile>();
    }

    @Override
    public void clear() {
        // A file that fails to delete is logged and skipped, so the rest are still attempted.
        for (ITempFile file : tempFiles) {
            try {
                file.delete();
            } catch (Exception ignored) {
                NanoHttpD.LOG.log(Level.WARNING, "could not delete file ", ignored);
            }
        }
        // The list is emptied even if some deletions failed, so those files are no longer tracked.
        tempFiles.clear();
    }

     @Override
    public ITempFile createTempFile(String filename_hint) throws Exception {
        DefaultTempFile tempFile = new DefaultTempFile(this.tmpdir);
        // Recording the file here is what lets clear() delete it later.
        tempFiles.add(tempFile);
        return tempFile;
    }
}
