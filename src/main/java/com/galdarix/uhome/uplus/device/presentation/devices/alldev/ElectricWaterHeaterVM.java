/*
 * Builds the display state for an electric water heater card on top of the engine-backed base view
 * model. init resolves resource ids into ItemButtonBean objects. initViewModel records which
 * attributes the device reports, and those flags decide which panels are shown. syncEngineData
 * refreshes the beans from current attribute values, and resetViewModel returns them to their
 * disabled defaults. Both of those methods write into beans that init creates, so init must run
 * first. The change and setup methods turn user actions into operateCommand calls, and heating
 * mode keeps two maps so a tapped mode's text id can be turned back into a command value.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.SparseArray;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.resource.DeviceResources;
import com.galdarix.uhome.uplus.logic.engine.ValueRangeUtils;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.ValueRange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电热水器vm
 */
public class ElectricWaterHeaterVM extends AbsEngineVM implements ElectricWaterHeaterKV {

    /**
     * Set only in initDeviceType, by an exact match of the device typeId.
     */
    private boolean is40L;

    private boolean is50L;

    /**
     * Only its icon and enabled state change after init; the other slots keep the values given at
     * construction.
     */
    private ItemButtonBean powerVM;

    private ItemButtonBean targetTempVM;

    private ItemButtonBean heatingModeVM;

    private ItemButtonBean fastHotVM;

    private ItemButtonBean cleanCareVM;

    /**
     * Maps the heating mode values "1", "2" and "3" to their beans. syncHeatingMode filters these
     * beans by the device's value range and marks the current mode as selected.
     */
    private Map<String, ItemButtonBean> heatingModeMap;

    private ItemButtonBean controlVM;

    /**
     * 目标温度
     */
    private static final String KEY_TARGET_TEMP = "targetTemperature";
    /**
     * 当前温度
     */
    private static final String KEY_REALTIME_TEMP = "currentTemperature";
    /**
     * 工作模式
     */
    private static final String KEY_WORK_MODE = "heatingMode";
    /**
     * 工作状态
     */
    private static final String KEY_WORK_STATUS = "heatingStatus";
    /**
     * 开关机
     */
    private static final String KEY_ON_OFF_STATUS = "onOffStatus";
    /**
     * 杀菌功能
     */
    private static final String KEY_KILL_BACTERIA = "sterilizationStatus";
    /**
     * 速热功能
     */
    private static final String KEY_FAST_HOT = "manual3dStatus";

    /**
     * Inverse lookup keyed by each mode's text resource id, used by changeHeatingMode. For
     * example, the id stored as fullPowerfulText gives "2". If two modes resolved to the same id,
     * the later put would win.
     */
    private SparseArray<String> heatingModeResMap;

    /**
     * Final and refilled in place, so a reference handed out by getHeatingModeList sees later
     * syncs.
     */
    private final List<ItemButtonBean> heatingModeList = new ArrayList<>();

    public ElectricWaterHeaterVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        DeviceInfo deviceInfo = getDeviceInfo();
        DeviceResources resources = getResources();

        int deviceIcon = resources.getIcon(deviceInfo, 0);
        setDeviceIcon(deviceIcon);
        // 根据typeId区分设备型号
        String typeId = getDeviceInfo().getTypeId();
        // Runs before the beans are built, so the model flags are set as soon as init finishes.
        initDeviceType(typeId);

        // The off-state drawable goes into the icon slot, which syncEngineData and resetViewModel
        // later overwrite. The value -1 fills the slots this bean does not use.
        int powerBackground = resources.getDrawable(deviceInfo, KEY_ON_OFF_STATUS, "false");
        powerVM = new ItemButtonBean(-1, -1, powerBackground, -1);

        int targetTempText = resources.getText(deviceInfo, KEY_TARGET_TEMP);
        int targetTempColor = resources.getColor(deviceInfo, KEY_TARGET_TEMP, null);
        // Only text and color are set here; textValue is filled by syncEngineData.
        targetTempVM = new ItemButtonBean(targetTempText, targetTempColor, -1, -1);

        int fastHotText = resources.getText(deviceInfo, KEY_FAST_HOT);
        int fastHotIcon = resources.getDrawable(deviceInfo, KEY_FAST_HOT);
        // Fast heating and clean care start with their "false" color and background, the same look
        // that resetViewModel restores.
        int fastHotColor = resources.getColor(deviceInfo, KEY_FAST_HOT, "false");
        int fastHotBackground = resources.getDrawableBackground(deviceInfo, KEY_FAST_HOT, "false");
        fastHotVM = new ItemButtonBean(fastHotText, fastHotColor, fastHotIcon, fastHotBackground);

