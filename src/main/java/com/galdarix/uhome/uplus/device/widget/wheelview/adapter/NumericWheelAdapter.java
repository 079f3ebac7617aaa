package com.galdarix.uhome.uplus.device.widget.wheelview.adapter;

import android.content.Context;

import java.util.Locale;

/**
 * Wheel rows for the whole numbers from min to max, each written with the format (e.g. "%02d")
 * and followed by the label (e.g. an hour or minute sign) when one is set.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;
    private String label;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    protected CharSequence getItemText(int index) {
        int value = minValue + index;
        String text = format != null ? String.format(Locale.US, format, value) : Integer.toString(value);
        return label != null ? text + label : text;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }
}
