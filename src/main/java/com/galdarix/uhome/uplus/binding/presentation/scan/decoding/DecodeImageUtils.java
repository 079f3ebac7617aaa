package com.galdarix.uhome.uplus.binding.presentation.scan.decoding;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The scan screens' image helper: the picking of business.scanner's helper split in two steps,
 * first a plain pick from the gallery, then a crop of the picked image into the barcode directory
 * that getBarcodePath() reads.
 */
public class DecodeImageUtils extends com.galdarix.uhome.uplus.business.scanner.DecodeImageUtils {

	private final Activity mActivity;

	public DecodeImageUtils(Activity activity) {
		super(activity);
		this.mActivity = activity;
	}

	/** Lets the user pick an image; its Uri comes back in the result's data. */
	public void openLocalImage(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		mActivity.startActivityForResult(intent, requestCode);
	}

	/** Crops the picked image to a 420x420 square written into the barcode directory, emptied first. */
	public void cropPic(Uri sourceUri, int requestCode) {
		deleteBarcodeImage();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(sourceUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 420);
		intent.putExtra("outputY", 420);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getBarcodeImageUri());
		intent.putExtra("return-data", false);
		mActivity.startActivityForResult(intent, requestCode);
	}
}
