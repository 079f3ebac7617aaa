package com.galdarix.uhome.uplus.phone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不允许粘贴的输入框（如密码框），其余同TextErrEditText
 */
public class BanPastingEditText extends TextErrEditText {

    public BanPastingEditText(Context context) {
        super(context);
    }

    public BanPastingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Paste (plain or as text) is swallowed; other menu items work as usual.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            return true;
        }
        return super.onTextContextMenuItem(id);
    }
}
