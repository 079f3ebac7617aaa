/*
 * Shows an array of device type strings, one per row, in the dialog bottom-item layout, reusing
 * rows through an Item holder kept as the view's tag. getItem returns null and getItemId returns 0
 * for every position, so the row position is the only key into deviceTypes.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;

public class PanelResponseDeviceAdapter extends BaseAdapter {

    Context context;

    private String[] deviceTypes;

    public PanelResponseDeviceAdapter(Context cxt, String[] deviceTypes) {
        context = cxt;
        this.deviceTypes = deviceTypes;
    }

    @Override
    public int getCount() {
        // The count is the array length, so the array must not be null.
        return deviceTypes.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item;
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.alertdialog_select_bottomitem, null);
            item = new Item();
            item.txtDeviceType = (TextView) convertView.findViewById(R.id.dialog_textview_value);
            convertView.setTag(item);
        } else {
            item = (Item) convertView.getTag();
        }

        item.txtDeviceType.setText(deviceTypes[position]);

        return convertView;
    }

    class Item {

        TextView txtDeviceType;
    }
}
