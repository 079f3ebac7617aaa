/*
 * Keeps one process-wide ToothBrushOpenHelper that initHelper replaces when the id changes.
 * getHelper returns it, so initHelper must have run first.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.detail.database;

import android.content.Context;
import android.text.TextUtils;

public class ToothBrushDataBsaeUtils {


    private static ToothBrushOpenHelper mHelper;

    /**
     * Id the current helper was built for. It is compared with TextUtils.equals, so two nulls
     * count as equal.
     */
    private static String mId;

    private ToothBrushDataBsaeUtils(){

    }

    /**
     * 打开数据库
     */
    public static void initHelper(Context context, String id) {
        // A new helper is created on the first call and whenever the id changes.
        if (mHelper == null || !TextUtils.equals(mId, id)) {
            mHelper = new ToothBrushOpenHelper(context, id);
            mId = id;
        }
    }

    public static ToothBrushOpenHelper getHelper() {
        if (mHelper == null)
            throw new RuntimeException("MyOpenHelper is null,No init it");

        return mHelper;
    }
}
