/*
 * Static helpers for the scan module: decoding the image behind a content Uri, sending trace
 * events that are dropped when the id is empty, and resolving a drawable name to a resource id
 * with a fallback.
 */
package com.galdarix.uhome.uplus.upscan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.galdarix.uhome.upconfig.utils.ResUtil;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;

import java.io.InputStream;
import java.util.Map;

public class ScanUtil {
    /**
     * Returns null when the resolver gives no stream, when decoding fails, or when any exception
     * is thrown; the exception is only logged.
     */
    public static Bitmap uri2Bitmap(Context context, Uri uri) {
        Bitmap bitmap = null;
        try {
            InputStream input = context.getContentResolver().openInputStream(uri);
            if (input != null) {
                bitmap = BitmapFactory.decodeStream(input);
                input.close();
            }
        } catch (Exception e) {
            Log.logger().error("uri2Bitmap: Exception " + e.getMessage());
        }
        return bitmap;
    }

    public static void upTrace(String eventID) {
        // Null or empty ids are dropped without tracing or logging.
        if (TextUtils.isEmpty(eventID)) {
            return;
        }
        UpEventTrace.trace(eventID);
        Log.logger().debug("upTrace eventId:" + eventID);
    }

    public static void upTrace(String eventID, Map<String, Object> properties) {
        if (TextUtils.isEmpty(eventID)) {
            return;
        }
        UpEventTrace.trace(eventID, properties);
        Log.logger().debug("upTrace eventId:" + eventID);
    }

    /**
     * @param resourceName 资源文件名字
     * @param defaultResId 默认资源Id
     */
    public static int getScanDrawableId(Context context, String resourceName, int defaultResId) {
        int resId = defaultResId;
        if (!TextUtils.isEmpty(resourceName)) {
            // Only a positive id replaces the default: a result of 0 or less keeps defaultResId,
            // as does a null or empty name.
            int id = ResUtil.getResId(context, resourceName, ResUtil.ResType.Drawable);
            if (id > 0) {
                resId = id;
            }
        }

        return resId;
    }
}
