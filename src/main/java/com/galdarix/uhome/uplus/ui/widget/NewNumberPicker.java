/*
 * Adds a listener type that receives this picker, and a setValue form that can call that listener.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 数字选择器，监听回调带本控件；setValue可选择是否通知监听
 */
public class NewNumberPicker extends NumberPicker {

    /**
     * 选中值变化
     */
    public interface OnValueChangeListener {
        void onValueChange(NewNumberPicker picker, int oldVal, int newVal);
    }

    private OnValueChangeListener onValueChangeListener;

    public NewNumberPicker(Context context) {
        super(context);
    }

    public NewNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        // Kept so that setValue(value, true) can call it directly; passing null clears both this
        // field and the platform listener.
        onValueChangeListener = listener;
        // The platform callback is wrapped so the listener receives this NewNumberPicker rather
        // than a plain NumberPicker.
        super.setOnValueChangedListener(listener == null ? null
                : (NumberPicker.OnValueChangeListener) (picker, oldVal, newVal) -> listener.onValueChange(this, oldVal, newVal));
    }

    /**
     * @param notifyChange true时若值有变化则通知监听（如联动的日期选择器）
     */
    public void setValue(int value, boolean notifyChange) {
        int oldVal = getValue();
        setValue(value);
        // Reading the value back, rather than using the argument, means no call is made when the
        // value NumberPicker settles on equals the old one.
        int newVal = getValue();
        if (notifyChange && oldVal != newVal && onValueChangeListener != null) {
            onValueChangeListener.onValueChange(this, oldVal, newVal);
        }
    }
}
