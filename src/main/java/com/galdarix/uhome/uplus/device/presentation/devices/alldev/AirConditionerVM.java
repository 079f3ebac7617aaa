/*
 * Backs an air conditioner entry in the device list. It turns device attribute values into button
 * beans for power, mode and wind speed, and turns the user's button choices into commands.
 * Attribute values read through the base class set selection flags, colors, text and icons on
 * shared bean instances, which the getters hand out by reference. Each control action builds
 * Command objects, runs them through the engine's calculate step, checks each result and finishes
 * with operate on an IO thread, logging the outcome on the main thread. The forced variants add
 * commands for related attributes, several of them set to the device's own spelling of false.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.adapter.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.adapter.usdk.WifiDeviceBaseInfo;
import com.galdarix.uhome.updevice.adapter.usdk.WifiDeviceType;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.updevice.device.api.UpDeviceType;
import com.galdarix.uhome.updevice.device.util.UpCompatHelper;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.Command;
import com.galdarix.uhome.uplus.logic.model.ValueRange;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds two layers of beans: summary beans for the row and option beans for the pickers. Each
 * summary bean copies its text and icon from whichever option matches the current attribute value.
 */
public class AirConditionerVM extends AbsEngineVM {

    /**
     * Summary beans. modeVM and speedVM take text and icon from the matching option bean in
     * syncModeData and syncSpeedData, and resetViewModel, getMode and getSpeed turn them grey.
     */
    private ItemButtonBean powerVM;
    private ItemButtonBean modeVM;
    private ItemButtonBean speedVM;

    /**
     * Option beans for the mode picker, one for each mode code that syncModeData and
     * changeOperationMode handle.
     */
    private ItemButtonBean modeVMCool;
    private ItemButtonBean modeVMHot;
    private ItemButtonBean modeVMCs;
    private ItemButtonBean modeVMSf;
    private ItemButtonBean modeVMSmart;

    /**
     * Option beans for the speed picker. Speed codes 1, 2, 3 and 5 map to these in syncSpeedData
     * and changeWindSpeed.
     */
    private ItemButtonBean speedVMg;
    private ItemButtonBean speedVMz;
    private ItemButtonBean speedVMd;
    private ItemButtonBean speedVMa;

    /**
     * The getters return these list objects themselves, so a caller holding a list sees later
     * in-place rebuilds by syncSpeedItem and flag changes on its beans.
     */
    private List<ItemButtonBean> mModeList;
    private List<ItemButtonBean> mSpeedList;

    /**
     * Capability flags set by initViewModel from whether each attribute is readable. Temperature
     * starts true, so isIndoorTemperatureEnabled reports true until initViewModel sees a non-empty
     * attribute map.
     */
    private boolean indoorTemperatureEnabled = true;
    private boolean indoorHumidityEnabled;
    private boolean indoorPM25ExponentEnabled;

    public AirConditionerVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        // Resolves the device type from the device's own type name first. When that is missing or
        // UNKNOWN it falls back to the toolkit's base info, but only when that info is WiFi base
        // info; otherwise the type stays null or UNKNOWN and the default online icon is used.
        UpLegacyDevice device = getDevice();
        UpDeviceType type = device.getDeviceType() == null ? null : UpDeviceType.parseType(device.getDeviceType().getTypeName());
        if (type == null || type == UpDeviceType.UNKNOWN) {
            UpDeviceBaseInfo baseInfo = UpDeviceCenter.getInstance().getDeviceToolkit().getDeviceBaseInfo(device.deviceId());
            if (baseInfo != null && baseInfo instanceof WifiDeviceBaseInfo) {
                WifiDeviceType wifiType = ((WifiDeviceBaseInfo) baseInfo).getDeviceType();
                type = UpCompatHelper.obtainCompatDeviceType(wifiType);
            }
        }

        if (type == UpDeviceType.SPLIT_AIRCONDITION) {
            setDeviceIcon(R.drawable.ic_devicelist_aircondition_guaji);
        } else {
            setDeviceIcon(R.drawable.ic_devicelist_aircondition_online);
        }

