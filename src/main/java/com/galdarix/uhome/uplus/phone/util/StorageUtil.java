/*
 * Resolves cache directories, preferring a folder under external storage and falling back to the
 * app's private cache. Both paths create the directory when it is absent and try to place a
 * .nomedia file in it, logging instead of failing when that file cannot be made. The external path
 * is used only when storage is mounted and WRITE_EXTERNAL_STORAGE is granted; otherwise, or when
 * its directory cannot be created, getCacheDir returns the private one.
 */
package com.galdarix.uhome.uplus.phone.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.UpPreference;

import java.io.File;
import java.io.IOException;

/**
 * 目录获取工具类
 *
 */
public class StorageUtil {
    /**
     * Relative root under the external storage directory; it ends in a separator so dirPath can be
     * appended directly, for example dirPath img gives /vendor/app/img.
     */
    private static final String EXT_BASE_PATH = "/vendor/app" + File.separator;
    private static final String TAG = "StorageUtil";

    private StorageUtil() {
    }

    /**
     * @return 外置或内置缓存路径
     */
    public static File getCacheDir(Context context) {
        return getCacheDir(context, null);
    }

    /**
     * 先返回外置缓存路径,如果没有外置,则返回内置缓存路径.
     *
     * @param dirPath 子目录
     */
    public static File getCacheDir(Context context, String dirPath) {
        File cache = getExternelCacheDir(context, dirPath);
        if (cache == null) {
            cache = getPrivateCacheDir(context, dirPath);
        }
        return cache;
    }


    /**
     * 返回内部存储路径
     *
     */
    public static File getPrivateCacheDir(Context context, String dirPath) {
        String dir = "";
        if (!TextUtils.isEmpty(dirPath)) {
            dir += dirPath;
        }

        // An empty or null dirPath resolves to the app's cache directory itself.
        File internelCache = new File(context.getCacheDir(), dir);
        if (internelCache == null) {
            internelCache = new File("/data/data/"
                    + context.getPackageName() + "/cache" + dir);
        }

        try{
            if (!internelCache.exists()) {
                internelCache.mkdirs();
            }
            // createNewFile returns false without throwing when the file already exists, so repeat
            // calls just leave the existing file in place.
            new File(internelCache, ".nomedia").createNewFile();
        }catch (IOException e){
            Log.logger().error(TAG,"Can't create \".nomedia\" file in application cache directory");
        }

        return internelCache;
    }

    /**
     * 返回外部存储路径
     *
     */
    public static File getExternelCacheDir(Context context, String dirPath) {
        File extCache = null;
        String dir = EXT_BASE_PATH;
        if (!TextUtils.isEmpty(dirPath)) {
            dir += dirPath;
        }
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && hasExternalStoragePermission(context)) {
            extCache = new File(Environment.getExternalStorageDirectory(), dir);
            // An existing directory is returned as is, without a .nomedia check; only a newly
            // created one gets the file.
            if (!extCache.exists()) { // 判断当前目录是否存在
                if (!extCache.mkdirs()) { // 创建目录, 创建失败无外置存储
                    // Null makes getCacheDir fall back to private storage.
                    extCache = null;
                } else {
                    try{
                        new File(extCache, ".nomedia").createNewFile();
                    }catch (IOException e){
                        Log.logger().error(TAG,"Can't create \".nomedia\" file in application external cache directory");
                    }
                }
            }
        }

        return extCache;
    }

    public static boolean hasExternalStoragePermission(Context context) {
        // checkCallingOrSelfPermission also accepts a grant held by a calling process, not only by
        // this app.
        int perm = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 从配置中取得原始缓存目录
     *
     */
    public static File getOriginalCacheDir() {
        // Reads the path stored under the cacheDir key of the MAIN preferences; no directory is
        // created or checked.
        String cacheDirStr = UpPreference.getInstance("MAIN")
                .getString("cacheDir");

        File cacheDir = new File(cacheDirStr);

        return cacheDir;
    }
}
