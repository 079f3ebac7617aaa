/*
 * Observable view model for one device: it holds the device info, a status value and drawable ids
 * for background, icon and status icon. On construction it runs the subclass's init and subscribes
 * to device and sub-device change callbacks. Unless isUpdateAfterInit returns false, it then runs
 * updateData. updateData refreshes status and status icon, then the subclass's own fields, then
 * notifies observers, and every device or sub-device callback repeats it. destroy drops the device
 * subscriptions.
 */
package com.galdarix.uhome.uplus.device.presentation.devices;

import android.content.Context;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.UpSubDev;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.api.UpSubDevChangeCallback;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/***
 * 给View用的设备数据类
 */
public abstract class AbsDeviceVM extends Observable implements UpOperationCallback<UpStringResult>{

    /**
     * Base address of the fault tips page, which getAlarmUrl extends with query parameters.
     */
    private static final String DEVICE_ALARM_PAGE = "http://resource.vendor.example/download/mall/uplusApp/uplusH5/device.html#/faulttips";
    /**
     * 设备数据
     */
    private final DeviceInfo deviceInfo;


    private int deviceBg;

    private int deviceIcon;

    private int deviceStatusIcon;

    /**
     * Set from the device in snycDeviceStatus or through setStatus; the icon lookup in
     * updateDeviceStatus reads it.
     */
    private Status deviceStatus;

    protected abstract void init();

    public AbsDeviceVM(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        // init, and updateData below, run before subclass field initializers and constructor
        // bodies. Subclass fields that have initializers are not yet set when they run.
        init();
        if (deviceInfo != null) {
            UpLegacyDevice device = deviceInfo.getDevice();
            if (device != null) {
                // The callback fields are initialized before this constructor body, so they are
                // non-null here. The same instances are passed to the unsubscribe calls in
                // destroy.
                device.subscribeDeviceChange(upDeviceChangeCallback);
                device.subscribeSubDevChange(upSubDevChangeCallback);
            }
        }

        if (isUpdateAfterInit()) {
            updateData();
        }
    }

    public DeviceInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    public final UpLegacyDevice getDevice() {
        return this.deviceInfo.getDevice();
    }

    @Override
    public void addObserver(Observer observer) {
        super.addObserver(observer);
        if (observer != null) {
            // A new observer gets one update at once with the current state, without waiting for
            // the next device change.
            observer.update(AbsDeviceVM.this, this);
        }
    }

    public String getMac() {
        return deviceInfo.getDeviceId();
    }

