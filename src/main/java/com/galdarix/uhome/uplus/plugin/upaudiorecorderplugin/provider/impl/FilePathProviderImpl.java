package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.impl;

import android.content.Context;

import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.FilePathProvider;

/**
 * The pages' files live in the app's private files folder.
 */
public class FilePathProviderImpl implements FilePathProvider {

    @Override
    public String provideFilePath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }
}
