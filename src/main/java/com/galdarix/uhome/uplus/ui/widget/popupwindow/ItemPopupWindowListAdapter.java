/*
 * Fills a popup list with one row per ItemWineBean, inflated from adapter_pop_item_list. Each row
 * shows the bean's two temperatures and its name; a bean whose itemTempBetween is "无" shows only
 * that text as its name, with both temperature rows hidden.
 */
package com.galdarix.uhome.uplus.ui.widget.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemWineBean;

import java.util.List;

public class ItemPopupWindowListAdapter extends BaseAdapter {

    private Context mContext;
    private List<ItemWineBean> mItemList;

    private LayoutInflater layoutInflater;

    public ItemPopupWindowListAdapter(Context context, List<ItemWineBean> list) {
        this.mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        this.mItemList = list;
    }

    @Override
    public int getCount() {
        // The list must not be null; its size is read on each call.
        return mItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the root's layout parameters from the file are not
            // applied.
            convertView = layoutInflater.inflate(R.layout.adapter_pop_item_list, null);
            holder = new ViewHolder();
            holder.layoutBetween = convertView.findViewById(R.id.layout_between);
            holder.layoutNormal = convertView.findViewById(R.id.layout_normal);
            holder.itemName = convertView.findViewById(R.id.item_name);
            holder.itemTempBetween = convertView.findViewById(R.id.item_temp_between);
            holder.itemTempNormal = convertView.findViewById(R.id.item_temp_normal);
            holder.itemBetween = convertView.findViewById(R.id.item_between);
            holder.itemNormal=convertView.findViewById(R.id.item_normal);
            // The holder on the tag lets a recycled row skip its lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set before the check, so the hidden rows still hold this bean's values.
        holder.itemTempBetween.setText(mItemList.get(position).itemTempBetween);
        // The normal temperature gets a Celsius suffix, e.g. 12 shows as 12°C; the between
        // temperature is shown as given.
        holder.itemTempNormal.setText(mItemList.get(position).itemTempNormal+"°C");

        // Constant first, so a null itemTempBetween takes the else branch instead of throwing.
        // Visibility is set in both branches because a recycled row may have been hidden by an
        // earlier "无" bean.
        if ("无".equals(mItemList.get(position).itemTempBetween)){
            holder.layoutBetween.setVisibility(View.GONE);
            holder.layoutNormal.setVisibility(View.GONE);
            holder.itemName.setText("无");
        }else {
            holder.layoutBetween.setVisibility(View.VISIBLE);
            holder.layoutNormal.setVisibility(View.VISIBLE);
            holder.itemName.setText(mItemList.get(position).itemName);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView itemName;
        TextView itemTempBetween;
        TextView itemTempNormal;
        TextView itemBetween;
        TextView itemNormal;
        LinearLayout layoutBetween;
        LinearLayout layoutNormal;
    }
}
