/*
 * Updates one rule condition or action. buildUseCaseObservable turns the flat RequestValues into a
 * single RuleSettings entry, with a target device and a target value. It sends that entry as a
 * one-element array to SceneDataSource.updateRuleSettings for the family. The device class is
 * looked up by componentId with blockingSingle while the observable is being built, so that lookup
 * blocks the calling thread before anyone subscribes.
 */
package com.galdarix.uhome.uplus.smartscene.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.smartscene.data.net.model.RuleSettings;
import com.galdarix.uhome.uplus.smartscene.data.source.SceneDataSource;

import io.reactivex.Observable;

/**
 * 类说明：更新规则条件或规则执行动作
 */

public class UpdateRuleSetting extends RxUseCase<UpdateRuleSetting.RequestValues, Void> {

    /**
     * Wire values for RuleSettings.type, chosen by RequestValues.isCondition.
     */
    private static final String SETTING_TYPE_CONDITION = "condition";
    private static final String SETTING_TYPE_ACTION = "action";

    /**
     * Wire values for SettingValue.type: iftttNum for numeric values, iftttEnum for all others.
     */
    private static final String VALUE_TYPE_NUM = "iftttNum";
    private static final String VALUE_TYPE_NOT_NUM = "iftttEnum";

    private final SceneDataSource sceneDataSource;

    public UpdateRuleSetting(SceneDataSource sceneDataSource) {
        this.sceneDataSource = sceneDataSource;
    }

    @Override
    protected Observable<Void> buildUseCaseObservable(RequestValues requestValues) {
        // Only one setting is ever sent per call, so the array has length 1.
        RuleSettings[] settingsList = new RuleSettings[1];

        RuleSettings ruleSettings = new RuleSettings();
        ruleSettings.type = getSettingType(requestValues.isCondition()); // 指定是条件还是执行动作（条件、执行）
        ruleSettings.id = requestValues.getConditionOrActionId(); // 指定是条件还是执行动作的id

        // 条件或执行动作的目标设备
        RuleSettings.SettingDevice settingDevice = new RuleSettings.SettingDevice();
        settingDevice.mac = requestValues.getMac(); // 要添加的目标设备mac
        settingDevice.wifiType = requestValues.getWifiType(); // 要添加的目标设备typeid
        // 根据当前设备的componentId获取设备大类和中类
        settingDevice.clazz = (String) sceneDataSource
                .getDeviceBigAndMiddleClass(requestValues.getComponentId()).blockingSingle();
        // By this point clazz has already been filled by the synchronous lookup above; if that
        // lookup fails, the error is thrown here during build, not delivered through the returned
        // Observable.
        ruleSettings.device = settingDevice;

        // 条件或执行动作的目标值
        RuleSettings.SettingValue settingValue = new RuleSettings.SettingValue();
        // For example, isNum true gives iftttNum, and the default false gives iftttEnum.
        settingValue.type = getValueType(requestValues.isNum()); // 条件或执行动作值的类型（数值，非数值）
        settingValue.desc = requestValues.getDesc(); // 条件或执行动作值的描述
        settingValue.value = requestValues.getValue(); // 条件或执行动作值

        ruleSettings.value = settingValue;

        settingsList[0] = ruleSettings;
        // The result Observable comes straight from the data source; this use case adds no error
        // mapping.
        return sceneDataSource.updateRuleSettings(requestValues.getFamilyId(), settingsList);
    }

    private String getSettingType(boolean isCondition) {
        return isCondition ? SETTING_TYPE_CONDITION : SETTING_TYPE_ACTION;
    }

    private String getValueType(boolean isNum) {
        return isNum ? VALUE_TYPE_NUM : VALUE_TYPE_NOT_NUM;
    }

    /**
     * Mutable request built through setters; any field left unset is sent as null.
     */
    public static class RequestValues implements RxUseCase.RequestValues {

        private String familyId;
        /**
         * Defaults to false, which selects the action type.
         */
        private boolean isCondition; // 是条件还是执行动作
        private String conditionOrActionId; // 条件还是执行动作的id

        private String mac; // 要添加的目标设备mac
        private String wifiType; // 要添加的目标设备typeid
        private String componentId; // 要添加的目标设备componentId

        /**
         * Defaults to false, which marks the value as non-numeric (iftttEnum).
         */
        private boolean isNum; // 条件或执行动作的值类型（数值，非数值）
        private String desc; // 条件或执行动作的值得描述
        private String value; // 条件或执行动作的值

        public String getFamilyId() {
            return familyId;
        }

        public void setFamilyId(String familyId) {
            this.familyId = familyId;
        }

        public boolean isCondition() {
            return isCondition;
        }

        public void setCondition(boolean condition) {
            isCondition = condition;
        }

        public String getConditionOrActionId() {
            return conditionOrActionId;
        }

        public void setConditionOrActionId(String conditionOrActionId) {
            this.conditionOrActionId = conditionOrActionId;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getWifiType() {
            return wifiType;
        }

        public void setWifiType(String wifiType) {
            this.wifiType = wifiType;
        }

        public boolean isNum() {
            return isNum;
        }

        public void setNum(boolean num) {
            isNum = num;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getComponentId() {
            return componentId;
        }

        public void setComponentId(String componentId) {
            this.componentId = componentId;
        }
    }
}
