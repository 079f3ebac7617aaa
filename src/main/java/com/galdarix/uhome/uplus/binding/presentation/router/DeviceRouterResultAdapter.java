/*
 * Adapts the list of BindingInfo results to rows of a ListView, one row per entry, showing the
 * device name and marking each row as bound or not.
 */
package com.galdarix.uhome.uplus.binding.presentation.router;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定结果列表适配器
 */
public class DeviceRouterResultAdapter extends BaseAdapter {

    private List<BindingInfo> infoList = new ArrayList<>();
    private LayoutInflater layoutItem;
    private Context mContext;
    private ViewHolder holder;


    public DeviceRouterResultAdapter(Context context, List<BindingInfo> itemList) {
        mContext = context;
        // Keeps the caller's list itself, not a copy, so the row count follows that list.
        infoList = itemList;
    }

    @Override
    public int getCount() {
        return infoList.size();
    }

    @Override
    public Object getItem(int i) {
        return infoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row already has its holder in its tag, so inflation and view lookups happen
        // only for new rows; the shared holder field just points at the current row's holder.
        if (view == null) {
            layoutItem = LayoutInflater.from(mContext);
            view = layoutItem.inflate(R.layout.device_router_result_item, null);
            holder = new ViewHolder();
            holder.devTitle = (TextView) view.findViewById(R.id.dev_choose_title);
            holder.devBindStatus = (TextView) view.findViewById(R.id.dev_bind_status);
            holder.devShowIcon = (ImageView) view.findViewById(R.id.arrow_loc_info);
            view.setTag(holder);
        } else {
            holder = ((ViewHolder) view.getTag());
        }

        BindingInfo bindingInfo = infoList.get(i);
        String title = bindingInfo.getDeviceName();
        holder.devTitle.setText(title);

        // Bound rows get the check icon and a blue status color, others the unchecked icon and
        // red; the title color is the same either way, and only the colors and the icon change
        // with the status.
        if (bindingInfo.isBinded()) {
            holder.devTitle.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
            holder.devShowIcon.setImageResource(R.drawable.icon_check_up);
            holder.devBindStatus.setTextColor(ContextCompat.getColor(mContext,R.color.light_blue));
        } else {
            holder.devTitle.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
            holder.devShowIcon.setImageResource(R.drawable.icon_uncheck_up);
            holder.devBindStatus.setTextColor(ContextCompat.getColor(mContext,R.color.light_red));
        }

        return view;
    }

    private class ViewHolder {
        TextView devTitle;
        ImageView devShowIcon;
        TextView devBindStatus;
    }
}
