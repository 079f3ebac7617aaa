/*
 * Builds Universal Image Loader display options for community images. One set uses fixed loading
 * and failure drawables, lets the caller choose memory and disk caching, and turns off scaling.
 * The other, for avatars, uses one caller-supplied drawable for loading, empty URI and failure,
 * always caches, and rounds corners with a radius of 10.
 */
package com.galdarix.uhome.uplus.community.utils;

import com.galdarix.uhome.uplus.community.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class FamilyImageUtils {

	/**
	 * inMemory and inDisk go straight to the builder, so passing false for both makes every
	 * display reload the image from its source.
	 */
	public static DisplayImageOptions getImageOptions(boolean inMemory,
			boolean inDisk) {

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.drawable.community_chat_photo_loading)
				.showImageForEmptyUri(R.drawable.community_chat_photo_failure)// 图像地址为空时显示的图像。
				.showImageOnFail(R.drawable.community_chat_photo_failure);// 图像加载或解码过程发生错误，显示的图像。
		builder.cacheInMemory(inMemory);// 默认为false
		builder.cacheOnDisk(inDisk);// 默认为false
		// NONE shows the decoded bitmap at its original size rather than downsampling it to the
		// view.
		builder.imageScaleType(ImageScaleType.NONE);// 不缩放图片

		builder.considerExifParams(true);// 是否考虑JPEG图像EXIF参数（旋转，翻转）。默认为false

		return builder.build();
	}

	
	/**
	 * defaut is a drawable resource id used for all three placeholder states.
	 */
	public static DisplayImageOptions getHeadImageOptions(int defaut) {

		 int DEFAULT_IMAGE_CORNER_RADIUS = 10;
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(defaut)
				.showImageForEmptyUri(defaut)// 图像地址为空时显示的图像。
				.showImageOnFail(defaut);// 图像加载或解码过程发生错误，显示的图像。
		builder.cacheInMemory(true);// 默认为false
		builder.cacheOnDisk(true);// 默认为false
		builder.considerExifParams(true);// 是否考虑JPEG图像EXIF参数（旋转，翻转）。默认为false
		// RoundedBitmapDisplayer clips the avatar to corners of radius 10.
		builder.displayer(new RoundedBitmapDisplayer(DEFAULT_IMAGE_CORNER_RADIUS));
		return builder.build();
	}
	
}
