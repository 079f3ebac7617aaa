/*
 * Lists devices with an icon, name and status, and lets the user mark one row as chosen. The
 * choice is stored as a row index set by togglePosition and read back by getCurrentPosition.
 * getView compares each row's position with that index to show or hide the tick.
 */
package com.galdarix.uhome.uplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.device.Device;
import com.galdarix.uhome.uplus.util.UIUtil;

import java.util.List;

public class DeviceSelectListAdapter extends BaseAdapter {
    private Context context;
    private List<Device> list;
    private static final String TAG = "DeviceSelectListAdapter";
    /**
     * Index of the chosen row. -1 means nothing is chosen. It is a plain position, so if the
     * list's order or contents change, the tick stays on the same index rather than the same
     * device.
     */
    private int currentPos=-1;

    public DeviceSelectListAdapter(Context context, List<Device> list) {
        this.context = context;
        this.list = list;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Device bean = list.get(position);
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.device_list_item_binding, parent, false);
            holder.deviceImg = (ImageView) convertView.findViewById(R.id.img_device);
            holder.deviceName = (TextView) convertView.findViewById(R.id.txt_device_name);
            holder.statusIcon = (ImageView) convertView .findViewById(R.id.img_device_status);
            holder.statusText = (TextView) convertView.findViewById(R.id.txt_device_status);
            holder.nextIcon = (ImageView) convertView.findViewById(R.id.img_device_next);
            holder.indicator = (ImageView) convertView.findViewById(R.id.img_device_select);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }


        holder.deviceName.setText(bean.getName());
        // Icon and status resources are looked up through UIUtil from the device type identifier
        // and the status. bean.getType() must not be null.
        holder.deviceImg.setImageResource(UIUtil.getNormalListResIdByIdentifier(bean.getType().getTypeIdentifier()));
        holder.statusIcon.setImageResource(UIUtil.getIconResIdByDeviceStatus(bean.getStatus()));
        holder.statusText.setText(UIUtil.getTextResIdByDeviceStatus(bean.getStatus()));
        // The next arrow in the shared row layout is always hidden in this list.
        holder.nextIcon.setVisibility(View.GONE);
        // Every bind sets the tick either way, so a recycled row never keeps a stale tick.
        if(currentPos==position){
            holder.indicator.setVisibility(View.VISIBLE);
        }else{
            holder.indicator.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void togglePosition(int pos){
        // Selecting only replaces the index, so this gives single choice. Passing the current
        // index again keeps it chosen and does not clear it.
        this.currentPos=pos;
        this.notifyDataSetChanged();
    }

    public int getCurrentPosition(){
        return currentPos;
    }

    private class Holder {
        ImageView deviceImg;
        TextView deviceName;
        ImageView statusIcon;
        TextView statusText;
        ImageView nextIcon;
        ImageView indicator;
    }

}
