package com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the picture selector's camera writes its photo.
 */
public class FileUtils {

    /** A new jpg file named by the time, in the app's external pictures folder (else its cache). */
    public static File createCameraFile(Context context) {
        File dir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
