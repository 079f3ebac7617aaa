/*
 * Builds the intents for choosing a user's face image and the display options used to show images.
 * A photo is taken with the camera into the raw file, or picked from the gallery; either result is
 * then passed to cropImage, which asks a crop activity to write a 154x154 square to the cropped
 * file. Results come back to the caller's onActivityResult under the three request codes. Both
 * capture paths call deleteFace first, so the existence checks reflect only the current attempt.
 * The display-option builders configure Universal Image Loader placeholders, caching and rounding.
 */
package com.galdarix.uhome.uplus.user.presentation;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;

public class UserImageUtils {

	/**
	 * Request codes given to startActivityForResult; the caller's onActivityResult matches on them
	 * to tell capture, pick and crop results apart.
	 */
	public static final int GET_IMAGE_BY_CAMERA = 5001; 
	public static final int GET_IMAGE_FROM_PHONE = 5002;
	public static final int CROP_IMAGE = 5003;
	/**
	 * Folder that deleteFace empties and that holds both image files below; java.io.File collapses
	 * the doubled slashes.
	 */
	public final static String FACE_PATH = "//mnt//sdcard//haier//images//";//路径
	/**
	 * Raw camera output, checked by isCameraFaceExist.
	 */
	public final static String FACE_ORIGIN_PATH = "//mnt//sdcard//haier//images//uplus_face.jpeg";//路径
	/**
	 * Cropped result, also returned as a Uri by getFaceUri.
	 */
	public final static String FACE_FULL_PATH = "//mnt//sdcard//haier//images//face.jpeg";//路径
	private static final String TAG = "UserUserImageUtils";
	
	/**
	  * 打开相机拍照
	  */
	public static void openCameraImage(Activity activity) {
		try {
			// Clears earlier images so a leftover file cannot pass for this capture.
			deleteFace();
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定文件存储路径
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //适配7.0.版本
				Uri outputFileUri = FileProvider.getUriForFile(activity, "com.galdarix.uhome.uplus.fileProvider", new File(FACE_ORIGIN_PATH));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			} else {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FACE_ORIGIN_PATH)));
			}
			activity.startActivityForResult(intent, GET_IMAGE_BY_CAMERA);
		} catch (UnsupportedOperationException e) {
			// Shown when the output file cannot be offered to the camera; no camera is opened
			// then.
			new MToast(activity, R.string.can_not_write_sd_card);
		}
	}

	/**
	  * 打开相册选择图片
	  */
	public static void openLocalImage(Activity activity) {
		deleteFace();
		Intent intent = new Intent();
		intent.setType("image/*");
		// ACTION_PICK with only an image MIME type lets the user choose any gallery image; its Uri
		// comes back in the result intent.
		intent.setAction(Intent.ACTION_PICK);
		activity.startActivityForResult(intent, GET_IMAGE_FROM_PHONE);
	}
	
	/**
	 * File variant: turns the file into a MediaStore content Uri first, since the crop activity
	 * reads the image through a content resolver. If the file is neither indexed nor on disk, the
	 * data Uri is null.
	 */
	public static void cropImage(Activity activity, File srcUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(getImageContentUri(activity,srcUri), "image/*");
		intent.putExtra("crop", "true");
		// A 1:1 aspect with 154x154 output gives a square avatar; return-data false makes the
		// cropper write to EXTRA_OUTPUT instead of putting a bitmap in the result.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 154);
		intent.putExtra("outputY", 154);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getFaceUri());
		intent.putExtra("return-data", false); 
		activity.startActivityForResult(intent, CROP_IMAGE);
	}
	
	/**
	 * Uri variant, for images that already have a content Uri, such as gallery picks.
	 */
	public static void cropImage(Activity activity, Uri srcUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(srcUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 154);
		intent.putExtra("outputY", 154);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getFaceUri());
		intent.putExtra("return-data", false); 
		activity.startActivityForResult(intent, CROP_IMAGE);
	}
	
	public static Uri getFaceUri() {
		return  Uri.fromFile(new File(FACE_FULL_PATH));
	}
	
	/**
	 * Makes sure the face folder exists and empties it: creates it when missing, otherwise deletes
	 * each direct child. File.delete removes only empty directories, and every result is just
	 * logged.
	 */
	public static void deleteFace() {
		File dir = new File(UserImageUtils.FACE_PATH);
        boolean result = false;
        if (!dir.exists()) {
            result = dir.mkdirs();
            Log.logger().debug(TAG, "mkdir face dir is " + result);
        } else {
            // listFiles returns null on an I/O error, so the loop runs only when a listing came
            // back.
            if (dir.isDirectory() && dir.listFiles() != null) {
	            Log.logger().debug(TAG, "delete face, the file size " + dir.listFiles().length);
	            File[] childFiles = dir.listFiles();
	            for (int i=0; i<childFiles.length; i++) {
	                String name = childFiles[i].getName();
	                result = childFiles[i].delete();
	                Log.logger().debug(TAG, "delete face, the name is" + name + ", result is " + result);
	            }
            }
        }
	}
	
	public static boolean isFaceExist() {
		File face = new File(FACE_FULL_PATH);
		File faceOrigin = new File(FACE_ORIGIN_PATH);
		// True if either file is present, so a camera shot that was never cropped still counts.
		return face.exists() || faceOrigin.exists();
	}
	
	public static boolean isCameraFaceExist() {
		File face = new File(FACE_ORIGIN_PATH);
		return face.exists();
	}
	
	private static Uri getImageContentUri(Activity activity, File imageFile) {
		String filePath = imageFile.getAbsolutePath();
		// Looks up the image row whose DATA column equals the absolute path, asking only for its
		// _ID.
		Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",new String[] { filePath }, null);
		Uri uri = null;
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			Uri baseUri = Uri.parse("content://media/external/images/media");
			uri = Uri.withAppendedPath(baseUri, "" + id);
		} else {
			// Not indexed yet: registers an existing file with MediaStore to get a content Uri; a
			// missing file leaves the Uri null.
			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} 
		}
		// The cursor is closed on both the found and not-found paths.
		if (cursor != null) {
			cursor.close();
		}
		return uri;
	}

	/**
	 * 获取图片展示的配置
	 * @param isCacheInMemory 内存是否缓存
	 * @param isCacheOnDisk 磁盘是否缓存
	 * @return 配置
	 */
	public static DisplayImageOptions getImageOptions(boolean isCacheInMemory, boolean isCacheOnDisk) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.drawable.chat_photo_loading);
		builder.showImageForEmptyUri(R.drawable.chat_photo_failure);
		builder.showImageOnFail(R.drawable.chat_photo_failure);
		builder.cacheInMemory(isCacheInMemory);
		builder.cacheOnDisk(isCacheOnDisk);
		// NONE decodes the image at its original size; considerExifParams applies the EXIF
		// rotation.
		builder.imageScaleType(ImageScaleType.NONE);
		builder.considerExifParams(true);
		return builder.build();
	}

	/**
	 * 获取加载默认图片的头像显示的配置
	 * @param resId 图片的ID
	 * @return 配置
	 */
	public static DisplayImageOptions getHeadImageOptions(final int resId) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// The same resource is shown while loading, for an empty Uri and after a failure.
		builder.showImageOnLoading(resId);
		builder.showImageForEmptyUri(resId);
		builder.showImageOnFail(resId);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		// Rounds the corners of the displayed bitmap with a 10-pixel radius.
		builder.displayer(new RoundedBitmapDisplayer(10));
		return builder.build();
	}
}
