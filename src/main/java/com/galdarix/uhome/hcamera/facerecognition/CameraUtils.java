/*
 * Static helpers for camera setup: choosing a size from a supported-size list, and checking
 * whether a format list or a string list contains a given value. chooseBestSize sorts the caller's
 * list in place by ascending width before it scans it.
 */
package com.galdarix.uhome.hcamera.facerecognition;

import android.graphics.ImageFormat;
import android.hardware.Camera;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class CameraUtils {

    /**
     * Returns the first size wider than 1900, or the widest one if none is, and returns
     * defaultValue for a null or empty list. Example: widths 640, 1280, 1920 stop the scan at
     * index 2 and return 1920, while 640, 1280 run i up to 2, step back to 1 and return 1280.
     */
    public static Camera.Size chooseBestSize(List<Camera.Size> sizes, Camera.Size defaultValue) {
        if (sizes != null && sizes.size() > 0) {
            Collections.sort(sizes, new Comparator<Camera.Size>() {
                @Override
                public int compare(Camera.Size cs1, Camera.Size cs2) {
                    int i;
                    if (cs1.width == cs2.width)
                        i = 0;
                    else if (cs1.width > cs2.width)
                        i = 1;
                    else
                        i = -1;
                    return i;
                }
            });
            int i = 0;
            for (Iterator iterator = sizes.iterator(); iterator.hasNext();) {
                if (((Camera.Size)iterator.next()).width > 1900)
                    break;
                i++;
            }

            Camera.Size size;
            if (i == sizes.size())
                i--;
            size = sizes.get(i);
            return size;

        }
        else{
            return defaultValue;
        }
    }


    /**
     * The list must be non-null and hold no null entries, since each entry is unboxed.
     */
    public static boolean containsJpegFormat(List<Integer> list) {
        for(int i = 0; i < list.size(); i++) {
            if (ImageFormat.JPEG == list.get(i).intValue())
                return true;
        }

        return false;
    }

    public static boolean containsString(List<String> list, String str) {
        for(int i = 0; i < list.size(); i++) {
            if (str.equals(list.get(i)))
                return true;
        }
        return false;
    }
}
