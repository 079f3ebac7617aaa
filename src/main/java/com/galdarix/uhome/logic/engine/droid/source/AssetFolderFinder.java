/*
 * Supplies `DeviceConfigFinder` with three things for one asset folder: the file names listed in
 * it, the configured suffix, and a way to turn a name into a full asset path. The constructor
 * stores all three fields before calling `reload()`, so any of these hooks reached during the
 * reload sees configured values.
 */
package com.galdarix.uhome.logic.engine.droid.source;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.logic.common.Log;
import com.galdarix.uhome.uplus.logic.source.DeviceConfigFinder;

import java.io.File;
import java.io.IOException;

public class AssetFolderFinder extends DeviceConfigFinder {


    private final String configPath;

    private final String suffixName;

    private final AssetManager assets;

    public AssetFolderFinder(AssetManager assets, String configPath, String suffixName) {
        this.assets = assets;
        this.configPath = configPath;
        this.suffixName = suffixName;
        reload();
    }

    @Override
    protected String[] getConfigFileNames() {
        String[] names = null;
        try {
            names = assets.list(configPath);
        } catch (IOException ex) {
            Log.logger().error(ex.getMessage(), ex);
        }
        return names;
    }

    @Override
    protected String getConfigFileSuffix() {
        return this.suffixName;
    }

    @Override
    protected String concatFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        String result;
        if (configPath.endsWith(File.separator)) {
            result = configPath + fileName;
        } else {
            result = configPath + File.separator + fileName;
        }
        if (!TextUtils.isEmpty(suffixName)) {
            result = result + suffixName;
        }
        return result;
    }
}
