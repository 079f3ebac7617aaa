/*
 * Caches the icon, name, status, run state and label views of a device list row, looked up by id
 * once when the holder is created, so binding code in this package can reach them without
 * searching the layout again.
 */
package com.galdarix.uhome.uplus.ui.activity.tabdevices;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;

public class DeviceViewHolder extends RecyclerView.ViewHolder {
    ImageView deviceIcon;
    TextView deviceName;
    TextView deviceStatus;
    TextView runStatus;
    ImageView label;

    public DeviceViewHolder(View itemView) {
        super(itemView);
        deviceIcon = (ImageView) itemView.findViewById(R.id.item_device_icon);
        deviceName = (TextView) itemView.findViewById(R.id.item_device_name);
        deviceStatus = (TextView) itemView.findViewById(R.id.item_device_status);
        runStatus = (TextView) itemView.findViewById(R.id.item_device_run);
        label = (ImageView) itemView.findViewById(R.id.item_device_label);
    }
}