        int killBacteriaText = resources.getText(deviceInfo, KEY_KILL_BACTERIA);
        int killBacteriaIcon = resources.getDrawable(deviceInfo, KEY_KILL_BACTERIA);
        int killBacteriaColor = resources.getColor(deviceInfo, KEY_KILL_BACTERIA, "false");
        int killBacteriaBackground = resources.getDrawableBackground(deviceInfo, KEY_KILL_BACTERIA, "false");
        cleanCareVM = new ItemButtonBean(killBacteriaText, killBacteriaColor, killBacteriaIcon, killBacteriaBackground);

        int heatingModeText = resources.getText(deviceInfo, KEY_WORK_MODE);
        // Uses the variant 10 color and background, which resetViewModel also restores;
        // syncHeatingMode switches to variant 11 when the attribute is writable.
        int heatingModeTint = resources.getColor(deviceInfo, 10, KEY_WORK_MODE, null);
        int heatingModeBackground = resources.getDrawableBackground(deviceInfo, 10, KEY_WORK_MODE, null);
        int heatingModeIcon = resources.getDrawable(deviceInfo, KEY_WORK_MODE);

        // Each mode's text id is looked up by its mode value, and these ids also serve as the keys
        // of heatingModeResMap.
        int halfNotSaveText = resources.getText(deviceInfo, KEY_WORK_MODE, "1");
        int fullPowerfulText = resources.getText(deviceInfo, KEY_WORK_MODE, "2");
        int overHealthText = resources.getText(deviceInfo, KEY_WORK_MODE, "3");
        int halfNotSaveIcon = resources.getDrawable(deviceInfo, KEY_WORK_MODE, "1");
        int fullPowerfulIcon = resources.getDrawable(deviceInfo, KEY_WORK_MODE, "2");
        int overHealthIcon = resources.getDrawable(deviceInfo, KEY_WORK_MODE, "3");
        heatingModeVM = new ItemButtonBean(heatingModeText, heatingModeTint, heatingModeIcon, heatingModeBackground);

        // The three mode beans share the tint and background of the header bean and differ only in
        // text and icon.
        ItemButtonBean halfNotSave = new ItemButtonBean(halfNotSaveText, heatingModeTint, halfNotSaveIcon, heatingModeBackground);
        ItemButtonBean fullPowerful = new ItemButtonBean(fullPowerfulText, heatingModeTint, fullPowerfulIcon, heatingModeBackground);
        ItemButtonBean overHealth = new ItemButtonBean(overHealthText, heatingModeTint, overHealthIcon, heatingModeBackground);

        heatingModeMap = new HashMap<>();
        heatingModeMap.put("1", halfNotSave);
        heatingModeMap.put("2", fullPowerful);
        heatingModeMap.put("3", overHealth);

        heatingModeResMap = new SparseArray<>();
        heatingModeResMap.put(halfNotSaveText, "1");
        heatingModeResMap.put(fullPowerfulText, "2");
        heatingModeResMap.put(overHealthText, "3");

