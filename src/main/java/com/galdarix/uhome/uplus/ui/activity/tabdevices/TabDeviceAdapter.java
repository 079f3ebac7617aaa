/*
 * Backs a RecyclerView with one row per element of a device list. Each row is inflated from
 * adapter_device and filled with a fixed placeholder image and fixed texts, so only the list's
 * size changes what appears.
 */
package com.galdarix.uhome.uplus.ui.activity.tabdevices;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;

import java.util.List;

/**
 * RecyclerView adapter over the given device list. The list is held by reference, so a change to
 * it shows only after the adapter is notified.
 */
public class TabDeviceAdapter extends RecyclerView.Adapter<DeviceViewHolder> {
    private Context mContext;
    private List<UpLegacyDevice> mDeviceList;

    public TabDeviceAdapter(Context context, List<UpLegacyDevice> deviceList) {
        mContext = context;
        mDeviceList = deviceList;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself, but passing
        // parent still lets the root's layout params be resolved.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_device, parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        // Position is not read, so every row shows the same icon and strings.
        holder.deviceIcon.setImageResource(R.drawable.ic_launcher);
        holder.deviceName.setText("设备名称");
        holder.deviceStatus.setText("状态一 状态二");
        holder.runStatus.setText("运行中");
    }

    @Override
    public int getItemCount() {
        return mDeviceList.size();
    }
}
