package com.galdarix.uhome.uplus.circle.presentation.leboscreen.third.nanohttpd.protocols.http.tempfiles;

import com.galdarix.uhome.uplus.circle.presentation.leboscreen.third.nanohttpd.util.IFactory;

/**
 * Factory to create temp file managers.
 */
public class DefaultTempFileManagerFactory implements IFactory<ITempFileManager> {
    /**
     * Default factory constructor.
     */
    public DefaultTempFileManagerFactory() {
        //Intentionally empty
    }

    @Override
    public ITempFileManager create() {
        // Each call returns a new manager with its own file list, so clear() affects only that
        // manager's files.
        return new DefaultTempFileManager();
    }

}
