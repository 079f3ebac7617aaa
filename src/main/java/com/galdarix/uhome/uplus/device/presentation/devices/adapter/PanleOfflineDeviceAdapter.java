/*
 * Fills panel_offeline_device_item rows in one of two modes, fixed at construction by type. In
 * device mode, rows come from a DeviceInfo list. A device with an empty id is shown as not yet set
 * up for the network, and any other device is shown as offline, each with its own left status
 * icon. In the other mode, rows come from a name array, and only the name and description are set.
 * The data for the chosen mode must be supplied through its setter before the adapter is attached,
 * because getCount reads it directly.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

import java.util.List;

public class PanleOfflineDeviceAdapter extends BaseAdapter {
    /**
     * Any type other than TYPE_OFFLINE_DEVICE takes the name-array path, not only TYPE_PURCHASE.
     */
    public static final int TYPE_OFFLINE_DEVICE = 1;
    public static final int TYPE_PURCHASE = 2;

    LayoutInflater inflater;
    List<DeviceInfo> deviceList;
    String[] deviceNames;

    Context context;

    /**
     * The constructor always overwrites this default.
     */
    private int type = 1;

    public void setDeviceList(List<DeviceInfo> list) {
        deviceList = list;
    }

    public void setDeviceName(String[] deviceNames) {
        this.deviceNames = deviceNames;
    }

    public PanleOfflineDeviceAdapter(Context context, int type) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.type = type;

    }

    @Override
    public int getCount() {
        // deviceList is read only in device mode and deviceNames only in the other mode, so only
        // the setter for the chosen mode is needed.
        return type == TYPE_OFFLINE_DEVICE ? deviceList.size() : deviceNames.length;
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.panel_offeline_device_item, null);
            item = new Item();
            item.txtDeviceName = (TextView) convertView.findViewById(R.id.txt_device_name);
            item.txtStatus = (TextView) convertView.findViewById(R.id.txt_status);
            item.txtDesc = (TextView) convertView.findViewById(R.id.txt_desc);
            convertView.setTag(item);
        } else {
            item = (Item) convertView.getTag();
        }
        if (type == TYPE_OFFLINE_DEVICE) {
            DeviceInfo deviceInfo = deviceList.get(position);
            item.txtDeviceName.setText(deviceInfo.getBasic().getDisplayName());
            Drawable drawableLeft;
            // TextUtils.isEmpty treats null and "" alike, so a device with no id yet counts as not
            // set rather than offline.
            if (TextUtils.isEmpty(deviceInfo.getDeviceId())) {
                item.txtDesc.setText(R.string.click_to_set_network);
                item.txtStatus.setText(R.string.not_set);
                drawableLeft = getTxtDrawableIcn(R.drawable.icon_panel_not_setting);

            } else {
                item.txtDesc.setText(R.string.click_to_find_offline_reason);
                item.txtStatus.setText(R.string.offline);
                drawableLeft = getTxtDrawableIcn(R.drawable.icon_panel_offline);
            }
            // setCompoundDrawables draws only within bounds already set on the drawable, which is
            // why getTxtDrawableIcn sets them before returning it.
            item.txtStatus.setCompoundDrawables(drawableLeft, null, null, null);
        } else {
            // The status text and its icon are left as the layout defines them in this mode.
            item.txtDeviceName.setText(deviceNames[position]);
            item.txtDesc.setText(R.string.i_want_to_know_more_device_info);

        }
        return convertView;
    }

    /**
     * Returns null for ids 0 and -1, which setCompoundDrawables treats as no drawable. Otherwise
     * the bounds span the drawable's minimum size, so a 24 by 24 minimum gives bounds (0, 0, 24,
     * 24).
     */
    private Drawable getTxtDrawableIcn(int iconResourceId) {
        Drawable txtDrawableLeft = null;
        if (iconResourceId != 0 && iconResourceId != -1){
            txtDrawableLeft = context.getResources().getDrawable(iconResourceId);
            txtDrawableLeft.setBounds(0,0, txtDrawableLeft.getMinimumWidth(), txtDrawableLeft.getMinimumHeight());
        }

        return txtDrawableLeft;
    }

    class Item{
        TextView txtDeviceName;
        TextView txtDesc;
        TextView txtStatus;
    }
}
