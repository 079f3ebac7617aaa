package com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.detail.database;

import android.content.Context;

public class ToothBrushDataBsaeUtils {


    private static ToothBrushOpenHelper mHelper;

    private ToothBrushDataBsaeUtils(){

    }

    /**
     * 打开数据库
     */
    public static void initHelper(Context context, String id) {
        // Only the first call creates the helper. Later calls with a different id keep using the
        // first database.
        if (mHelper == null)
            mHelper = new ToothBrushOpenHelper(context, id);
    }

    public static ToothBrushOpenHelper getHelper() {
        // Calling this before initHelper throws instead of returning null.
        if (mHelper == null)
            throw new RuntimeException("MyOpenHelper is null,No init it");

        return mHelper;
    }
}
