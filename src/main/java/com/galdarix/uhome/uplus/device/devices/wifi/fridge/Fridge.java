/*
 * Holds the shared state of fridge models on top of UpLegacyDevice: temperatures, modes and
 * frost-free settings kept as plain fields behind getters and setters. Subclasses implement the
 * abstract exec methods with their own attribute keys, and a subclass such as Fridge658 updates
 * these fields by calling the setters while parsing reported attributes. isAlarm is left abstract
 * so each model decides how its alarm data maps to a yes or no. Int fields start at 0, boolean
 * fields at false and enum fields at null until a setter runs.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.fridge;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

public abstract class Fridge extends UpLegacyDevice {

    // 冷藏温度，用户设置值
    private int refrigeratorTemperature;
    // 冷冻温度，用户设置值
    private int freezerTemperature;
    // 彩屏显示冷藏温度
    private int displayRefrigeratorTemperature;
    // 彩屏显示冷冻温度
    private int displayFreezerTemperature;
    // 变温温度
    private int variableTemperature;

    /**
     * variabletemp
     **/
    private int variableTemp;

    // 冰箱类型
    private RefrigeratorTypeEnum refrigeratorType;

    // 快速冷冻(false 关，true 开)
    private boolean quickFreeze;
    // 快速冷藏(false 关，true 开)
    private boolean quickCooling;
    // 净化(false 关，true 开)
    private boolean purify;
    // 强力净化(false 关，true 开)
    private boolean powerfulPurify;

    // 智能(false 关，true 开)
    private boolean artificialIntelligence;
    // 假日(false 关，true 开)
    private boolean holiday;

    // 除霜模式：果蔬、冰鲜、保鲜、软冷冻
    private FrostFreeModeEnum frostFreeStatus;

    // 除霜类型
    private FrostFreeTypeEnum frostFreeType;

    private boolean isNeedExpectAttribute;

    /**
     * Each exec method takes the target state and a callback for the operation result; the
     * attribute keys and values sent are chosen by the subclass.
     */
    public abstract void execRefrigerator(boolean isRefrigerator, UpOperationCallback<UpStringResult> operationCallback);

    public abstract void execFrostFree(boolean isFrostFree, UpOperationCallback<UpStringResult> operationCallback);

    public abstract void execHoliday(boolean isHoliday, UpOperationCallback<UpStringResult> operationCallback);

    public abstract void execArtificialIntelligence(boolean isAi, UpOperationCallback<UpStringResult> operationCallback);

    public abstract void execQuickFreeze(boolean isQuickFreeze, UpOperationCallback<UpStringResult> operationCallback);

    public abstract void execQuickCooling(boolean isQuickCooling, UpOperationCallback<UpStringResult> operationCallback);

    public abstract void execPurify(boolean isPurify, UpOperationCallback<UpStringResult> operationCallback);

    public abstract void execPowerfulPurify(boolean isPowerfulPurify, UpOperationCallback<UpStringResult> operationCallback);

    /**
     * Takes the target temperature as an int; no range is checked here, so any limit is up to the
     * implementation.
     */
    public abstract void execVariableTemperature(int temperature, UpOperationCallback<UpStringResult> operationCallback);

    /**
     * Abstract because each model reads its own alarm codes into its own flag.
     */
    public abstract boolean isAlarm();

    /**
     * Separate from variableTemp further down: each has its own getter and setter, and setting one
     * leaves the other unchanged.
     */
    public int getVariableTemperature() {
        return variableTemperature;
    }

    public void setVariableTemperature(int variableTemperature) {
        this.variableTemperature = variableTemperature;
    }

    /**
     * Passes the cloud device record and toolkit straight to UpLegacyDevice; no field is
     * initialised here, so all start at their defaults.
     */
    public Fridge(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
        super(cloudDevice, deviceToolkit);
    }

    /**
     * User-set value, distinct from the displayed value kept in displayRefrigeratorTemperature.
     */
    public int getRefrigeratorTemperature() {
        return refrigeratorTemperature;
    }

    public void setRefrigeratorTemperature(int refrigeratorTemperature) {
        this.refrigeratorTemperature = refrigeratorTemperature;
    }

    public int getFreezerTemperature() {
        return freezerTemperature;
    }

    public void setFreezerTemperature(int freezerTemperature) {
        this.freezerTemperature = freezerTemperature;
    }

    /**
     * Backed by the frostFreeTemperature field declared below the setter; it is independent of
     * frostFreeType and of the frost-free mode.
     */
    public int getFrostFreeTemperature() {
        return frostFreeTemperature;
    }

    public void setFrostFreeTemperature(int frostFreeTemperature) {
        this.frostFreeTemperature = frostFreeTemperature;
    }

    private int frostFreeTemperature;

    /**
     * Returns null until setRefrigeratorType has been called.
     */
    public RefrigeratorTypeEnum getRefrigeratorType() {
        return refrigeratorType;
    }

    public void setRefrigeratorType(RefrigeratorTypeEnum refrigeratorType) {
        this.refrigeratorType = refrigeratorType;
    }

    /**
     * Reads and writes the field named frostFreeStatus; the getter and setter names use Mode
     * instead.
     */
    public FrostFreeModeEnum getFrostFreeMode() {
        return frostFreeStatus;
    }

    public void setFrostFreeMode(FrostFreeModeEnum frostFreeStatus) {
        this.frostFreeStatus = frostFreeStatus;
    }

    public FrostFreeTypeEnum getFrostFreeType() {
        return frostFreeType;
    }

    public void setFrostFreeType(FrostFreeTypeEnum frostFreeType) {
        this.frostFreeType = frostFreeType;
    }

    public boolean isHoliday() {
        return holiday;
    }

    public void setHoliday(boolean holiday) {
        this.holiday = holiday;
    }

    public boolean isArtificialIntelligence() {
        return artificialIntelligence;
    }

    public void setArtificialIntelligence(boolean artificialIntelligence) {
        this.artificialIntelligence = artificialIntelligence;
    }

    public boolean isQuickFreeze() {
        return quickFreeze;
    }

    public void setQuickFreeze(boolean quickFreeze) {
        this.quickFreeze = quickFreeze;
    }

    public boolean isQuickCooling() {
        return quickCooling;
    }

    public void setQuickCooling(boolean quickCooling) {
        this.quickCooling = quickCooling;
    }

    public boolean isPurify() {
        return purify;
    }

    public void setPurify(boolean purify) {
        this.purify = purify;
    }

    public boolean isPowerfulPurify() {
        return powerfulPurify;
    }

    public void setPowerfulPurify(boolean powerfulPurify) {
        this.powerfulPurify = powerfulPurify;
    }

    // 冰箱类型
    public enum RefrigeratorTypeEnum {
        OFF,
        TEMPERATURE5,
        OTHERTEMPERATURE
    }

    // 除霜模式
    public enum FrostFreeModeEnum {
        // 果蔬
        FRUITSANDVEGETABLES,
        // 冰鲜
        ICED,
        // 保鲜
        KEEPFRESH,
        // 软冷冻
        SOFTFREEZE
    }

    /**
     * Type of the frostFreeType field, set and read through setFrostFreeType and getFrostFreeType.
     */
    public enum FrostFreeTypeEnum {
        OFF,
        TEMPERATUREM7,
        OTHERTEMPERATURE
    }

    public int getDisplayFreezerTemperature() {
        return displayFreezerTemperature;
    }

    /**
     * The parameter is named freezerTemperature but only displayFreezerTemperature is written; the
     * user-set freezerTemperature is untouched.
     */
    public void setDisplayFreezerTemperature(int freezerTemperature) {
        this.displayFreezerTemperature = freezerTemperature;
    }

    public int getDisplayRefrigeratorTemperature() {
        return displayRefrigeratorTemperature;
    }

    /**
     * Likewise writes only displayRefrigeratorTemperature, leaving refrigeratorTemperature
     * unchanged.
     */
    public void setDisplayRefrigeratorTemperature(int refrigeratorTemperature) {
        this.displayRefrigeratorTemperature = refrigeratorTemperature;
    }

    public int getVariableTemp() {
        return variableTemp;
    }

    public void setVariableTemp(int variableTemp) {
        this.variableTemp = variableTemp;
    }

    /**
     * 设置是否需要期望值机制
     *
     * @param needExpectAttribute true 需要、false不需要
     */
    public  void setNeedExpectAttribute(boolean needExpectAttribute){
        isNeedExpectAttribute = needExpectAttribute;
    }



}
