/*
 * Writes a Bitmap to the root of external storage as a quality-100 JPEG named from the current
 * local time, and reports whether external storage is mounted. saveBitmap returns the full path on
 * success and null when compression or any IO step fails. Callers can use isExternalStorageMounted
 * to check storage before saving.
 */
package com.galdarix.uhome.hcamera.facerecognition;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 相册工具类
 */

public final class StorageUtils {

    /**
     * Resolved once when the class loads, so a later change of storage root is not picked up.
     */
    private static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static String saveBitmap(Bitmap image) {
        String saveDir = externalStoragePath;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date date = new Date(System.currentTimeMillis());
        // Names have one-second resolution, so two saves within the same second target the same
        // path and the second overwrites the first.
        String fileName = saveDir + "/"+ dateFormat.format(date)+".jpg";
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(fileName);
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            // compress returns false when it cannot encode or write, and the method then reports
            // failure as null; 100 is the highest JPEG quality.
            if (!image.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream)) {
                return null;
            }
            bufferedOutputStream.flush();
            bufferedOutputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every exit, including the early null returns, so the file stream is closed
            // even when writing fails.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return fileName;
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED, meaning readable and writable, counts; a read-only mount or any
        // other state returns false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        } else {
            return false;
        }
    }
}
