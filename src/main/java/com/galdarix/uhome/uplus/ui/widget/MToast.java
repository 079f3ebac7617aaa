/*
 * Shows a toast through the widget package's MToast; the third form joins a title string and a
 * value with no separator, so a title ending in "+" and value "5" read as one message.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;

/**
 * 自定义toast提示框，构造即显示
 */
public class MToast extends com.galdarix.uhome.uplus.widget.MToast {

    public MToast(Context context, int stringId) {
        super(context, stringId);
    }

    public MToast(Context context, String string) {
        super(context, string);
    }

    /**
     * 标题后接内容显示，如积分提示
     *
     * @param titleId 标题
     * @param value   内容
     */
    public MToast(Context context, int titleId, String value) {
        super(context, context.getString(titleId) + value);
    }
}
