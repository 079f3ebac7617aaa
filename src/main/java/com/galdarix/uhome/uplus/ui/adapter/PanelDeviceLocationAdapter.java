/*
 * Lists devices as their name followed by a colon and their location, showing a fallback string
 * when no location is set. Rows are recycled through an Item holder stored as the view's tag.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;

import java.util.List;

public class PanelDeviceLocationAdapter extends BaseAdapter {

    private Context context;

    private List<UpLegacyDevice> deviceList;

    public PanelDeviceLocationAdapter(Context cxt, List<UpLegacyDevice> data) {
        context = cxt;
        deviceList = data;
    }

    @Override
    public int getCount() {
        return deviceList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every position, so only the position
        // identifies a row.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item;
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.panel_setting_device_location, null);
            item = new Item();
            item.txtDeviceName = (TextView) convertView.findViewById(R.id.txt_device_name);
            item.txtLocation = (TextView) convertView.findViewById(R.id.txt_location);
            convertView.setTag(item);
        } else {
            item = (Item) convertView.getTag();
        }

        UpLegacyDevice device = deviceList.get(position);
        // The cast requires each device's cloud device to be a CloudExtendDevice, which carries
        // the location; any other type throws ClassCastException.
        CloudExtendDevice cloudDevice = (CloudExtendDevice) device.getCloudDevice();
        item.txtDeviceName.setText(device.getName() + ": ");
        // An empty or null location shows the dev_dialog_loc1 string instead.
        String s = TextUtils.isEmpty(cloudDevice.getDeviceLoca()) ? context
                .getString(R.string.dev_dialog_loc1) : cloudDevice.getDeviceLoca();
        item.txtLocation.setText(s);

        return convertView;
    }

    class Item {

        TextView txtDeviceName;
        TextView txtLocation;
    }
}
