/*
 * Decodes an image from a content Uri by opening it through the ContentResolver; returns null when
 * no stream opens, the data can't be decoded, or an exception is thrown, which is logged.
 */
package com.galdarix.uhome.uplus.binding.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.io.InputStream;

public class BitmapUtil {

    public static Bitmap uri2Bitmap(Context context, Uri uri) {
        Bitmap bitmap = null;
        try {
            InputStream input = context.getContentResolver().openInputStream(uri);
            if (input != null) {
                // decodeStream returns null for data it can't decode.
                bitmap = BitmapFactory.decodeStream(input);
                input.close();
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("BitmapUtil >> uri2Bitmap", "uri2Bitmap: Exception " + e.getMessage());
        }
        return bitmap;
    }

}
