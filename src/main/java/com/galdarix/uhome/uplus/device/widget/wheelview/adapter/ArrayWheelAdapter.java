/*
 * Gives the wheel one row per array element, in array order.
 */
package com.galdarix.uhome.uplus.device.widget.wheelview.adapter;

import android.content.Context;

/**
 * Wheel rows from an array, each shown as its toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    protected CharSequence getItemText(int index) {
        T item = items[index];
        // CharSequence elements pass through unchanged, so styled text keeps its spans; a null
        // element shows as "null".
        return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
