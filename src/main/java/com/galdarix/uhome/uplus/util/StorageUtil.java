/*
 * Resolves a cache directory for the app, preferring the external cache area and falling back to
 * the internal one when the external directory is unavailable or cannot be created. An optional
 * relative subpath is appended under whichever root is chosen. The internal variant also drops an
 * empty ".nomedia" marker file into the directory, while the external variant does not.
 * getOriginalCacheDir instead reads a stored path from the "MAIN" preferences rather than asking
 * the Context.
 */
package com.galdarix.uhome.uplus.util;

import com.galdarix.uhome.uplus.base.UpPreference;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.log.Log;

import java.io.File;
import java.io.IOException;

public class StorageUtil {

    private static final String TAG = "StorageUtil";

    private StorageUtil(){

    }

    /**
     * Same as the two-argument form with no subpath, so the root cache directory itself is
     * returned.
     */
    public static File getCacheDir(final Context context) {
        return getCacheDir(context, null);
    }

    public static File getCacheDir(final Context context, final String cacheDirPath) {
        // Null here means either no external cache root exists or mkdirs returned false; only then
        // is the internal cache used.
        File file = getExternalCacheDir(context, cacheDirPath);
        if (file == null) {
            file = getPrivateCacheDir(context, cacheDirPath);
        }
        return file;
    }

    /**
     * 获取系统应用缓存目录。
     */
    public static File getPrivateCacheDir(final Context context) {
        return getPrivateCacheDir(context, null);
    }

    /**
     * 获取系统应用缓存目录。将cacheDirPath创建在应用缓存目录下。
     */
    public static File getPrivateCacheDir(final Context context, final String cacheDirPath) {
        File appCacheDir;
        if (!TextUtils.isEmpty(cacheDirPath)) {
            // Null and empty cacheDirPath are treated alike by TextUtils.isEmpty and select the
            // root itself; for example "img" gives <cache>/img.
            appCacheDir = new File(context.getCacheDir(), File.separator + cacheDirPath);
        } else {
            appCacheDir = context.getCacheDir();
        }
        // Only reachable when cacheDirPath is null or empty, because constructing a File never
        // yields null; the path is then built by hand from the package name.
        if (appCacheDir == null) {
            final String cacheDirStr = "/data/data/" + context.getPackageName() + "/cache/" + (cacheDirPath == null ? "" : cacheDirPath);
            appCacheDir = new File(cacheDirStr);
        }
        try {
            // 新建文件夹
            if (!appCacheDir.exists()) {
                // The mkdirs result is not checked: if the folder still does not exist,
                // createNewFile below throws IOException, which is only logged, and the File is
                // returned anyway.
                appCacheDir.mkdirs();
            }
            // 创建 .nomedia 文件
            new File(appCacheDir, ".nomedia").createNewFile();
        } catch (IOException e) {
            Log.logger().error(TAG, "Can't create \".nomedia\" file in application cache directory");
        }
        return appCacheDir;
    }

    /**
     * 获取应用外部缓存目录，无法创建时返回null。
     */
    public static File getExternalCacheDir(final Context context) {
        return getExternalCacheDir(context, null);
    }

    /**
     * 获取应用外部缓存目录，将cacheDirPath创建在外部缓存目录下，无法创建时返回null。
     */
    public static File getExternalCacheDir(final Context context, final String cacheDirPath) {
        File appCacheDir;
        if (!TextUtils.isEmpty(cacheDirPath)) {
            appCacheDir = new File(context.getExternalCacheDir(), File.separator + cacheDirPath);
        } else {
            appCacheDir = context.getExternalCacheDir();
        }
        // Null is only possible here without a subpath, when the Context reports no external cache
        // directory.
        if (appCacheDir == null) {
            return null;
        }
        if (!appCacheDir.exists()) {
            try {
                final boolean result =  appCacheDir.mkdirs();
                // Returning null on a false mkdirs is what makes getCacheDir fall back to the
                // private cache.
                if(!result) return null;
            } catch (Exception e) {
                Log.logger().error(TAG, "Can't create \".nomedia\" file in application external cache directory");
            }
        }
        return appCacheDir;
    }

    public static File getOriginalCacheDir() {
        // Builds a File from the saved "cacheDir" string; nothing is created or checked on disk
        // here.
        return new File(UpPreference.getInstance("MAIN").getString("cacheDir"));
    }

}