    public String getName() {
        return deviceInfo.getBasic().getDisplayName();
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
     * 同步基本数据
     */
    protected void syncBasicData() {
        snycDeviceStatus();
        // Status is synced first because the icon is derived from it.
        updateDeviceStatus();
    }


    protected abstract void syncDeviceData();

    protected void snycDeviceStatus() {
        UpLegacyDevice device = deviceInfo.getDevice();
        // With no device the previous status stays; any device state outside the four listed maps
        // to UNDEF.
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
                    break;
            }
        }
    }

    public void updateDeviceStatus(){
        // ALARM and STANDBY share the running icon, LOCK keeps the previous icon, and UNDEF falls
        // to the default unknown icon.
        switch (deviceStatus){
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
                break;
            case NOLINK:
                deviceStatusIcon = R.drawable.ic_device_state_nolink;
                break;
            case UNKNOWN:
                deviceStatusIcon = R.drawable.ic_device_state_unknown;
                break;
            default:
                deviceStatusIcon = R.drawable.ic_device_state_unknown;
        }
    }

    public boolean isOnline() {
        // Online means RUNNING, ALARM, STANDBY or LOCK.
        return (Status.UNDEF != deviceStatus
                && Status.OFFLINE != deviceStatus
                && Status.UNSET != deviceStatus
                && Status.NOLINK != deviceStatus
                && Status.UNKNOWN != deviceStatus);
    }

    public boolean isAlarm() {
        return (Status.ALARM == deviceStatus);
    }

    public boolean isRunning(){
        // Unlike isOnline, STANDBY does not count as running, while ALARM and LOCK do.
        return (Status.RUNNING == deviceStatus
                || Status.ALARM == deviceStatus
                || Status.LOCK == deviceStatus);
    }

    /**
     * 判断设备子锁状态是否开启
     *
     * @return true - 子锁开
     * false - 子锁关
     */
    public boolean isChildLockStatus(){
        // LOCK is never produced by snycDeviceStatus; it comes only from setStatus.
        return (Status.LOCK == deviceStatus);
    }

    public void destroy() {
        UpLegacyDevice device = deviceInfo.getDevice();
        if (device != null) {
            device.unsubscribeDeviceChange(upDeviceChangeCallback);
            device.unsubscribeSubDevChange(upSubDevChangeCallback);
        }
    }

    //------------------------ protected ----------------------//
    private void notifyDataChanged() {
        // setChanged must come before notifyObservers, otherwise java.util.Observable sends
        // nothing.
        setChanged();
        notifyObservers(this);
    }

    protected void updateData() {
        // If any sync step throws, the exception is logged and observers are not notified for that
        // round.
        try {
            syncBasicData();
            syncDeviceData();
            notifyDataChanged();
        } catch (Exception e) {
            Log.logger().error("updateData exception e=" + e.getMessage(), e);
        }
    }

    protected boolean isUpdateAfterInit() {
        // Subclasses return false to skip the first updateData in the constructor.
        return true;
    }

    public String getAlarmUrl(Context context) {
        StringBuilder codeStr = new StringBuilder("");
        UpLegacyDevice device = deviceInfo.getDevice();
        List<UpAlarm> list = device.getAlarmList();
        if (list != null && list.size() > 0) {
            for (UpAlarm alarm: list) {
                codeStr.append(alarm.name()).append(',');
            }
        }
        // Drops the trailing comma, so alarms named A and B give Code=A,B; with no alarms, Code is
        // empty.
        if (codeStr.length() > 1) {
            codeStr.deleteCharAt(codeStr.length() - 1);
        }
        // The page address gets the type id and the comma-separated alarm names as query
        // parameters.
        return DEVICE_ALARM_PAGE + "?TypeID=" + deviceInfo.getTypeId() + "&Code=" + codeStr.toString();
    }

    //------------------------ listener ----------------------//
    private UpDeviceChangeCallback upDeviceChangeCallback = new UpDeviceChangeCallback() {

        @Override
        public void onDeviceChange(UpLegacyDevice upDevice) {
            // Each device or alarm change rebuilds the whole model and notifies observers.
            updateData();
        }

        @Override
        public void onDeviceAlarm(UpLegacyDevice upDevice) {
            updateData();
        }
    };

    private UpSubDevChangeCallback upSubDevChangeCallback = new UpSubDevChangeCallback() {

        @Override
        public void onSubDevListChange(UpLegacyDevice upDevice, List<UpSubDev> list) {
            updateData();
        }

        @Override
        public void onSubDevChange(UpLegacyDevice upDevice, UpSubDev upSubDev) {
            updateData();
        }

        @Override
        public void onSubDevAlarm(UpLegacyDevice upDevice, UpSubDev upSubDev) {
            updateData();
        }
    };

    //-------------- UpOperationCallback -------------------//
    @Override
    public void invoke(UpStringResult opResult) {

    }

    /**
     * Status values shown to the view. Only RUNNING, ALARM, STANDBY, OFFLINE and UNDEF come from
     * the device; the rest are set through setStatus.
     */
    public enum Status {
        UNSET,      //未配置
        RUNNING,    //工作中
        ALARM,      //报警
        OFFLINE,    //离线
        STANDBY,    //待机
        LOCK,
        UNKNOWN,//未知
        NOLINK,//未连接
        UNDEF       //未定义
    }
}
