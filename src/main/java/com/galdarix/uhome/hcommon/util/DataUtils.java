package com.galdarix.uhome.hcommon.util;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.hcommon.R;

/**
 * Checks the names typed into DialogUtil's edit dialogs. A rejected name gets a short toast and
 * the dialog stays open. Every kind of name needs some text after trimming; nothing else is
 * checked.
 */
public class DataUtils {

    /**
     * What the checked name is for.
     */
    public enum ValidationType {
        ROOM_NAME,
        FILE_NAME,
        RISCO_PROTECT_NAME
    }

    public static boolean validateString(Context context, String value, ValidationType type) {
        if (value == null || TextUtils.isEmpty(value.trim())) {
            ToastUtil.showShort(context, R.string.content_empty);
            return false;
        }
        return true;
    }
}
