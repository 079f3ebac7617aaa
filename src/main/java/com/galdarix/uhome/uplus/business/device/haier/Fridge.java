/*
 * Abstract base for refrigerator models built on UpLegacyDevice. It holds state that models can
 * report, such as compartment temperatures, frost-free type and mode, and several feature flags,
 * as plain fields with getters and setters, and it declares an exec method per feature for each
 * model to implement. Subclasses turn device reports into calls to these setters and exec calls
 * into command maps; this class does no parsing, validation or device I/O. Fields keep Java
 * defaults (0, false or null) until a subclass sets them.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

public abstract class Fridge extends UpLegacyDevice {

    public Fridge(UpCloudDevice upCloudDevice) {
        super(upCloudDevice);
    }

    private boolean needExpectAttribute;

    /**
     * 冷藏室温度
     */
    private int refrigeratorTemperature;

    /**
     * 冷冻室温度
     */
    private int freezerTemperature;

    /**
     * 无霜类型
     */
    private FrostFreeTypeEnum frostFreeType;
    /**
     * 无霜模式
     */
    private FrostFreeModeEnum frostFreeStatus;
    /**
     * 冰箱显示温度
     */
    private int displayRefrigeratorTemperature;
    /**
     * 冷冻显示温度
     */
    private int displayFreezerTemperature;

    /**
     * 变温室温度
     */
    private int variableTemperature;
    /**
     * 假日模式
     */
    private boolean holiday;
    /**
     * 智慧模式/人工智能
     */
    private boolean artificialIntelligence;
    /**
     * 冷冻急冻
     */
    private boolean quickFreeze;
    /**
     * 冷藏急冷
     */
    private boolean quickCooling;
    /**
     * 制氧
     */
    private boolean purify;
    /**
     * 抑菌净味
     */
    private boolean powerfulPurify;
    /**
     * 变温室急冻/急冷
     */
    private int variableTemp;

    /**
     * Each exec method takes the desired on or off state and a callback; the command codes are
     * chosen by the subclass, for example Fridge658 sends "201006" for execHoliday(true).
     */
    public abstract void execRefrigerator(boolean on, UpOperationCallback<UpStringResult> callback);

    public abstract void execFrostFree(boolean on, UpOperationCallback<UpStringResult> callback);

    public abstract void execHoliday(boolean on, UpOperationCallback<UpStringResult> callback);

    public abstract void execArtificialIntelligence(boolean on, UpOperationCallback<UpStringResult> callback);

    public abstract void execQuickFreeze(boolean on, UpOperationCallback<UpStringResult> callback);

    public abstract void execQuickCooling(boolean on, UpOperationCallback<UpStringResult> callback);

    public abstract void execPurify(boolean on, UpOperationCallback<UpStringResult> callback);

    public abstract void execPowerfulPurify(boolean on, UpOperationCallback<UpStringResult> callback);

    /**
     * Unlike the other exec methods, this takes an int mode, whose meaning is set by the
     * implementing subclass.
     */
    public abstract void execVariableTemperature(int mode, UpOperationCallback<UpStringResult> callback);

    /**
     * variableTemperature and variableTemp (see getVariableTemp) are two independent fields, so
     * setting one does not change the other.
     */
    public int getVariableTemperature() {
        return variableTemperature;
    }

    public void setVariableTemperature(int variableTemperature) {
        this.variableTemperature = variableTemperature;
    }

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
     * Backed by frostFreeTemperature, declared below; Java field order does not affect access.
     */
    public int getFrostFreeTemperature() {
        return frostFreeTemperature;
    }

    public void setFrostFreeTemperature(int frostFreeTemperature) {
        this.frostFreeTemperature = frostFreeTemperature;
    }

    /**
     * 冷藏实际温度
     */
    private int frostFreeTemperature;

    /**
     * refrigeratorType, frostFreeType and frostFreeStatus are object fields, so their getters
     * return null until a subclass assigns them.
     */
    public RefrigeratorTypeEnum getRefrigeratorType() {
        return refrigeratorType;
    }

    public void setRefrigeratorType(RefrigeratorTypeEnum refrigeratorType) {
        this.refrigeratorType = refrigeratorType;
    }

    public void setNeedExpectAttribute(boolean needExpectAttribute) {
        this.needExpectAttribute = needExpectAttribute;
    }

    /**
     * 冷藏实际类型
     */
    private RefrigeratorTypeEnum refrigeratorType;



    /**
     * Reads and writes the field frostFreeStatus, despite the method name using Mode.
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

    public int getDisplayFreezerTemperature() {
        return displayFreezerTemperature;
    }

    public void setDisplayFreezerTemperature(int displayFreezerTemperature) {
        this.displayFreezerTemperature = displayFreezerTemperature;
    }

    public int getDisplayRefrigeratorTemperature() {
        return displayRefrigeratorTemperature;
    }

    public void setDisplayRefrigeratorTemperature(int displayRefrigeratorTemperature) {
        this.displayRefrigeratorTemperature = displayRefrigeratorTemperature;
    }

    /**
     * Independent of variableTemperature; the two are never synchronised here.
     */
    public int getVariableTemp() {
        return variableTemp;
    }

    public void setVariableTemp(int variableTemp) {
        this.variableTemp = variableTemp;
    }

    public enum RefrigeratorTypeEnum{
        OFF,/* 关闭 */
        TEMPERATURE5,/* 保鲜 */
        OTHERTEMPERATURE,/* 冷藏 */
    }

    public enum FrostFreeTypeEnum{
        OFF, /*手&无霜关闭*/
        TEMPERATUREM7,/*无霜切换到温度模式*/
        OTHERTEMPERATURE,/*除霜*/
    }
    public enum FrostFreeModeEnum{
        FRUITSANDVEGETABLES,/*果蔬*/
        ICED,/*白冷*/
        KEEPFRESH,/*保鲜*/
        SOFTFREEZE,/*软冷冻*/
    }
}
