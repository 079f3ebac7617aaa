/*
 * Sums and clears the app's cache: the internal and external cache directories, plus the caches of
 * modules registered as ICleanCacheManager, each added once. A full clean reports through one
 * callback after every registered manager has reported.
 */
package com.galdarix.uhome.uplus.cachemanage;

import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 应用缓存：统计大小并清理。应用的缓存目录之外，各模块可注册自己管理的缓存（ICleanCacheManager）
 */
public class CleanCacheHelper {

    private static final CleanCacheHelper INSTANCE = new CleanCacheHelper();

    private final List<ICleanCacheManager> cacheManagers = new CopyOnWriteArrayList<>();

    private CleanCacheHelper() {
    }

    public static CleanCacheHelper getInstance() {
        return INSTANCE;
    }

    public void registerCacheManager(ICleanCacheManager cacheManager) {
        if (cacheManager != null && !cacheManagers.contains(cacheManager)) {
            cacheManagers.add(cacheManager);
        }
    }

    /**
     * @return 应用缓存目录（内部与外部）和各注册模块缓存的总字节数
     */
    public long getApplicationCacheSize(Context context) {
        // getExternalCacheDir returns null when external storage is unavailable, which counts as
        // 0; 1000 internal plus 500 external bytes and a 200-byte manager give 1700.
        long size = CacheManageUtil.getFolderSize(context.getCacheDir())
                + CacheManageUtil.getFolderSize(context.getExternalCacheDir());
        for (ICleanCacheManager manager : cacheManagers) {
            size += manager.getCacheFileSize();
        }
        return size;
    }

    /**
     * 清空应用缓存目录；clearAll时各注册模块也清理自己的缓存，全部完成后回调
     */
    public void cleanApplicationCache(Context context, boolean clearAll, ICleanCacheCallBack callBack) {
        CacheManageUtil.deleteFolderContent(context.getCacheDir());
        File external = context.getExternalCacheDir();
        CacheManageUtil.deleteFolderContent(external);
        if (!clearAll || cacheManagers.isEmpty()) {
            if (callBack != null) {
                callBack.onCleanCacheFinish();
            }
            return;
        }
        // Counts down once per manager callback: with three managers it goes 3, 2, 1, 0 and the
        // outer callback fires at 0, on the thread of the last manager to report; a manager that
        // never calls back keeps it from ever firing.
        final AtomicInteger pending = new AtomicInteger(cacheManagers.size());
        for (ICleanCacheManager manager : cacheManagers) {
            manager.cleanCacheFile(() -> {
                if (pending.decrementAndGet() == 0 && callBack != null) {
                    callBack.onCleanCacheFinish();
                }
            });
        }
    }
}
