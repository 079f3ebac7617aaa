/*
 * Writes a bitmap as a JPEG into the CameraUHome folder under DCIM on external storage, then
 * broadcasts a media-scan request for the new file so gallery apps can list it. Also packs an int
 * type into a request code.
 */
package com.galdarix.uhome.hcamera.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageSaver {

    /**
     * Same folder path that saveBitmapToAlbum builds locally.
     */
    public static final String albumDir = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "CameraUHome" + File.separator;
    /**
     * Shifts type into the upper 16 bits and sets bit 0; the shift binds tighter than |, so type 2
     * gives 0x20001, which is 131073.
     */
    public static int toRequestCode(int type) {
        return type << 16 | 1;
    }

    /**
     * The folder is created when it is missing; the file is saved as fileName plus ".jpg".
     */
    public static void saveBitmapToAlbum(Context context, Bitmap scViewBitmap, String fileName) {
        String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "CameraUHome" + File.separator;
        File filedir = new File(path);
        if (!filedir.exists()) {
            filedir.mkdirs();
        }

        FileOutputStream fos = null;
        File fileImage = null;
        try {
            fileImage = new File(path, fileName + ".jpg");
            String filePath = fileImage.toString();
            // FileOutputStream truncates an existing file of the same name, so a repeated fileName
            // overwrites the earlier image.
            fos = new FileOutputStream(filePath);
            // JPEG at quality 90, written straight to the file stream.
            scViewBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while writing returns before the scan broadcast; the finally block still
            // closes the stream first.
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        /**
         * 通知系统相册刷新
         */
        try {
            // Asks the media scanner to index this one file; a failure here is only printed,
            // because the image is already saved.
            Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            localIntent.setData(Uri.fromFile(fileImage));
            context.sendBroadcast(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
