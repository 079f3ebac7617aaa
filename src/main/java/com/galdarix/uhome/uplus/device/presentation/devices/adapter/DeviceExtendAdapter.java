/*
 * Feeds a list widget with one ControlButton row per ItemButtonBean, using the view_item_pop
 * layout. Rows are recycled through a ViewHolder kept in the view's tag. Each bind picks the icon
 * and text color from the bean's isSelect flag, then applies its enabled state, name and content
 * description. The list is held by reference, so changes to it appear once the host calls
 * notifyDataSetChanged.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.widget.ControlButton;

import java.util.List;

public class DeviceExtendAdapter extends BaseAdapter {

    private Activity mContext;
    private List<ItemButtonBean> itemList;

    /**
     * Both arguments are stored as given, and getCount reads the list directly, so it must not be
     * null when the adapter is attached.
     */
    public DeviceExtendAdapter(Activity context, List<ItemButtonBean> list) {
        mContext = context;
        itemList = list;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the list order rather than the items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_pop, null);
            holder = new ViewHolder();
            holder.itemTextView = (ControlButton) convertView.findViewById(R.id.item_pop);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // When selected, the bean's background field is shown as the icon in place of icon, so
        // selection swaps the artwork as well as the text color.
        if (itemList.get(position).isSelect) {
            holder.itemTextView.setIcon(itemList.get(position).background);
            holder.itemTextView.setTextColor(R.color.device_font_blue);
        } else {
            holder.itemTextView.setIcon(itemList.get(position).icon);
            holder.itemTextView.setTextColor(R.color.msg_center_content_color);
        }
        // The enabled state is set on the row view, not on the ControlButton inside it.
        convertView.setEnabled(itemList.get(position).isEnable);
        holder.itemTextView.setName(itemList.get(position).text);
        convertView.setContentDescription(String.valueOf(itemList.get(position).text));
        return convertView;
    }

    /**
     * Caches the single child lookup so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private ControlButton itemTextView;
    }
}
