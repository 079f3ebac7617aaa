/*
 * Builds Glide request options with the given placeholder and error drawables, keeping memory
 * caching on and storing only decoded resources on disk.
 */
package com.galdarix.uhome.uplus.smartscene.util;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtil {

    public static RequestOptions getGlideOptions(int placeholderResId, int errorId){
        return new RequestOptions().placeholder(placeholderResId).error(errorId)
//                不跳过内存缓存
                .skipMemoryCache(false)
//                磁盘只缓存解码后的资源
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }
}
