/*
 * Lists devices for the router page with a checkbox per row and tracks the selection in a map
 * keyed by device id. Rows are recycled through a view holder, and each bind restores the check
 * state, colours and icon from the map, not from the recycled view. Toggling a checkbox restyles
 * the row, updates the map and passes the whole map to the registered listener.
 */
package com.galdarix.uhome.uplus.binding.presentation.router;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceRouterAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list instance is used as is; the adapter never copies it, so the caller's
     * appends show up after notifyDataSetChanged.
     */
    private List<BindingInfo> deviceList;
    /**
     * Keyed by device id, so a selection survives scrolling, and rows that share an id share one
     * entry.
     */
    private Map<String, BindingInfo> bindDeviceList = new HashMap<>();
    private LayoutInflater layoutItem;
    private RefreshStatusListener refreshStatusListener;

    public DeviceRouterAdapter(Context context, List<BindingInfo> list) {
        mContext = context;
        deviceList = list;
    }

    @Override
    public int getCount() {
        return deviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // The first inflation caches the child views in the tag, and recycled views reuse them
        // without further lookups.
        if (convertView == null) {
            layoutItem = LayoutInflater.from(mContext);
            convertView = layoutItem.inflate(R.layout.device_router_item, null);
            holder = new ViewHolder();
            holder.deviceName = (TextView) convertView.findViewById(R.id.device_name);
            holder.deviceId = (TextView) convertView.findViewById(R.id.device_mac);
            holder.devChooseIcon = (CheckBox) convertView.findViewById(R.id.dev_choose_icon);
            holder.devShowIcon = (ImageView) convertView.findViewById(R.id.arrow_loc_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BindingInfo info = deviceList.get(position);
        holder.deviceName.setText(info.getDeviceName());
        holder.deviceId.setText(info.getDeviceId());
        boolean checked = bindDeviceList.containsKey(info.getDeviceId());
        // Cleared before setChecked, so restoring the state of a recycled row cannot fire the
        // previous row's listener and add or remove the wrong device.
        holder.devChooseIcon.setOnCheckedChangeListener(null);
        holder.devChooseIcon.setChecked(checked);
        int textColor = ContextCompat.getColor(mContext, checked ? R.color.light_blue : R.color.dark_gray);
        holder.deviceName.setTextColor(textColor);
        holder.deviceId.setTextColor(textColor);
        holder.devShowIcon.setImageResource(checked ? R.drawable.icon_check_up : R.drawable.icon_uncheck_up);

        // A final copy lets the anonymous listener restyle this row's views.
        final ViewHolder itemHolder = holder;
        holder.devChooseIcon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    itemHolder.deviceName
                            .setTextColor(ContextCompat.getColor(mContext, R.color.light_blue));
                    itemHolder.deviceId
                            .setTextColor(ContextCompat.getColor(mContext, R.color.light_blue));
                    itemHolder.devShowIcon.setImageResource(R.drawable.icon_check_up);
                    bindDeviceList.put(info.getDeviceId(), info);

                } else {
                    itemHolder.deviceName
                            .setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
                    itemHolder.deviceId
                            .setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
                    itemHolder.devShowIcon.setImageResource(R.drawable.icon_uncheck_up);
                    bindDeviceList.remove(info.getDeviceId());
                }

                // Called without a null check, so setRefreshListener must run before any row is
                // toggled; the live map is passed, not a copy.
                refreshStatusListener.refreshViewStatus(bindDeviceList);
            }
        });

        return convertView;
    }

    public void setRefreshListener(RefreshStatusListener listener) {
        refreshStatusListener = listener;
    }

    public interface RefreshStatusListener {
        // Called with the currently selected devices whenever the selection changes
        void refreshViewStatus(Map<String, BindingInfo> bindDeviceList);
    }

    /**
     * Caches a row's child views so rebinding skips findViewById.
     */
    private class ViewHolder {
        TextView deviceName;
        TextView deviceId;
        ImageView devShowIcon;
        CheckBox devChooseIcon;
    }

}