        // The power bean starts with the off icon; syncDevicePowerStatus swaps the icon as
        // onOffStatus changes.
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);

        // Both helpers must run here, because every sync method and getter dereferences the beans
        // and lists they create.
        initOperationMode();
        initWindSpeed();
    }

    @Override
    protected boolean initViewModel() {
        boolean success = false;
        // An empty attribute map returns false and leaves all three flags at their previous
        // values. Otherwise each flag is true only if its attribute exists and is readable, so a
        // missing attribute turns its flag off.
        Map<String, Attribute> attributeMap = getInitialAttributeMap();
        if (!attributeMap.isEmpty()) {
            Attribute attr = attributeMap.get("indoorTemperature");
            indoorTemperatureEnabled = (attr != null) && attr.isReadable();

            attr = attributeMap.get("indoorHumidity");
            indoorHumidityEnabled = (attr != null) && attr.isReadable();

            attr = attributeMap.get("indoorPM2p5Value");
            indoorPM25ExponentEnabled = (attr != null) && attr.isReadable();

            success = true;
        }

        return success;
    }

    /**
     * Builds fresh beans on each call. modeVM starts with cool text and icon until resetViewModel
     * or syncModeData overwrites them. The list order is cool, hot, cs, sf, smart.
     */
    private void initOperationMode() {
        modeVM = new ItemButtonBean(R.string.device_mode_cool, R.color.light_gray, R.drawable.device_mode_cool, R.drawable.icon_bg_gray);
        modeVMCool = new ItemButtonBean(R.string.device_mode_cool, R.color.light_gray, R.drawable.device_mode_cool, R.drawable.icon_bg_gray);
        modeVMHot = new ItemButtonBean(R.string.device_mode_hot, R.color.light_gray, R.drawable.device_mode_hot, R.drawable.icon_bg_gray);
        modeVMCs = new ItemButtonBean(R.string.device_mode_cs, R.color.light_gray, R.drawable.device_mode_cs, R.drawable.icon_bg_gray);
        modeVMSf = new ItemButtonBean(R.string.device_mode_sf, R.color.light_gray, R.drawable.device_mode_sf_kfr, R.drawable.icon_bg_gray);
        modeVMSmart = new ItemButtonBean(R.string.device_mode_smart, R.color.light_gray, R.drawable.device_mode_smart, R.drawable.icon_bg_gray);
        mModeList = new ArrayList<>();
        mModeList.add(modeVMCool);
        mModeList.add(modeVMHot);
        mModeList.add(modeVMCs);
        mModeList.add(modeVMSf);
        mModeList.add(modeVMSmart);
    }

    /**
     * The list order is high, medium, low, auto. syncSpeedItem later rebuilds the list from these
     * same four beans.
     */
    private void initWindSpeed() {
        speedVM = new ItemButtonBean(R.string.alldev_airconditioner_wind_speed, R.color.light_gray, R.drawable.device_speed_fsg, R.drawable.icon_bg_gray);
        speedVMg = new ItemButtonBean(R.string.alldev_airconditioner_wind_speed_high, R.color.light_gray, R.drawable.device_speed_fsg, R.drawable.icon_bg_gray);
        speedVMz = new ItemButtonBean(R.string.alldev_airconditioner_wind_speed_medium, R.color.light_gray, R.drawable.device_speed_fsz, R.drawable.icon_bg_gray);
        speedVMd = new ItemButtonBean(R.string.alldev_airconditioner_wind_speed_low, R.color.light_gray, R.drawable.device_speed_fsd, R.drawable.icon_bg_gray);
        speedVMa = new ItemButtonBean(R.string.alldev_airconditioner_wind_speed_auto, R.color.light_gray, R.drawable.device_speed_auto, R.drawable.icon_bg_gray);
        mSpeedList = new ArrayList<>();
        mSpeedList.add(speedVMg);
        mSpeedList.add(speedVMz);
        mSpeedList.add(speedVMd);
        mSpeedList.add(speedVMa);
    }

    /**
     * Rebuilds the speed list in place from the existing beans, so their selection flags carry
     * over. Auto is left out only when the device is online and the operation mode is "6". Online
     * in mode "6" the list is high, medium, low; offline, or in any other mode, it holds all four.
     */
    public void syncSpeedItem() {
        mSpeedList.clear();

        if (isOnline() && TextUtils.equals("6", getOperationMode())) {
            mSpeedList.add(speedVMg);
            mSpeedList.add(speedVMz);
            mSpeedList.add(speedVMd);
        } else {
            mSpeedList.add(speedVMg);
            mSpeedList.add(speedVMz);
            mSpeedList.add(speedVMd);
            mSpeedList.add(speedVMa);
        }
    }

    /**
     * When power is on, this only enables and recolors the summary beans and keeps selections.
     * When power is off, it clears every mode and speed selection. Because syncEngineData calls it
     * last, that undoes the selections syncModeData and syncSpeedData just marked.
     */
    private void syncDevicePowerStatus() {
        if (isPowerOn()) {
            modeVM.isEnable = true;
            modeVM.background = R.drawable.icon_bg_blue_more;
            modeVM.textColor = R.color.device_font_blue;
            setSpeedPropties();
            powerVM.icon = R.drawable.icon_device_list_power_on;

        } else {
            powerVM.icon = R.drawable.icon_device_list_power_off;
            for (ItemButtonBean item : mModeList) {
                item.isSelect = false;
            }

            for (ItemButtonBean item : mSpeedList) {
                item.isSelect = false;
            }
        }

    }


    /**
     * Speed is enabled while power is on unless self-cleaning is on; then speedVM is greyed out
     * even though power is on.
     */
    private void setSpeedPropties() {
        if (!isCleanOn()) {
            speedVM.isEnable = true;
            speedVM.background = R.drawable.icon_bg_blue_more;
            speedVM.textColor = R.color.device_font_blue;
        } else {
            speedVM.isEnable = false;
            speedVM.background = R.drawable.icon_bg_gray;
            speedVM.textColor = R.color.light_gray;
        }
    }

    /**
     * Marks the option that matches windSpeed and copies its text and icon into speedVM. Codes
     * other than 1, 2, 3 and 5 change nothing and keep the earlier text and icon. A missing
     * attribute yields "3", which selects low.
     */
    private void syncSpeedData() {
        String windSpeed = getWindSpeed();
        switch (windSpeed) {
            case "1":
                speedVMg.isSelect = true;
                speedVM.text = speedVMg.text;
                speedVM.icon = speedVMg.icon;
                break;
            case "2":
                speedVMz.isSelect = true;
                speedVM.text = speedVMz.text;
                speedVM.icon = speedVMz.icon;
                break;
            case "3":
                speedVMd.isSelect = true;
                speedVM.text = speedVMd.text;
                speedVM.icon = speedVMd.icon;
                break;
            case "5":
                speedVMa.isSelect = true;
                speedVM.text = speedVMa.text;
                speedVM.icon = speedVMa.icon;
                break;

            default:
                break;
        }
    }

    /**
     * Same pattern for operationMode: 6 is sf, 2 is cs, 4 is hot, 1 is cool and 0 is smart. A
     * missing attribute yields "1", which selects cool; unknown codes leave modeVM unchanged.
     */
    private void syncModeData() {
        String mode = getOperationMode();
        switch (mode) {
            case "6":
                modeVMSf.isSelect = true;
                modeVM.text = modeVMSf.text;
                modeVM.icon = modeVMSf.icon;
                break;
            case "2":
                modeVMCs.isSelect = true;
                modeVM.text = modeVMCs.text;
                modeVM.icon = modeVMCs.icon;
                break;
            case "4":
                modeVMHot.isSelect = true;
                modeVM.text = modeVMHot.text;
                modeVM.icon = modeVMHot.icon;
                break;
            case "1":
                modeVMCool.isSelect = true;
                modeVM.text = modeVMCool.text;
                modeVM.icon = modeVMCool.icon;
                break;
            case "0":
                modeVMSmart.isSelect = true;
                modeVM.text = modeVMSmart.text;
                modeVM.icon = modeVMSmart.icon;
                break;

            default:
                break;
        }
    }

    public List<ItemButtonBean> getModeList() {
        return mModeList;
    }

    public List<ItemButtonBean> getSpeedList() {
        return mSpeedList;
    }

    /**
     * Sets every bean to a disabled grey state with generic mode and speed text and the power-off
     * icon, and clears all selections. syncEngineData re-enables power and repaints the rest.
     */
    @Override
    protected void resetViewModel() {
        for (ItemButtonBean item : mModeList) {
            item.isSelect = false;
        }

        for (ItemButtonBean item : mSpeedList) {
            item.isSelect = false;
        }


        modeVM.isEnable = false;
        speedVM.isEnable = false;
        powerVM.isEnable = false;
        modeVM.background = R.drawable.icon_bg_gray;
        modeVM.textColor = R.color.light_gray;
        modeVM.text = R.string.device_mode;
        modeVM.icon = R.drawable.alldev_air_conditioner_mode_default;
        speedVM.background = R.drawable.icon_bg_gray;
        speedVM.textColor = R.color.light_gray;
        speedVM.text = R.string.alldev_airconditioner_wind_speed;
        speedVM.icon = R.drawable.device_speed_fsg;
        powerVM.icon = R.drawable.icon_device_list_power_off;


    }

    /**
     * Order matters. The speed list is rebuilt before selections are marked. Power status runs
     * last, so a powered-off device ends with no selection, and the on branch recolors modeVM and
     * speedVM after their text and icon are set.
     */
    @Override
    protected void syncEngineData() {
        powerVM.isEnable = true;
        syncSpeedItem();
        syncModeData();
        syncSpeedData();
        syncDevicePowerStatus();
    }

    @Override
    protected boolean checkPower() {
        return isPowerOn();
    }

    public ItemButtonBean getPower() {
        return powerVM;
    }

    /**
     * Offline, or before the view model is ready, the bean is forced grey with generic text before
     * it is returned. The bean is changed in place, so the grey state lasts until the next sync.
     */
    public ItemButtonBean getMode() {
        if (!isOnline() || !isViewModelReady()) {
            modeVM.background = R.drawable.icon_bg_gray;
            modeVM.textColor = R.color.light_gray;
            modeVM.text = R.string.device_mode;
            modeVM.icon = R.drawable.air_purifier_mode_manual;
        }
        return modeVM;
    }

    /**
     * Same grey fallback as getMode, using the speed defaults.
     */
    public ItemButtonBean getSpeed() {
        if (!isOnline() || !isViewModelReady()) {
            speedVM.background = R.drawable.icon_bg_gray;
            speedVM.textColor = R.color.light_gray;
            speedVM.text = R.string.alldev_airconditioner_wind_speed;
            speedVM.icon = R.drawable.device_speed_fsg;

        }
        return speedVM;
    }

    /**
     * Case-sensitive match on "true". A missing value defaults to "false", so any other spelling
     * counts as off; isCleanOn applies the same rule.
     */
    public boolean isPowerOn() {
        String power = getAttributeValue("onOffStatus", "false");
        return TextUtils.equals(power, "true");
    }

    public boolean isCleanOn() {
        String clean = getAttributeValue("selfCleaningStatus", "false");
        return TextUtils.equals(clean, "true");
    }

    public boolean isIndoorTemperatureEnabled() {
        return indoorTemperatureEnabled;
    }

    /**
     * Returns the caller's default while the device is offline or the view model is not ready, and
     * the attribute value otherwise. The value getters below follow the same rule.
     */
    public String getIndoorTemperatureValue(String defaultValue) {
        return (isOnline() && isViewModelReady()) ? getAttributeValue("indoorTemperature", defaultValue) : defaultValue;
    }

    public boolean isIndoorHumidityEnabled() {
        return indoorHumidityEnabled;
    }

    public String getIndoorHumidityValue(String defaultValue) {
        return (isOnline() && isViewModelReady()) ? getAttributeValue("indoorHumidity", defaultValue) : defaultValue;
    }

    public boolean isIndoorPM25ExponentEnabled() {
        return indoorPM25ExponentEnabled;
    }

    public String getIndoorPM25ExponentValue(String defaultValue) {
        return (isOnline() && isViewModelReady()) ? getAttributeValue("indoorPM2p5Value", defaultValue) : defaultValue;
    }

    public String getTargetTemperatureValue(String defaultValue) {
        return (isOnline() && isViewModelReady()) ? getAttributeValue("targetTemperature", defaultValue) : defaultValue;
    }

    /**
     * Reads through getTargetTemperatureValue with a null default. When the device is online but
     * not ready, null reaches Double.parseDouble, which throws NullPointerException; the exception
     * is logged and 0 is returned. A value of "26" gives 26.0, and non-numeric text also ends at
     * 0.
     */
    public double getTargetTemperature() {
        double temperature = 0;
        if (isOnline()) {
            try {
                temperature = Double.parseDouble(getTargetTemperatureValue(null));
            } catch (Exception e) {
                Log.logger().warn(e.getMessage(), e);
            }
        }
        return temperature;
    }

    /**
     * Requires a status other than OFFLINE and a writable targetTemperature attribute; a missing
     * attribute gives false.
     */
    public boolean canSetupTargetTemperature() {
        boolean enabled = false;
        if (getStatus() != AbsDeviceVM.Status.OFFLINE) {
            Attribute attr = getAttributeByName("targetTemperature");
            enabled = (attr != null) && attr.isWritable();
        }
        return enabled;
    }

    /**
     * These defaults keep callers working when an attribute is missing: "1" selects cool in
     * syncModeData and "3" selects low in syncSpeedData.
     */
    public String getOperationMode() {
        return getAttributeValue("operationMode", "1");
    }

    public String getWindSpeed() {
        return getAttributeValue("windSpeed", "3");
    }

    /**
     * Toggles power by choosing the first value in the attribute's data list that differs from the
     * current value. For a list of "false" and "true" with current value "true", the target is
     * "false". Nothing is sent if the attribute is missing or every listed value equals the
     * current one.
     */
    public void changePowerStatus(boolean force) {
        Attribute attr = getAttributeByName("onOffStatus");
        if (attr != null) {
            String powerValue = attr.getValue();
            String targetValue = null;
            ValueRange.DataItem[] dataItems = attr.getValueRange().getDataList();
            for (ValueRange.DataItem item : dataItems) {
                if (!TextUtils.equals(powerValue, item.getData())) {
                    targetValue = item.getData();
                    break;
                }
            }
            if (!TextUtils.isEmpty(targetValue)) {
                Command command = new Command(attr.getName(), targetValue);

                // With force set and a target of "false", a successful power command is followed
                // by a rapidMode command in the device's spelling of false; otherwise the first
                // result passes through unchanged. The next step fails the chain on an
                // unsuccessful result and calls operate otherwise. Errors are only logged.
                getEngine().calculate(command, true).flatMap(result -> {
                    if (!force || !TextUtils.equals(command.getValue(), "false")) {
                        return Observable.just(result);
                    }
                    if (!result.isSuccessful()) {
                        throw new RuntimeException(result.toString());
                    }
                    String rapidValue = getActualDataItemValue("rapidMode", "false");
                    return getEngine().calculate(new Command("rapidMode", rapidValue), false);
                }).flatMap(result -> {
                    if (!result.isSuccessful()) {
                        throw new RuntimeException(result.toString());
                    }
                    return getEngine().operate();
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                    Log.logger().info("changePowerStatus: R={}", result);
                }, throwable -> {
                    Log.logger().error(throwable.getMessage(), throwable);
                });
            }
        }
    }

    /**
     * Does nothing when the attribute is not writable or the value is out of range. The range
     * check and the command both use Double.toString, so 26 is sent as "26.0".
     */
    public void setupTargetTemperature(double value) {
        if (canSetupTargetTemperature()) {
            Attribute attr = getAttributeByName("targetTemperature");
            ValueRange valueRange = attr.getValueRange();
            if (ValueRangeHelper.contains(valueRange, Double.toString(value))) {
                Command command = new Command(attr.getName(), Double.toString(value));
                getEngine().calculate(command, true).flatMap(result -> {
                    if (!result.isSuccessful()) {
                        throw new RuntimeException(result.toString());
                    }
                    return getEngine().operate();
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                    Log.logger().info("setupTargetTemperature: T={}, R={}", value, result);
                }, throwable -> {
                    Log.logger().error(throwable.getMessage(), throwable);
                });
            }
        }
    }

    /**
     * Same range test as setupTargetTemperature, without the writable or online checks; a missing
     * attribute gives false.
     */
    public boolean checkTargetTemperature(double value) {
        boolean accepted;
        Attribute attr = getAttributeByName("targetTemperature");
        if (attr == null) {
            accepted = false;
        } else {
            ValueRange valueRange = attr.getValueRange();
            accepted = ValueRangeHelper.contains(valueRange, Double.toString(value));
        }
        return accepted;
    }

    /**
     * Compares the requested string resource id with modeVM.text and does nothing when they
     * already match. Ids other than the five mode strings are ignored. Each id maps to a mode
     * code, for example device_mode_hot to "4".
     */
    public void changeOperationMode(int targetValue, boolean force) {
        if (modeVM.text != targetValue) {
            if (targetValue == R.string.device_mode_hot) {
                switchOperationMode("4", force);
            } else if (targetValue == R.string.device_mode_cool) {
                switchOperationMode("1", force);
            } else if (targetValue == R.string.device_mode_cs) {
                switchOperationMode("2", force);
            } else if (targetValue == R.string.device_mode_sf) {
                switchOperationMode("6", force);
            } else if (targetValue == R.string.device_mode_smart) {
                switchOperationMode("0", force);
            }
        }
    }

    /**
     * Appends commands after the operationMode command. For mode "0" the list becomes
     * operationMode 0, selfCleaningStatus false, targetTemperature 26, rapidMode, muteStatus,
     * windDirectionVertical 8, electricHeatingStatus, silentSleepStatus. For mode "4" only
     * selfCleaningStatus false is added.
     */
    private void preparePreconditionForMode(String targetValue, List<Command> commands) {
        commands.add(new Command("selfCleaningStatus", "false"));
        prepareTargetTemperatureForMode(targetValue, commands);
        prepareWindSpeedForMode(targetValue, commands);
        prepareRapidStatusForMode(targetValue, commands);
        prepareMuteStatusForMode(targetValue, commands);
        prepareWindDirVerAutoForMode(targetValue, commands);
        prepareEleHeatingAutoForMode(targetValue, commands);
        prepareSilentSleepForMode(targetValue, commands);
    }

    private void prepareTargetTemperatureForMode(String targetValue, List<Command> commands) {
        // [智能模式]切换前要先将【目标温度】设置为"26"
        boolean autoMode = TextUtils.equals(targetValue, "0");
        if (autoMode) {
            commands.add(new Command("targetTemperature", "26"));
        }
    }

    /**
     * Only mode "6" adds windSpeed "3"; syncSpeedItem also drops the auto speed in that mode.
     */
    private void prepareWindSpeedForMode(String targetValue, List<Command> commands) {
        boolean speedLow = TextUtils.equals(targetValue, "6");
        if (speedLow) {
            commands.add(new Command("windSpeed", "3"));
        }
    }

    /**
     * Modes 2, 6 and 0 add rapidMode, set to the device's spelling of false as found by
     * getActualDataItemValue.
     */
    private void prepareRapidStatusForMode(String targetValue, List<Command> commands) {
        boolean needRapid = TextUtils.equals(targetValue, "2")
                || TextUtils.equals(targetValue, "6")
                || TextUtils.equals(targetValue, "0");
        if (needRapid) {
            String value = getActualDataItemValue("rapidMode", "false");
            commands.add(new Command("rapidMode", value));
        }

    }

    /**
     * muteStatus uses the same three modes and the same lookup of false as rapidMode.
     */
    private void prepareMuteStatusForMode(String targetValue, List<Command> commands) {
        boolean needMute = TextUtils.equals(targetValue, "2")
                || TextUtils.equals(targetValue, "6")
                || TextUtils.equals(targetValue, "0");
        if (needMute) {
            String value = getActualDataItemValue("muteStatus", "false");
            commands.add(new Command("muteStatus", value));
        }
    }

    /**
     * Only mode "0" adds windDirectionVertical "8".
     */
    private void prepareWindDirVerAutoForMode(String targetValue, List<Command> commands) {
        boolean needWindDirVerAuto = TextUtils.equals(targetValue, "0");
        if (needWindDirVerAuto) {
            commands.add(new Command("windDirectionVertical", "8"));
        }
    }

    /**
     * Every mode except "4", the hot code in changeOperationMode, sets electricHeatingStatus to
     * the device's false value.
     */
    private void prepareEleHeatingAutoForMode(String targetValue, List<Command> commands) {
        boolean needEleHeating = !TextUtils.equals(targetValue, "4");
        if (needEleHeating) {
            String value = getActualDataItemValue("electricHeatingStatus", "false");
            commands.add(new Command("electricHeatingStatus", value));
        }
    }

    /**
     * silentSleepStatus is set to false only for modes 6 and 0.
     */
    private void prepareSilentSleepForMode(String targetValue, List<Command> commands) {
        boolean needSilent = TextUtils.equals(targetValue, "6")
                || TextUtils.equals(targetValue, "0");
        if (needSilent) {
            String value = getActualDataItemValue("silentSleepStatus", "false");
            commands.add(new Command("silentSleepStatus", value));
        }
    }


    /**
     * Without force only operationMode is sent. With force the preconditions follow it in the same
     * calculate call. An unsuccessful calculation aborts before operate, and both outcomes are
     * only logged on the main thread.
     */
    private void switchOperationMode(String targetValue, boolean force) {
        List<Command> commands = new ArrayList<>();
        commands.add(new Command("operationMode", targetValue));
        if (force) {
            preparePreconditionForMode(targetValue, commands);
        }
        getEngine().calculate(commands, true).flatMap(value -> {
            if (!value.isSuccessful()) {
                throw new RuntimeException(value.toString());
            }
            return getEngine().operate();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            Log.logger().info("switchOperationMode: R={}", result);
        }, throwable -> {
            Log.logger().error(throwable.getMessage(), throwable);
        });
    }

    /**
     * Maps speed string ids to codes: high is 1, medium 2, low 3 and auto 5; other ids do nothing.
     * Unlike changeOperationMode, this does not compare against the current speed.
     */
    public void changeWindSpeed(int targetValue, boolean forceSwitch) {
        if (targetValue == R.string.alldev_airconditioner_wind_speed_high) {
            switchWindSpeed("1", forceSwitch);
        } else if (targetValue == R.string.alldev_airconditioner_wind_speed_medium) {
            switchWindSpeed("2", forceSwitch);
        } else if (targetValue == R.string.alldev_airconditioner_wind_speed_low) {
            switchWindSpeed("3", forceSwitch);
        } else if (targetValue == R.string.alldev_airconditioner_wind_speed_auto) {
            switchWindSpeed("5", forceSwitch);
        }
    }

    /**
     * Without force, the first two steps pass results through and only the last checks success
     * before operate. With force, the chain sends windSpeed, then rapidMode, then muteStatus, the
     * last two set to the device's false value, and each step runs only if the previous result
     * succeeded.
     */
    private void switchWindSpeed(String targetValue, boolean force) {
        getEngine().calculate(new Command("windSpeed", targetValue), true).flatMap(value -> {
            if (!force) {
                return Observable.just(value);
            }
            if (!value.isSuccessful()) {
                throw new RuntimeException(value.toString());
            }
            String rapidMode = getActualDataItemValue("rapidMode", "false");
            return getEngine().calculate(new Command("rapidMode", rapidMode), false);
        }).flatMap(value -> {
            if (!force) {
                return Observable.just(value);
            }
            if (!value.isSuccessful()) {
                throw new RuntimeException(value.toString());
            }
            String muteStatus = getActualDataItemValue("muteStatus", "false");
            return getEngine().calculate(new Command("muteStatus", muteStatus), false);
        }).flatMap(value -> {
            if (!value.isSuccessful()) {
                throw new RuntimeException(value.toString());
            }
            return getEngine().operate();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            Log.logger().info("switchWindSpeed: R={}", result);
        }, throwable -> {
            Log.logger().error(throwable.getMessage(), throwable);
        });
    }

    /**
     * Returns the data-list spelling of a value matched without regard to case. For a list holding
     * "False" and "True", a default of "false" returns "False". With no attribute, an empty or
     * null list, or no match, the default is returned unchanged.
     */
    private String getActualDataItemValue(String attrName, String defaultValue) {
        Attribute attr = getAttributeByName(attrName);
        if (attr != null) {
            ValueRange valueRange = attr.getValueRange();
            ValueRange.DataItem[] dataList = valueRange.getDataList();
            if (dataList != null && dataList.length > 0) {
                for (ValueRange.DataItem item : dataList) {
                    if (item.getData().equalsIgnoreCase(defaultValue)) {
                        defaultValue = item.getData();
                        break;
                    }
                }
            }
        }
        return defaultValue;
    }

}
