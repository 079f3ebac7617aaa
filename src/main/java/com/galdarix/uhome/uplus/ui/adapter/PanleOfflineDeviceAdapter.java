/*
 * Lists either offline devices or device names for purchase, chosen by the type given to the
 * constructor. In offline mode, rows come from deviceList and show a name, a status with an icon,
 * and a hint. In any other mode, rows come from deviceNames and show only the name and an info
 * hint. Call the matching setter before the list asks for getCount, since the constructor sets
 * neither source.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;

import java.util.List;

public class PanleOfflineDeviceAdapter extends BaseAdapter {

    /**
     ** 掉线卡片
     */
    public static final int TYPE_OFFLINE_DEVICE = 1;

    public static final int TYPE_PURCHASE = 2; // 采购

    LayoutInflater inflater;

    Context context;

    List<UpLegacyDevice> deviceList;

    String[] deviceNames;

    /**
     * Fixed after construction; any value other than TYPE_OFFLINE_DEVICE takes the deviceNames
     * path in getCount and getView.
     */
    private int type = TYPE_OFFLINE_DEVICE;

    public PanleOfflineDeviceAdapter(Context cxt, int type) {
        inflater = LayoutInflater.from(cxt);
        context = cxt;
        this.type = type;

    }

    public void setDeviceList(List<UpLegacyDevice> deviceList) {
        this.deviceList = deviceList;
    }

    public void setDeviceName(String[] deviceNames) {
        this.deviceNames = deviceNames;
    }

    @Override
    public int getCount() {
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
        if (null == convertView) {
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
            UpLegacyDevice device = deviceList.get(position);
            item.txtDeviceName.setText(device.getName());
            Drawable drawable;
            // An empty MAC is read as a device whose network is not set up yet, so the row shows
            // the set-network hint; a device with a MAC is shown as offline.
            if (TextUtils.isEmpty(device.getMac())) { // 没有mac地址为未设置网络
                item.txtDesc.setText(R.string.click_to_set_network);
                item.txtStatus.setText(R.string.not_set);
                drawable = getTxtDrawableIcn(R.drawable.icon_panel_not_setting);
            } else {
                item.txtDesc.setText(R.string.click_to_find_offline_reason);
                item.txtStatus.setText(R.string.offline);
                drawable = getTxtDrawableIcn(R.drawable.icon_panel_offline);
            }
            // setCompoundDrawables draws a drawable only when its bounds are set, which
            // getTxtDrawableIcn does.
            item.txtStatus.setCompoundDrawables(drawable, null, null, null);
        } else {
            item.txtDeviceName.setText(deviceNames[position]);
            item.txtDesc.setText(R.string.i_want_to_know_more_device_info);
        }
        return convertView;
    }

    class Item {

        TextView txtDeviceName;

        TextView txtStatus;

        TextView txtDesc;
    }

    /**
     * Ids 0 and -1 give null, which leaves no icon. Any other id gives a drawable sized to its
     * minimum width and height, so setCompoundDrawables can draw it.
     */
    private Drawable getTxtDrawableIcn(int drawableId) {
        if (drawableId == 0 || drawableId == -1) {
            return null;
        } else {
            Drawable drawable = context.getResources().getDrawable(drawableId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            return drawable;
        }
    }
}
