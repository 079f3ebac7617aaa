/*
 * Downsamples, rotates and saves images as JPEG, and keeps square thumbnails in the app's external
 * cache directory. checkOrCreateThumbImage names the cache file from the MD5 of the source path
 * and returns it at once if it exists. Otherwise it asks MediaStore for the image's id and mini
 * thumbnail, and if there is none it decodes the source through its overload. Either way the
 * bitmap is center-cropped, turned by the source's EXIF rotation and written by saveBmp.
 * compressBySize reads only the image bounds first so it can choose an inSampleSize before the
 * real decode.
 */
package com.galdarix.uhome.uplus.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.imageobserver.UpScreenShotShareLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageCompressHelper {

    /**
     * 根据路径和目标大小压缩图片
     *
     * @param srcPath 原图path
     * @param width   目标宽度
     * @param height  目标高度
     */
    public static Bitmap compressBySize(String srcPath, int width, int height) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        UpScreenShotShareLog.logger().info("Test1 图片压缩目标：targetWidth={},targetHeight={}", width, height);
        // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
        // outHeight, which are -1 when the file cannot be decoded.
        BitmapFactory.decodeFile(srcPath, newOpts);
        int imgWidth = newOpts.outWidth;
        int imgHeight = newOpts.outHeight;
        UpScreenShotShareLog.logger().info("Test1 图片压缩前：imgWidth={},imgHeight={}", imgWidth, imgHeight);
        //缩放比
        int widthRatio = (int) Math.ceil(newOpts.outWidth / (float) width);
        // Each ratio is the ceiling of source size over target size. A 1080x2340 image aimed at
        // 540x960 gives widthRatio 2 and heightRatio ceil(2.4375) = 3, so inSampleSize becomes the
        // larger, 3. When both are 1 or less, inSampleSize keeps its default and the image is
        // decoded at full size.
        int heightRatio = (int) Math.ceil(newOpts.outHeight / (float) height);
        UpScreenShotShareLog.logger().info("Test1 图片宽高压缩比：widthRatio={},heightRatio={}", widthRatio, heightRatio);
        //任一大于1时，用 宽和高中较大的缩放倍数
        if (widthRatio > 1 || heightRatio > 1) {
            if (widthRatio > heightRatio) {
                newOpts.inSampleSize = widthRatio;
            } else {
                newOpts.inSampleSize = heightRatio;
            }
        }
        //设置好缩放比例后，加载图片进内存
        newOpts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return bitmap;
    }


    /**
     * 回收Bitmap
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }
    }


    private static String generalPath(Context context, String path) {
        // One source path always maps to the same cache file, which lets later calls find it;
        // mkdir creates only the last directory level.
        String cacheDir = context.getExternalCacheDir().getAbsolutePath();
        File file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdir();
        }
        path = cacheDir + File.separator + stringToMd5(path) + ".jpg";
        return path;
    }

    public static String stringToMd5(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        byte[] bytes = null;
        try {
            bytes = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        StringBuilder sb = new StringBuilder(2 * bytes.length);
        for (byte b : bytes) {
            // Masking with 0xff turns a signed byte into 0..255, and values below 0x10 get a
            // leading zero, so each byte becomes two hex digits: -1 gives "ff", 10 gives "0a", and
            // an MD5 digest gives 32 characters.
            int i = b & 0xff;
            if (i < 0x10) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(i));
        }
        return sb.toString();
    }

    public static void saveBmp(String path, Bitmap bmp, int quality) {
        File f = new File(path);
        // The orientation is read from the file now at the destination path; if none exists there,
        // readPictureDegree returns 0 and the bitmap is written unrotated.
        int degree = readPictureDegree(path);
        if (degree > 0) {
            bmp = rotateBitmap(bmp, degree);
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, fOut);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fOut != null) {
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // 读取图片中相机方向信息
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations are mapped; normal, flipped or transposed
            // orientations, a missing tag and a read failure all give 0.
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /*
     * 旋转图片
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix mtx = new Matrix();
        mtx.postRotate(rotate);
        // The matrix turns the whole bitmap, so 90 or 270 swaps width and height, and the filter
        // flag smooths the result.
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    }

    public static String getImageIdFromPath(ContentResolver mContentResolver, String path) {
        Cursor cursor = null;
        try {
            String where = MediaStore.Images.Media.DATA + " = ?";
            cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID}, where, new String[]{path}, null);
            // The query matches the MediaStore row whose DATA column equals the path exactly; no
            // row, a null cursor or any exception gives null, and the cursor is closed in finally.
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }
            cursor.moveToFirst();
            String imgId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            return imgId;
        } catch (Exception ex) {
            return null;
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static Bitmap getThumbnailsFromImageId(ContentResolver mContentResolver, String imageId) {
        if (imageId == null || "".equals(imageId)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The id must be numeric text, since it is parsed as a long.
        return MediaStore.Images.Thumbnails.getThumbnail(mContentResolver,
                Long.parseLong(imageId), MediaStore.Images.Thumbnails.MINI_KIND, options);

    }

    public static String checkOrCreateThumbImage(Context context, ContentResolver mContentResolver, String path) {
        String newPath = generalPath(context, path);
        File file = new File(newPath);
        if (file.exists()) {
            return newPath;
        }
        String imageId = getImageIdFromPath(mContentResolver, path);
        Bitmap bmpThumbnail = getThumbnailsFromImageId(mContentResolver, imageId);
        if (bmpThumbnail != null) {
            int imgWidth = bmpThumbnail.getWidth();
            int imgHeight = bmpThumbnail.getHeight();
            int width = 300;
            // 缩略图真实大小小于要求的宽高，取最短边的值
            int min = Math.min(Math.min(imgWidth, imgHeight), width);
            bmpThumbnail = ThumbnailUtils.extractThumbnail(bmpThumbnail, min, min);
            int degree = readPictureDegree(path);
            if (degree > 0) {
                bmpThumbnail = rotateBitmap(bmpThumbnail, degree);
            }
            saveBmp(newPath, bmpThumbnail, 100);
        } else {
            // The overload decodes the source itself within 300x300 and writes to the same
            // newPath, so its return value is not needed.
            checkOrCreateThumbImage(context, path, 300, 300);
        }

        // The path is returned even when nothing was written, so the file may not exist.
        return newPath;
    }

    static String checkOrCreateThumbImage(Context context, String path, int maxImageWidth, int maxImageHeight) {
        String newPath = generalPath(context, path);
        File file = new File(newPath);
        if (file.exists()) {

            return newPath;
        }
        try {
            // The whole image is decoded without subsampling; an OutOfMemoryError is caught below
            // and logged, and no file is left.
            Bitmap bmp = BitmapFactory.decodeFile(path, new BitmapFactory.Options());
            if (bmp != null) {
                int rawWidth = bmp.getWidth();
                int rawHeight = bmp.getHeight();
                int drawWidth = Math.min(rawWidth, maxImageWidth);
                int drawHeight = Math.min(rawHeight, maxImageHeight);
                // Each side is capped separately: 1080x2340 with a 300x300 bound gives 300x300,
                // and 200x1000 gives 200x300.
                bmp = ThumbnailUtils.extractThumbnail(bmp, drawWidth, drawHeight);
                int degree = readPictureDegree(path);
                if (degree > 0) {
                    bmp = rotateBitmap(bmp, degree);
                }
                saveBmp(newPath, bmp, 100);
            }
        } catch (OutOfMemoryError er) {
            UpScreenShotShareLog.logger().info("image too large, outOfMemoryError");
        }
        return newPath;
    }

}
