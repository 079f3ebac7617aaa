package com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Files for the image pickers' camera shots.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * A new, not yet written file for the camera's next photo: IMG_&lt;time&gt;.jpg in the app's
     * pictures folder (the shared DCIM folder when the app's folder is not available).
     */
    public static File createCameraFile(Context context) {
        File dir = context != null ? context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) : null;
        if (dir == null) {
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