        // The control detail entry starts in variant 10. syncEngineData switches it to variant 11
        // while the device is online, and only resetViewModel switches it back.
        int controlText = resources.getText(deviceInfo, "resource-item-control-detail");
        int controlIcon = resources.getDrawable(deviceInfo, "resource-item-control-detail");
        int controlColor = resources.getColor(deviceInfo, 10, "resource-item-control-detail", null);
        int controlBackground = resources.getDrawableBackground(deviceInfo, 10, "resource-item-control-detail", null);
        controlVM = new ItemButtonBean(controlText, controlColor, controlIcon, controlBackground);
    }


    @Override
    protected boolean initViewModel() {
        Map<String, Attribute> attributeMap = getInitialAttributeMap();
        // With no attributes it reports failure and leaves every show flag as it was.
        if (attributeMap.isEmpty()) {
            return false;
        }

        // build show-config
        showHeatingStatus = hasAttribute(KEY_WORK_STATUS);
        showCurrentTemperature = hasAttribute(KEY_REALTIME_TEMP);
        showTargetTemperature = hasAttribute(KEY_TARGET_TEMP);
        showHeatingMode = hasAttribute(KEY_WORK_MODE);
        showRapidHeating = hasAttribute(KEY_FAST_HOT);
        showCleanCare = hasAttribute(KEY_KILL_BACTERIA);

        return true;
    }

    @Override
    protected void syncEngineData() {
        DeviceInfo deviceInfo = getDeviceInfo();
        DeviceResources resources = getResources();

        Attribute powerAttribute = getAttributeByName(KEY_ON_OFF_STATUS);
        // An attribute the device lacks leaves its bean exactly as init or the last reset left it.
        if (powerAttribute != null) {
            powerVM.isEnable = powerAttribute.isWritable();
            // A missing value falls back to "false", so the off-state drawable is chosen.
            String power = getAttributeValue(KEY_ON_OFF_STATUS, "false");
            powerVM.icon = resources.getDrawable(deviceInfo, KEY_ON_OFF_STATUS, power);
        }

        Attribute targetTempAttribute = getAttributeByName(KEY_TARGET_TEMP);
        if (targetTempAttribute != null) {
            targetTempVM.isEnable = targetTempAttribute.isWritable();
            // The brighter variant is applied only when writable; the base color comes back only
            // through resetViewModel.
            if (targetTempVM.isEnable) {
                targetTempVM.textColor = resources.getColor(deviceInfo, 11, KEY_TARGET_TEMP, null);
            }
            targetTempVM.textValue = getAttributeValue(KEY_TARGET_TEMP);
        }

        Attribute fastHotAttribute = getAttributeByName(KEY_FAST_HOT);
        if (fastHotAttribute != null) {
            fastHotVM.isEnable = fastHotAttribute.isWritable();
            // One value picks both background and text color, so "true" gives the on-state pair
            // and a missing value gives the "false" pair.
            String fastHot = getAttributeValue(KEY_FAST_HOT, "false");
            fastHotVM.background = resources.getDrawableBackground(deviceInfo, KEY_FAST_HOT, fastHot);
            fastHotVM.textColor = resources.getColor(deviceInfo, KEY_FAST_HOT, fastHot);
        }

        Attribute killBacteriaAttribute = getAttributeByName(KEY_KILL_BACTERIA);
        if (killBacteriaAttribute != null) {
            cleanCareVM.isEnable = killBacteriaAttribute.isWritable();
            String killBacteria = getAttributeValue(KEY_KILL_BACTERIA, "false");
            cleanCareVM.background = resources.getDrawableBackground(deviceInfo, KEY_KILL_BACTERIA, killBacteria);
            cleanCareVM.textColor = resources.getColor(deviceInfo, KEY_KILL_BACTERIA, killBacteria);
        }

        // Heating mode is handled separately because it also rebuilds the mode list and the
        // selection.
        syncHeatingMode(deviceInfo, resources);

        // The entry is only enabled while online; going offline changes nothing here, and only
        // resetViewModel disables it.
        if (isOnline()) {
            controlVM.isEnable = true;
            controlVM.textColor = resources.getColor(deviceInfo, 11, "resource-item-control-detail", null);
            controlVM.background = resources.getDrawableBackground(deviceInfo, 11, "resource-item-control-detail", null);
        }
    }

    @Override
    protected void resetViewModel() {
        DeviceInfo deviceInfo = getDeviceInfo();
        DeviceResources resources = getResources();

        // Puts every bean back to its init-time look: disabled, off-state drawables and variant
        // 10, with the target temperature text cleared. The mode list and its selection flags are
        // not touched here.
        powerVM.isEnable = false;
        powerVM.icon = resources.getDrawable(deviceInfo, KEY_ON_OFF_STATUS, "false");

        targetTempVM.isEnable = false;
        targetTempVM.textColor = resources.getColor(deviceInfo, KEY_TARGET_TEMP, null);
        targetTempVM.textValue = null;

        fastHotVM.isEnable = false;
        fastHotVM.background = resources.getDrawableBackground(deviceInfo, KEY_FAST_HOT, "false");
        fastHotVM.textColor = resources.getColor(deviceInfo, KEY_FAST_HOT, "false");

        cleanCareVM.isEnable = false;
        cleanCareVM.background = resources.getDrawableBackground(deviceInfo, KEY_KILL_BACTERIA, "false");
        cleanCareVM.textColor = resources.getColor(deviceInfo, KEY_KILL_BACTERIA, "false");

        heatingModeVM.isEnable = false;
        heatingModeVM.background = resources.getDrawableBackground(deviceInfo, 10, KEY_WORK_MODE, null);
        heatingModeVM.textColor = resources.getColor(deviceInfo, 10, KEY_WORK_MODE, null);

        controlVM.isEnable = false;
        controlVM.textColor = resources.getColor(deviceInfo, 10, "resource-item-control-detail", null);
        controlVM.background = resources.getDrawableBackground(deviceInfo, 10, "resource-item-control-detail", null);
    }

    @Override
    protected boolean checkPower() {
        return isPowerOn();
    }

    public boolean hasFunctionPanels() {
        // Heating status and current temperature do not count as function panels.
        return isShowTargetTemperature() || isShowHeatingMode() || isShowRapidHeating() || isShowCleanCare();
    }

    /**
     * @return 是否开机
     */
    public boolean isPowerOn() {
        // Only the exact string "true" counts as powered on; a missing value is read as "false".
        return TextUtils.equals(getAttributeValue(KEY_ON_OFF_STATUS, "false"), "true");
    }


    /**
     * These flags are written only by initViewModel.
     */
    private boolean showHeatingStatus;
    private boolean showCurrentTemperature;
    private boolean showTargetTemperature;
    private boolean showHeatingMode;
    private boolean showRapidHeating;
    private boolean showCleanCare;

    /**
     * 是否显示工作状态
     */
    public boolean isShowHeatingStatus() {
        return showHeatingStatus;
    }

    /**
     * 是否显示当前温度
     */
    public boolean isShowCurrentTemperature() {
        return showCurrentTemperature;
    }

    /**
     * 是否显示目标温度
     */
    public boolean isShowTargetTemperature() {
        return showTargetTemperature;
    }

    /**
     * 目标温度是否可以调整。
     */
    public boolean canSetupTargetTemperature() {
        // Offline or alarm states block adjustment before the attribute is even looked up.
        if (!isOnline() || isAlarm()) {
            return false;
        }
        Attribute tempAttribute = getAttributeByName(KEY_TARGET_TEMP);
        return tempAttribute != null && tempAttribute.isWritable();
    }

    /**
     * 目标温度
     */
    public String getTargetTemperatureValue(String defValue) {
        // When offline this returns defValue even if a value is still cached.
        return isOnline() ? getAttributeValue(KEY_TARGET_TEMP, defValue) : defValue;
    }

    /**
     * (check) 获取 目标温度 的下一步值(加一次)
     */
    public String getNextTempValue(String curValue) {
        Attribute tempAttribute = getAttributeByName(KEY_TARGET_TEMP);
        // Returns null when the device has no target temperature attribute; otherwise
        // ValueRangeUtils steps the value within the device's own range.
        return tempAttribute == null ? null : ValueRangeUtils.next(tempAttribute.getValueRange(), curValue);
    }

    /**
     * (check) 获取 目标温度 的前一步值(减一次)
     */
    public String getPreviousTempValue(String curValue) {
        Attribute tempAttribute = getAttributeByName(KEY_TARGET_TEMP);
        return tempAttribute == null ? null : ValueRangeUtils.previous(tempAttribute.getValueRange(), curValue);
    }

    /**
     * 下达目标温度
     */
    public void setupTargetTemperature(int value) {
        // Passing this check guarantees the attribute exists and is writable, so the lookup below
        // cannot be null.
        if (!canSetupTargetTemperature()) {
            return;
        }
        Attribute tempAttribute = getAttributeByName(KEY_TARGET_TEMP);
        ValueRange valueRange = tempAttribute.getValueRange();
        // A value outside the range is dropped without sending anything; for example, 80 sends
        // nothing if the range does not contain "80".
        if (ValueRangeHelper.contains(valueRange, Integer.toString(value))) {
            operateCommand(tempAttribute.getName(), Integer.toString(value));
        }
    }

    /**
     * 判断目标温度值是否在取值范围内。
     */
    public boolean checkTargetTemperature(int value) {
        Attribute tempAttribute = getAttributeByName(KEY_TARGET_TEMP);

        if (tempAttribute == null) {
            return false;
        }

        ValueRange valueRange = tempAttribute.getValueRange();

        return ValueRangeHelper.contains(valueRange, Integer.toString(value));

    }

    /**
     * (check) 当前温度
     */
    public String getCurrentTemperatureValue(String defValue) {
        // Also waits for the view model to be ready, unlike the target temperature getter.
        return !isOnline() || !isViewModelReady() ? defValue : getAttributeValue(KEY_REALTIME_TEMP, defValue);
    }

    /**
     * (check) 工作状态
     */
    public String getHeatingStatusValue(String defValue) {
        // The heating status is reported only while the device is online and powered on.
        return isOnline() && isPowerOn() ? getAttributeValue(KEY_WORK_STATUS, defValue) : defValue;
    }

    /**
     * 是否显示工作模式
     */
    public boolean isShowHeatingMode() {
        return showHeatingMode;
    }

    /**
     * 是否显示速热
     */
    public boolean isShowRapidHeating() {
        return showRapidHeating;
    }

    /**
     * 是否显示洁净模式
     */
    public boolean isShowCleanCare() {
        return showCleanCare;
    }

    /**
     * 工作模式列表
     */
    public List<ItemButtonBean> getHeatingModeList() {
        return heatingModeList;
    }

    private void syncHeatingMode(DeviceInfo deviceInfo, DeviceResources resources) {
        // 只有在开机状态下才考虑同步
        if (showHeatingMode && isPowerOn()) {
            // 处理列表项
            Attribute heatingMode = getAttributeByName(KEY_WORK_MODE);

            heatingModeVM.isEnable = heatingMode.isWritable();
            if (heatingModeVM.isEnable) {
                heatingModeVM.textColor = resources.getColor(deviceInfo, 11, KEY_WORK_MODE, null);
                heatingModeVM.background = resources.getDrawableBackground(deviceInfo, 11, KEY_WORK_MODE, null);
            }

            ValueRange valueRange = heatingMode.getValueRange();
            ValueRange.DataItem[] dataItems = valueRange.getDataList();

            List<ItemButtonBean> list = new ArrayList<>();
            // The list follows the order of the device's value range, and any value other than
            // "1", "2" or "3" is dropped. For example, a range of "3", "1", "5" gives overHealth
            // and then halfNotSave.
            for (ValueRange.DataItem dataItem : dataItems) {
                ItemButtonBean bean = heatingModeMap.get(dataItem.getData());
                if (bean != null) {
                    list.add(bean);
                }
            }
            // Cleared and refilled in place rather than replaced, so the field's identity stays
            // the same.
            heatingModeList.clear();
            heatingModeList.addAll(list);
            // 处理选中项和显示VM
            for (ItemButtonBean modeBean : heatingModeMap.values()) {
                modeBean.isSelect = false;
            }
            // If the current value has no bean, nothing is selected and the header keeps its
            // previous text and icon.
            ItemButtonBean itemButtonBean = heatingModeMap.get(heatingMode.getValue());
            if (itemButtonBean != null) {
                itemButtonBean.isSelect = true;
                heatingModeVM.text = itemButtonBean.text;
                heatingModeVM.icon = itemButtonBean.icon;
            }
        }
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public ItemButtonBean getTargetTempVM() {
        return targetTempVM;
    }

    public ItemButtonBean getHeatingModeVM() {
        return heatingModeVM;
    }

    public ItemButtonBean getFastHotVM() {
        return fastHotVM;
    }

    public ItemButtonBean getCleanCareVM() {
        return cleanCareVM;
    }

    public ItemButtonBean getControlVM() {
        return controlVM;
    }

    public void changePowerStatus() {
        // ValueRangeHelper works out the value to switch to. A null or empty result sends no
        // command.
        String notOnOffStatus = ValueRangeHelper.notValue(getEngine(), KEY_ON_OFF_STATUS);
        if (!TextUtils.isEmpty(notOnOffStatus)) {
            operateCommand(KEY_ON_OFF_STATUS, notOnOffStatus);
        }
    }

    public void changeRapidHeatingStatus() {
        String notFastHot = ValueRangeHelper.notValue(getEngine(), KEY_FAST_HOT);
        if (!TextUtils.isEmpty(notFastHot)) {
            operateCommand(KEY_FAST_HOT, notFastHot);
        }
    }

    public void changeCleanCareStatus() {
        String notKillBacteria = ValueRangeHelper.notValue(getEngine(), KEY_KILL_BACTERIA);
        if (!TextUtils.isEmpty(notKillBacteria)) {
            operateCommand(KEY_KILL_BACTERIA, notKillBacteria);
        }
    }

    public void changeHeatingMode(@StringRes int resId) {
        // SparseArray returns null for an unknown id, so no command is sent for it; a command is
        // also skipped when the mode is already the current one.
        String workMode = heatingModeResMap.get(resId);
        String curWorkMode = getAttributeValue(KEY_WORK_MODE);
        if (!TextUtils.isEmpty(workMode) && !TextUtils.equals(workMode, curWorkMode)) {
            operateCommand(KEY_WORK_MODE, workMode);
        }
    }

    /**
     * 根据typeId区分设备型号
     * @param typeID
     */
    private void initDeviceType(String typeID) {
        // The literal is used as the receiver, so a null typeId leaves both flags false.
        is40L = "201c120024000810061500418004390000000000000000000000000000000040".equals(typeID);
        is50L = "201c120024000810061600418004350000000000000000000000000000000040".equals(typeID);
    }
}
