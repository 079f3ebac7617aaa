/*
 * Builds Universal Image Loader display options for family chat images. getImageOptions uses fixed
 * loading and failure drawables, lets the caller choose memory and disk caching, and keeps photos
 * unscaled. getHeadImageOptions uses one caller-given drawable for the loading, empty and failed
 * states, always caches, and rounds the corners. Both honour EXIF orientation.
 */
package com.galdarix.uhome.uplus.familychat.presentation;

import com.galdarix.uhome.uplus.community.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class FamilyImageUtils {
    public static DisplayImageOptions getImageOptions(boolean cacheInMemory, boolean cacheOnDisk) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.ic_chat_photo_loading);
        builder.showImageForEmptyUri(R.drawable.ic_chat_photo_failure);
        builder.showImageOnFail(R.drawable.ic_chat_photo_failure);
        builder.cacheInMemory(cacheInMemory);
        builder.cacheOnDisk(cacheOnDisk);
        // NONE decodes the bitmap at its full size, so a large photo keeps its original dimensions
        // in memory.
        builder.imageScaleType(ImageScaleType.NONE);
        builder.considerExifParams(true);
        return builder.build();
    }

    public static DisplayImageOptions getHeadImageOptions(int id) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(id);
        builder.showImageForEmptyUri(id);
        builder.showImageOnFail(id);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        // A corner radius of 10 pixels is applied when the bitmap is drawn, not when it is decoded
        // or cached.
        builder.displayer(new RoundedBitmapDisplayer(10));
        return builder.build();
    }
}
