/*
 * Drives one oven's entry in the all-devices list by turning its engine attributes into button
 * state and turning button taps into engine commands. Attributes are read with getAttributeByName
 * and getAttributeValue. syncEngineData sets the power, start and mode buttons from the power and
 * running values and rebuilds the mode list from the bakeMode value range. Each action builds a
 * Command, runs the engine's calculate and then operate off the main thread, and logs the result.
 * init must run before the sync, reset and getter methods, because it creates the beans and the
 * code-to-bean map they all read.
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
 * The item beans are shared, mutable view state: syncEngineData and resetViewModel change their
 * fields in place, and the getters hand out the same instances.
 */
public class OvenVM extends AbsEngineVM implements OvenKV {

    /**
     * Set only by initViewModel, from whether each attribute exists in the initial map, so they
     * stay false until a non-empty map has been seen.
     */
    private boolean isShowPower;
    private boolean isShowTargetTemp;
    private boolean isShowRunning;
    private boolean isShowBakeMode;
    /**
     * Last bounds read from the bakeTargetTemperature range; getMaxTemp and getMinTemp fall back
     * to these (null before the first read) when the attribute is absent.
     */
    private String maxTemp;
    private String minTemp;

    public OvenVM(final DeviceInfo device) {
        super(device);
    }


    ///////////////////////////////////////////////////////////////////////////
    // 初始化UI
    ///////////////////////////////////////////////////////////////////////////
    private ItemButtonBean powerVM;//电源按键
    /**
     * Switches between the start look and the pause look depending on the running status.
     */
    private ItemButtonBean mBntStartVM;//开始按钮
    private ItemButtonBean modeVM;//模式按钮
    //子模式
    private ItemButtonBean modeVMBaking;//烘焙
    private ItemButtonBean modeVMBbq;//燃气烧烤
    private ItemButtonBean modeVMThaw;//解冻
    private ItemButtonBean modeVM3D;//3D热风
    private ItemButtonBean modeVMTraditionBbq;//传统热风
    private ItemButtonBean childLock;//童锁
    private ItemButtonBean modeVMHotWibdBbq;//热风旋转烤
    private ItemButtonBean modeVMBottomBbq;//下管发热
    private ItemButtonBean modeVMHotWindAllBbq;//全方位热风

