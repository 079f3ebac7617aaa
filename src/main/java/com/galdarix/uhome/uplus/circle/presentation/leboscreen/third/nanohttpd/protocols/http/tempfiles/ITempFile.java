/*
 * A temporary file that can be opened for writing, named, and deleted by its manager.
 */
package com.galdarix.uhome.uplus.circle.presentation.leboscreen.third.nanohttpd.protocols.http.tempfiles;

import java.io.OutputStream;

/**
 * Temp file interface
 */
public interface ITempFile {
    void delete() throws Exception;

    String getName();

    OutputStream open() throws Exception;
}
