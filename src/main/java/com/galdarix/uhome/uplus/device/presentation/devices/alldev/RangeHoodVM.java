/*
 * View model for a range hood's device-list card, holding button beans for power, light, delay and
 * wind speed, plus the list of speed options. init builds the beans and the level-to-bean speed
 * map. initViewModel records which of the four attributes the device reports. syncEngineData then
 * copies current attribute values into the shared beans, and resetViewModel puts them back to gray
 * and disabled. Each change method sends a Command through the engine with calculate then operate,
 * runs the work on the io scheduler, observes on the main thread and only logs the outcome.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.Command;
import com.galdarix.uhome.uplus.logic.model.ValueRange;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 油烟机
 */
public class RangeHoodVM extends AbsEngineVM implements RangeHoodKV {

    /**
     * Set by initViewModel from whether each attribute is present in the initial map.
     * syncEngineData and itemButtonEnable call isWritable on the attribute without a null check
     * only when the matching flag is true.
     */
    private boolean isShowPower;
    private boolean isShowSpeed;
    private boolean isShowDelay;
    private boolean isShowLight;

    /**
     * Created once in initItemVM and then changed in place by syncEngineData and resetViewModel,
     * so the getters always return the same instances.
     */
    private ItemButtonBean powerVM;
    private ItemButtonBean lightVM;
    private ItemButtonBean delayVM;
    private ItemButtonBean speedVM;
    /**
     * One option bean per wind speed level, keyed "1", "2", "3", "4" and "0" in mSpeedMap. speedVM
     * is the summary button that copies the text and icon of the selected level.
     */
    private ItemButtonBean speedVMRs;
    private ItemButtonBean speedVMd;
    private ItemButtonBean speedVMg;
    private ItemButtonBean speedVMBoom;
    private ItemButtonBean speedVMn;

    /**
     * mSpeedList holds the levels this device offers, in the device's own order. syncSpeedItem
     * rebuilds it in place, so the instance from getSpeedList stays current.
     */
    private List<ItemButtonBean> mSpeedList;
    private Map<String, ItemButtonBean> mSpeedMap;

