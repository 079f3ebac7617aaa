/*
 * Configures Glide so that images are cached on disk in an image/glide folder obtained from
 * StorageUtil.
 */
package com.galdarix.uhome.uplus;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.galdarix.uhome.uplus.util.StorageUtil;

import java.io.File;

public class UplusGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // When no folder is returned, Glide keeps its default disk cache.
        File cacheDir = StorageUtil.getCacheDir(context, "image/glide");
        // The size limit works out to 104857600 bytes.
        if (cacheDir != null) {
            // 划出100M用于缓存图片
            builder.setDiskCache(
                new DiskLruCacheFactory(cacheDir.toString(), 100 * 1024 * 1024L));
        }
    }

    // Disable manifest parsing.
    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from also looking for legacy modules declared in the
        // manifest.
        return false;
    }
}
