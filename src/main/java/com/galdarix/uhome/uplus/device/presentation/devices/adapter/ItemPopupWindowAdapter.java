/*
 * Binds ItemButtonBean entries into recycled view_item_pop rows for a popup list. The bean's icon
 * stays fixed here, and selection is shown through the text color and a background frame. getView
 * reads the bean once and passes it to getBgId, which maps the bean's background drawable id to a
 * blue frame when selected or a gray one when not, in the matching shape. Enabled state, icon,
 * name and content description are set on every bind, so a recycled view does not keep values from
 * its previous row.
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

public class ItemPopupWindowAdapter extends BaseAdapter {

    private Activity mContext;
    private List<ItemButtonBean> itemList;

    public ItemPopupWindowAdapter(Activity context, List<ItemButtonBean> list) {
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
        // Fetched once so every setter below reads the same bean.
        ItemButtonBean ib = itemList.get(position);
        if (ib.isSelect) {
            holder.itemTextView.setTextColor(R.color.device_font_blue);
            holder.itemTextView.setBackgroud(getBgId(ib, true));
        } else {
            holder.itemTextView.setTextColor(R.color.msg_center_content_color);
            holder.itemTextView.setBackgroud(getBgId(ib, false));
        }
        // Unlike DeviceExtendAdapter, the enabled state goes on the ControlButton rather than on
        // the row view.
        holder.itemTextView.setEnabled(ib.isEnable);
        holder.itemTextView.setIcon(ib.icon);
        holder.itemTextView.setName(ib.text);
        convertView.setContentDescription(String.valueOf(ib.text));
        return convertView;
    }

    /**
     * Only four background ids have a numbered variant; any other id, including 0, falls through
     * to the plain icon_bg_blue or icon_bg_gray. For example, a bean whose background is
     * device_main_ctl_more_5_ic_bg gets icon_bg_blue_5 when highlighted and icon_bg_gray_5
     * otherwise.
     */
    private int getBgId(ItemButtonBean ib, boolean isHightLight) {
        int resId;
        // Both branches test the same ids in the same order, so a new shape must be added to both,
        // or it gets the default frame in one of the two states.
        if (isHightLight) {
            int id = ib.background;
            if (id == R.drawable.device_main_ctl_more_9_ic_bg) {
                resId = R.drawable.icon_bg_blue_9;
            } else if (id == R.drawable.device_main_ctl_more_4_ic_bg) {
                resId = R.drawable.icon_bg_blue_4;
            } else if (id == R.drawable.device_main_ctl_more_5_ic_bg) {
                resId = R.drawable.icon_bg_blue_5;
            } else if (id == R.drawable.device_main_ctl_more_6_ic_bg) {
                resId = R.drawable.icon_bg_blue_6;
            } else {
                resId = R.drawable.icon_bg_blue;
            }

        } else {
            int id = ib.background;
            if (id == R.drawable.device_main_ctl_more_9_ic_bg) {
                resId = R.drawable.icon_bg_gray_9;
            } else if (id == R.drawable.device_main_ctl_more_4_ic_bg) {
                resId = R.drawable.icon_bg_gray_4;
            } else if (id == R.drawable.device_main_ctl_more_5_ic_bg) {
                resId = R.drawable.icon_bg_gray_5;
            } else if (id == R.drawable.device_main_ctl_more_6_ic_bg) {
                resId = R.drawable.icon_bg_gray_6;
            } else {
                resId = R.drawable.icon_bg_gray;
            }
        }
        return resId;
    }

    private class ViewHolder {
        private ControlButton itemTextView;
    }
}
