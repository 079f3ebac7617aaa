package com.galdarix.uhome.uplus.phone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * The app's number picker: a NumberPicker whose change listener is told the picker itself, and
 * whose value can be set so that the listener hears of it.
 */
public class NewNumberPicker extends NumberPicker {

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

    public interface OnValueChangeListener {
        void onValueChange(NewNumberPicker picker, int oldVal, int newVal);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.onValueChangeListener = listener;
        if (listener == null) {
            super.setOnValueChangedListener(null);
            return;
        }
        super.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NewNumberPicker.this, oldVal, newVal);
            }
        });
    }

    /**
     * Sets the value; with notifyChange the listener hears of it as of a change by the user.
     */
    public void setValue(int value, boolean notifyChange) {
        int oldVal = getValue();
        setValue(value);
        if (notifyChange && onValueChangeListener != null && oldVal != getValue()) {
            onValueChangeListener.onValueChange(this, oldVal, getValue());
        }
    }
}
