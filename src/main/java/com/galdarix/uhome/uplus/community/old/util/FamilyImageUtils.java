/*
 * Builds Universal Image Loader display options for network images. getImageOptions uses fixed
 * chat-photo placeholders and lets the caller choose memory and disk caching. getHeadImageOptions
 * uses one caller-supplied drawable for every placeholder, always caches, and rounds corners.
 */
package com.galdarix.uhome.uplus.community.old.util;

import com.galdarix.uhome.uplus.community.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class FamilyImageUtils {
	
	/**
	 * 加载网络图片使用
	 */
	public static DisplayImageOptions getImageOptions(boolean isCacheMemory, boolean isCacheDisk) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.drawable.community_chat_photo_loading);
		builder.showImageForEmptyUri(R.drawable.community_chat_photo_failure);
		builder.showImageOnFail(R.drawable.community_chat_photo_failure);
		builder.cacheInMemory(isCacheMemory);
		builder.cacheOnDisk(isCacheDisk);
		// With NONE the library does not scale the decoded bitmap down to the target view's size,
		// and EXIF is honoured so rotated camera photos show upright.
		builder.imageScaleType(ImageScaleType.NONE);
		builder.considerExifParams(true);
		return builder.build();
	}
	
	/**
	 * 加载网络图片带圆角
	 */
	public static DisplayImageOptions getHeadImageOptions(int failHead) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(failHead);
		builder.showImageForEmptyUri(failHead);
		builder.showImageOnFail(failHead);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		// The constructor argument is the corner radius in pixels, so every avatar gets 10 px
		// rounded corners.
		builder.displayer(new RoundedBitmapDisplayer(
				10));
		return builder.build();
		
	}
}
