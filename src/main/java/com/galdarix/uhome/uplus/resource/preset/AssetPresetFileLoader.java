/*
 * Opens preset files from the app's assets under the resPath folder.
 */
package com.galdarix.uhome.uplus.resource.preset;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从 APK assets 的 resPath 目录读取预置资源包。
 */
public class AssetPresetFileLoader extends AbsPresetFileLoader {
    protected final Context context;
    protected final String resPath;

    public AssetPresetFileLoader(Context context, String resPath) {
        this.context = context;
        this.resPath = resPath;
    }

    @Override
    public InputStream openPresetFile(String filename) throws IOException {
        // The asset path is resPath, a slash and the file name; for example, resPath "preset" and
        // the manifest give "preset/presetResInfoList.json".
        return context.getAssets().open(resPath + "/" + filename);
    }
}
