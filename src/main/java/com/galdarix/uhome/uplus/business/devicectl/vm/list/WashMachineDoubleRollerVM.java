/*
 * Turns the live state of a two-drum washing machine into list-screen display data (grey
 * SpannableString texts, four-flag progress lists and ItemButtonBean buttons) and forwards power,
 * procedure and start/pause commands back to the device. Most methods resolve the device again
 * through getWashMachineDouleRollerDevice on each call. The display getters then branch on
 * isOnline and isOnOffStatus, and fall back to placeholder text or a disabled bean with index -1.
 * The upper and lower drums get paired Up/Dn methods, and a bucket-number parameter routes 1 to
 * the upper drum and any other value to the lower one. The type id fixed in the constructor picks
 * one of two procedure label tables, depending on whether it equals 72.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.updevice.device.logic.UpLogicDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.DeviceUtil;
import com.galdarix.uhome.uplus.business.device.haier.WashMachineDoubleRoller;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides the type id and the Activity, this view model keeps no state of its own. Every answer
 * that depends on the device is recomputed from getDevice on each call, so two calls in a row can
 * return different results if the device state changes in between. The two base-class hooks are
 * empty, so no data is cached between calls.
 */
public class WashMachineDoubleRollerVM extends AbsDeviceVM {

    /**
     * Numeric type derived once in the constructor from the device's type identifier by
     * DeviceUtil.getTypeFromIdentifier, and never updated afterwards. The procedure getters
     * compare it with 72 to choose between two label tables. getAllLaundryCycleUp/Dn and
     * setRuntimeStatusUp/Dn also receive it as an argument, so one value steers both the device
     * calls and the labels chosen here.
     */
    private int deviceTypeID;
    /**
     * Used only to resolve colour resources for the value part of the remaining-time texts in
     * getSurplusTimeUp and getSurplusTimeDn. The reference is held for the lifetime of this view
     * model.
     */
    private Activity activity;

    /**
     * The order of calls is fixed. setInitUpdate(false) runs first, then the device is handed to
     * the base class through setDevice, and syncBasicData runs only after a device is set. The
     * type id is computed last.
     */
    public WashMachineDoubleRollerVM(Activity activity, UpLegacyDevice device) {
        this.activity = activity;
        setInitUpdate(false);
        setDevice(device);
        syncBasicData();
        // The type id is computed from the constructor argument's getTypeId() rather than from
        // getDevice(), so it reflects the device passed in here. A later setDevice call would
        // leave this value unchanged.
        deviceTypeID = DeviceUtil.getTypeFromIdentifier(device.getTypeId());
    }

    /**
     * Both base-class hooks are left empty. The getters below query the device directly every time
     * they are called instead.
     */
    @Override
    protected void init() {
    }

    @Override
    protected void syncDeviceData() {
    }

    /**
     * Returns the same washing-machine drawable whatever the online, power, lock or alarm state
     * is.
     */
    @Override
    public int getDeviceIcon() {
        return com.galdarix.uhome.uplus.R.drawable.ic_devicelist_wash_select;
    }

    /**
     * Builds the list label from the device name and appends the location in parentheses when one
     * is available. Example: name Washer with location Balcony gives Washer(Balcony). An empty or
     * null location gives just Washer, and so does any exception while reading the location.
     */
    public String getDeviceName() {
        String deviceLocal = "";
        try {
            // The cloud device is cast to CloudExtendDevice to reach getDeviceLoca. Any exception
            // here, such as a failed cast or a null cloud device, is logged at debug level and
            // leaves deviceLocal as the empty string, so a name is still returned, just without a
            // location.
            deviceLocal = ((CloudExtendDevice) getWashMachineDouleRollerDevice().getCloudDevice()).getDeviceLoca();
        } catch (Exception x) {
            Log.d("", "refreshDeviceName Exception=" + x);
        }
        // TextUtils.isEmpty treats both null and the empty string as empty, so a null location
        // from getDeviceLoca also falls back to the bare name. The device is resolved again for
        // each getName call in this expression.
        return !TextUtils.isEmpty(deviceLocal)?(getWashMachineDouleRollerDevice().getName() + "(" + deviceLocal + ")"):getWashMachineDouleRollerDevice().getName();
    }

    /**
     * Delegates straight to the resolved device. It throws the same RuntimeException as
     * getWashMachineDouleRollerDevice when the current device is not a logic device.
     */
    @Override
    public String getMac() {
        return getWashMachineDouleRollerDevice().getMac();
    }

    /**
     * Although it reads like a plain query, this method refreshes state first. It asks the device
     * to recompute its state, sets the base status to LOCK when child lock is on, and re-runs
     * syncBasicData. Only then does it compare the device status with ALARM, and it returns true
     * only for UpDeviceStatus.ALARM.
     */
    @Override
    public boolean isAlarm() {
        boolean alarm = false;
        // The child-lock and status reads below come after setDeviceState, so any state it updates
        // is reflected in both of them.
        getWashMachineDouleRollerDevice().setDeviceState();
        if(getWashMachineDouleRollerDevice().isChildLock()) {
            // LOCK is set before syncBasicData, so that call runs with the status already changed.
            setStatus(Status.LOCK);
        }
        syncBasicData();
        UpDeviceStatus deviceStatus = getWashMachineDouleRollerDevice().getDeviceStatus();
        // The comparison uses ==, so a null status does not throw. Null and every status other
        // than ALARM leave alarm false.
        if(deviceStatus == UpDeviceStatus.ALARM) {
            alarm = true;
        }
        return alarm;
    }

    /**
     * Runs the same refresh sequence as isAlarm: device state, then LOCK on child lock, then
     * syncBasicData. It then returns the base class's status icon, so the icon reflects any status
     * set during this call.
     */
    public int getWifiIcon() {
        getWashMachineDouleRollerDevice().setDeviceState();
        if(getWashMachineDouleRollerDevice().isChildLock()) {
            setStatus(Status.LOCK);
        }
        syncBasicData();
        return getDeviceStatusIcon();
    }

    /**
     * Produces the power button, with three outcomes. Online and powered on gives the power-on
     * icon, index 1 and isEnable true. Online and powered off gives the power-off icon, index 0
     * and isEnable false. Offline gives the power-off icon, index -1 and isEnable false. The first
     * and third constructor arguments are -1 in every branch.
     */
    public ItemButtonBean getOnOffButton() {
        ItemButtonBean bean;
        // The power state is read only when the device is online. When offline, the method skips
        // straight to the third outcome without calling isOnOffStatus.
        if(isOnline()) {
            if(getWashMachineDouleRollerDevice().isOnOffStatus()) {
                bean = new ItemButtonBean(-1, R.drawable.icon_device_list_power_on, -1);
                bean.index = 1;
                bean.isEnable = true;
            } else {
                bean = new ItemButtonBean(-1, R.drawable.icon_device_list_power_off, -1);
                bean.index = 0;
                bean.isEnable = false;
            }
        } else {
            // Offline differs from powered-off only in the index, -1 versus 0. The icon and
            // isEnable are the same in both cases.
            bean = new ItemButtonBean(-1, R.drawable.icon_device_list_power_off, -1);
            bean.isEnable = false;
            bean.index = -1;
        }
        return bean;
    }

