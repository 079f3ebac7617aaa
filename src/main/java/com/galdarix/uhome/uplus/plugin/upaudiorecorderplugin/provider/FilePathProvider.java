package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider;

import android.content.Context;

/**
 * Gives the folder that the pages' "fs://" paths are relative to.
 */
public interface FilePathProvider {

    String provideFilePath(Context context);
}
