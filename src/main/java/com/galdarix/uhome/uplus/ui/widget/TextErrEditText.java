/*
 * Adds nothing of its own: both constructors pass straight through, so every input rule comes from
 * the superclass.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 自定义输入框，处理表情和最大字节长度；与binding.ui包的TextErrEditText相同
 */
public class TextErrEditText extends com.galdarix.uhome.uplus.binding.ui.TextErrEditText {

    public TextErrEditText(Context context) {
        super(context);
    }

    public TextErrEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
