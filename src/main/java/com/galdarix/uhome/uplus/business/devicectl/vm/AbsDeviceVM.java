/*
 * Holds a view-model snapshot of one device (name, MAC, a status value and its icon) and
 * republishes it to java.util.Observer listeners. setDevice subscribes a change callback on the
 * device. Every alarm or change event, and the first attach when isInitUpdate is set, runs
 * updatedData. updatedData copies the basic fields, maps status to an icon, lets the subclass copy
 * its own data through syncDeviceData, then notifies observers. Subclasses supply init and
 * syncDeviceData, and destroy drops the subscription.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm;

import android.content.Context;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.util.UrlParser;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public abstract class AbsDeviceVM extends Observable implements UpOperationCallback<UpStringResult> {
    private static final String TAG = AbsDeviceVM.class.getSimpleName();
    /**
     * When true (the default), attaching a device in setDevice refreshes and notifies at once;
     * when false the first refresh waits for a device event.
     */
    private boolean isInitUpdate = true;
    private UpLegacyDevice device;
    /**
     * 状态
     */
    private Status deviceStatus;
    /**
     * 设备状态图标
     */
    private int deviceStatusIcon;
    private String mac;
    /**
     * 设备名称
     */
    private String name;
    private int deviceIcon;
    private int deviceBg;

    /**
     * 运行状态
     */
    public enum Status {
        /**
         * 未设置---图标灰色
         */
        UNSET,
        /**
         * 运行中
         */
        RUNNING,
        /**
         * 警告
         */
        ALARM,
        /**
         * 离线
         */
        OFFLINE,
        /**
         * 待机
         */
        STANDBY,
        /**
         * 童锁
         */
        LOCK,
        /**
         * 未知
         */
        UNKNOWN,
        /**
         * 没联网
         */
        NOLINK,
        /**
         * 未定义
         */
        UNDEF
    }

    public AbsDeviceVM() {
    }

    /**
     * init runs before setDevice so subclass state exists when the immediate refresh calls
     * syncDeviceData. Because this runs inside the superclass constructor, subclass field
     * initializers run after init and would overwrite anything it set.
     */
    public AbsDeviceVM(UpLegacyDevice device) {
        init();
        setDevice(device);
    }

    protected abstract void init();

    protected abstract void syncDeviceData();

    public final UpLegacyDevice getDevice() {
        return device;
    }

    /**
     * Unsubscribing the old device first stops its events from refreshing this model after the
     * swap. Passing null detaches without refreshing or notifying.
     */
    public void setDevice(UpLegacyDevice device) {
        if (this.device != null) {
            this.device.unsubscribeDeviceChange(upDeviceChangeCallback);
        }
        this.device = device;
        if (this.device != null) {
            this.device.subscribeDeviceChange(upDeviceChangeCallback);
            if (isInitUpdate) {
                updatedData();
            }
        }
    }

    /**
     * A new observer is pushed the current state at once through update(this, this), without the
     * changed flag, so it needn't wait for the next device event.
     */
    @Override
    public void addObserver(Observer observer) {
        super.addObserver(observer);
        if (observer != null) {
            observer.update(this, this);
        }
    }

    public UpLegacyDevice getUpDevice() {
        return device;
    }

    /**
     * Results of device operations arriving here are ignored; nothing is refreshed from them.
     */
    @Override
    public void invoke(UpStringResult poStringResult) {

    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDeviceIcon() {
        return deviceIcon;
    }

    public void setDeviceIcon(int deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public int getDeviceBg() {
        return deviceBg;
    }

    public void setDeviceBg(int deviceBg) {
        this.deviceBg = deviceBg;
    }

    public int getDeviceStatusIcon() {
        return deviceStatusIcon;
    }

    public void setDeviceStatusIcon(int deviceStatusIcon) {
        this.deviceStatusIcon = deviceStatusIcon;
    }

    public Status getStatus() {
        return deviceStatus;
    }

    public void setStatus(Status status) {
        this.deviceStatus = status;
    }

    /**
     * Any failure in the location call, including a failed cast to CloudExtendDevice, is printed
     * and skipped, so name and MAC are still copied. Status mapping and icon selection run even
     * with no device attached.
     */
    public void syncBasicData() {
        if (device != null) {
            try {
                //同步设备位置信息
                ((CloudExtendDevice) device.getCloudDevice()).getDeviceLoca();
            } catch (Exception e) {
                e.printStackTrace();
            }
            //同步设备名称
            setName(device.getName());
            //同步设备MAC
            setMac(device.getMac());
        }
        //同步设备状态并且更新状态
        snycDeviceStatus();
        updateDeviceStatus();
    }

    /**
     * Only RUNNING, ALARM, STANDBY and OFFLINE pass through; every other device status becomes
     * UNDEF, so LOCK, UNKNOWN, NOLINK and UNSET are never produced here. With no device the
     * previous status stays.
     */
    protected void snycDeviceStatus() {
        if (device != null) {
            switch (device.getDeviceStatus()) {
                case RUNNING:
                    deviceStatus = Status.RUNNING;
                    break;
                case ALARM:
                    deviceStatus = Status.ALARM;
                    break;
                case STANDBY:
                    deviceStatus = Status.STANDBY;
                    break;
                case OFFLINE:
                    deviceStatus = Status.OFFLINE;
                    break;
                default:
                    deviceStatus = Status.UNDEF;
            }
        }
    }

    /**
     * ALARM and STANDBY share the running icon; UNDEF, which snycDeviceStatus uses for unmatched
     * states, falls to the unknown icon.
     */
    public void updateDeviceStatus() {
        switch (deviceStatus) {
            case UNSET:
                deviceStatusIcon = R.drawable.ic_device_state_notset;
                break;
            case RUNNING:
                deviceStatusIcon = R.drawable.ic_device_state_running;
                break;
            case ALARM:
                deviceStatusIcon = R.drawable.ic_device_state_running;
                break;
            case STANDBY:
                deviceStatusIcon = R.drawable.ic_device_state_running;
                break;
            case OFFLINE:
                deviceStatusIcon = R.drawable.ic_device_state_offline;
                break;
            case LOCK:
                deviceStatusIcon = R.drawable.ic_device_state_lock;
                break;
            case NOLINK:
                deviceStatusIcon = R.drawable.ic_device_state_nolink;
                break;
            case UNKNOWN:
                deviceStatusIcon = R.drawable.ic_device_state_unknown;
                break;
            default:
                deviceStatusIcon = R.drawable.ic_device_state_unknown;
                break;
        }
    }

    /**
     * Among the enum values, only RUNNING, ALARM, STANDBY and LOCK count as online.
     */
    public boolean isOnline() {
        return !(Status.UNDEF == deviceStatus || Status.OFFLINE == deviceStatus || Status.UNSET == deviceStatus || Status.NOLINK == deviceStatus || Status.UNKNOWN == deviceStatus);
    }

    public boolean isAlarm() {
        return Status.ALARM == deviceStatus;
    }

    /**
     * STANDBY counts as online but not as running.
     */
    public boolean isRunning() {
        return Status.RUNNING == deviceStatus || Status.ALARM == deviceStatus || Status.LOCK == deviceStatus;
    }

    /**
     * Only drops the subscription; the device reference and the observers are kept.
     */
    public void destroy() {
        if (device != null) {
            device.unsubscribeDeviceChange(upDeviceChangeCallback);
        }
    }

    /**
     * setChanged is needed because Observable.notifyObservers does nothing unless the changed flag
     * is set; the model itself is passed as the argument.
     */
    private void notifyDataChanged() {
        setChanged();
        notifyObservers(AbsDeviceVM.this);
    }

    /**
     * An exception from any sync step is logged, and observers are not notified for that event.
     */
    private void updatedData() {
        try {
            syncBasicData();
            syncDeviceData();
            notifyDataChanged();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "updatedData exception e=", e);
        }

    }

    /**
     * Alarms and ordinary changes take the same path: a full resync and notify.
     */
    private UpDeviceChangeCallback upDeviceChangeCallback = new UpDeviceChangeCallback() {

        @Override
        public void onDeviceAlarm(UpLegacyDevice poUpDevice) {
            updatedData();
        }

        @Override
        public void onDeviceChange(UpLegacyDevice poUpDevice) {
            updatedData();
        }
    };

    /**
     * 拼接报警页面url, 带上设备类型和报警码
     */
    public String getAlarmUrl(Context context) {
        // Example: alarms A and B build "A,B,", which is trimmed to "A,B"; with no alarms Code is
        // left empty. Names are appended without URL encoding.
        StringBuffer codeStr = new StringBuffer("");
        List<UpAlarm> poAlarmList = device.getAlarmList();
        if (poAlarmList != null && poAlarmList.size() > 0) {
            for (UpAlarm poAlarm : poAlarmList) {
                codeStr.append(poAlarm.name() + ",");
            }
        }

        if (codeStr.length() > 1) {
            codeStr.deleteCharAt(codeStr.length() - 1);
        }
        // The base address is looked up under the key dev_alarm.
        String url = UrlParser.getInstance(context).getUrl("dev_alarm");
        return (url + "?TypeID=" + device.getTypeId() + "&Code=" + codeStr.toString()).toString();
    }

    public boolean isInitUpdate() {
        return isInitUpdate;
    }

    public void setInitUpdate(boolean initUpdate) {
        isInitUpdate = initUpdate;
    }
}