    /**
     * Returns the upper drum's status text, with every character coloured #999999 grey. With
     * isLocation false, the text is the status label prefix followed by the status's getName(), or
     * the prefix alone. With isLocation true, it is the bare name or the placeholder -/-. The name
     * appears only when the device is online, powered on and reports a non-null upper status.
     */
    public SpannableString getCurrentStatusUp(boolean isLocation){
        SpannableString spannableString = null;
        if(isOnline()) {
            if(getWashMachineDouleRollerDevice().isOnOffStatus()) {
                WashMachineDoubleRoller.WashingStatus washingStatus = getWashMachineDouleRollerDevice().getWashingStatusUp();
                if (!isLocation) {
                    if (washingStatus != null) {
                        // Example: an upper status whose getName() returns X gives the label
                        // prefix directly followed by X. The prefix already ends in a colon and a
                        // space, so no separator is added here.
                        spannableString = new SpannableString("当前状态: " + washingStatus.getName());
                    } else {
                        spannableString = new SpannableString("当前状态: ");
                    }
                } else {
                    if (washingStatus != null) {
                        spannableString = new SpannableString(washingStatus.getName());
                    } else {
                        // With isLocation true the prefix is never used, and -/- stands in for a
                        // missing status name.
                        spannableString = new SpannableString("-/-");
                    }
                }
            }else{
                // Powered off gives the same text as offline, and no status is read at all on this
                // path.
                if(!isLocation){
                    spannableString = new SpannableString("当前状态: ");
                }else{
                    spannableString = new SpannableString("-/-");
                }
            }
        }else{
            if(!isLocation){
                spannableString = new SpannableString("当前状态: ");
            }else{
                spannableString = new SpannableString("-/-");
            }
        }
        // Every branch above assigns spannableString, so it is non-null here. The span covers the
        // whole string, from 0 to length(); for -/- that is 0 to 3. SPAN_INCLUSIVE_INCLUSIVE also
        // extends the colour to text later inserted at either end.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return  spannableString;
    }

    // Bucket 1 is the upper drum, any other value the lower one.
    public boolean isStandby(int currentBucket){
        // Reads the chosen drum's washing status and returns true only when it is exactly STANDBY.
        // A null status, or any other value, gives false without throwing. Unlike the display
        // getters, this method does not check isOnline or isOnOffStatus first. Its result gates
        // both the remaining-time value and the enabling of the procedure buttons below.
        boolean standbyDn = false;
        WashMachineDoubleRoller.WashingStatus washingStatus;
        if(currentBucket == 1){
            washingStatus = getWashMachineDouleRollerDevice().getWashingStatusUp();
        }else{
            washingStatus = getWashMachineDouleRollerDevice().getWashingStatusDn();
        }
        if(washingStatus == WashMachineDoubleRoller.WashingStatus.STANDBY){
            standbyDn = true;
        }
        return standbyDn;
    }

    /**
     * Mirror of getCurrentStatusUp for the lower drum, with the same branches and the same grey
     * whole-string span, but the name comes from getWashingStatusDn. Example: online and powered
     * on, with a null lower status and isLocation true, gives -/-.
     */
    public SpannableString getCurrentStatusDn(boolean isLocation){
        SpannableString spannableString = null;

        if(isOnline()) {
            if(getWashMachineDouleRollerDevice().isOnOffStatus()) {
                // The lower drum's status is read only on this online, powered-on path.
                WashMachineDoubleRoller.WashingStatus washingStatus = getWashMachineDouleRollerDevice().getWashingStatusDn();
                if (!isLocation) {
                    if (washingStatus != null) {
                        spannableString = new SpannableString("当前状态: " + washingStatus.getName());
                    } else {
                        spannableString = new SpannableString("当前状态: ");
                    }
                } else {
                    if (washingStatus != null) {
                        spannableString = new SpannableString(washingStatus.getName());
                    } else {
                        spannableString = new SpannableString("-/-");
                    }
                }
            }else{
                if(!isLocation){
                    spannableString = new SpannableString("当前状态: ");
                }else{
                    spannableString = new SpannableString("-/-");
                }
            }
        }else{
            if(!isLocation){
                spannableString = new SpannableString("当前状态: ");
            }else{
                spannableString = new SpannableString("-/-");
            }
        }
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return  spannableString;
    }

    /**
     * Returns exactly four booleans for the upper drum in every branch, so callers can index 0 to
     * 3 without checking the size. WASHING, WEIGH and STANDBY give false,true,true,true. RINSEING
     * gives false,false,true,true. DEWATERING gives false,false,false,true. Any other status, a
     * null status, power off and offline all give four false. Element 0 is false in every case.
     */
    public List<Boolean> getWashingStatusUp(){
        List<Boolean> WashingStatusUp = new ArrayList<>();
        if(isOnline()) {
            if(getWashMachineDouleRollerDevice().isOnOffStatus()) {
                WashMachineDoubleRoller.WashingStatus washingStatusUp =  getWashMachineDouleRollerDevice().getWashingStatusUp();
                if(washingStatusUp != null) {
                    switch (washingStatusUp) {
                        // These three statuses share the first pattern, so STANDBY yields the same
                        // flags as WASHING. Use isStandby to tell them apart.
                        case WASHING: case WEIGH: case STANDBY:
                            WashingStatusUp.add(false);
                            WashingStatusUp.add(true);
                            WashingStatusUp.add(true);
                            WashingStatusUp.add(true);
                            break;
                        // This pattern has one more leading false than the washing pattern: two
                        // false, then two true.
                        case RINSEING:
                            WashingStatusUp.add(false);
                            WashingStatusUp.add(false);
                            WashingStatusUp.add(true);
                            WashingStatusUp.add(true);
                            break;
                        // Only the last of the four flags stays true.
                        case DEWATERING:
                            WashingStatusUp.add(false);
                            WashingStatusUp.add(false);
                            WashingStatusUp.add(false);
                            WashingStatusUp.add(true);
                            break;
                        // Any status not listed above, including values the enum may gain, lands
                        // here and yields four false. This default is the last label, so it needs
                        // no break.
                        default:
                            WashingStatusUp.add(false);
                            WashingStatusUp.add(false);
                            WashingStatusUp.add(false);
                            WashingStatusUp.add(false);
                    }
                }else{
                    // A null status is caught before the switch, because switching on a null enum
                    // throws NullPointerException.
                    WashingStatusUp.add(false);
                    WashingStatusUp.add(false);
                    WashingStatusUp.add(false);
                    WashingStatusUp.add(false);
                }
            }else{
                WashingStatusUp.add(false);
                WashingStatusUp.add(false);
                WashingStatusUp.add(false);
                WashingStatusUp.add(false);
            }
        }else{
            WashingStatusUp.add(false);
            WashingStatusUp.add(false);
            WashingStatusUp.add(false);
            WashingStatusUp.add(false);
        }
        return  WashingStatusUp;
    }

    /**
     * Applies the same four-flag mapping as getWashingStatusUp to the lower drum. The list again
     * has four entries in every branch.
     */
    public List<Boolean> getWashingStatusDn(){
        List<Boolean> WashingStatusDn = new ArrayList<>();
        if(isOnline()) {
            if(getWashMachineDouleRollerDevice().isOnOffStatus()) {
                // The local washingStatusUp here holds the lower drum's value, taken from
                // getWashingStatusDn.
                WashMachineDoubleRoller.WashingStatus washingStatusUp =  getWashMachineDouleRollerDevice().getWashingStatusDn();
                if(washingStatusUp != null) {
                    switch (washingStatusUp) {
                        case WASHING: case WEIGH: case STANDBY:
                            WashingStatusDn.add(false);
                            WashingStatusDn.add(true);
                            WashingStatusDn.add(true);
                            WashingStatusDn.add(true);
                            break;
                        case RINSEING:
                            WashingStatusDn.add(false);
                            WashingStatusDn.add(false);
                            WashingStatusDn.add(true);
                            WashingStatusDn.add(true);
                            break;
                        case DEWATERING:
                            WashingStatusDn.add(false);
                            WashingStatusDn.add(false);
                            WashingStatusDn.add(false);
                            WashingStatusDn.add(true);
                            break;
                        default:
                            WashingStatusDn.add(false);
                            WashingStatusDn.add(false);
                            WashingStatusDn.add(false);
                            WashingStatusDn.add(false);
                    }
                }else{
                    WashingStatusDn.add(false);
                    WashingStatusDn.add(false);
                    WashingStatusDn.add(false);
                    WashingStatusDn.add(false);
                }
            }else{
                WashingStatusDn.add(false);
                WashingStatusDn.add(false);
                WashingStatusDn.add(false);
                WashingStatusDn.add(false);
            }
        }else{
            WashingStatusDn.add(false);
            WashingStatusDn.add(false);
            WashingStatusDn.add(false);
            WashingStatusDn.add(false);
        }
        return  WashingStatusDn;
    }

