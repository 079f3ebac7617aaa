/*
 * Renders a list of ItemButtonBean entries as ControlButton rows, reusing recycled rows through a
 * ViewHolder kept in each view's tag. The bean's isSelect flag picks each row's icon and text
 * colour, isEnable sets whether the row is enabled, and the bean's text gives both the label and
 * the accessibility description. The list is held by reference, so outside changes appear after
 * notifyDataSetChanged.
 */
package com.galdarix.uhome.uplus.ui.widget.popupwindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.widget.ControlButton;

import java.util.List;

public class DeviceExtendAdapter extends BaseAdapter {

    private Activity mContext;
    private List<ItemButtonBean> itemList;


    public DeviceExtendAdapter(Activity context, List<ItemButtonBean> list){
        mContext = context;
        itemList = list;
    }


    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int i) {
        return itemList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow the list order rather than the items.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered. The holder cached in the tag
        // lets later calls skip findViewById.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_item_pop, null);
            holder = new ViewHolder();
            holder.itemTextView = (ControlButton) view.findViewById(R.id.item_pop);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Selected rows use the bean's background as the icon, and others use its icon. Both
        // branches set icon and colour, so a recycled view never keeps a previous row's look.
        if(itemList.get(i).isSelect){
            holder.itemTextView.setIcon(itemList.get(i).background);
            holder.itemTextView.setTextColor(R.color.device_font_blue);
        }else{
            holder.itemTextView.setIcon(itemList.get(i).icon);
            holder.itemTextView.setTextColor(R.color.msg_center_content_color);
        }
        view.setEnabled(itemList.get(i).isEnable);
        holder.itemTextView.setName(itemList.get(i).text);
        // The bean's text also becomes the row's content description, so accessibility services
        // read the same label.
        view.setContentDescription(String.valueOf(itemList.get(i).text));

        return view;
    }

    private class ViewHolder {
        private ControlButton itemTextView;
    }
}
