/*
 * Shows the Station list in TextView rows that are styled only when created and rebound on each
 * call. Unlike RingAdapter, the constructor takes the list first and then the context.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.bean.Station;
import com.galdarix.uhome.uplus.device.presentation.R;

import java.util.List;

/**
 * The stations of one radio channel: one line per station, the one playing in blue.
 */
public class StationAdapter extends BaseAdapter {

    private final List<Station> list;
    private final Context context;

    public StationAdapter(List<Station> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // With a null list the count is zero, so getView is never asked for a row.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row;
        // The instanceof test also covers a null convertView, and any TextView passed back is
        // reused with its earlier style.
        if (convertView instanceof TextView) {
            row = (TextView) convertView;
        } else {
            row = new TextView(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // Padding of 12 dp: at density 2 this is 24 pixels on every side.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
        }
        Station item = list.get(position);
        row.setText(item.getName());
        // Blue or gray is chosen per item from isSelect and reset whenever a row is reused.
        row.setTextColor(context.getResources().getColor(item.isSelect() ? R.color.device_font_blue : R.color.device_font_gray));
        return row;
    }
}
