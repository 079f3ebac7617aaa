package com.galdarix.uhome.hcommon.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.galdarix.uhome.hcamera.helper.ImageSaver;

import java.io.File;

/**
 * File and time helpers of the camera pages: the album folder snapshots and recordings go to,
 * saving a snapshot there, the playback speed code the camera takes, and clock texts.
 */
public class CameraUtil {

    /** The album folder of the camera pages (the one ImageSaver writes to), ending in a separator. */
    public static final String CAMERA_ABSOLUTE_PATH = ImageSaver.albumDir;

    /** Saves bitmap as CAMERA_ABSOLUTE_PATH + fileName + ".jpg" and has it indexed. */
    public static void saveBmp2Gallery(Context context, Bitmap bitmap, String fileName) {
        ImageSaver.saveBitmapToAlbum(context, bitmap, fileName);
    }

    /** The playback request code of a speed: speed in the upper bits, flag in the low bits. */
    public static int speedValueToPlayer(int speed, int flag) {
        return speed << 16 | flag;
    }

    /** Seconds as mm:ss, or HH:mm:ss from one hour on. */
    public static String secToTime(int seconds) {
        if (seconds <= 0) {
            return "00:00";
        }
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        }
        return String.format("%02d:%02d", minute, second);
    }

    /** Deletes the file at path; false when it is no file or can't be deleted. */
    public static boolean deleteSingleFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
