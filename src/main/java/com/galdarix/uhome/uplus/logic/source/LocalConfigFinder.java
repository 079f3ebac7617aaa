/*
 * Finds config files in one local directory. The directory listing, filtered by suffix, fills
 * DeviceConfigFinder's cache, and matches are turned back into full paths by adding the directory
 * and the suffix. The cache is filled once in the constructor, so later changes to the directory
 * need a reload call.
 */
package com.galdarix.uhome.uplus.logic.source;

import com.galdarix.uhome.uplus.logic.common.CommonHelper;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 从本地目录查找配置文件
 */
public class LocalConfigFinder extends DeviceConfigFinder {

    private final String configRootPath;
    private final String configFileSuffix;

    /**
     * 使用默认的后缀 ".signed.json" 来作为后缀过滤
     */
    public LocalConfigFinder(String configRootPath) {
        this(configRootPath, ".signed.json");
    }

    public LocalConfigFinder(String configRootPath, String configFileSuffix) {
        this.configRootPath = configRootPath;
        this.configFileSuffix = configFileSuffix;
        // reload runs only after both fields are set, because getConfigFileNames reads them.
        reload();
        dumpFileList();
    }

    @Override
    protected String[] getConfigFileNames() {
        if (CommonHelper.isBlank(configRootPath)) {
            return null;
        }
        // File.list returns null when the path is not a directory or cannot be read, and reload
        // treats that as no files.
        return new File(configRootPath).list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // A blank suffix accepts every entry in the directory.
                return CommonHelper.isBlank(configFileSuffix) || name.endsWith(configFileSuffix);
            }
        });
    }

    @Override
    protected String getConfigFileSuffix() {
        return configFileSuffix;
    }

    @Override
    protected String concatFileName(String fileName) {
        if (CommonHelper.isBlank(fileName)) {
            return null;
        }
        String retFileName;
        if (configRootPath.endsWith(File.separator)) {
            retFileName = configRootPath + fileName;
        } else {
            retFileName = configRootPath + File.separator + fileName;
        }
        if (!CommonHelper.isBlank(configFileSuffix)) {
            retFileName = retFileName + configFileSuffix;
        }
        return retFileName;
    }
}
