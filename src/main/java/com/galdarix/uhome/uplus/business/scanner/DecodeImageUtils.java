/*
 * Handles a barcode image picked from the gallery: chooseBarcodeImage empties or creates a fixed
 * folder, then asks a picker to crop a square image and write it there under a timestamped name.
 * getBarcodePath then finds that file, and compressBitmap decodes it at a reduced size.
 * deleteBarcodeImage should run before each pick so that the folder holds only the newest image.
 */
package com.galdarix.uhome.uplus.business.scanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

public class DecodeImageUtils {
	private static final String TAG = "DecodeImageUtils";
	/**
	 * Every method here builds its File from this one folder path, so the picker's output and
	 * later lookups always point at the same place.
	 */
	private static final String BARCODE_IMAGE_PATH = "//mnt//sdcard//haier//barcode//";
	private Activity mActivity;

	/**
	 * 构造方法
	 */
	public DecodeImageUtils(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * 获取条码图片的路径
	 * 
	 * @return
	 */
	public String getBarcodePath() {
		File barcodeImage = new File(BARCODE_IMAGE_PATH);
		String path = null;
		String fileName = "";
		if (barcodeImage.exists()) {
			File[] childFiles = barcodeImage.listFiles();
			// The loop keeps only the name of the last entry that listFiles returns, so the result
			// is meaningful only when the folder holds a single image.
			for (int i = 0; i < childFiles.length; i++) {
				fileName = childFiles[i].getName();
				Log.d(TAG, "barcode image name is " + fileName);
			}
			// If the folder exists but is empty, fileName is unchanged and the folder path itself
			// is returned; if the folder is missing, the result is null.
			path = BARCODE_IMAGE_PATH + fileName;
		}
		return path;
	}

	/**
	 * 选择条形码或二维码图片
	 * 
	 * @param requestCode
	 *            请求码
	 */
	public void chooseBarcodeImage(final int requestCode) {
		// 每次选择图片前，删除上一次的图片
		deleteBarcodeImage();
		Intent innerIntent = new Intent();
		innerIntent.setAction(Intent.ACTION_PICK);
		innerIntent.setType("image/*");
		// These extras ask the picker to crop a 1:1 region scaled to 420 by 420 and to write it to
		// the output URI rather than return the bitmap in the result.
		innerIntent.putExtra("crop", "true");
		innerIntent.putExtra("aspectX", 1);
		innerIntent.putExtra("aspectY", 1);
		innerIntent.putExtra("outputX", 420);
		innerIntent.putExtra("outputY", 420);
		innerIntent.putExtra(MediaStore.EXTRA_OUTPUT, getBarcodeImageUri());
		innerIntent.putExtra("return-data", false);
		Intent wrapperIntent = Intent.createChooser(innerIntent, "选择条码或二维码图片");
		this.mActivity.startActivityForResult(wrapperIntent, requestCode);
	}

	/**
	 * 获取条码或者二维码图片的URI
	 * 
	 * @return
	 */
	protected Uri getBarcodeImageUri() {
		// The millisecond timestamp in the name gives each pick its own file under the barcode
		// folder.
		return Uri.fromFile(new File(BARCODE_IMAGE_PATH + System.currentTimeMillis() + ".jpeg"));
	}

	/**
	 * 条形图片是否存在
	 * 
	 * @return
	 */
	public boolean isBarCodeImageExist() {
		File barcodeImage = new File(BARCODE_IMAGE_PATH);
		return barcodeImage.exists();
	}

	/**
	 * 删除条形码或二维码图片目录
	 * 
	 */
	public void deleteBarcodeImage() {
		File barcodeImage = new File(BARCODE_IMAGE_PATH);
		boolean result;
		// A missing folder is created so that the picker has somewhere to write. An existing
		// folder has its children deleted but is itself kept.
		if (!barcodeImage.exists()) {
			// mkdirs also creates any missing parent directories.
			result = barcodeImage.mkdirs();
			Log.d(TAG, "mkdir face dir is " + result);
		} else {
			if (barcodeImage.isDirectory()) {
				Log.d(TAG, "delete face, the file size " + barcodeImage.listFiles().length);
				File[] childFiles = barcodeImage.listFiles();
				for (int i = 0; i < childFiles.length; i++) {
					String name = childFiles[i].getName();
					result = delete(childFiles[i]);
					Log.d(TAG, "delete face, the name is" + name + ", result is " + result);
				}
			}
		}
	}

	/**
	 * 删除文件
	 * 
	 * @param file
	 * @return
	 */
	public boolean delete(File file) {
		boolean flag = false;
		try {
			// The file is first renamed with a timestamp appended and then the renamed path is
			// deleted. If the rename fails, the new path does not exist, so the result is false.
			File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
			file.renameTo(to);
			flag = to.delete();
			Log.d(TAG, "Delete file " + file.getName() + "is " + flag);
		} catch (Exception e) {
			Log.d(TAG, "Exe delete(file) has exception=" + e.getMessage());
		}
		return flag;
	}

	/**
	 * 压缩图片
	 * 
	 * @param path
	 *            图片路径
	 * @return
	 */
	public Bitmap compressBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options); // 此时返回bm为空
		Log.d(TAG, "options width=" + options.outWidth);
		// 计算缩放比
		options.inSampleSize = options.outHeight / 400;
		if (options.inSampleSize <= 0) {
			options.inSampleSize = 1;
		}
		// ARGB_4444 stores two bytes per pixel instead of four, halving the decoded bitmap's
		// memory at the cost of colour depth.
		options.inPreferredConfig = Bitmap.Config.ARGB_4444; // 降低图片从ARGB888到ARGB4444
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

}
