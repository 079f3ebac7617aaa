/*
 * Holds one action of a scene rule: the target device and component, the property key and value to
 * set, argument pairs, a delay, and display data such as name, icon and description. Most fields
 * have plain getters and setters. setDesc passes non-null text through
 * SceneCommonUtil.replaceMathSymbols and returns the instance for chaining. clone builds a partial
 * copy, with each argument copied through Argument.clone.
 */
package com.galdarix.uhome.uplus.smartscene.domain.model;

import com.galdarix.uhome.uplus.smartscene.data.net.dto.RuleAuth;
import com.galdarix.uhome.uplus.smartscene.data.net.model.SceneControl;
import com.galdarix.uhome.uplus.smartscene.util.SceneCommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

public class RuleAction implements Serializable, Cloneable {

    private String id;
    private String desc;
    private ValueDefinition key;
    private ValueDefinition value;
    private String componentId; //module id
    private String componentType;
    private String currentMac;
    private String deviceName;
    private String deviceIcon;
    private String className;
    private String clazz;
    private String functionName;
    private String propName;
    private String actionType;
    private List<String> prodNoList;//product code list
    private List<RuleAuth> prodNoAuthList;
    private List<Argument> args;//property
    /**
     * Primitive, so an action that was never given a delay reports 0 rather than null; clone does
     * not copy it.
     */
    private int delayTime;
    private String remark;
    private FunctionType functionType;
    /**
     * Read through isTemplate() and written through setTemplate.
     */
    private boolean isTemplate;
    private RuleSettingConfig settingConfig;
    private SceneControl sceneControl;
    private String voiceMessage;
    /** The changed value of the controlled property, when the server gives one. */
    private ValueDefinition changedValue;


    /**
     * Chooses between a single target and a group; the functionType field stays null until set,
     * and clone leaves it null.
     */
    public enum FunctionType {
        SINGLE, GROUP
    }

    /**
     * Returns a partial copy that carries over only id, key, value and args; every other field
     * keeps its default of null, 0 or false. The new key holds only the source key's id, and the
     * new value holds only its current value. Example: an action with id "a1", delayTime 5 and two
     * args yields a clone with id "a1", delayTime 0 and two fresh Argument objects.
     */
    @Override
    protected RuleAction clone() {
        RuleAction ruleAction = new RuleAction();
        ruleAction.setId(id);
        if (this.key != null) {
            ValueDefinition valueDefinition = new ValueDefinition();
            valueDefinition.setId(key.getId());
            ruleAction.setKey(valueDefinition);
        }

        if (this.value != null) {
            ValueDefinition valueDefinition = new ValueDefinition();
            valueDefinition.setCurrentValue(value.getCurrentValue());
            ruleAction.setValue(valueDefinition);
        }

        // A null args list stays null in the copy rather than becoming empty, and each element
        // must be non-null because Argument.clone is called on it.
        if (args != null) {
            List<Argument> argumentList = new ArrayList<>();
            for (Argument argument : args) {
                Argument cloneArgument = argument.clone();
                argumentList.add(cloneArgument);
            }
            ruleAction.setArgs(argumentList);
        }
        return ruleAction;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Unlike most setters here, it returns this so calls can be chained. Null is stored as is;
     * other text goes through SceneCommonUtil.replaceMathSymbols first, so getDesc may not return
     * the exact string that was given.
     */
    public RuleAction setDesc(String desc) {
        if (desc != null) {
            this.desc = SceneCommonUtil.replaceMathSymbols(desc);
        } else {
            this.desc = desc;
        }
        return this;
    }

    public ValueDefinition getKey() {
        return key;
    }

    public void setKey(ValueDefinition key) {
        this.key = key;
    }

    public ValueDefinition getValue() {
        return value;
    }

    public void setValue(ValueDefinition value) {
        this.value = value;
    }

    public String getCurrentMac() {
        return currentMac;
    }

    public void setCurrentMac(String currentMac) {
        this.currentMac = currentMac;
    }

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public FunctionType getFunctionType() {
        return functionType;
    }

    public void setFunctionType(FunctionType functionType) {
        this.functionType = functionType;
    }

    public List<String> getProdNoList() {
        return prodNoList;
    }

    public void setProdNoList(List<String> prodNoList) {
        this.prodNoList = prodNoList;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClazz() {
        return clazz;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public List<Argument> getArgs() {
        return args;
    }

    public void setArgs(List<Argument> args) {
        this.args = args;
    }

    public String getComponentType() {
        return componentType;
    }

    public void setComponentType(String componentType) {
        this.componentType = componentType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(final int delayTime) {
        this.delayTime = delayTime;
    }

    public boolean isTemplate() {
        return isTemplate;
    }

    public void setTemplate(boolean template) {
        this.isTemplate = template;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public RuleSettingConfig getSettingConfig() {
        return settingConfig;
    }

    public void setSettingConfig(RuleSettingConfig settingConfig) {
        this.settingConfig = settingConfig;
    }

    public List<RuleAuth> getProdNoAuthList() {
        return prodNoAuthList;
    }

    public void setProdNoAuthList(List<RuleAuth> prodNoAuthList) {
        this.prodNoAuthList = prodNoAuthList;
    }

    public SceneControl getSceneControl() {
        return sceneControl;
    }

    public void setSceneControl(SceneControl sceneControl) {
        this.sceneControl = sceneControl;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getVoiceMessage() {
        return voiceMessage;
    }

    public void setVoiceMessage(String voiceMessage) {
        this.voiceMessage = voiceMessage;
    }

    /**
     * clone does not carry this value over.
     */
    public void setChangedValue(ValueDefinition changedValue) {
        this.changedValue = changedValue;
    }

    public String getPropName() {
        return propName;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    @Data
    @Accessors(chain = true)
    public static class Argument implements Cloneable, Serializable {
        ValueDefinition key;
        ValueDefinition value;

        /**
         * Copies only the key's id and the value's current value into fresh ValueDefinition
         * objects. Both key and value must be non-null; a null one throws NullPointerException
         * here, and the same happens when cloning a RuleAction whose args hold such an argument.
         */
        @Override
        protected Argument clone() {
            Argument argument = new Argument();
            ValueDefinition key = new ValueDefinition();
            key.setId(this.key.getId());
            argument.setKey(key);
            ValueDefinition value = new ValueDefinition();
            value.setCurrentValue(this.value.getCurrentValue());
            argument.setValue(value);
            return argument;
        }
    }
}
