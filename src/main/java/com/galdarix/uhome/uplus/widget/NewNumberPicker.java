/*
 * Extends the ui.widget number picker with a listener type whose callback receives this subclass
 * instead of the base picker.
 */
package com.galdarix.uhome.uplus.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 数字选择器，与ui.widget包的NewNumberPicker相同，监听回调带本控件
 */
public class NewNumberPicker extends com.galdarix.uhome.uplus.ui.widget.NewNumberPicker {

    /**
     * 选中值变化
     */
    public interface OnValueChangeListener {
        void onValueChange(NewNumberPicker picker, int oldVal, int newVal);
    }

    public NewNumberPicker(Context context) {
        super(context);
    }

    public NewNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        // Adapts the listener to the base type: the base's picker argument is ignored and this
        // instance is passed instead, and a null listener is passed on as null.
        setOnValueChangedListener(listener == null ? null
                : (com.galdarix.uhome.uplus.ui.widget.NewNumberPicker.OnValueChangeListener)
                (picker, oldVal, newVal) -> listener.onValueChange(this, oldVal, newVal));
    }
}
