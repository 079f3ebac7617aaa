/*
 * Builds the wheel's rows as single-line, centred TextViews and fills each with the text a
 * subclass gives for its index. Empty rows use the same kind of view with blank text. Registered
 * DataSetObservers are kept in a list.
 */
package com.galdarix.uhome.uplus.device.widget.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel adapter whose rows are centred text lines; subclasses give the text of each row.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    private static final int TEXT_SIZE_SP = 18;
    private static final int PADDING_DP = 6;

    protected final Context context;
    /**
     * A duplicate registration is stored twice, and each unregister removes one copy.
     */
    private final List<DataSetObserver> observers = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView view = textView(convertView);
        view.setText(getItemText(index));
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = textView(convertView);
        // Empty rows keep the same padding and one-line height as text rows, so the padding rows
        // at the ends of a non-cyclic wheel take the same space.
        view.setText("");
        return view;
    }

    private TextView textView(View convertView) {
        // A passed-in TextView is reused as it is; WheelView passes null, so each row it asks for
        // is a new view.
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        // Converts dp to pixels and drops the fraction: at density 2.75, 6 dp gives 16 px.
        int padding = (int) (PADDING_DP * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setLines(1);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }
}
