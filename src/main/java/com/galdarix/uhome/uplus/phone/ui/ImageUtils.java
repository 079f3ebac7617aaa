/*
 * Builds Universal Image Loader settings. initImageLoader configures the global ImageLoader
 * singleton once, with its memory cache, disk cache, thread pool, download timeouts and a default
 * loading placeholder. The two getImageOptions overloads build per-request display options that
 * override those defaults for caching, scaling and, in the int overload, the fallback image.
 */
package com.galdarix.uhome.uplus.phone.ui;

import android.content.Context;

import com.galdarix.uhome.uplus.phone.util.StorageUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * 图片帮助类
 * <p/>
 */

public class ImageUtils {

    /**
     * 获取异常情况下的图片配置
     *
     * @param cacheinmemory  是否内存缓存
     * @param cachereallocal 是否SD卡缓存
     * @param idcode         显示异常的时候显示的图片
     * @return DisplayImageOptions
     */
    public static DisplayImageOptions getImageOptions(boolean cacheinmemory, boolean cachereallocal,
                                                      int idcode) {
        // One drawable covers both an empty URI and a failed load. IN_SAMPLE_POWER_OF_2 decodes at
        // 1/2, 1/4 and so on of full size, and considerExifParams applies the EXIF rotation.
        return new DisplayImageOptions.Builder().showImageForEmptyUri(idcode).showImageOnFail(
                idcode).cacheInMemory(cacheinmemory).cacheOnDisk(cachereallocal)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).considerExifParams(true)
                .build();

    }

    public static DisplayImageOptions getImageOptions(boolean cacheinmemory, boolean cachereallocal,
                                                      ImageScaleType imageScaleType) {

        // Sets no placeholder or fallback images, so only the loading image from the global
        // defaults applies.
        return new DisplayImageOptions.Builder().cacheInMemory(cacheinmemory).cacheOnDisk(
                cachereallocal).imageScaleType(imageScaleType).considerExifParams(true).build();

    }

    /**
     * initialize ImageLoader。
     *
     * @param context           Context
     * @param idcodeLoadingimag 加载的时候显示的图片
     */
    public static void initImageLoader(Context context, int idcodeLoadingimag) {

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                context);
        // Decoded bitmaps kept in memory are bounded to at most 1080 by 1920 pixels.
        config.memoryCacheExtraOptions(1080, 1920);
        config.threadPoolSize(5);
        // NORM_PRIORITY minus 2 is priority 3, so image work yields to UI-priority threads.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        // Both the cache and the size limit are 2 * 1024 * 1024 = 2,097,152 bytes. Entries used
        // least often are evicted first.
        config.memoryCache(
                new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024);

        // LIFO loads the most recently requested images first, so images now on screen come before
        // stale requests.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.diskCache(new UnlimitedDiskCache(
                StorageUtil.getCacheDir(context, "/images")));
        DisplayImageOptions.Builder defaultOptions = new DisplayImageOptions.Builder();
        defaultOptions.showImageOnLoading(idcodeLoadingimag);
        config.defaultDisplayImageOptions((defaultOptions.build()));
        // Connect timeout is 5,000 ms and read timeout is 30,000 ms.
        config.imageDownloader(new BaseImageDownloader(context, 5 * 1000,
                30 * 1000));
        config.writeDebugLogs();// Remove for release app

        // Initialize ImageLoader with configuration.
        ImageLoaderConfiguration imageLoaderConfig = config.build();

        ImageLoader.getInstance().init(imageLoaderConfig);

    }
}
