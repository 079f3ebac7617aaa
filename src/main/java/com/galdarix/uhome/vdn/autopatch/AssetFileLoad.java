/*
 * Loads a string-to-string map from assets on the first getMap call and caches it. The path is
 * folder/fileName, or just fileName when folder is empty. getMap is synchronized, so concurrent
 * first calls load the file only once.
 */
package com.galdarix.uhome.vdn.autopatch;

import android.content.Context;

import com.galdarix.uhome.vdn.util.LOG;
import com.galdarix.uhome.vdn.util.Utils;

import java.util.Collections;
import java.util.Map;

/**
 * 读取assets下某目录中的JSON映射文件（键值均为字符串），第一次使用时加载。
 */
public class AssetFileLoad
{
    private final Context context;

    private final String folder;

    private final String fileName;

    /**
     * Null until the first getMap call; after that it is never null.
     */
    private Map<String, String> map;

    public AssetFileLoad(Context context, String folder, String fileName)
    {
        // Holds the application context where one exists, so a passed-in Activity is not retained.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.folder = folder;
        this.fileName = fileName;
    }

    public synchronized Map<String, String> getMap()
    {
        if (map == null)
        {
            String path = Utils.isEmptyString(folder) ? fileName : folder + "/" + fileName;
            try
            {
                map = Utils.loadStringMapFromFilePath(context, path, true, "UTF-8");
            }
            catch (Exception e)
            {
                LOG.logger().warn("AssetFileLoad.getMap() : no asset file {}", path);
                // Any failure is cached as an empty map, so the file is not read again and callers
                // find no entries.
                map = Collections.emptyMap();
            }
        }
        return map;
    }
}
