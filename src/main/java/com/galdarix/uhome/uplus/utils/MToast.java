/*
 * Subclass of the ui.widget MToast that only passes its constructor arguments on to it.
 */
package com.galdarix.uhome.uplus.utils;

import android.content.Context;

/**
 * 自定义toast提示框，与ui.widget包的MToast相同
 */
public class MToast extends com.galdarix.uhome.uplus.ui.widget.MToast {

    public MToast(Context context, int stringId) {
        super(context, stringId);
    }

    public MToast(Context context, String string) {
        super(context, string);
    }
}
