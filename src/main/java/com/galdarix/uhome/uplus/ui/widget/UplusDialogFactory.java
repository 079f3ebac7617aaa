/*
 * Returns a new dialog on every call, chosen by the type constant; any type other than the two
 * listed throws IllegalArgumentException naming the value.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;

/**
 * 按种类创建应用的通用弹窗: 2 为双按钮提示框, 6 为带"不再询问"勾选的提示框.
 */
public class UplusDialogFactory {
    public static final int TYPE_DOUBLE_BUTTON = 2;
    public static final int TYPE_CHECK = 6;

    public UplusDialog getDialog(int type, Context context) {
        switch (type) {
            case TYPE_DOUBLE_BUTTON:
                return new MAlertDialog(context, 2);
            case TYPE_CHECK:
                return new MCheckDialog(context);
            default:
                throw new IllegalArgumentException("unknown dialog type " + type);
        }
    }
}
