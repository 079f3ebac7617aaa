/*
 * Builds and updates the button view models for a dishwasher card. The dishwasher has four
 * entries: power, running mode, wash program and the control-detail entry. At init,
 * DeviceResources supplies the text, icon, color and background for each entry, looked up by
 * attribute name. Init also prepares two lookup tables for the wash program values "0" to "18":
 * one from value to button bean, one from a label's text resource back to the value. initViewModel
 * records which optional attributes the device reports. resetViewModel restores the disabled look.
 * syncEngineData copies the current attribute values onto the beans. The change methods turn a tap
 * into an operateCommand call. The beans are created once and mutated in place, so the getters
 * always hand out the same objects.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.SparseArray;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.resource.DeviceResources;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.ValueRange;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every bean field below is built in init and stays null until then; the later methods assume init
 * has already run.
 */
public class DishWasherVM extends AbsEngineVM implements DishWasherKV {

    private ItemButtonBean powerVM;
    private ItemButtonBean runningModeVM;
    private ItemButtonBean washingProgramVM;

    /**
     * These flags are set only by initViewModel, from whether the attribute exists. They gate the
     * sync methods and the visibility getters.
     */
    private boolean showWashingProgram;
    private boolean showRunningMode;
    private boolean showChildLock;

    /**
     * Keyed by the washProg value string. A LinkedHashMap keeps insertion order "0" to "18".
     * washingProgramList holds the same bean instances, so an isSelect change on one shows in the
     * other.
     */
    private Map<String, ItemButtonBean> washingProgramMap;

    /**
     * Declared final so the list returned by getWashingProgramList stays the same object;
     * syncWashingProgram clears and refills it in place instead of replacing it.
     */
    private final List<ItemButtonBean> washingProgramList = new ArrayList<>();

    /**
     * If two washProg values resolve to the same text resource, SparseArray.put keeps only the
     * later value for that key.
     */
    private SparseArray<String> washingProgramResMap; // key: text resource of a washProg value; value: washProg data.

    private ItemButtonBean controlVM;

    /**
     * Only does the base setup; resource lookups and bean creation happen in init.
     */
    DishWasherVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        DeviceInfo deviceInfo = getDeviceInfo();
        DeviceResources resources = getResources();

        int deviceIcon = resources.getIcon(deviceInfo, 0);
        setDeviceIcon(deviceIcon);

        // The power bean gets -1 for text, color and background and carries only an icon, which
        // starts as the icon for the "false" onOffStatus value.
        int powerIcon = resources.getDrawable(deviceInfo, "onOffStatus", "false");
        powerVM = new ItemButtonBean(-1, -1, powerIcon, -1);

        // runningMode icon 和运行状态背景，不能根据attr value取。
        int runningModeTextRes = resources.getText(deviceInfo, "runningMode");
        int runningModeIconRes = resources.getDrawable(deviceInfo, "runningMode");
        // Color and background use the 10 variant here and in resetViewModel; syncRunningMode
        // switches to the 11 variant when the attribute is writable.
        int runningModeTextColorRes = resources.getColor(deviceInfo, 10, "runningMode", null);
        int runningModeBackgroundRes = resources.getDrawableBackground(
                deviceInfo, 10, "runningMode", null);
        runningModeVM = new ItemButtonBean(runningModeTextRes, runningModeTextColorRes, runningModeIconRes, runningModeBackgroundRes);

        // washProg icon ，运行状态背景，不能根据attr value取。
        int washingProgramTextRes = resources.getText(deviceInfo, "washProg");
        int washingProgramIconRes = resources.getDrawable(deviceInfo, "washProg");
        // This color and background are computed once and passed to initWashingPrograms, so every
        // per-program bean shares them.
        int washingProgramTextColor = resources.getColor(deviceInfo, 10, "washProg", null);
        int washingProgramBackground = resources.getDrawableBackground(
                deviceInfo, 10, "washProg", null);
        washingProgramVM = new ItemButtonBean(washingProgramTextRes, washingProgramTextColor, washingProgramIconRes, washingProgramBackground);

        // washProg attr 资源。
        initWashingPrograms(deviceInfo, resources, washingProgramTextColor, washingProgramBackground);

