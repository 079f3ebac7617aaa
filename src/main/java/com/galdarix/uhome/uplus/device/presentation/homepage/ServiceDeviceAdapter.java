/*
 * Fills a list widget with service-device summaries, showing at most the first two entries of the
 * list set through setServiceDeviceList. Each row takes its name, location, icon and two status
 * texts from one ServiceDevice. Each row's views are looked up once and kept in the row's tag so
 * recycled rows can be refilled. The list must be set before the widget asks for a count or a row.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.presentation.R;

import java.util.HashMap;
import java.util.List;

/**
 * 服务提示设备适配器
 */
public class ServiceDeviceAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    /**
     * Held by setUpDeviceList; the methods shown here never read it.
     */
    private List<UpLegacyDevice> upDeviceList;
    private List<ServiceDevice> deviceList;

    public ServiceDeviceAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        new HashMap<String, View>();
    }

    public void setUpDeviceList(List<UpLegacyDevice> upDeviceList) {
        this.upDeviceList = upDeviceList;
    }

    public void setServiceDeviceList(List<ServiceDevice> deviceList) {
        this.deviceList = deviceList;
    }

    @Override
    public int getCount() {
        // Caps the row count at two, so five devices still give two rows. A null list throws here.
        return deviceList.size() > 2 ? 2 : deviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holds a row's child views so they are found once per inflated row rather than on every bind.
     */
    class Item {
        ImageView imgDevice;

        TextView txtDeviceName;
        TextView txtLocation;
        TextView txtStatus1;
        TextView txtStatus2;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item;

        // A null convertView means there is no recycled row, so a new one is inflated and its
        // views are cached. Otherwise the cached Item is read back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.service_device_info_item, null);
            item = new Item();
            item.imgDevice = (ImageView) convertView.findViewById(R.id.img_device);
            item.txtDeviceName = (TextView) convertView.findViewById(R.id.txt_device_name);
            item.txtLocation = (TextView) convertView.findViewById(R.id.txt_device_location);
            item.txtStatus1 = (TextView) convertView.findViewById(R.id.txt_status1);
            item.txtStatus2 = (TextView) convertView.findViewById(R.id.txt_status2);

            convertView.setTag(item);
        } else {
            item = (Item) convertView.getTag();
        }

        // Row 0 gets a blue icon background and every later row gets green. With at most two rows,
        // this gives one row of each colour.
        if (position == 0) {
            item.imgDevice.setBackgroundResource(R.drawable.service_icn_device_bg_blue);
        } else {
            item.imgDevice.setBackgroundResource(R.drawable.service_icn_device_bg_green);
        }

        ServiceDevice device = deviceList.get(position);

        // A non-empty location is added in parentheses, so name "Cabinet" with location "Kitchen"
        // shows "Cabinet(Kitchen)".
        String deviceLoca = TextUtils.isEmpty(device.getDeviceLocation()) ? "" : "(" + device.getDeviceLocation() + ")";
        item.txtDeviceName.setText(device.getDeviceName() + deviceLoca);
        item.imgDevice.setImageResource(device.getDeviceIcnId());

        item.txtStatus1.setText(device.getStatusTxt1());
        item.txtStatus2.setText(device.getStatusTxt2());

        Drawable drawableTxtStatus1 = getTxtDrawableIcn(device.getStatusDrawableId1());
        Drawable drawableTxtStatus2 = getTxtDrawableIcn(device.getStatusDrawableId2());


        // A null drawable clears any icon left on a recycled row. setCompoundDrawables draws only
        // drawables that already have bounds, which the helper sets.
        item.txtStatus1.setCompoundDrawables(drawableTxtStatus1, null, null, null);
        item.txtStatus2.setCompoundDrawables(drawableTxtStatus2, null, null, null);

        return convertView;
    }


    /**
     * 获取文本前面icn
     */
    private Drawable getTxtDrawableIcn(int id) {
        Drawable drawDevice = null;
        // An id of 0 or -1 means no icon, and null is returned. Any other id is loaded and given
        // bounds at its minimum size, so setCompoundDrawables can draw it.
        if (id != 0 && id != -1) {
            drawDevice = context.getResources().getDrawable(id);
            drawDevice.setBounds(0, 0, drawDevice.getMinimumWidth(), drawDevice.getMinimumHeight());
        }

        return drawDevice;
    }
}