    /**
     * Keys are bakeMode data codes and values are their beans; syncModeData and
     * changeOperationMode use the same codes, so all three must change together.
     */
    private Map<String, ItemButtonBean> mModeMap;
    /**
     * Cleared and refilled in place by syncModeItem, so a caller that kept the getModeList
     * reference sees each update.
     */
    private List<ItemButtonBean> mModeList;

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.oven_icon_device);
        // Must come before the map is filled, because the map stores the bean references; without
        // it every value would be null and syncModeItem would drop every mode.
        initItemVM();
        mModeList = new ArrayList<>();
        mModeMap = new HashMap<>();
        mModeMap.put("81", modeVM3D);
        mModeMap.put("82", modeVMBaking);
        mModeMap.put("83", modeVMHotWibdBbq);
        mModeMap.put("6", modeVMBbq);
        mModeMap.put("8", modeVMTraditionBbq);
        mModeMap.put("10", modeVMThaw);
        mModeMap.put("12", modeVMBottomBbq);
        mModeMap.put("18", modeVMHotWindAllBbq);
    }

    private void initItemVM() {
        // The power bean gets no text, colour or background resource (-1), only the power-off
        // icon; syncEngineData later swaps the icon and sets a text colour.
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
        mBntStartVM = new ItemButtonBean(R.string.oven_start, R.color.light_gray, R.drawable.oven_start, R.drawable.icon_bg_gray);
        childLock = new ItemButtonBean(R.string.oven_chlid_lock, R.color.light_gray, R.drawable.oven_icon_tongsuo, R.drawable.icon_bg_gray);
        modeVM = new ItemButtonBean(R.string.device_mode, R.color.light_gray, R.drawable.oven_icon_nothing_mode, R.drawable.icon_bg_gray);
        modeVM3D = new ItemButtonBean(R.string.oven_3d, R.color.light_gray, R.drawable.oven_icon_3d, R.drawable.icon_bg_gray);
        modeVMBaking = new ItemButtonBean(R.string.oven_baking, R.color.light_gray, R.drawable.oven_icon_baking, R.drawable.icon_bg_gray);
        modeVMHotWibdBbq = new ItemButtonBean(R.string.oven_hot_wibd_bbq, R.color.light_gray, R.drawable.oven_icon_hot_wibd_bbq, R.drawable.icon_bg_gray);
        modeVMBbq = new ItemButtonBean(R.string.oven_bbq, R.color.light_gray, R.drawable.oven_icon_bbq, R.drawable.icon_bg_gray);
        modeVMTraditionBbq = new ItemButtonBean(R.string.oven_tradition_bbq, R.color.light_gray, R.drawable.oven_icon_converction_baking, R.drawable.icon_bg_gray);
        modeVMThaw = new ItemButtonBean(R.string.oven_thaw, R.color.light_gray, R.drawable.oven_icon_thaw, R.drawable.icon_bg_gray);
        modeVMBottomBbq = new ItemButtonBean(R.string.oven_bottom_bbq, R.color.light_gray, R.drawable.oven_bottom_icon, R.drawable.icon_bg_gray);
        modeVMHotWindAllBbq = new ItemButtonBean(R.string.oven_hot_wind_all_bbq, R.color.light_gray, R.drawable.oven_hot_wind_all_icon, R.drawable.icon_bg_gray);
    }

    @Override
    protected boolean initViewModel() {
        boolean result = false;
        // Returns false and leaves the flags unchanged when the initial map is empty; otherwise
        // each flag is true only if its attribute is present.
        final Map<String, Attribute> attrMap = getInitialAttributeMap();
        if (!attrMap.isEmpty()) {
            final Attribute powerAttr = attrMap.get("onOffStatus");
            isShowPower = powerAttr != null;
            final Attribute tempTargetAttr = attrMap.get("bakeTargetTemperature");
            isShowTargetTemp = tempTargetAttr != null;
            final Attribute runningAttr = attrMap.get("runningStatus");
            isShowRunning = runningAttr != null;
            final Attribute bakeModeAttr = attrMap.get("bakeMode");
            isShowBakeMode = bakeModeAttr != null;
            result = true;
        }
        return result;
    }

    @Override
    protected void syncEngineData() {

        // The power button's enabled state is refreshed whatever the power state is, so a
        // powered-off oven can still be turned on.
        final Attribute powerAttr = getAttributeByName("onOffStatus");
        powerVM.isEnable = powerAttr != null && powerAttr.isWritable();
        // When power is off, only the power bean is updated. The start and mode beans and the mode
        // list keep whatever state they had before.
        if (isPowerOn()) {
            final Attribute runningAttr = getAttributeByName("runningStatus");
            // The start and mode buttons are enabled only when their attribute exists and is
            // writable; colours are set to blue regardless of that.
            mBntStartVM.isEnable = runningAttr != null && runningAttr.isWritable();
            final Attribute bakeModeAttr = getAttributeByName("bakeMode");
            modeVM.isEnable = bakeModeAttr != null && bakeModeAttr.isWritable();
            mBntStartVM.background = R.drawable.icon_bg_blue;
            mBntStartVM.textColor = R.color.device_font_blue;
            modeVM.background = R.drawable.icon_bg_blue;
            modeVM.textColor = R.color.device_font_blue;
            powerVM.textColor = R.color.device_font_blue;
            powerVM.icon = R.drawable.icon_device_list_power_on;

            // A missing runningStatus counts as running (the default is "1"), so the button shows
            // pause and the mode button turns grey.
            if (isStatusOn()) {
                mBntStartVM.icon = R.drawable.wash_pause;
                mBntStartVM.text = R.string.wash_pause;
                // Overrides the blue set just above: while running the mode button looks grey,
                // while stopped it stays blue.
                modeVM.background = R.drawable.icon_bg_gray;
                modeVM.textColor = R.color.device_font_gray;

            } else {
                mBntStartVM.icon = R.drawable.oven_start;
                mBntStartVM.text = R.string.oven_start;
                modeVM.background = R.drawable.icon_bg_blue;
                modeVM.textColor = R.color.device_font_blue;
            }
            // The mode list is rebuilt before the current mode is applied, and the selection marks
            // one of the beans that the list may contain.
            syncModeItem();
            final String mode = getBakeMode();
            // With no bakeMode value, the mode button keeps its previous text and icon.
            if (mode != null) {
                syncModeData(mode);
            }

        } else {
            powerVM.textColor = R.color.device_font_gray;
            powerVM.icon = R.drawable.icon_device_list_power_off;
        }
    }

    @Override
    protected void resetViewModel() {
        // Clears every selection in the current list and puts the start and mode buttons back to
        // disabled and grey, with the power icon set to off.
        for (final ItemButtonBean itemButtonBean : mModeList) {
            itemButtonBean.isSelect = false;
        }
        powerVM.isEnable = false;
        mBntStartVM.isEnable = false;
        modeVM.isEnable = false;
        modeVM.background = R.drawable.icon_bg_gray;
        modeVM.textColor = R.color.light_gray;
        mBntStartVM.background = R.drawable.icon_bg_gray;
        mBntStartVM.textColor = R.color.light_gray;
        powerVM.icon = R.drawable.icon_device_list_power_off;
    }


    @Override
    protected boolean checkPower() {
        return isPowerOn();
    }

    ///////////////////////////////////////////////////////////////////////////
    //VM层逻辑
    ///////////////////////////////////////////////////////////////////////////

    public boolean isPowerOn() {
        // Powered on only when onOffStatus is exactly "true"; a missing value defaults to "false",
        // which means off.
        return TextUtils.equals(getAttributeValue("onOffStatus", "false"), "true");
    }

    public boolean isStatusOn() {
        // Running only when runningStatus is "1"; because the default is also "1", an absent value
        // reads as running.
        return TextUtils.equals(getAttributeValue("runningStatus", "1"), "1");
    }

    public boolean isShowPower() {
        return isShowPower;
    }

    public boolean isShowTargetTemp() {
        return isShowTargetTemp;
    }

    public boolean isShowRunning() {
        return isShowRunning;
    }

    public boolean isShowBakeMode() {
        return isShowBakeMode;
    }

    /**
     * The three canSetup checks follow one rule: the device must be online and not alarming, and
     * the attribute must exist and be writable.
     */
    public boolean canSetupTargetTemperature() {
        boolean can = false;
        if (isOnline() && !isAlarm()) {
            final Attribute attr = getAttributeByName("bakeTargetTemperature");
            can = (attr != null) && attr.isWritable();
        }
        return can;
    }

    public boolean canSetupBakeMode() {
        boolean can = false;
        if (isOnline() && !isAlarm()) {
            final Attribute attr = getAttributeByName("bakeMode");
            can = (attr != null) && attr.isWritable();
        }
        return can;
    }

    // 运行状态是否可写
    public boolean canSetupRunningStatus() {
        boolean can = false;
        if (isOnline() && !isAlarm()) {
            final Attribute attr = getAttributeByName("runningStatus");
            can = (attr != null) && attr.isWritable();
        }
        return can;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 属性:数值
    ///////////////////////////////////////////////////////////////////////////
    // 获取目标温度的值
    public String getTargetTemperatureValue(final String defaultValue) {
        // Offline devices get the default without the attribute being read.
        return isOnline() ? getAttributeValue("bakeTargetTemperature", defaultValue) : defaultValue;
    }

    /**
     * Each call with the attribute present re-reads the maximum from the range's data step and
     * caches it.
     */
    public String getMaxTemp() {
        Attribute maxTemp = getAttributeByName("bakeTargetTemperature");
        if (maxTemp == null) {
            return this.maxTemp;
        }
        this.maxTemp = maxTemp.getValueRange().getDataStep().getMaxValue();
        return this.maxTemp;
    }

    /**
     * Same as getMaxTemp, for the lower bound of the data step.
     */
    public String getMinTemp() {
        Attribute maxTemp = getAttributeByName("bakeTargetTemperature");
        if (maxTemp == null) {
            return this.minTemp;
        }
        this.minTemp = maxTemp.getValueRange().getDataStep().getMinValue();
        return this.minTemp;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<ItemButtonBean> getModeList() {
        return mModeList;
    }

    public String getBakeMode() {
        return getAttributeValue("bakeMode");
    }

    /**
     * Walks the device's bakeMode data list in its own order and keeps only codes found in
     * mModeMap. For example, a data list of "6", "99", "81" gives the gas-grill bean then the 3D
     * bean, and "99" is dropped. The new list is built first and then swapped in. If the attribute
     * is missing, the old contents remain.
     */
    private void syncModeItem() {
        //更新模式列表
        Attribute attribute = getAttributeByName("bakeMode");
        if (attribute != null) {
            ValueRange valueRange = attribute.getValueRange();
            ValueRange.DataItem[] dataItems = valueRange.getDataList();
            List<ItemButtonBean> list = new ArrayList<>();
            for (ValueRange.DataItem dataItem : dataItems) {
                ItemButtonBean itemButtonBean = mModeMap.get(dataItem.getData());
                if (itemButtonBean != null) {
                    list.add(itemButtonBean);
                }
            }
            mModeList.clear();
            mModeList.addAll(list);
        }
    }

    /**
     * Marks the bean for the current code and copies its text and icon into the mode button, so
     * the button shows the active mode; "82", for example, gives the baking label and icon.
     * Unknown codes change nothing.
     */
    private void syncModeData(String mode) {
        switch (mode) {
            case "81":
                modeVM3D.isSelect = true;
                modeVM.text = modeVM3D.text;
                modeVM.icon = modeVM3D.icon;
                break;
            case "82":
                modeVMBaking.isSelect = true;
                modeVM.text = modeVMBaking.text;
                modeVM.icon = modeVMBaking.icon;
                break;
            case "6":
                modeVMBbq.isSelect = true;
                modeVM.text = modeVMBbq.text;
                modeVM.icon = modeVMBbq.icon;
                break;
            case "12":
                modeVMBottomBbq.isSelect = true;
                modeVM.text = modeVMBottomBbq.text;
                modeVM.icon = modeVMBottomBbq.icon;
                break;
            case "83":
                modeVMHotWibdBbq.isSelect = true;
                modeVM.text = modeVMHotWibdBbq.text;
                modeVM.icon = modeVMHotWibdBbq.icon;
                break;
            case "18":
                modeVMHotWindAllBbq.isSelect = true;
                modeVM.text = modeVMHotWindAllBbq.text;
                modeVM.icon = modeVMHotWindAllBbq.icon;
                break;
            case "10":
                modeVMThaw.isSelect = true;
                modeVM.text = modeVMThaw.text;
                modeVM.icon = modeVMThaw.icon;
                break;
            case "8":
                modeVMTraditionBbq.isSelect = true;
                modeVM.text = modeVMTraditionBbq.text;
                modeVM.icon = modeVMTraditionBbq.icon;
                break;
            default:
                break;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 有效性：检查
    ///////////////////////////////////////////////////////////////////////////

    public boolean checkTargetTemperature(final int value) {
        // Turns the integer into its decimal string, for example 180 to "180", and asks
        // ValueRangeHelper whether the attribute's range contains it.
        final Attribute attr = getAttributeByName("bakeTargetTemperature");
        final ValueRange range = attr.getValueRange();
        return ValueRangeHelper.contains(range, Integer.toString(value));
    }

    public ItemButtonBean getPower() {
        return powerVM;
    }

    public ItemButtonBean getBtnStartVM() {
        return mBntStartVM;
    }

    public ItemButtonBean getModeVM() {
        return modeVM;
    }


    ///////////////////////////////////////////////////////////////////////////
    //操作
    ///////////////////////////////////////////////////////////////////////////

    public void changePowerStatus() {
        // notValue yields the opposite power value; an empty or null result means nothing is sent.
        final String powerReversedValue = ValueRangeHelper.notValue(getEngine(), "onOffStatus");
        if (!TextUtils.isEmpty(powerReversedValue)) {
            final Command command = new Command("onOffStatus", powerReversedValue);
            // operate runs only after calculate succeeds. A failed calculation is thrown inside
            // flatMap and arrives at the error logger. Work runs on the io scheduler and results
            // come back on the main thread. None of these beans is changed here.
            getEngine().calculate(command, true)
                    .flatMap(calcLogicResult -> {
                        if (!calcLogicResult.isSuccessful()) {
                            throw new RuntimeException(calcLogicResult.toString());
                        }
                        return getEngine().operate();
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            (operationResult) -> Log.logger().info("changePowerStatus: R={}", operationResult),
                            (exception) -> Log.logger().error(exception.getMessage(), exception)
                    );
        }
    }

    public void setupTargetTemperature(final int celsius) {
        if (canSetupTargetTemperature()) {
            final Attribute attribute = getAttributeByName("bakeTargetTemperature");
            final ValueRange range = attribute.getValueRange();
            // Out-of-range temperatures are dropped silently, with no command and no log; 250, for
            // example, is sent as "250" only if the range contains it.
            if (ValueRangeHelper.contains(range, Integer.toString(celsius))) {
                getEngine().calculate(new Command(attribute.getName(), Integer.toString(celsius)), true)
                        .flatMap(calcLogicResult -> {
                            if (!calcLogicResult.isSuccessful()) {
                                throw new RuntimeException(calcLogicResult.toString());
                            }
                            return getEngine().operate();
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                (operationResult) -> Log.logger().info("setupTargetTemperature: T={}, R={}", celsius, operationResult),
                                (exception) -> Log.logger().error(exception.getMessage(), exception)
                        );
            }
        }
    }

    public void changeRunningStatus() {
        if (canSetupRunningStatus()) {
            // Sends the reversed running value, so a running oven pauses and a paused one starts;
            // an empty reversed value sends nothing.
            final String valueReversed = ValueRangeHelper.notValue(getEngine(), "runningStatus");
            if (!TextUtils.isEmpty(valueReversed)) {
                final Command command = new Command("runningStatus", valueReversed);
                getEngine().calculate(command, true)
                        .flatMap(calcLogicResult -> {
                            if (!calcLogicResult.isSuccessful()) {
                                throw new RuntimeException(calcLogicResult.toString());
                            }
                            return getEngine().operate();
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                (operationResult) -> Log.logger().info("changeRunningStatus: R={}", operationResult),
                                (exception) -> Log.logger().error(exception.getMessage(), exception)
                        );
            }
        }
    }

    public void changeOperationMode(int modeId) {
        // Both checks run before any mapping: a device that is offline, alarming or has no
        // writable bakeMode ignores the tap.
        if (!canSetupBakeMode()) return;
        // modeVM.text holds the string resource id copied in syncModeData, so tapping the mode
        // already shown sends no command.
        if (modeVM.text == modeId) return;
        // Maps a string resource id to its bakeMode code. Four ids are handled here and the other
        // four in changeOtherOperationMode; any other id falls through without sending.
        if (modeId == R.string.oven_3d) {
            //3D热风
            switchOperationMode("81");
        } else if (modeId == R.string.oven_baking) {
            //烘焙
            switchOperationMode("82");
        } else if (modeId == R.string.oven_hot_wibd_bbq) {
            //旋转烤
            switchOperationMode("83");
        } else if (modeId == R.string.oven_bbq) {
            //燃气烧烤
            switchOperationMode("6");
        } else {
            changeOtherOperationMode(modeId);
        }
    }

    private void changeOtherOperationMode(int modeId) {
        if (modeId == R.string.oven_tradition_bbq) {
            //传统热风
            switchOperationMode("8");
        } else if (modeId == R.string.oven_thaw) {
            //解冻
            switchOperationMode("10");
        } else if (modeId == R.string.oven_bottom_bbq) {
            //下管发热
            switchOperationMode("12");
        } else if (modeId == R.string.oven_hot_wind_all_bbq) {
            //全方位热风
            switchOperationMode("18");
        }
    }

    /**
     * This method does not check writability itself; it is reached only through
     * changeOperationMode, which has already called canSetupBakeMode.
     */
    private void switchOperationMode(String mode) {
        final Command command = new Command("bakeMode", mode);
        getEngine().calculate(command, true)
                .flatMap(calcLogicResult -> {
                    if (!calcLogicResult.isSuccessful()) {
                        throw new RuntimeException(calcLogicResult.toString());
                    }
                    return getEngine().operate();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (operationResult) -> Log.logger().info("switchOperationMode: R={}", operationResult),
                        (exception) -> Log.logger().error(exception.getMessage(), exception)
                );
    }
}
