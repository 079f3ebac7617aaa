/*
 * Lists devices that already exist, showing each one's icon, a display name looked up by type id,
 * and its MAC address. Names come from a map built once in the constructor from two parallel
 * resource arrays. Unlike the binding list, this adapter does not subscribe to device changes, so
 * rows change only when invalidate supplies a new list.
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

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.DeviceConstants;
import com.galdarix.uhome.uplus.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExistDeviceListAdapter extends BaseAdapter {
    private static final String TAG = "ExistDeviceListAdapter";
    private Context mContext;
    private LayoutInflater inflater;
    private final List<UpLegacyDevice> list;

    public ExistDeviceListAdapter(final Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        list = new ArrayList<UpLegacyDevice>();

        final Resources resources = context.getResources();
        final String[] identifierList = resources
                .getStringArray(R.array.support_device_identifier);
        final String[] nameList = resources.getStringArray(R.array.support_device_name);
        // The arrays are paired by index, with identifierList[i] mapping to nameList[i], so the
        // name array must be at least as long or the loop throws. mData can be filled here even
        // though it is declared further down, because field initializers run before the
        // constructor body.
        for (int i = 0; i < identifierList.length; i++) {
            mData.put(identifierList[i], nameList[i]);
        }
    }

    private void initIcon(final UpLegacyDevice device, final ViewHolder holder) {
        Log.d(TAG, "initIcon device " + device);
        holder.icon.setImageResource(UIUtil.getDeviceIconBindResIdByIdentifier(
                device.getTypeId(), mContext));
    }

    @Override
    public boolean isEmpty() {
        // The list field is final and never null, so this is simply list.isEmpty().
        return this.list == null || (this.list != null && this.list.isEmpty());
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public UpLegacyDevice getItem(final int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = this.inflater.inflate(R.layout.device_list_item_binding_exist, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final UpLegacyDevice device = list.get(position);
        initIcon(device, holder);
        // Type ids missing from the map show no name, except the three air purifier ids, which are
        // matched ignoring case and fall back to the generic air purifier string.
        String deviceName = mData.get(device.getTypeId());
        if (deviceName == null
                && (device.getTypeId().equalsIgnoreCase(DeviceConstants.TYPEID_AIRPURIFIER_KJZA01510) || device
                        .getTypeId().equalsIgnoreCase(
                                DeviceConstants.TYPEID_AIRPURIFIER_KJZA01510A)
                        || device.getTypeId().equalsIgnoreCase(
                                DeviceConstants.TYPEID_AIRPURIFIER_KJZC01510))) {
            deviceName = this.mContext.getString(R.string.air_purifier);
        }
        holder.name.setText(deviceName);

        holder.mac.setText("MAC：" + device.getMac());
        return convertView;
    }

    public static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView mac;

        public ViewHolder(final View view) {
            this.icon = (ImageView) view.findViewById(R.id.img_device);
            this.name = (TextView) view.findViewById(R.id.txt_device_name);
            this.mac = (TextView) view.findViewById(R.id.txt_device_mac);
        }
    }

    /**
     * Skips null entries and devices already added, then redraws; a null or empty input leaves the
     * list empty.
     */
    public synchronized void invalidate(final List<UpLegacyDevice> devices) {
        clear();
        if (null != devices && !devices.isEmpty()) {
            for (final UpLegacyDevice device : devices) {
                if (null != device && !list.contains(device)) {
                    list.add(device);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the rows without redrawing; invalidate follows this with notifyDataSetChanged.
     */
    public synchronized void clear() {
        list.clear();
    }

    /**
     * Maps each type id to its display name and is read only in getView.
     */
    private Map<String, String> mData = new HashMap<String, String>();

}
