/*
 * Adapter that binds a list of DeviceListButtonData to DeviceListButton rows, reading icon, both
 * text lines and alpha from the item at each position.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.business.devicectl.bean.DeviceListButtonData;

import java.util.Collections;
import java.util.List;

public class PositionAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private Activity activity;
    private List<DeviceListButtonData> mDeviceList;

    /**
     * The constructor stores the list as given without sorting; only setDeviceList sorts.
     */
    public PositionAdapter(Activity activity, List<DeviceListButtonData> mDeviceList) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.mDeviceList = mDeviceList;
    }

    /**
     * Sorts the caller's list in place by the natural ordering of DeviceListButtonData before
     * keeping it, so the caller also sees the new order. All elements must be mutually comparable.
     */
    public void setDeviceList(List<DeviceListButtonData> mDeviceList) {

        Collections.sort(mDeviceList);
        this.mDeviceList = mDeviceList;
    }

    @Override
    public int getCount() {
        return mDeviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDeviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the ID, so an item's ID changes when the list is re-sorted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled rows are reused as they are. Every field is set again below, so no stale icon,
        // text or alpha remains.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_devicelist__button_item, null);
        }
        DeviceListButton deviceListButton = (DeviceListButton) convertView.findViewById(R.id.device_list_view);

        int res = mDeviceList.get(position).getImageId();
        String upText = mDeviceList.get(position).getItemUp();
        String downText = mDeviceList.get(position).getItemDown();
        deviceListButton.setIcon(res);
        deviceListButton.setItemUp(upText);
        deviceListButton.setItemDown(downText);
        deviceListButton.setAlpha(mDeviceList.get(position).getAlpha());


        return convertView;
    }


}