    /**
     * Builds the upper drum's remaining-time line: the prefix in #999999 grey, followed by a value
     * part. The value is the minute count plus the minute suffix only when the device is online
     * and powered on, the reported time is above zero, and the drum is not in STANDBY. Otherwise
     * the value is -/-. The value is coloured dev_ctl_btn_sel while the device is online and on,
     * and device_font_gray otherwise.
     */
    public SpannableString getSurplusTimeUp(){
        SpannableString spannableString = null;
        // The prefix is five characters long and ends in a full-width colon, so the value span
        // always starts at index 5.
        String surplusTime = "剩余时间：";
        String time;
        if(isOnline()) {
            if(getWashMachineDouleRollerDevice().isOnOffStatus()) {
                int spinTime = getWashMachineDouleRollerDevice().getSurplusWashingTimeUp();
                // Zero or negative minutes, or an upper drum in STANDBY, fall to the -/- branch
                // even when a time is reported. isStandby(1) reads the upper drum's status again.
                if(spinTime > 0 && !isStandby(1)){
                    time = spinTime + "分钟";
                    spannableString = new SpannableString(surplusTime + time);
                    // Worked example: spinTime 35 gives time as 35 plus the two-character minute
                    // suffix, a length of 4, so the whole text is 9 characters. Grey covers 0 to 5
                    // and dev_ctl_btn_sel covers 5 to 9.
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, surplusTime.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.dev_ctl_btn_sel)), surplusTime.length(), surplusTime.length() + time.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }else{
                    // Because the device is online and on, this placeholder keeps the
                    // dev_ctl_btn_sel colour. Its span runs from 5 to 8.
                    time = "-/-";
                    spannableString = new SpannableString(surplusTime + time);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, surplusTime.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.dev_ctl_btn_sel)), surplusTime.length(), surplusTime.length() + time.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }else{
                    // Powered off shows the same -/- text, but coloured device_font_gray instead
                    // of dev_ctl_btn_sel.
                    time = "-/-";
                    spannableString = new SpannableString(surplusTime + time);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, surplusTime.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.device_font_gray)), surplusTime.length(), surplusTime.length() + time.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }else{
                // Offline gives exactly the powered-off result, and neither the time nor the
                // status is read.
                time = "-/-";
                spannableString = new SpannableString(surplusTime + time);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, surplusTime.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.device_font_gray)), surplusTime.length(), surplusTime.length() + time.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Lower-drum version of getSurplusTimeUp, with identical text, span offsets and colours. The
     * minutes come from getSurplusWashingTimeDn.
     */
    public SpannableString getSurplusTimeDn(){
        SpannableString spannableString = null;
        String surplusTime = "剩余时间：";
        String time;
        if(isOnline()) {
            if(getWashMachineDouleRollerDevice().isOnOffStatus()) {
                int spinTime = getWashMachineDouleRollerDevice().getSurplusWashingTimeDn();
                // isStandby(2) selects the lower drum, because any bucket value other than 1
                // routes there.
                if(spinTime > 0 && !isStandby(2)){
                    time = spinTime + "分钟";
                    spannableString = new SpannableString(surplusTime + time);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, surplusTime.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.dev_ctl_btn_sel)), surplusTime.length(), surplusTime.length() + time.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }else{
                    time = "-/-";
                    spannableString = new SpannableString(surplusTime + time);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, surplusTime.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.dev_ctl_btn_sel)), surplusTime.length(), surplusTime.length() + time.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }else{
                time = "-/-";
                spannableString = new SpannableString(surplusTime + time);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, surplusTime.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.device_font_gray)), surplusTime.length(), surplusTime.length() + time.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }else{
            time = "-/-";
            spannableString = new SpannableString(surplusTime + time);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, surplusTime.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.device_font_gray)), surplusTime.length(), surplusTime.length() + time.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return  spannableString;
    }

    /**
     * Builds the upper drum's start/pause button. Online and powered on, isRuntimeStatusUp true
     * gives the pause string and icon with index 1; false gives the start string and icon with
     * index 0. Both of these are enabled and selected. Powered off or offline gives the start look
     * with index -1, neither enabled nor selected. The background is device_main_ic_bg in every
     * branch.
     */
    public ItemButtonBean getRuntimeStatusUp(){
        ItemButtonBean itemButtonBean;
        if(isOnline()) {
            if(getWashMachineDouleRollerDevice().isOnOffStatus()) {
                // The index follows isRuntimeStatusUp: 1 when it returns true, 0 when it returns
                // false.
                if(getWashMachineDouleRollerDevice().isRuntimeStatusUp()){
                    itemButtonBean = new ItemButtonBean(R.string.pause, R.drawable.wash_pause, R.drawable.device_main_ic_bg);
                    itemButtonBean.isEnable = true;
                    itemButtonBean.isSelect = true;
                    itemButtonBean.index = 1;
                }else{
                    itemButtonBean = new ItemButtonBean(R.string.start, R.drawable.wash_start, R.drawable.device_main_ic_bg);
                    itemButtonBean.isEnable = true;
                    itemButtonBean.isSelect = true;
                    itemButtonBean.index = 0;
                }
            }else{
                // Powered off and offline produce identical beans, so this result alone cannot
                // tell them apart.
                itemButtonBean = new ItemButtonBean(R.string.start, R.drawable.wash_start, R.drawable.device_main_ic_bg);
                itemButtonBean.isEnable = false;
                itemButtonBean.isSelect = false;
                itemButtonBean.index = -1;
            }
        }else{
            itemButtonBean = new ItemButtonBean(R.string.start, R.drawable.wash_start, R.drawable.device_main_ic_bg);
            itemButtonBean.isEnable = false;
            itemButtonBean.isSelect = false;
            itemButtonBean.index = -1;
        }
        return itemButtonBean;
    }

    /**
     * Same as getRuntimeStatusUp, but driven by isRuntimeStatusDn for the lower drum, with the
     * same index values and the same disabled fallback.
     */
    public ItemButtonBean getRuntimeStatusDn(){
        ItemButtonBean itemButtonBean;
        if(isOnline()) {
            if(getWashMachineDouleRollerDevice().isOnOffStatus()) {
                if(getWashMachineDouleRollerDevice().isRuntimeStatusDn()){
                    itemButtonBean = new ItemButtonBean(R.string.pause, R.drawable.wash_pause, R.drawable.device_main_ic_bg);
                    itemButtonBean.isEnable = true;
                    itemButtonBean.isSelect = true;
                    itemButtonBean.index = 1;
                }else{
                    itemButtonBean = new ItemButtonBean(R.string.start, R.drawable.wash_start, R.drawable.device_main_ic_bg);
                    itemButtonBean.isEnable = true;
                    itemButtonBean.isSelect = true;
                    itemButtonBean.index = 0;
                }
            }else{
                itemButtonBean = new ItemButtonBean(R.string.start, R.drawable.wash_start, R.drawable.device_main_ic_bg);
                itemButtonBean.isEnable = false;
                itemButtonBean.isSelect = false;
                itemButtonBean.index = -1;
            }
        }else{
            itemButtonBean = new ItemButtonBean(R.string.start, R.drawable.wash_start, R.drawable.device_main_ic_bg);
            itemButtonBean.isEnable = false;
            itemButtonBean.isSelect = false;
            itemButtonBean.index = -1;
        }
        return itemButtonBean;
    }

    /**
     * Builds the drum-selector button. Online and powered on, currentBucket 1 gives the
     * upper-bucket label and icon with index 1, and any other value gives the under-bucket ones
     * with index 2; both are enabled and selected. Powered off or offline gives the generic
     * bucket_select label, index -1, disabled. Example: currentBucket 0 while online and on yields
     * index 2.
     */
    public ItemButtonBean getCurrentBucket(int currentBucket){
        ItemButtonBean itemButtonBean;
        if(isOnline()) {
            if(getWashMachineDouleRollerDevice().isOnOffStatus()) {
                // The indices 1 and 2 match the bucket routing of isStandby, setProcedure and
                // setRuntimeStatus. There, 1 is the upper drum, and 2, like any value other than
                // 1, is the lower one.
                if(currentBucket == 1){
                    itemButtonBean = new ItemButtonBean(R.string.upper_bucket, R.drawable.wash_upper_bucket, R.drawable.device_main_ctl_ic_bg);
                    itemButtonBean.index = 1;
                }else{
                    itemButtonBean = new ItemButtonBean(R.string.under_bucket, R.drawable.wash_under_bucket, R.drawable.device_main_ctl_ic_bg);
                    itemButtonBean.index = 2;
                }
                itemButtonBean.isEnable = true;
                itemButtonBean.isSelect = true;
            }else{
                // The disabled selector always shows the upper-bucket icon, whatever bucket number
                // was passed in.
                itemButtonBean = new ItemButtonBean(R.string.bucket_select, R.drawable.wash_upper_bucket, R.drawable.device_main_ctl_ic_bg);
                itemButtonBean.isEnable = false;
                itemButtonBean.isSelect = false;
                itemButtonBean.index = -1;
            }
        }else{
            itemButtonBean = new ItemButtonBean(R.string.bucket_select, R.drawable.wash_upper_bucket, R.drawable.device_main_ctl_ic_bg);
            itemButtonBean.isEnable = false;
            itemButtonBean.isSelect = false;
            itemButtonBean.index = -1;
        }
        return itemButtonBean;
    }

    /**
     * Returns the two selector entries, upper with index 1 first and lower with index 2 second,
     * regardless of online or power state. Both have isEnable set to true, while isSelect is not
     * assigned here.
     */
    public List<ItemButtonBean> getAllBucket(){
        List<ItemButtonBean> itemButtonBeen = new ArrayList<>();

        ItemButtonBean itemButtonBeanUp = new ItemButtonBean(R.string.upper_bucket, R.drawable.wash_upper_bucket, R.drawable.device_main_ctl_ic_bg);
        itemButtonBeanUp.isEnable = true;
        itemButtonBeanUp.index = 1;
        ItemButtonBean itemButtonBeanDn = new ItemButtonBean(R.string.under_bucket, R.drawable.wash_under_bucket, R.drawable.device_main_ctl_ic_bg);
        itemButtonBeanDn.isEnable = true;
        itemButtonBeanDn.index = 2;
        itemButtonBeen.add(itemButtonBeanUp);
        itemButtonBeen.add(itemButtonBeanDn);
        return itemButtonBeen;
    }

    /**
     * Builds the upper drum's procedure button. An argument of -1 shows the device's current cycle
     * from getLaundryCycleUp; any other value is looked up with
     * WashingProcedure.getWashingProcedure. The bean's index is the procedure's getIndex, or -1
     * for a null procedure or one missing from the table. Powered off and offline always give a
     * disabled procedure_set bean.
     */
    public ItemButtonBean getCurrentProcedureUp(int currentProcedureUp){
        ItemButtonBean itemButtonBean;
        if(isOnline()) {
            if(getWashMachineDouleRollerDevice().isOnOffStatus()) {
                WashMachineDoubleRoller.WashingProcedure laundryCycleUp;
                // -1 is the sentinel meaning "use the device value". It is also the index returned
                // for unmatched procedures, so passing a fallback bean's index back in reads the
                // device again.
                if(currentProcedureUp == -1){
                    laundryCycleUp = getWashMachineDouleRollerDevice().getLaundryCycleUp();
                }else{
                    // The given index is not checked against this drum's table first. A valid
                    // procedure that the table does not list still reaches the default case below.
                    laundryCycleUp = WashMachineDoubleRoller.WashingProcedure.getWashingProcedure(currentProcedureUp);
                }
                if(laundryCycleUp != null) {
                    // When deviceTypeID is 72, this ten-entry table applies. It includes MIXTURE
                    // and SHIRT, which the other upper table lacks, and it lacks BABYWASHING,
                    // NOWWASHING, COLORPROTECTWASHING and TOWELWASHING. SOFT, RINSE and
                    // SELFCLEANING also get different strings than in the other table.
                    if(deviceTypeID == 72){
                        switch (laundryCycleUp) {
                            case UNDERWEAR:
                                itemButtonBean = new ItemButtonBean(R.string.proc_upper_underwear, R.drawable.wash_neiyi, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.UNDERWEAR.getIndex();
                                break;
                            case MIXTURE:
                                itemButtonBean = new ItemButtonBean(R.string.proc_under_compound, R.drawable.wash_hunhe, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.MIXTURE.getIndex();
                                break;
                            case SHIRT:
                                itemButtonBean = new ItemButtonBean(R.string.proc_under_shirt, R.drawable.wash_chenyi, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.SHIRT.getIndex();
                                break;
                            case CHILDRENWEAR:
                                itemButtonBean = new ItemButtonBean(R.string.proc_upper_children_clothes, R.drawable.wash_tongzhuang, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.CHILDRENWEAR.getIndex();
                                break;
                            case SOFT:
                                itemButtonBean = new ItemButtonBean(R.string.proc_under_supersoft, R.drawable.wash_hufuxi, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.SOFT.getIndex();
                                break;
                            case RINSE:
                                itemButtonBean = new ItemButtonBean(R.string.phase_rinse, R.drawable.wash_piaoxi, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.RINSE.getIndex();
                                break;
                            case DEWATERING:
                                itemButtonBean = new ItemButtonBean(R.string.proc_dehydration, R.drawable.wash_dantuoshui, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.DEWATERING.getIndex();
                                break;
                            case SELFCLEANING:
                                itemButtonBean = new ItemButtonBean(R.string.proc_cylinder_cleaning, R.drawable.wash_tongzijing, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.SELFCLEANING.getIndex();
                                break;
                            case FASTWASH:
                                itemButtonBean = new ItemButtonBean(R.string.proc_quick_wash, R.drawable.wash_fast, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.FASTWASH.getIndex();
                                break;
                            case BOILWASH:
                                itemButtonBean = new ItemButtonBean(R.string.proc_under_boil, R.drawable.wash_tangtangjing, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.BOILWASH.getIndex();
                                break;
                            // Procedures outside this table, for instance BABYWASHING on a type-72
                            // device, become the generic procedure_set button with index -1.
                            default:
                                itemButtonBean = new ItemButtonBean(R.string.procedure_set, R.drawable.wash_proc, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = -1;
                        }
                    }else {
                        // Twelve-entry upper table, used for every type id other than 72.
                        switch (laundryCycleUp) {
                            case UNDERWEAR:
                                itemButtonBean = new ItemButtonBean(R.string.proc_upper_underwear, R.drawable.wash_neiyi, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.UNDERWEAR.getIndex();
                                break;
                            case CHILDRENWEAR:
                                itemButtonBean = new ItemButtonBean(R.string.proc_upper_children_clothes, R.drawable.wash_tongzhuang, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.CHILDRENWEAR.getIndex();
                                break;
                            case SOFT:
                                itemButtonBean = new ItemButtonBean(R.string.proc_upper_soft, R.drawable.wash_hufuxi, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.SOFT.getIndex();
                                break;
                            case RINSE:
                                itemButtonBean = new ItemButtonBean(R.string.mproc_wash_rinsing, R.drawable.wash_piaoxi, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.RINSE.getIndex();
                                break;
                            case DEWATERING:
                                itemButtonBean = new ItemButtonBean(R.string.proc_dehydration, R.drawable.wash_dantuoshui, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.DEWATERING.getIndex();
                                break;
                            case SELFCLEANING:
                                itemButtonBean = new ItemButtonBean(R.string.mproc_cylinder_cleaning, R.drawable.wash_tongzijing, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.SELFCLEANING.getIndex();
                                break;
                            case FASTWASH:
                                itemButtonBean = new ItemButtonBean(R.string.proc_quick_wash, R.drawable.wash_fast, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.FASTWASH.getIndex();
                                break;
                            case BOILWASH:
                                itemButtonBean = new ItemButtonBean(R.string.proc_under_boil, R.drawable.wash_tangtangjing, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.BOILWASH.getIndex();
                                break;
                            case BABYWASHING:
                                itemButtonBean = new ItemButtonBean(R.string.proc_upper_babywear, R.drawable.wash_aiyingxi, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.BABYWASHING.getIndex();
                                break;
                            case NOWWASHING:
                                itemButtonBean = new ItemButtonBean(R.string.proc_upper_timely, R.drawable.wash_jishixi, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.NOWWASHING.getIndex();
                                break;
                            case COLORPROTECTWASHING:
                                itemButtonBean = new ItemButtonBean(R.string.mproc_care_color, R.drawable.wash_husexi, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.COLORPROTECTWASHING.getIndex();
                                break;
                            case TOWELWASHING:
                                itemButtonBean = new ItemButtonBean(R.string.proc_upper_towel, R.drawable.wash_xiaojianxi, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.TOWELWASHING.getIndex();
                                break;
                            default:
                                itemButtonBean = new ItemButtonBean(R.string.procedure_set, R.drawable.wash_proc, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = -1;
                        }
                    }
                }else{
                    // A null procedure, whether from the device or from the index lookup, gets the
                    // same generic button as an unmatched one.
                    itemButtonBean = new ItemButtonBean(R.string.procedure_set, R.drawable.wash_proc, R.drawable.device_main_ctl_ic_bg);
                    itemButtonBean.index = -1;
                }
                // Enabling is decided after the label, from the upper drum's status alone. Any
                // status other than STANDBY, including null, disables the button even though a
                // procedure name is still shown.
                if(isStandby(1)) {
                    itemButtonBean.isEnable = true;
                    itemButtonBean.isSelect = true;
                }else{
                    itemButtonBean.isEnable = false;
                    itemButtonBean.isSelect = false;
                }
            }else{
                // Powered off and offline yield identical disabled beans, and the procedure is
                // never read.
                itemButtonBean = new ItemButtonBean(R.string.procedure_set, R.drawable.wash_proc, R.drawable.device_main_ctl_ic_bg);
                itemButtonBean.isEnable = false;
                itemButtonBean.isSelect = false;
                itemButtonBean.index = -1;
            }
        }else{
            itemButtonBean = new ItemButtonBean(R.string.procedure_set, R.drawable.wash_proc, R.drawable.device_main_ctl_ic_bg);
            itemButtonBean.isEnable = false;
            itemButtonBean.isSelect = false;
            itemButtonBean.index = -1;
        }
        return itemButtonBean;
    }

    /**
     * Lower-drum counterpart of getCurrentProcedureUp. It uses the same -1 sentinel and the same
     * fallback to procedure_set with index -1 for null or unmatched procedures. It is enabled only
     * while isStandby(2) is true, and it uses the lower-drum tables.
     */
    public ItemButtonBean getCurrentProcedureDn(int currentProcedureDn){
        ItemButtonBean itemButtonBean;
        if(isOnline()) {
            if(getWashMachineDouleRollerDevice().isOnOffStatus()) {
                WashMachineDoubleRoller.WashingProcedure laundryCycleDn;
                if(currentProcedureDn == -1){
                    laundryCycleDn = getWashMachineDouleRollerDevice().getLaundryCycleDn();
                }else{
                    laundryCycleDn = WashMachineDoubleRoller.WashingProcedure.getWashingProcedure(currentProcedureDn);
                }
                if(laundryCycleDn != null) {
                    // Type-72 lower table, with ten entries. It has LARGEWEAR, which the other
                    // lower table lacks, and it lacks the ten procedures from SIGNATURECONTTON to
                    // DRYING. MIXTURE, SHIRT, SOFT, BOILWASH and EIDERDOWN get different strings
                    // than in the other table.
                    if(deviceTypeID == 72){
                        switch (laundryCycleDn) {
                            case MIXTURE:
                                itemButtonBean = new ItemButtonBean(R.string.proc_under_compound, R.drawable.wash_hunhe, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.MIXTURE.getIndex();
                                break;
                            case SHIRT:
                                itemButtonBean = new ItemButtonBean(R.string.proc_under_shirt, R.drawable.wash_chenyi, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.SHIRT.getIndex();
                                break;
                            case SOFT:
                                itemButtonBean = new ItemButtonBean(R.string.proc_under_supersoft, R.drawable.wash_hufuxi, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.SOFT.getIndex();
                                break;
                            case RINSE:
                                itemButtonBean = new ItemButtonBean(R.string.phase_rinse, R.drawable.wash_piaoxi, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.RINSE.getIndex();
                                break;
                            case DEWATERING:
                                itemButtonBean = new ItemButtonBean(R.string.proc_dehydration, R.drawable.wash_dantuoshui, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.DEWATERING.getIndex();
                                break;
                            case SELFCLEANING:
                                itemButtonBean = new ItemButtonBean(R.string.proc_cylinder_cleaning, R.drawable.wash_tongzijing, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.SELFCLEANING.getIndex();
                                break;
                            case FASTWASH:
                                itemButtonBean = new ItemButtonBean(R.string.proc_quick_wash, R.drawable.wash_fast, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.FASTWASH.getIndex();
                                break;
                            case BOILWASH:
                                itemButtonBean = new ItemButtonBean(R.string.proc_under_boil, R.drawable.wash_tangtangjing, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.BOILWASH.getIndex();
                                break;
                            case EIDERDOWN:
                                itemButtonBean = new ItemButtonBean(R.string.proc_under_down_feather, R.drawable.wash_yurong, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.EIDERDOWN.getIndex();
                                break;
                            case LARGEWEAR:
                                itemButtonBean = new ItemButtonBean(R.string.mproc_dajian_wash, R.drawable.wash_dajianxi, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.LARGEWEAR.getIndex();
                                break;
                            default:
                                itemButtonBean = new ItemButtonBean(R.string.procedure_set, R.drawable.wash_proc, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = -1;
                        }
                    }else {
                        // Nineteen-entry lower table, used for every type id other than 72.
                        // LARGEWEAR is not listed here and falls to the default.
                        switch (laundryCycleDn) {
                            case MIXTURE:
                                itemButtonBean = new ItemButtonBean(R.string.proc_blend, R.drawable.wash_hunhe, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.MIXTURE.getIndex();
                                break;
                            case SHIRT:
                                itemButtonBean = new ItemButtonBean(R.string.mproc_under_shirt, R.drawable.wash_chenyi, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.SHIRT.getIndex();
                                break;
                            case SOFT:
                                itemButtonBean = new ItemButtonBean(R.string.proc_upper_soft, R.drawable.wash_hufuxi, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.SOFT.getIndex();
                                break;
                            case RINSE:
                                itemButtonBean = new ItemButtonBean(R.string.phase_rinse, R.drawable.wash_piaoxi, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.RINSE.getIndex();
                                break;
                            case DEWATERING:
                                itemButtonBean = new ItemButtonBean(R.string.proc_dehydration, R.drawable.wash_dantuoshui, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.DEWATERING.getIndex();
                                break;
                            case SELFCLEANING:
                                itemButtonBean = new ItemButtonBean(R.string.proc_cylinder_cleaning, R.drawable.wash_tongzijing, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.SELFCLEANING.getIndex();
                                break;
                            case FASTWASH:
                                itemButtonBean = new ItemButtonBean(R.string.proc_quick_wash, R.drawable.wash_fast, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.FASTWASH.getIndex();
                                break;
                            case BOILWASH:
                                itemButtonBean = new ItemButtonBean(R.string.proc_hot_net_two, R.drawable.wash_tangtangjing, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.BOILWASH.getIndex();
                                break;
                            case EIDERDOWN:
                                itemButtonBean = new ItemButtonBean(R.string.mproc_under_down_feather, R.drawable.wash_yurong, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.EIDERDOWN.getIndex();
                                break;
                            case SIGNATURECONTTON:
                                itemButtonBean = new ItemButtonBean(R.string.proc_cotton, R.drawable.wash_mianma, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.SIGNATURECONTTON.getIndex();
                                break;
                            case CHEMICALFIBER:
                                itemButtonBean = new ItemButtonBean(R.string.proc_chemical_fiber, R.drawable.wash_huaxian, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.CHEMICALFIBER.getIndex();
                                break;
                            case WOOL:
                                itemButtonBean = new ItemButtonBean(R.string.proc_wool, R.drawable.wash_wool, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.WOOL.getIndex();
                                break;
                            case POWERRINSE:
                                itemButtonBean = new ItemButtonBean(R.string.proc_under_strong, R.drawable.wash_jiaqiangxi, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.POWERRINSE.getIndex();
                                break;
                            case CURTAIN:
                                itemButtonBean = new ItemButtonBean(R.string.proc_window_curtains, R.drawable.wash_chuanglian, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.CURTAIN.getIndex();
                                break;
                            case HOMETEXTILES:
                                itemButtonBean = new ItemButtonBean(R.string.proc_big_home_textiles, R.drawable.wash_proc_home_textiles, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.HOMETEXTILES.getIndex();
                                break;
                            case COWBOY:
                                itemButtonBean = new ItemButtonBean(R.string.proc_under_jean, R.drawable.wash_niuzai, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.COWBOY.getIndex();
                                break;
                            case SPORTSWEAR:
                                itemButtonBean = new ItemButtonBean(R.string.proc_under_sports, R.drawable.wash_yundongfu, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.SPORTSWEAR.getIndex();
                                break;
                            case OUTINGCOSTUME:
                                itemButtonBean = new ItemButtonBean(R.string.mproc_huwai_wear, R.drawable.wash_huwaifu, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.OUTINGCOSTUME.getIndex();
                                break;
                            case DRYING:
                                itemButtonBean = new ItemButtonBean(R.string.drying, R.drawable.wash_danhonggan, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.DRYING.getIndex();
                                break;
                            // Default for the non-72 lower table: the generic button with index
                            // -1.
                            default:
                                itemButtonBean = new ItemButtonBean(R.string.procedure_set, R.drawable.wash_proc, R.drawable.device_main_ctl_ic_bg);
                                itemButtonBean.index = -1;
                        }
                    }
                }else{
                    itemButtonBean = new ItemButtonBean(R.string.procedure_set, R.drawable.wash_proc, R.drawable.device_main_ctl_ic_bg);
                    itemButtonBean.index = -1;
                }
                // Same rule as for the upper drum: only a lower drum in STANDBY enables the
                // button.
                if(isStandby(2)) {
                    itemButtonBean.isEnable = true;
                    itemButtonBean.isSelect = true;
                }else{
                    itemButtonBean.isEnable = false;
                    itemButtonBean.isSelect = false;
                }
            }else{
                itemButtonBean = new ItemButtonBean(R.string.procedure_set, R.drawable.wash_proc, R.drawable.device_main_ctl_ic_bg);
                itemButtonBean.isEnable = false;
                itemButtonBean.isSelect = false;
                itemButtonBean.index = -1;
            }
        }else{
            itemButtonBean = new ItemButtonBean(R.string.procedure_set, R.drawable.wash_proc, R.drawable.device_main_ctl_ic_bg);
            itemButtonBean.isEnable = false;
            itemButtonBean.isSelect = false;
            itemButtonBean.index = -1;
        }
        return itemButtonBean;
    }

    /**
     * Maps the device's list of upper-drum procedures for this type id to beans, one to one and in
     * the same order; an empty list gives an empty result. Each element must be non-null, because
     * switching on a null enum throws NullPointerException. Unmatched entries become procedure_set
     * beans with index -1. No online, power or standby check is made, and isEnable and isSelect
     * are not set.
     */
    public List<ItemButtonBean> getAllWashingProcedureUp(){
        List<ItemButtonBean> itemButtonBeen = new ArrayList<>();
        ItemButtonBean itemButtonBean;
        // The type id is passed to the device here and reused below to pick the label table.
        List<WashMachineDoubleRoller.WashingProcedure> allLaundryCycleUp = getWashMachineDouleRollerDevice().getAllLaundryCycleUp(deviceTypeID);
        for(int i = 0;i < allLaundryCycleUp.size();i++) {
            // The type check sits inside the loop, so it runs once per entry. Its result cannot
            // change during the loop, since deviceTypeID is set only in the constructor.
            if(deviceTypeID == 72){
                switch (allLaundryCycleUp.get(i)) {
                    case UNDERWEAR:
                        itemButtonBean = new ItemButtonBean(R.string.proc_upper_underwear, R.drawable.wash_neiyi, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.UNDERWEAR.getIndex();
                        break;
                    case MIXTURE:
                        itemButtonBean = new ItemButtonBean(R.string.proc_under_compound, R.drawable.wash_hunhe, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.MIXTURE.getIndex();
                        break;
                    case SHIRT:
                        itemButtonBean = new ItemButtonBean(R.string.proc_under_shirt, R.drawable.wash_chenyi, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.SHIRT.getIndex();
                        break;
                    case CHILDRENWEAR:
                        itemButtonBean = new ItemButtonBean(R.string.proc_upper_children_clothes, R.drawable.wash_tongzhuang, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.CHILDRENWEAR.getIndex();
                        break;
                    // This list table is separate from the one in getCurrentProcedureUp. Here SOFT
                    // maps to proc_under_soft, while that method uses proc_under_supersoft, so
                    // editing one table does not affect the other.
                    case SOFT:
                        itemButtonBean = new ItemButtonBean(R.string.proc_under_soft, R.drawable.wash_hufuxi, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.SOFT.getIndex();
                        break;
                    case RINSE:
                        itemButtonBean = new ItemButtonBean(R.string.phase_rinse, R.drawable.wash_piaoxi, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.RINSE.getIndex();
                        break;
                    case DEWATERING:
                        itemButtonBean = new ItemButtonBean(R.string.proc_dehydration, R.drawable.wash_dantuoshui, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.DEWATERING.getIndex();
                        break;
                    case SELFCLEANING:
                        itemButtonBean = new ItemButtonBean(R.string.proc_cylinder_cleaning, R.drawable.wash_tongzijing, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.SELFCLEANING.getIndex();
                        break;
                    case FASTWASH:
                        itemButtonBean = new ItemButtonBean(R.string.proc_quick_wash, R.drawable.wash_fast, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.FASTWASH.getIndex();
                        break;
                    case BOILWASH:
                        itemButtonBean = new ItemButtonBean(R.string.proc_under_boil, R.drawable.wash_tangtangjing, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.BOILWASH.getIndex();
                        break;
                    default:
                        itemButtonBean = new ItemButtonBean(R.string.procedure_set, R.drawable.wash_proc, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = -1;
                }
            }else {
                switch (allLaundryCycleUp.get(i)) {
                    case UNDERWEAR:
                        itemButtonBean = new ItemButtonBean(R.string.proc_upper_underwear, R.drawable.wash_neiyi, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.UNDERWEAR.getIndex();
                        break;
                    case CHILDRENWEAR:
                        itemButtonBean = new ItemButtonBean(R.string.proc_upper_children_clothes, R.drawable.wash_tongzhuang, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.CHILDRENWEAR.getIndex();
                        break;
                    case SOFT:
                        itemButtonBean = new ItemButtonBean(R.string.proc_upper_soft, R.drawable.wash_hufuxi, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.SOFT.getIndex();
                        break;
                    case RINSE:
                        itemButtonBean = new ItemButtonBean(R.string.mproc_wash_rinsing, R.drawable.wash_piaoxi, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.RINSE.getIndex();
                        break;
                    case DEWATERING:
                        itemButtonBean = new ItemButtonBean(R.string.proc_dehydration, R.drawable.wash_dantuoshui, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.DEWATERING.getIndex();
                        break;
                    case SELFCLEANING:
                        itemButtonBean = new ItemButtonBean(R.string.mproc_cylinder_cleaning, R.drawable.wash_tongzijing, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.SELFCLEANING.getIndex();
                        break;
                    case FASTWASH:
                        itemButtonBean = new ItemButtonBean(R.string.proc_quick_wash, R.drawable.wash_fast, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.FASTWASH.getIndex();
                        break;
                    case BOILWASH:
                        itemButtonBean = new ItemButtonBean(R.string.proc_under_boil, R.drawable.wash_tangtangjing, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.BOILWASH.getIndex();
                        break;
                    case BABYWASHING:
                        itemButtonBean = new ItemButtonBean(R.string.proc_upper_babywear, R.drawable.wash_aiyingxi, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.BABYWASHING.getIndex();
                        break;
                    case NOWWASHING:
                        itemButtonBean = new ItemButtonBean(R.string.proc_upper_timely, R.drawable.wash_jishixi, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.NOWWASHING.getIndex();
                        break;
                    case COLORPROTECTWASHING:
                        itemButtonBean = new ItemButtonBean(R.string.mproc_care_color, R.drawable.wash_husexi, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.COLORPROTECTWASHING.getIndex();
                        break;
                    case TOWELWASHING:
                        itemButtonBean = new ItemButtonBean(R.string.proc_upper_towel, R.drawable.wash_xiaojianxi, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.TOWELWASHING.getIndex();
                        break;
                    default:
                        itemButtonBean = new ItemButtonBean(R.string.procedure_set, R.drawable.wash_proc, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = -1;
                }
            }
            // Every switch branch assigns itemButtonBean, so the variable declared outside the
            // loop always holds the current iteration's bean when it is added.
            itemButtonBeen.add(itemButtonBean);
        }
        return itemButtonBeen;
    }

    /**
     * Lower-drum counterpart of getAllWashingProcedureUp, with the same one-to-one mapping,
     * ordering, -1 fallback and lack of state checks.
     */
    public List<ItemButtonBean> getAllWashingProcedureDn(){
        List<ItemButtonBean> itemButtonBeen = new ArrayList<>();
        ItemButtonBean itemButtonBean;
        // The list and the table choice use the same deviceTypeID, so a type-72 device's list is
        // labelled with the ten-entry table below.
        List<WashMachineDoubleRoller.WashingProcedure> allLaundryCycleDn = getWashMachineDouleRollerDevice().getAllLaundryCycleDn(deviceTypeID);
        for(int i = 0;i < allLaundryCycleDn.size();i++) {
            if(deviceTypeID == 72){
                switch (allLaundryCycleDn.get(i)) {
                    case MIXTURE:
                        itemButtonBean = new ItemButtonBean(R.string.proc_under_compound, R.drawable.wash_hunhe, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.MIXTURE.getIndex();
                        break;
                    case SHIRT:
                        itemButtonBean = new ItemButtonBean(R.string.proc_under_shirt, R.drawable.wash_chenyi, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.SHIRT.getIndex();
                        break;
                    case SOFT:
                        // As in the upper list, SOFT uses proc_under_soft here, while
                        // getCurrentProcedureDn uses proc_under_supersoft for type 72.
                        itemButtonBean = new ItemButtonBean(R.string.proc_under_soft, R.drawable.wash_hufuxi, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.SOFT.getIndex();
                        break;
                    case RINSE:
                        itemButtonBean = new ItemButtonBean(R.string.phase_rinse, R.drawable.wash_piaoxi, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.RINSE.getIndex();
                        break;
                    case DEWATERING:
                        itemButtonBean = new ItemButtonBean(R.string.proc_dehydration, R.drawable.wash_dantuoshui, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.DEWATERING.getIndex();
                        break;
                    case SELFCLEANING:
                        itemButtonBean = new ItemButtonBean(R.string.proc_cylinder_cleaning, R.drawable.wash_tongzijing, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.SELFCLEANING.getIndex();
                        break;
                    case FASTWASH:
                        itemButtonBean = new ItemButtonBean(R.string.proc_quick_wash, R.drawable.wash_fast, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.FASTWASH.getIndex();
                        break;
                    case BOILWASH:
                        itemButtonBean = new ItemButtonBean(R.string.proc_under_boil, R.drawable.wash_tangtangjing, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.BOILWASH.getIndex();
                        break;
                    case EIDERDOWN:
                        itemButtonBean = new ItemButtonBean(R.string.proc_under_down_feather, R.drawable.wash_yurong, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.EIDERDOWN.getIndex();
                        break;
                    case LARGEWEAR:
                        itemButtonBean = new ItemButtonBean(R.string.mproc_dajian_wash, R.drawable.wash_dajianxi, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.LARGEWEAR.getIndex();
                        break;
                    default:
                        itemButtonBean = new ItemButtonBean(R.string.procedure_set, R.drawable.wash_proc, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = -1;
                }
            }else {
                // Non-72 list table. Its labels match those in the non-72 branch of
                // getCurrentProcedureDn.
                switch (allLaundryCycleDn.get(i)) {
                    case MIXTURE:
                        itemButtonBean = new ItemButtonBean(R.string.proc_blend, R.drawable.wash_hunhe, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.MIXTURE.getIndex();
                        break;
                    case SHIRT:
                        itemButtonBean = new ItemButtonBean(R.string.mproc_under_shirt, R.drawable.wash_chenyi, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.SHIRT.getIndex();
                        break;
                    case SOFT:
                        itemButtonBean = new ItemButtonBean(R.string.proc_upper_soft, R.drawable.wash_hufuxi, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.SOFT.getIndex();
                        break;
                    case RINSE:
                        itemButtonBean = new ItemButtonBean(R.string.phase_rinse, R.drawable.wash_piaoxi, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.RINSE.getIndex();
                        break;
                    case DEWATERING:
                        itemButtonBean = new ItemButtonBean(R.string.proc_dehydration, R.drawable.wash_dantuoshui, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.DEWATERING.getIndex();
                        break;
                    case SELFCLEANING:
                        itemButtonBean = new ItemButtonBean(R.string.proc_cylinder_cleaning, R.drawable.wash_tongzijing, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.SELFCLEANING.getIndex();
                        break;
                    case FASTWASH:
                        itemButtonBean = new ItemButtonBean(R.string.proc_quick_wash, R.drawable.wash_fast, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.FASTWASH.getIndex();
                        break;
                    case BOILWASH:
                        itemButtonBean = new ItemButtonBean(R.string.proc_hot_net_two, R.drawable.wash_tangtangjing, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.BOILWASH.getIndex();
                        break;
                    case EIDERDOWN:
                        itemButtonBean = new ItemButtonBean(R.string.mproc_under_down_feather, R.drawable.wash_yurong, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.EIDERDOWN.getIndex();
                        break;
                    case SIGNATURECONTTON:
                        itemButtonBean = new ItemButtonBean(R.string.proc_cotton, R.drawable.wash_mianma, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.SIGNATURECONTTON.getIndex();
                        break;
                    case CHEMICALFIBER:
                        itemButtonBean = new ItemButtonBean(R.string.proc_chemical_fiber, R.drawable.wash_huaxian, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.CHEMICALFIBER.getIndex();
                        break;
                    case WOOL:
                        itemButtonBean = new ItemButtonBean(R.string.proc_wool, R.drawable.wash_wool, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.WOOL.getIndex();
                        break;
                    case POWERRINSE:
                        itemButtonBean = new ItemButtonBean(R.string.proc_under_strong, R.drawable.wash_jiaqiangxi, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.POWERRINSE.getIndex();
                        break;
                    case CURTAIN:
                        itemButtonBean = new ItemButtonBean(R.string.proc_window_curtains, R.drawable.wash_chuanglian, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.CURTAIN.getIndex();
                        break;
                    case HOMETEXTILES:
                        itemButtonBean = new ItemButtonBean(R.string.proc_big_home_textiles, R.drawable.wash_proc_home_textiles, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.HOMETEXTILES.getIndex();
                        break;
                    case COWBOY:
                        itemButtonBean = new ItemButtonBean(R.string.proc_under_jean, R.drawable.wash_niuzai, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.COWBOY.getIndex();
                        break;
                    case SPORTSWEAR:
                        itemButtonBean = new ItemButtonBean(R.string.proc_under_sports, R.drawable.wash_yundongfu, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.SPORTSWEAR.getIndex();
                        break;
                    case OUTINGCOSTUME:
                        itemButtonBean = new ItemButtonBean(R.string.mproc_huwai_wear, R.drawable.wash_huwaifu, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.OUTINGCOSTUME.getIndex();
                        break;
                    case DRYING:
                        itemButtonBean = new ItemButtonBean(R.string.drying, R.drawable.wash_danhonggan, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = WashMachineDoubleRoller.WashingProcedure.DRYING.getIndex();
                        break;
                    default:
                        // Unlisted procedures, such as LARGEWEAR on a non-72 device, map to
                        // procedure_set with index -1.
                        itemButtonBean = new ItemButtonBean(R.string.procedure_set, R.drawable.wash_proc, R.drawable.device_main_ctl_ic_bg);
                        itemButtonBean.index = -1;
                }
            }
            itemButtonBeen.add(itemButtonBean);
        }
        return itemButtonBeen;
    }

    /**
     * Sends the power command to the device. The callback only logs that the command finished and
     * ignores the UpAttrAlarmResult, so no result reaches the caller. The power state is seen
     * again only through later isOnOffStatus reads in the getters.
     */
    public void setOnOff(boolean isOnOff){
        getWashMachineDouleRollerDevice().setOnOffStatus(isOnOff, new UpDeviceCallback<UpAttrAlarmResult>(){
            @Override
            public void invoke(final UpAttrAlarmResult upAttrAlarmResult) {
                Log.i("QJL","开关机命令执行完成");
            }
        });
    }

    /**
     * Converts the procedure index with WashingProcedure.getWashingProcedure and sets it on the
     * upper drum for bucket 1, or on the lower drum otherwise. No callback is given. -1 has no
     * special meaning here; it is looked up like any other index. Example: setProcedure(2, i),
     * with i taken from a getAllWashingProcedureDn bean's index, sets that procedure on the lower
     * drum.
     */
    public void setProcedure(int currentBucket, int currentProcedure){
        if(currentBucket == 1){
            getWashMachineDouleRollerDevice().setLaundryCycleUp(WashMachineDoubleRoller.WashingProcedure.getWashingProcedure(currentProcedure));
        }else{
            getWashMachineDouleRollerDevice().setLaundryCycleDn(WashMachineDoubleRoller.WashingProcedure.getWashingProcedure(currentProcedure));
        }
    }

    /**
     * Routes the start/pause request to the upper drum for bucket 1 and to the lower drum
     * otherwise. The type id and the caller's callback are passed through unchanged to the device
     * call.
     */
    public void setRuntimeStatus(int currentBucket, boolean runtime, UpDeviceCallback<UpAttrAlarmResult> upDeviceCallback){
        if(currentBucket == 1){
            getWashMachineDouleRollerDevice().setRuntimeStatusUp(runtime, deviceTypeID, upDeviceCallback);
        }else{
            getWashMachineDouleRollerDevice().setRuntimeStatusDn(runtime, deviceTypeID, upDeviceCallback);
        }
    }

    /**
     * Resolves the base class's current device as a WashMachineDoubleRoller on every call, without
     * caching. A logic device that is not a WashMachineDoubleRoller returns null. The callers in
     * this class call methods on the result directly, so that case surfaces as a
     * NullPointerException at the call site.
     */
    private WashMachineDoubleRoller getWashMachineDouleRollerDevice() {
        WashMachineDoubleRoller washMachineDoubleRoller = null;
        UpLegacyDevice upDevice = getDevice();
        if (!(upDevice instanceof UpLogicDevice)) {
            // A device that is not an UpLogicDevice raises a RuntimeException naming its id. For
            // example, id abc gives Device['abc'] is not a Logic Device.
            throw new RuntimeException("Device['" + upDevice.deviceId() + "'] is not a Logic Device.");
        }
        UpLogicDevice upLogicDevice = (UpLogicDevice) upDevice;
        // upLogicDevice cannot be null here, since it passed the instanceof check above. The
        // remaining test is the subtype check.
        if (upLogicDevice != null && upLogicDevice instanceof WashMachineDoubleRoller) {
            washMachineDoubleRoller = (WashMachineDoubleRoller) upLogicDevice;
        }
        return washMachineDoubleRoller;
    }
}
