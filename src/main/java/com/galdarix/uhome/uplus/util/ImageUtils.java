/*
 * Launches the camera, gallery-pick and crop activities, and keeps each output target in a static
 * field between the launch and the result. openCameraImage and cropImage must create the target
 * Uri before starting the activity, because the Uri travels in the Intent as EXTRA_OUTPUT. A
 * picked gallery image is not stored here; it comes back in the result Intent's data.
 */
package com.galdarix.uhome.uplus.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The older pages' avatar picking: the camera picture and the cropped picture are MediaStore rows
 * (imageUriFromCamera, cropImageUri) that the page reads, uploads and deletes. Display options are
 * ui.ImageUtils'.
 */
public class ImageUtils {
	/**
	 * The calling Activity matches these request codes in onActivityResult to tell camera, gallery
	 * and crop results apart.
	 */
	public static final int GET_IMAGE_BY_CAMERA = 5001;
	public static final int GET_IMAGE_FROM_PHONE = 5002;
	public static final int CROP_IMAGE = 5003;

	public static Uri imageUriFromCamera;
	public static Uri cropImageUri;

	public static void openCameraImage(Activity activity) {
		// Each call replaces the previous Uri, so only the latest capture target is held, and only
		// for the life of the process.
		imageUriFromCamera = createImageUri(activity);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
		activity.startActivityForResult(intent, GET_IMAGE_BY_CAMERA);
	}

	public static void openLocalImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, GET_IMAGE_FROM_PHONE);
	}

	/** Crops srcUri to 154x154 into a new MediaStore row, kept as cropImageUri. */
	public static void cropImage(Activity activity, Uri srcUri) {
		cropImageUri = createImageUri(activity);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(srcUri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 154);
		intent.putExtra("outputY", 154);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
		// With return-data false, no bitmap is put in the result Intent; the crop is read from
		// cropImageUri.
		intent.putExtra("return-data", false);
		activity.startActivityForResult(intent, CROP_IMAGE);
	}

	private static Uri createImageUri(Activity activity) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "uplus_" + System.currentTimeMillis() + ".jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// ContentResolver.insert may return null, which then becomes the output Uri passed to the
		// camera or crop activity.
		return activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	public static DisplayImageOptions getHeadImageOptions() {
		return com.galdarix.uhome.uplus.ui.ImageUtils.getHeadImageOptions();
	}

	public static DisplayImageOptions getHeadImageOptions(int failHead) {
		return com.galdarix.uhome.uplus.ui.ImageUtils.getHeadImageOptions(failHead);
	}

	public static DisplayImageOptions getImageOptions(boolean cacheMemory, boolean cacheDisc) {
		return com.galdarix.uhome.uplus.ui.ImageUtils.getImageOptions(cacheMemory, cacheDisc);
	}
}
