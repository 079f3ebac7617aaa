/*
 * Starts the camera, gallery-pick and crop activities used to produce a face image at fixed paths
 * under FACE_PATH, and builds Universal Image Loader display options and the global loader
 * configuration. The camera writes its capture to FACE_ORIGIN_PATH. Either cropImage overload
 * writes a 154 by 154 square to FACE_FULL_PATH. The three request codes let an onActivityResult
 * handler tell the results apart. Both opening methods empty the face directory first, so
 * isFaceExist only reports files written after that. initImageloader has to configure the
 * ImageLoader singleton before it displays anything with the options built here.
 */
package com.galdarix.uhome.uplus.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.StorageUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageUtils {

	private static final String TAG = "ImageUtils";
	
	/**
	 * Output file of the crop step; getFaceUri returns it as a file Uri.
	 */
	public static final String FACE_FULL_PATH = "//mnt//sdcard//haier//images//face.jpeg";
	
	/**
	 * File the camera app is asked to write its capture to; isCameraFaceExist checks only this
	 * file.
	 */
	public static final String FACE_ORIGIN_PATH = "//mnt//sdcard//haier//images//uplus_face.jpeg";
	
	/**
	 * Directory holding both face files; deleteFace creates it or empties it.
	 */
	public static final String FACE_PATH = "//mnt//sdcard//haier//images//";
	
	/**
	 * Request codes for startActivityForResult; they must differ from each other and from any
	 * other request code the calling activity uses.
	 */
	public static final int GET_IMAGE_BY_CAMERA = 5001;
	public static final int GET_IMAGE_FROM_PHONE = 5002;
	public static final int CROP_IMAGE = 5003;
	
	/**
	 * Empties the face directory, then asks a camera app to save a full-size capture at
	 * FACE_ORIGIN_PATH; the result arrives with GET_IMAGE_BY_CAMERA.
	 */
	public static void openCameraImage(Activity activity) {
		try {
            // Also creates FACE_PATH when it is missing, so the camera has a directory to write
            // into.
            deleteFace();
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "com.galdarix.uhome.uplus.fileProvider", new File(ImageUtils.FACE_ORIGIN_PATH)));
            }else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ImageUtils.FACE_ORIGIN_PATH)));
            }
            activity.startActivityForResult(intent, GET_IMAGE_BY_CAMERA);
        } catch (UnsupportedOperationException e) {
            new MToast(activity, R.string.can_not_write_sd_card);
        }

	}
	
	/**
	 * Empties the face directory and opens a picker limited to image types; the chosen image comes
	 * back with GET_IMAGE_FROM_PHONE.
	 */
	public static void openLocalImage(Activity activity) {
		deleteFace();
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        activity.startActivityForResult(intent, GET_IMAGE_FROM_PHONE);
	}
	
	/**
	 * Resolves the file to a MediaStore content Uri with getImageContentUri, then sends the same
	 * crop request as the Uri overload.
	 */
	public static void cropImage(Activity activity, File srcUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(getImageContentUri(activity, srcUri), "image/*");
        // aspectX and aspectY of 1 force a square selection, outputX and outputY scale it to 154
        // by 154 pixels, and return-data false makes the crop app write to the output Uri rather
        // than return a bitmap in the result Intent.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 154);
        intent.putExtra("outputY", 154);
        intent.putExtra("output", getFaceUri());
        intent.putExtra("return-data", false);
        activity.startActivityForResult(intent, CROP_IMAGE);
	}
	/**
	 * Same crop request for a Uri the caller already holds, such as one returned by the picker.
	 */
	public static void cropImage(Activity activity, Uri srcUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(srcUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 154);
        intent.putExtra("outputY", 154);
        intent.putExtra("output", getFaceUri());
        intent.putExtra("return-data", false);
        activity.startActivityForResult(intent, CROP_IMAGE);
	}
	
	public static Uri getFaceUri() {
		return Uri.fromFile(new File(FACE_FULL_PATH));
	}
	
	/**
	 * Makes sure FACE_PATH exists; if it already does, deletes every file in it, which removes
	 * both face.jpeg and uplus_face.jpeg. mkdirs creates the missing parents too. A non-empty
	 * subdirectory is not removed, and a plain file at FACE_PATH is left untouched.
	 */
	public static void deleteFace() {
		File file = new File(FACE_PATH);
		boolean result;
		if (!file.exists()) {
			result = file.mkdirs();
			Log.d(TAG, "mkdir face dir is " + result);
		} else {
			if (file.isDirectory()) {// 判断是否是文件夹
				if (file.listFiles() != null) {
					Log.d(TAG, "delete face, the file size " + file.listFiles().length);
					File[] files = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						String name = files[i].getName();
						result = files[i].delete();
						Log.d(TAG, "delete face, the name is" + name + ", result is " + result);
					}
				}
			}
		}
	}
	
	/**
	 * True if either the cropped face or the camera original is on disk.
	 */
	public static boolean isFaceExist() {
        File face = new File(FACE_FULL_PATH);
        File faceOrigin = new File(FACE_ORIGIN_PATH);
        return face.exists() || faceOrigin.exists();
    }

    /**
     * 本地头像是否存在
     */
    public static boolean isCameraFaceExist() {
        File faceOrigin = new File(FACE_ORIGIN_PATH);
        return faceOrigin.exists();
    }
	public static Uri getImageContentUri(Activity activity, File imageFile) {
	    String filePath = imageFile.getAbsolutePath();
	    Cursor cursor = activity.getContentResolver().query(
	            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
	            MediaStore.Images.Media.DATA + "=? ",
	            new String[]{filePath}, null);
	    if (cursor != null && cursor.moveToFirst()) {
	        int id = cursor.getInt(cursor
	                .getColumnIndex(MediaStore.MediaColumns._ID));
	        // The cursor is closed on both branches before the method returns.
	        cursor.close();
	        Uri baseUri = Uri.parse("content://media/external/images/media");
	        return Uri.withAppendedPath(baseUri, "" + id);
	    } else {
	        if (cursor != null) {
	            cursor.close();
	        }
	        if (imageFile.exists()) {
	            ContentValues values = new ContentValues();
	            values.put(MediaStore.Images.Media.DATA, filePath);
	            return activity.getContentResolver().insert(
	                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	        } else {
	            return null;
	        }
	    }
	}
	
	private static Uri createImagePathUri(Context context ) {
		String status = Environment.getExternalStorageState() ;
		SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
		long time = System.currentTimeMillis();
		String imageName = timeFormatter.format(new Date(time));
		ContentValues values = new ContentValues(3);
		values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageName);
		values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, time);
		values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
		Uri imageFilePath ;
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			imageFilePath = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} else {
			imageFilePath = context.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
		}
		return imageFilePath ;
	}
	
	/**
	 * Avatar options that use the default chat photo as the placeholder.
	 */
	public static DisplayImageOptions getHeadImageOptions() {
		return getHeadImageOptions(R.drawable.chat_default_photo);
	}
	
	/**
	 * One drawable covers loading, empty Uri and failure. Images are cached in memory and on disk,
	 * and drawn with corners rounded by 10 pixels.
	 */
	public static DisplayImageOptions getHeadImageOptions(int failHead) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(failHead);
		builder.showImageForEmptyUri(failHead);
		builder.showImageOnFail(failHead);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		builder.displayer(new RoundedBitmapDisplayer(10));
		return builder.build();
	}
	
	/**
	 * Chat photo loading and failure placeholders, decoded with ImageScaleType.NONE, which means
	 * no downscaling.
	 */
	public static DisplayImageOptions getImageOptions(boolean cacheMemory,
			boolean cacheDisk) {
		return getImageOptions(cacheMemory, cacheDisk, R.drawable.chat_photo_loading,
				R.drawable.chat_photo_failure, R.drawable.chat_photo_failure,
				ImageScaleType.NONE);
	}
	
	/**
	 * The caller's drawable is shown on failure and for an empty Uri; power-of-two subsampling
	 * reduces decoded bitmap size.
	 */
	public static DisplayImageOptions getImageOptions(boolean cacheMemory,
			boolean cacheDisk, int failDrawableId) {
		return getImageOptions(cacheMemory, cacheDisk, R.drawable.chat_photo_loading, failDrawableId,
				failDrawableId, ImageScaleType.IN_SAMPLE_POWER_OF_2);
	}
	
	/**
	 * The one drawable passed in is shown while loading, on failure and for an empty Uri.
	 */
	public static DisplayImageOptions getImageOptions2(boolean cacheMemory,
			boolean cacheDisk, int loadingImage) {
		return getImageOptions(cacheMemory, cacheDisk, loadingImage, loadingImage,
				loadingImage, ImageScaleType.IN_SAMPLE_POWER_OF_2);
	}
	
	/**
	 * The drawable passed here is shown on failure and for an empty Uri; the loading placeholder
	 * is always chat_photo_loading.
	 */
	public static DisplayImageOptions getImageOptions(boolean cacheMemory,
			boolean cacheDisk, int loadingDrawableId, ImageScaleType scaleType) {
		return getImageOptions(cacheMemory, cacheDisk, R.drawable.chat_photo_loading,
				loadingDrawableId, loadingDrawableId, scaleType);
	}
	
	/**
	 * Common builder behind the overloads above; Exif orientation is always applied.
	 */
	public static DisplayImageOptions getImageOptions(boolean cacheMemory,
			boolean cacheDisk, int loadingImgId, int failImgId,
			int emptyUrlImgId, ImageScaleType scaleType) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(loadingImgId);
		builder.showImageForEmptyUri(emptyUrlImgId);
		builder.showImageOnFail(failImgId);
		builder.cacheInMemory(cacheMemory);
		builder.cacheOnDisk(cacheDisk);
		builder.imageScaleType(scaleType);
		builder.considerExifParams(true);
		return builder.build();
	}
	
	/**
	 * Sets no placeholder drawables, only caching, scale type and Exif handling.
	 */
	public static DisplayImageOptions getImageOptions(boolean cacheMemory,
			boolean cacheDisk, ImageScaleType scaleType) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(cacheMemory);
		builder.cacheOnDisk(cacheDisk);
		builder.imageScaleType(scaleType);
		builder.considerExifParams(true);
		return builder.build();
	}
	
	/**
	 * Builds the configuration for the process-wide ImageLoader singleton and initialises it with
	 * that configuration.
	 */
	public static void initImageloader(Context context) {
		File dir = StorageUtil.getCacheDir(context, "/images");
		ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(context);
		// Bitmaps decoded for the memory cache are limited to 1080 by 1920.
		configBuilder.memoryCacheExtraOptions(1080, 1920);
		configBuilder.threadPoolSize(5);
		configBuilder.threadPriority(Thread.NORM_PRIORITY - 2);
		// Keeps only one decoded size of each image URI in memory.
		configBuilder.denyCacheImageMultipleSizesInMemory();
		// Memory cache of 1024*1024*2 = 2,097,152 bytes that evicts the least frequently used
		// bitmaps.
		configBuilder.memoryCache(new UsingFreqLimitedMemoryCache(1024*1024*2)).memoryCacheSize(1024*1024*2);
		// LIFO processing loads the most recently requested images first.
		configBuilder.tasksProcessingOrder(QueueProcessingType.LIFO);
		// Disk cache in the images folder from StorageUtil.getCacheDir, with no size limit.
		configBuilder.diskCache(new UnlimitedDiscCache(dir));
		configBuilder.defaultDisplayImageOptions(DisplayImageOptions.createSimple());
		// Connect timeout of 5000 ms and read timeout of 30000 ms.
		configBuilder.imageDownloader(new BaseImageDownloader(context,5000, 30000));
		configBuilder.writeDebugLogs();
		ImageLoaderConfiguration config = configBuilder.build();
		ImageLoader.getInstance().init(config);
	}
}
