/*
 * Builds a plain java.io.File from the given path for the recorder plugin's file lookups.
 */
package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.impl;

import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.FileProvider;

import java.io.File;

public class FileProviderImpl implements FileProvider {

    @Override
    public File createFile(String path) {
        return new File(path);
    }
}
