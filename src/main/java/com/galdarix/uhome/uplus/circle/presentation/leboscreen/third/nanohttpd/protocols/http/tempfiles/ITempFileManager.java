package com.galdarix.uhome.uplus.circle.presentation.leboscreen.third.nanohttpd.protocols.http.tempfiles;

/**
 * Default strategy for creating and cleaning up temporary files.
 */
public interface ITempFileManager {
    /**
     * Actively delete all temporary files.
     */
    void clear();

     /**
      * The returned file is one that clear() on this manager will delete.
      */
     ITempFile createTempFile(String filename_hint) throws Exception;
}
