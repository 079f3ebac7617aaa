/*
 * Lists bound devices with their icon, name and connection status, and keeps the list live by
 * registering itself as the change callback of each device it shows. invalidate replaces the rows,
 * unsubscribing the old devices and subscribing the new ones, then snapshots every device's mac
 * and status. Change callbacks are compared against that snapshot, so the list redraws only when a
 * status really differs. Alarm callbacks and invalidate rebuild the snapshot in full.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineHaier;
import com.galdarix.uhome.uplus.ui.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class BindingDeviceListAdapter extends BaseAdapter implements
        UpDeviceChangeCallback {
    private static final String TAG = "BindingDeviceListAdapter";
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Holds the devices currently shown and subscribed to; it is never null, and invalidate keeps
     * it free of null and duplicate entries.
     */
    private final List<UpLegacyDevice> list;

    /**
     * Stores the last status seen per mac and is used to filter change callbacks. It is rebuilt in
     * full on invalidate and on alarms, and updated one entry at a time on changes.
     */
    private List<DeviceStatus> mDeviceStatusList = new ArrayList<DeviceStatus>();

    public BindingDeviceListAdapter(final Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        list = new ArrayList<UpLegacyDevice>();
    }

    private void initIcon(final UpLegacyDevice device, final ViewHolder holder) {
        Log.d(TAG, "initIcon device " + device);
        holder.icon.setImageResource(UIUtil.getDeviceIconBindResIdByIdentifier(
                device.getTypeId(), mContext));
    }

    private void initStatus(final UpLegacyDevice device, final ViewHolder holder) {
        final UpDeviceStatus status = device.getDeviceStatus();
        Log.d(TAG, "initStatus device mac=" + device.getCloudDevice().getMac() + ", status="
                + status);
        // Devices of this washing-machine class and the one listed type id always show as linked,
        // whatever their reported status; every other device has its status mapped through UIUtil.
        if (device instanceof WashingMachineHaier) {
            holder.statusIcon.setImageResource(R.drawable.icon_status_linked);
            holder.status.setText(R.string.linked);
        } else if (device.getTypeId().equals("ablecloud0002360000000302")) {
            holder.statusIcon.setImageResource(R.drawable.icon_status_linked);
            holder.status.setText(R.string.linked);
        } else {
            holder.statusIcon.setImageResource(UIUtil.getIconResIdByDeviceStatus(status));
            holder.status.setText(UIUtil.getTextResIdByDeviceStatus(status));
        }
    }

    @Override
    public boolean isEmpty() {
        // The list field is final and never null, so this returns true exactly when no devices are
        // held.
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
            // Rows are inflated once and the holder is stored as the tag, so recycled views skip
            // the findViewById lookups.
            convertView = this.inflater.inflate(R.layout.device_list_item_binding, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final UpLegacyDevice device = list.get(position);
        initIcon(device, holder);
        initStatus(device, holder);
        holder.name.setText(device.getCloudDevice().getName());
        return convertView;
    }

    public static class ViewHolder {
        ImageView icon;
        TextView name;
        ImageView statusIcon;
        TextView status;

        public ViewHolder(final View view) {
            this.icon = (ImageView) view.findViewById(R.id.img_device);
            this.name = (TextView) view.findViewById(R.id.txt_device_name);
            this.statusIcon = (ImageView) view.findViewById(R.id.img_device_status);
            this.status = (TextView) view.findViewById(R.id.txt_device_status);
        }
    }

    /**
     * Duplicates are removed with contains, so a device that appears twice in the input is
     * subscribed and shown once; a null or empty input just clears the list.
     */
    public synchronized void invalidate(final List<UpLegacyDevice> devices) {
        // Unsubscribing from the previous devices first means old devices stop calling back into
        // this adapter.
        clear();
        if (null != devices && !devices.isEmpty()) {
            for (final UpLegacyDevice device : devices) {
                if (null != device && !list.contains(device)) {
                    device.subscribeDeviceChange(this);
                    list.add(device);
                }
            }
        }
        notifyDataChanged(false);
    }

    /**
     * This does not notify the view itself, so callers other than invalidate must refresh the list
     * on their own.
     */
    public synchronized void clear() {
        if (!list.isEmpty()) {
            for (final UpLegacyDevice device : list) {
                if (null != device) {
                    device.unsubscribeDeviceChange(this);
                }
            }
        }

        list.clear();
    }

    @Override
    public void onDeviceAlarm(UpLegacyDevice device) {//报警事件通知
        notifyDataChanged(false);
    }

    @Override
    public void onDeviceChange(UpLegacyDevice device) {//状态改变通知
        final boolean needChange = isNeedNotifyChanged(device);
        if (needChange) {
            notifyDataChanged(true);
        } else {
            Log.d(TAG, "on device change but not need change!");
        }
    }

    /**
     * With false, the status snapshot is rebuilt from the current list before redrawing; with
     * true, only the redraw happens, because isNeedNotifyChanged has already updated the matching
     * snapshot entry.
     */
    private void notifyDataChanged(final boolean onlyNofityChange) {
        if (!onlyNofityChange) {
            if (!mDeviceStatusList.isEmpty()) {
                mDeviceStatusList.clear();
            }

            if (list != null && list.size() > 0) {
                for (UpLegacyDevice device : list) {
                    DeviceStatus deviceStatus = new DeviceStatus(device.getMac(),
                            device.getDeviceStatus());
                    mDeviceStatusList.add(deviceStatus);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Finds the snapshot entry with the same mac; if its status differs by reference from the
     * device's current status, it stores the new status and returns true. For example, if the
     * snapshot holds mac A as S1, a change for A with S2 updates the entry and returns true, while
     * a second change still at S2 returns false. A mac missing from the snapshot returns false,
     * but an empty list or snapshot always returns true.
     */
    private boolean isNeedNotifyChanged(final UpLegacyDevice device) {
        boolean result = false;

        if (device != null) {
            if (list != null && list.size() > 0 && mDeviceStatusList != null
                    && mDeviceStatusList.size() > 0) {
                String mac = device.getMac();
                for (DeviceStatus deviceStatus : mDeviceStatusList) {
                    if ((deviceStatus.getMac() != null)
                            && (deviceStatus.getMac().equals(mac))) {
                        if (deviceStatus.getStatus() != device.getDeviceStatus()) {
                            Log.d(TAG, "device mac " + mac + " need change! the status is "
                                    + device.getDeviceStatus());
                            deviceStatus.setStatus(device.getDeviceStatus());
                            result = true;
                            break;
                        }
                    }
                }
            } else {
                result = true;
            }
        } else {
            Log.d(TAG, "device is null so don't refresh UI");
        }

        return result;
    }

    /**
     * A mutable pair of mac and status whose status is updated in place, so the snapshot tracks
     * the last status that triggered a redraw.
     */
    private class DeviceStatus {
        private String mac;
        private UpDeviceStatus status;

        private DeviceStatus(String mac, UpDeviceStatus status) {
            this.mac = mac;
            setStatus(status);
        }

        public String getMac() {
            return mac;
        }

        public UpDeviceStatus getStatus() {
            return status;
        }

        public void setStatus(UpDeviceStatus status) {
            this.status = status;
        }
    }


}
