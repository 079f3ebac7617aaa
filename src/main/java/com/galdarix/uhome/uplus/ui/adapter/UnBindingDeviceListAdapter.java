/*
 * Lists devices as key/value pairs, where the key is an identifier and the value a display name;
 * each row shows the name and an icon chosen from the identifier. One constructor builds the pairs
 * from two string-array resources matched by index, and the other takes a prepared list as it is.
 * Each row's ViewHolder also keeps the pair it currently shows, so code holding the row view can
 * find the device through its tag.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.data.KeyValuePair;
import com.galdarix.uhome.uplus.util.DevicesResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于展示可移除设备的列表
 */
public class UnBindingDeviceListAdapter extends BaseAdapter {

    private List<KeyValuePair> mData;
    private Context context;
    private LayoutInflater inflater;

    public UnBindingDeviceListAdapter(Context context) {
        mData = new ArrayList<>();
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        final Resources resources = this.context.getResources();
        final String[] supportDeviceIdArray = resources.getStringArray(R.array.support_device_identifier);
        final String[] supportDeviceNameArray = resources.getStringArray(R.array.support_device_name);
        // Pairs are matched by index, so the name array must be at least as long as the identifier
        // array; extra names are ignored.
        for (int index = 0; index < supportDeviceIdArray.length; index++) {
            final KeyValuePair keyValuePair = new KeyValuePair(supportDeviceIdArray[index], supportDeviceNameArray[index]);
            this.mData.add(keyValuePair);
        }
    }

    public UnBindingDeviceListAdapter(Context context, List<KeyValuePair> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The given list is kept by reference, so later changes to it show after
        // notifyDataSetChanged.
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.device_list_item_unbinding, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final KeyValuePair keyValuePair = mData.get(position);
        // The pair is stored on the holder before filling, so getKeyValuePair matches the row's
        // current position after recycling.
        viewHolder.setKeyValuePair(keyValuePair);
        fillIn(keyValuePair, viewHolder);
        return convertView;
    }

    private void fillIn(KeyValuePair keyValuePair, ViewHolder viewHolder) {
        String deviceType = keyValuePair.getKey();
        // Only the part before the first comma picks the icon: a key "A,B" is looked up as "A",
        // and a key with no comma is used whole.
        final int exclamationIndex = deviceType.indexOf(",");
        if (exclamationIndex != -1) {
            deviceType = deviceType.substring(0, exclamationIndex);
        }
        final String name = keyValuePair.getValue();
        viewHolder.name.setText(name);
        // The check ignores case, so "thirddevice" also gets the fixed icon instead of a
        // DevicesResUtil lookup.
        if (deviceType.equalsIgnoreCase("ThirdDevice")) {
            viewHolder.icon.setImageResource(R.drawable.icon_tonometer_disable);
        } else {
            final int resourceId = DevicesResUtil.getUnBindListIconIdByIdentifier(deviceType);
            viewHolder.icon.setImageResource(resourceId);
        }

    }




    public static class ViewHolder {

        ImageView icon;
        TextView name;

        KeyValuePair keyValuePair;

        public ViewHolder(View convertView) {
            this.icon = (ImageView) convertView.findViewById(R.id.img_device);
            this.name = (TextView) convertView.findViewById(R.id.txt_device_name);
        }

        public void setKeyValuePair(KeyValuePair keyValuePair) {
            this.keyValuePair = keyValuePair;
        }

        public KeyValuePair getKeyValuePair() {
            return keyValuePair;
        }
    }
}