        initWashingProgramResMap(deviceInfo, resources);

        int fullCommandTextRes = resources.getText(deviceInfo, "resource-item-control-detail");
        int fullCommandIconRes = resources.getDrawable(deviceInfo, "resource-item-control-detail");
        int fullCommandTextColorRes = resources.getColor(deviceInfo, 10, "resource-item-control-detail", null);
        int fullCommandBackgroundRes = resources.getDrawableBackground(
                deviceInfo, 10, "resource-item-control-detail", null);
        controlVM = new ItemButtonBean(fullCommandTextRes, fullCommandTextColorRes, fullCommandIconRes, fullCommandBackgroundRes);
    }

    private void initWashingProgramResMap(DeviceInfo deviceInfo, DeviceResources resources) {
        washingProgramResMap = new SparseArray<>();
        washingProgramResMap.put(resources.getText(deviceInfo, "washProg", "0"), "0");
        washingProgramResMap.put(resources.getText(deviceInfo, "washProg", "1"), "1");
        washingProgramResMap.put(resources.getText(deviceInfo, "washProg", "2"), "2");
        washingProgramResMap.put(resources.getText(deviceInfo, "washProg", "3"), "3");
        washingProgramResMap.put(resources.getText(deviceInfo, "washProg", "4"), "4");
        washingProgramResMap.put(resources.getText(deviceInfo, "washProg", "5"), "5");
        washingProgramResMap.put(resources.getText(deviceInfo, "washProg", "6"), "6");
        washingProgramResMap.put(resources.getText(deviceInfo, "washProg", "7"), "7");
        washingProgramResMap.put(resources.getText(deviceInfo, "washProg", "8"), "8");
        washingProgramResMap.put(resources.getText(deviceInfo, "washProg", "9"), "9");
        washingProgramResMap.put(resources.getText(deviceInfo, "washProg", "10"), "10");
        washingProgramResMap.put(resources.getText(deviceInfo, "washProg", "11"), "11");
        washingProgramResMap.put(resources.getText(deviceInfo, "washProg", "12"), "12");
        washingProgramResMap.put(resources.getText(deviceInfo, "washProg", "13"), "13");
        washingProgramResMap.put(resources.getText(deviceInfo, "washProg", "14"), "14");
        washingProgramResMap.put(resources.getText(deviceInfo, "washProg", "15"), "15");
        washingProgramResMap.put(resources.getText(deviceInfo, "washProg", "16"), "16");
        washingProgramResMap.put(resources.getText(deviceInfo, "washProg", "17"), "17");
        washingProgramResMap.put(resources.getText(deviceInfo, "washProg", "18"), "18");
    }

    /**
     * Creates one bean per wash program value from "0" to "18", each with its own text and icon
     * but the shared color and background. A value the device reports outside this set has no bean
     * and is skipped in syncWashingProgram.
     */
    private void initWashingPrograms(DeviceInfo deviceInfo, DeviceResources resources,
                                     @ColorRes int washingProgramTextColor, @DrawableRes int washingProgramBackground) {
        washingProgramMap = new LinkedHashMap<>();

        washingProgramMap.put("0",
                new ItemButtonBean(resources.getText(deviceInfo, "washProg", "0"), washingProgramTextColor, resources.getDrawable(deviceInfo, "washProg", "0"), washingProgramBackground));
        washingProgramMap.put("1",
                new ItemButtonBean(resources.getText(deviceInfo, "washProg", "1"), washingProgramTextColor, resources.getDrawable(deviceInfo, "washProg", "1"), washingProgramBackground));
        washingProgramMap.put("2",
                new ItemButtonBean(resources.getText(deviceInfo, "washProg", "2"), washingProgramTextColor, resources.getDrawable(deviceInfo, "washProg", "2"), washingProgramBackground));
        washingProgramMap.put("3",
                new ItemButtonBean(resources.getText(deviceInfo, "washProg", "3"), washingProgramTextColor, resources.getDrawable(deviceInfo, "washProg", "3"), washingProgramBackground));
        washingProgramMap.put("4",
                new ItemButtonBean(resources.getText(deviceInfo, "washProg", "4"), washingProgramTextColor, resources.getDrawable(deviceInfo, "washProg", "4"), washingProgramBackground));
        washingProgramMap.put("5",
                new ItemButtonBean(resources.getText(deviceInfo, "washProg", "5"), washingProgramTextColor, resources.getDrawable(deviceInfo, "washProg", "5"), washingProgramBackground));
        washingProgramMap.put("6",
                new ItemButtonBean(resources.getText(deviceInfo, "washProg", "6"), washingProgramTextColor, resources.getDrawable(deviceInfo, "washProg", "6"), washingProgramBackground));
        washingProgramMap.put("7",
                new ItemButtonBean(resources.getText(deviceInfo, "washProg", "7"), washingProgramTextColor, resources.getDrawable(deviceInfo, "washProg", "7"), washingProgramBackground));
        washingProgramMap.put("8",
                new ItemButtonBean(resources.getText(deviceInfo, "washProg", "8"), washingProgramTextColor, resources.getDrawable(deviceInfo, "washProg", "8"), washingProgramBackground));
        washingProgramMap.put("9",
                new ItemButtonBean(resources.getText(deviceInfo, "washProg", "9"), washingProgramTextColor, resources.getDrawable(deviceInfo, "washProg", "9"), washingProgramBackground));
        washingProgramMap.put("10",
                new ItemButtonBean(resources.getText(deviceInfo, "washProg", "10"), washingProgramTextColor, resources.getDrawable(deviceInfo, "washProg", "10"), washingProgramBackground));
        washingProgramMap.put("11",
                new ItemButtonBean(resources.getText(deviceInfo, "washProg", "11"), washingProgramTextColor, resources.getDrawable(deviceInfo, "washProg", "11"), washingProgramBackground));
        washingProgramMap.put("12",
                new ItemButtonBean(resources.getText(deviceInfo, "washProg", "12"), washingProgramTextColor, resources.getDrawable(deviceInfo, "washProg", "12"), washingProgramBackground));
        washingProgramMap.put("13",
                new ItemButtonBean(resources.getText(deviceInfo, "washProg", "13"), washingProgramTextColor, resources.getDrawable(deviceInfo, "washProg", "13"), washingProgramBackground));
        washingProgramMap.put("14",
                new ItemButtonBean(resources.getText(deviceInfo, "washProg", "14"), washingProgramTextColor, resources.getDrawable(deviceInfo, "washProg", "14"), washingProgramBackground));
        washingProgramMap.put("15",
                new ItemButtonBean(resources.getText(deviceInfo, "washProg", "15"), washingProgramTextColor, resources.getDrawable(deviceInfo, "washProg", "15"), washingProgramBackground));
        washingProgramMap.put("16",
                new ItemButtonBean(resources.getText(deviceInfo, "washProg", "16"), washingProgramTextColor, resources.getDrawable(deviceInfo, "washProg", "16"), washingProgramBackground));
        washingProgramMap.put("17",
                new ItemButtonBean(resources.getText(deviceInfo, "washProg", "17"), washingProgramTextColor, resources.getDrawable(deviceInfo, "washProg", "17"), washingProgramBackground));
        washingProgramMap.put("18",
                new ItemButtonBean(resources.getText(deviceInfo, "washProg", "18"), washingProgramTextColor, resources.getDrawable(deviceInfo, "washProg", "18"), washingProgramBackground));
    }

    /**
     * Returns false and leaves the show flags untouched while the initial attribute map is empty.
     * Once attributes exist, it records whether washProg, runningMode and childLockStatus are
     * present.
     */
    @Override
    protected boolean initViewModel() {
        boolean isViewModelInited = false;
        Map<String, Attribute> attributes = getInitialAttributeMap();
        if (!attributes.isEmpty()) {
            showWashingProgram = hasAttribute("washProg");
            showRunningMode = hasAttribute("runningMode");
            showChildLock = hasAttribute("childLockStatus");

            isViewModelInited = true;
        }

        return isViewModelInited;
    }

    /**
     * Puts every bean back to the disabled defaults used in init. It also clears isSelect on all
     * program beans; this is the only place a previous selection is cleared.
     */
    @Override
    protected void resetViewModel() {
        DeviceInfo deviceInfo = getDeviceInfo();
        DeviceResources resources = getResources();

        powerVM.isEnable = false;
        powerVM.icon = resources.getDrawable(deviceInfo, "onOffStatus", "false");

        runningModeVM.isEnable = false;
        runningModeVM.text = resources.getText(deviceInfo, "runningMode");
        runningModeVM.icon = resources.getDrawable(deviceInfo, "runningMode");
        runningModeVM.textColor =  resources.getColor(deviceInfo, 10, "runningMode", null);
        runningModeVM.background = resources.getDrawableBackground(
                deviceInfo, 10, "runningMode", null);

        washingProgramVM.isEnable = false;
        washingProgramVM.text = resources.getText(deviceInfo, "washProg");
        washingProgramVM.textColor =  resources.getColor(deviceInfo, 10, "washProg", null);
        washingProgramVM.icon = resources.getDrawable(deviceInfo, "washProg");
        washingProgramVM.background = resources.getDrawableBackground(
                deviceInfo, 10, "washProg", null);
        // Without this loop, a program selected before the reset would stay marked as selected.
        for (ItemButtonBean buttonBean : washingProgramMap.values()) {
            buttonBean.isSelect = false;
        }

        controlVM.isEnable = false;
        controlVM.textColor =  resources.getColor(deviceInfo, 10, "resource-item-control-detail", null);
        controlVM.background = resources.getDrawableBackground(
                deviceInfo, 10, "resource-item-control-detail", null);

    }

    /**
     * Power gates the detailed updates: running mode, wash program and child lock are synced only
     * when onOffStatus exists, its value is "true" and isAlarm is false. The control entry is
     * enabled on its own whenever isOnline is true, whether or not power is on.
     */
    @Override
    protected void syncEngineData() {
        DeviceInfo deviceInfo = getDeviceInfo();
        DeviceResources resources = getResources();

        Attribute powerAttr = getAttributeByName("onOffStatus");
        if (null != powerAttr) {
            powerVM.isEnable = powerAttr.isWritable();
            String powerValue = getAttributeValue("onOffStatus", "false");
            // The icon is chosen by the current onOffStatus value, so the on and off states can
            // show different drawables.
            powerVM.icon = resources.getDrawable(deviceInfo, "onOffStatus", powerValue);

            if (isPowerOn() && !isAlarm()) {
                syncRunningMode(deviceInfo, resources);
                syncWashingProgram(deviceInfo, resources);
                syncChildLock(deviceInfo, resources);
            }

        }

        if (isOnline()) {
            controlVM.isEnable = true;
            controlVM.textColor =  resources.getColor(deviceInfo, 11, "resource-item-control-detail", null);
            controlVM.background = resources.getDrawableBackground(
                    deviceInfo, 11, "resource-item-control-detail", null);
        }
    }

    /**
     * Sets the device status icon to the child-lock drawable only when the attribute exists and
     * its value is exactly "true".
     */
    private void syncChildLock(DeviceInfo deviceInfo, DeviceResources resources) {
        if (showChildLock && isPowerOn() && isChildLockOn()) {
            int icon = resources.getDrawable(deviceInfo, "resource-item-child-lock");
            setDeviceStatusIcon(icon);
        }
    }

    /**
     * Text and icon follow the current runningMode value only when the attribute is writable.
     * Otherwise isEnable becomes false and the bean keeps its earlier text and icon.
     */
    private void syncRunningMode(DeviceInfo deviceInfo, DeviceResources resources) {
        if (showRunningMode && isPowerOn()) {
            Attribute runningAttr = getAttributeByName("runningMode");
            runningModeVM.isEnable = runningAttr.isWritable();
            if (runningModeVM.isEnable) {
                runningModeVM.text = resources.getText(deviceInfo, "runningMode", runningAttr.getValue());
                runningModeVM.textColor =  resources.getColor(deviceInfo, 11, "runningMode", null);
                runningModeVM.icon = resources.getDrawable(deviceInfo, "runningMode", runningAttr.getValue());
                runningModeVM.background = resources.getDrawableBackground(
                        deviceInfo, 11, "runningMode", null);
            }
        }
    }

    /**
     * Enabled styling depends on writability, but the program list and the selection are rebuilt
     * either way.
     */
    private void syncWashingProgram(DeviceInfo deviceInfo, DeviceResources resources) {
        if (showWashingProgram && isPowerOn()) {
            Attribute washingAttr = getAttributeByName("washProg");
            washingProgramVM.isEnable = washingAttr.isWritable();
            if (washingProgramVM.isEnable) {
                washingProgramVM.textColor =  resources.getColor(deviceInfo, 11, "washProg", null);
                washingProgramVM.background = resources.getDrawableBackground(
                        deviceInfo, 11, "washProg", null);
            }

            // The list follows the order of the device's value range, not the map order. Example:
            // a data list of "2", "0", "25" gives the beans for "2" then "0", and "25" is dropped
            // because it has no bean.
            ValueRange washingRange = washingAttr.getValueRange();
            ValueRange.DataItem[] dataItems = washingRange.getDataList();
            List<ItemButtonBean> newList = new ArrayList<>();
            for (ValueRange.DataItem dataItem : dataItems) {
                ItemButtonBean tempBean = washingProgramMap.get(dataItem.getData());
                if (null != tempBean) {
                    newList.add(tempBean);
                }
            }

            // The new list is built before the shared list is cleared, so the shared list is never
            // left half-filled while it is being rebuilt.
            washingProgramList.clear();
            washingProgramList.addAll(newList);

            // Marks the current value's bean as selected and copies its text and icon onto the
            // summary bean. A value with no bean leaves the summary as it was.
            ItemButtonBean selectedItem = washingProgramMap.get(washingAttr.getValue());
            if (null != selectedItem) {
                selectedItem.isSelect = true;
                washingProgramVM.text = selectedItem.text;
                washingProgramVM.icon = selectedItem.icon;
            }
        }
    }

    /**
     * True when at least one of the two optional panels is present.
     */
    public boolean hasFunctionPanels() {
        return isShowWashingProgram() || isShowRunningMode();
    }

    public boolean isShowWashingProgram() {
        return showWashingProgram;
    }

    public boolean isShowRunningMode() {
        return showRunningMode;
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public ItemButtonBean getRunningModeVM() {
        return runningModeVM;
    }

    public ItemButtonBean getWashingProgramVM() {
        return washingProgramVM;
    }

    public List<ItemButtonBean> getWashingProgramList() {
        return washingProgramList;
    }

    public ItemButtonBean getControlVM() {
        return controlVM;
    }

    /**
     * Only the exact string "true" counts as on; any other value, including a missing one, counts
     * as off.
     */
    public boolean isPowerOn() {
        String status = getAttributeValue("onOffStatus", "false");
        return TextUtils.equals(status, "true");
    }

    public boolean isChildLockOn() {
        String status = getAttributeValue("childLockStatus", "false");
        return TextUtils.equals(status, "true");
    }

    /**
     * ValueRangeHelper.notValue works out the value to send for onOffStatus from the engine. An
     * empty or null result sends no command.
     */
    public void changePowerStatus() {
        String powerValue = ValueRangeHelper.notValue(getEngine(), "onOffStatus");
        if (!TextUtils.isEmpty(powerValue)) {
            operateCommand("onOffStatus", powerValue);
        }
    }

    public void changeRunningStatus() {
        String runningValue = ValueRangeHelper.notValue(getEngine(), "runningMode");
        if (!TextUtils.isEmpty(runningValue)) {
            operateCommand("runningMode", runningValue);
        }
    }

    /**
     * Looks up the value for the tapped label's text resource. No command is sent if the id is
     * unknown (null) or the value matches the current one. Example: tapping the label for "5"
     * while washProg is "5" does nothing.
     */
    public void changeWashingProgram(@StringRes int washingRes) {
        String selectedValue = washingProgramResMap.get(washingRes);
        String oldValue = getAttributeValue("washProg");
        if (!TextUtils.isEmpty(selectedValue) && !TextUtils.equals(selectedValue, oldValue)) {
            operateCommand("washProg", selectedValue);
        }
    }

}