    public RangeHoodVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.icon_device_list_rangehood_online);
        initItemVM();
        // initItemVM must run first, because the map stores the bean references as they are at
        // this point.
        mSpeedList = new ArrayList<>();
        mSpeedMap = new HashMap<>();
        // Keys are the string values the windSpeedLevel attribute carries. syncSpeedItem and
        // syncSpeedData both look levels up by these strings.
        mSpeedMap.put("4", speedVMBoom);
        mSpeedMap.put("3", speedVMg);
        mSpeedMap.put("2", speedVMd);
        mSpeedMap.put("1", speedVMRs);
        mSpeedMap.put("0", speedVMn);
    }

    private void initItemVM(){
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
        lightVM = new ItemButtonBean(R.string.device_mode_light, R.color.light_gray,
                R.drawable.device_mode_zm, R.drawable.icon_bg_gray);

        delayVM = new ItemButtonBean(R.string.device_mode_delay, R.color.light_gray,
                R.drawable.device_mode_ys, R.drawable.icon_bg_gray);


        speedVM = new ItemButtonBean(R.string.device_speed_no, R.color.light_gray,
                R.drawable.device_speed_close, R.drawable.icon_bg_gray);
        speedVMRs = new ItemButtonBean(R.string.device_speed_rs, R.color.light_gray,
                R.drawable.device_speed_rs, R.drawable.icon_bg_gray);
        speedVMd = new ItemButtonBean(R.string.device_speed_ds, R.color.light_gray,
                R.drawable.device_speed_ds, R.drawable.icon_bg_gray);
        speedVMg = new ItemButtonBean(R.string.device_speed_gs, R.color.light_gray,
                R.drawable.device_speed_gs, R.drawable.icon_bg_gray);
        speedVMBoom = new ItemButtonBean(R.string.device_speed_bc, R.color.light_gray,
                R.drawable.device_speed_qj, R.drawable.icon_bg_gray);
        speedVMn = new ItemButtonBean(R.string.device_speed_no, R.color.light_gray,
                R.drawable.device_speed_close, R.drawable.icon_bg_gray);
    }

    /**
     * 通过分析设备指标列表，初始化关联控制。
     */
    @Override
    protected boolean initViewModel() {
        // Returns false and leaves all four flags untouched when the initial map is empty.
        // Otherwise each flag only reflects whether that key exists, not whether it is writable.
        Map<String, Attribute> initialAttrMap = getInitialAttributeMap();
        if (!initialAttrMap.isEmpty()) {
            Attribute powerStatusAttr = initialAttrMap.get("onOffStatus");
            isShowPower = (powerStatusAttr != null);
            Attribute speedStatusAttr = initialAttrMap.get("windSpeedLevel");
            isShowSpeed = (speedStatusAttr != null);
            Attribute delayStatusAttr = initialAttrMap.get("delayStatus");
            isShowDelay = (delayStatusAttr != null);
            Attribute lightStatusAttr = initialAttrMap.get("lightingStatus");
            isShowLight = (lightStatusAttr != null);
            return true;
        }
        return false;
    }

    @Override
    protected void syncEngineData() {
        Attribute powerAttr = getAttributeByName("onOffStatus");
        // Power is enabled only when the attribute exists and is writable. This is checked on
        // every sync, whatever isShowPower says.
        powerVM.isEnable = powerAttr != null && powerAttr.isWritable();
        if (isShowLight){
            lightVM.isEnable =  getAttributeByName("lightingStatus").isWritable();
        }
        // Light colors follow lightingStatus even while power is off. The delay and speed beans,
        // by contrast, are updated only inside the power-on branch.
        if (isLightStatusOn()){
            lightVM.textColor = R.color.device_font_blue;
            lightVM.background = R.drawable.icon_bg_blue;
        }else {
            lightVM.textColor = R.color.device_font_gray;
            lightVM.background = R.drawable.icon_bg_gray;
        }

        // When power is off, speed and delay keep whatever enable state, colors and selection the
        // previous sync or resetViewModel left them with.
        if (isPowerOn()) {
            itemButtonEnable();
            if (isDelayStatusOn()){
                delayVM.textColor = R.color.device_font_blue;
                delayVM.background = R.drawable.icon_bg_blue;
            }else {
                delayVM.textColor = R.color.device_font_gray;
                delayVM.background = R.drawable.icon_bg_gray;
            }
            speedVM.background = R.drawable.icon_bg_blue;
            speedVM.textColor = R.color.device_font_blue;
            powerVM.textColor = R.color.device_font_blue;
            powerVM.icon = R.drawable.icon_device_list_power_on;
            // The option list is rebuilt before the current level is marked selected.
            // syncSpeedData only sets isSelect to true; the flags are cleared only in
            // resetViewModel.
            syncSpeedItem();
            syncSpeedData();
        }else {
            powerVM.textColor = R.color.device_font_gray;
            powerVM.icon = R.drawable.icon_device_list_power_off;
        }
    }

    private void itemButtonEnable(){
        if (isShowSpeed) {
            speedVM.isEnable = getAttributeByName("windSpeedLevel").isWritable();
        }
        if (isShowDelay) {
            delayVM.isEnable = getAttributeByName("delayStatus").isWritable();
        }
    }

    @Override
    protected void resetViewModel() {

        // Clears selection only on beans currently in mSpeedList, so levels dropped by an earlier
        // rebuild keep their flag.
        for (ItemButtonBean bean : mSpeedList){
            bean.isSelect = false;
        }

        speedVM.isEnable = false;
        delayVM.isEnable = false;
        lightVM.isEnable = false;
        powerVM.isEnable = false;

        speedVM.background = R.drawable.icon_bg_gray;
        speedVM.textColor = R.color.light_gray;

        delayVM.background = R.drawable.icon_bg_gray;
        delayVM.textColor = R.color.light_gray;

        lightVM.background =R.drawable.icon_bg_gray;
        lightVM.textColor = R.color.light_gray;
        powerVM.icon = R.drawable.icon_device_list_power_off;
    }

    /**
     * 判断是否需要针对开关机状态做控制限制。
     *
     * @return 返回true需要针对开关机做限制。
     */
    @Override
    protected boolean checkPower() {
        // Returns true while the device reports onOffStatus as "true".
        return isPowerOn();
    }

    public boolean isPowerOn() {
        // Compares strings case-sensitively with a default of "false". A missing value therefore
        // reads as off, and only the exact string "true" reads as on.
        return TextUtils.equals(getAttributeValue("onOffStatus", "false"), "true");
    }

    public boolean isDelayStatusOn(){
        return TextUtils.equals(getAttributeValue("delayStatus", "false"), "true");
    }

    public boolean isLightStatusOn(){
        return TextUtils.equals(getAttributeValue("lightingStatus", "false"), "true");
    }

    public boolean isShowPower() {
        return isShowPower;
    }

    public boolean isShowSpeed() {
        return isShowSpeed;
    }

    public boolean isShowDelay() {
        return isShowDelay;
    }

    public boolean isShowLight() {
        return isShowLight;
    }
    public boolean canSetupSpeedStatus() {
        // Requires the device to be online and not alarming, and the attribute to exist and be
        // writable. Otherwise it returns false and changeSpeedStatus sends nothing.
        if (isOnline() && !isAlarm()) {
            Attribute attribute = getAttributeByName("windSpeedLevel");
            return attribute != null && attribute.isWritable();
        }
        return false;
    }

    public boolean canSetupDelayStatus() {
        if (isOnline() && !isAlarm()) {
            Attribute attribute = getAttributeByName("delayStatus");
            return attribute != null && attribute.isWritable();
        }
        return false;
    }

    public boolean canSetupLightStatus() {
        if (isOnline() && !isAlarm()) {
            Attribute attribute = getAttributeByName("lightingStatus");
            return attribute != null && attribute.isWritable();
        }
        return false;
    }

    public List<ItemButtonBean> getSpeedList() {
        return mSpeedList;
    }

    public String getSpeedStatus() {
        return getAttributeValue("windSpeedLevel");
    }

    private void syncSpeedItem(){
        Attribute attribute = getAttributeByName("windSpeedLevel");
        if (attribute != null) {
            ValueRange valueRange = attribute.getValueRange();
            // Each allowed value in the attribute's range is looked up in mSpeedMap, and values
            // with no bean are skipped. For example, data "0", "1", "3" gives the list [speedVMn,
            // speedVMRs, speedVMg]. The list is left unchanged when the attribute is absent.
            ValueRange.DataItem[] dataList = valueRange.getDataList();
            List<ItemButtonBean> itemList = new ArrayList<>();
            for (ValueRange.DataItem dataItem : dataList) {
                ItemButtonBean item = mSpeedMap.get(dataItem.getData());
                if (item != null) {
                    itemList.add(item);
                }
            }
            mSpeedList.clear();
            mSpeedList.addAll(itemList);
        }
    }

    private void syncSpeedData() {
        String mode = getSpeedStatus();
        // For example, "2" marks speedVMd selected and gives speedVM the device_speed_ds text and
        // icon. Any value outside "0" to "4" leaves speedVM as it was.
        switch (mode) {
            case "4":
                speedVMBoom.isSelect = true;
                speedVM.text = speedVMBoom.text;
                speedVM.icon = speedVMBoom.icon;
                break;
            case "3":
                speedVMg.isSelect = true;
                speedVM.text = speedVMg.text;
                speedVM.icon = speedVMg.icon;
                break;
            case "2":
                speedVMd.isSelect = true;
                speedVM.text = speedVMd.text;
                speedVM.icon = speedVMd.icon;
                break;
            case "1":
                speedVMRs.isSelect = true;
                speedVM.text = speedVMRs.text;
                speedVM.icon = speedVMRs.icon;
                break;
            case "0":
                speedVMn.isSelect = true;
                speedVM.text = speedVMn.text;
                speedVM.icon = speedVMn.icon;
                break;
            default:
                break;
        }
    }

    public ItemButtonBean getPower() {
        return powerVM;
    }

    public ItemButtonBean getSpeedVM() {
        return speedVM;
    }

    public ItemButtonBean getDelayVM() {
        return delayVM;
    }

    public ItemButtonBean getLightVM() {
        return lightVM;
    }

    public void changePowerStatus() {
        // The string from ValueRangeHelper.notValue becomes the new onOffStatus value, and an
        // empty result sends nothing. Unlike the other toggles, no online, alarm or writable check
        // comes before this command.
        String reverse = ValueRangeHelper.notValue(getEngine(), "onOffStatus");
        if (!TextUtils.isEmpty(reverse)) {
            Command command = new Command("onOffStatus", reverse);
            // operate runs only after a successful calculate. A failed calculation is thrown as a
            // RuntimeException, which sends it to the error consumer to be logged, so the caller
            // sees no result either way.
            getEngine().calculate(command, true).flatMap(calcLogicResult -> {
                if (calcLogicResult.isSuccessful()) {
                    return getEngine().operate();
                } else {
                    throw new RuntimeException(calcLogicResult.toString());
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                Log.logger().info("changePowerStatus: R={}", result);
            }, throwable -> Log.logger().error(throwable.getMessage(), throwable));
        }
    }

    public void changeDelayStatus() {
        if (canSetupDelayStatus()) {
            // Runs only when canSetupDelayStatus passes. The new delayStatus value comes from
            // ValueRangeHelper.notValue, and an empty string sends nothing.
            String reverse = ValueRangeHelper.notValue(getEngine(), "delayStatus");
            if (!TextUtils.isEmpty(reverse)) {
                Command command = new Command("delayStatus", reverse);
                // Uses the same calculate-then-operate chain as changePowerStatus: io scheduler,
                // main-thread observation, and logging of either the result or the error.
                getEngine().calculate(command, true).flatMap(calcLogicResult -> {
                    if (calcLogicResult.isSuccessful()) {
                        return getEngine().operate();
                    } else {
                        throw new RuntimeException(calcLogicResult.toString());
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                    Log.logger().info("changeDelayStatus: R={}", result);
                }, throwable -> Log.logger().error(throwable.getMessage(), throwable));
            }
        }
    }

    public void changeLightStatus() {
        if (canSetupLightStatus()) {
            // Gated by canSetupLightStatus. The lightingStatus value from notValue is sent only
            // when it is non-empty.
            String reverse = ValueRangeHelper.notValue(getEngine(), "lightingStatus");
            if (!TextUtils.isEmpty(reverse)) {
                Command command = new Command("lightingStatus", reverse);
                // Uses the same chain as the other toggles. A failed calculation is logged and
                // never reaches operate.
                getEngine().calculate(command, true).flatMap(calcLogicResult -> {
                    if (calcLogicResult.isSuccessful()) {
                        return getEngine().operate();
                    } else {
                        throw new RuntimeException(calcLogicResult.toString());
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                    Log.logger().info("changeLightStatus: R={}", result);
                }, throwable -> Log.logger().error(throwable.getMessage(), throwable));
            }
        }
    }

    public void changeSpeedStatus(int modeNameId) {
        if (canSetupSpeedStatus()) {
            // The request is compared with the summary button's current text resource, so choosing
            // the level already shown sends no command.
            if (speedVM.text==modeNameId) {
                return;
            }

            // This maps text resource ids back to level strings, the inverse of mSpeedMap; for
            // example, device_speed_gs sends "3". An id that matches none of the five sends
            // nothing. speedVMn and speedVM both start with device_speed_no, so "0" is skipped
            // while the summary still shows its initial text.
            if(modeNameId == R.string.device_speed_no){
                switchOperationMode("0");
            }else if(modeNameId == R.string.device_speed_rs){
                switchOperationMode("1");
            }else if(modeNameId == R.string.device_speed_ds){
                switchOperationMode("2");
            }else if(modeNameId == R.string.device_speed_gs){
                switchOperationMode("3");
            }else if(modeNameId == R.string.device_speed_bc){
                switchOperationMode("4");
            }
        }
    }
    private void switchOperationMode(String data) {
        // windSpeedLevel is sent directly with the chosen level string. The calculate result
        // decides whether operate runs, and both outcomes are only logged.
        Command command = new Command("windSpeedLevel", data);
        getEngine().calculate(command, true).flatMap(calcLogicResult -> {
            if (calcLogicResult.isSuccessful()) {
                return getEngine().operate();
            } else {
                throw new RuntimeException(calcLogicResult.toString());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            Log.logger().info("switchOperationMode: R={}", result);
        }, throwable -> Log.logger().error(throwable.getMessage(), throwable));
    }
}
