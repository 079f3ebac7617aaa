/*
 * Holds the DeviceListButton of a RecyclerView row, looked up once when the holder is created so
 * binding code can reuse it.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.ui.widget.DeviceListButton;

public class PositionPanelViewHolder extends RecyclerView.ViewHolder {

    DeviceListButton deviceListButton;

    public PositionPanelViewHolder(View view) {
        super(view);
        deviceListButton = (DeviceListButton) view.findViewById(R.id.device_list_view);
    }
}
