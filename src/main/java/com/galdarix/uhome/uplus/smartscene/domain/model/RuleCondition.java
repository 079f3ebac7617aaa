/*
 * Holds one trigger condition of a scene rule: the device and component it watches, the property
 * name, a comparison operator and a target value, plus time strategy, grouping and product scope
 * data. The class-level @Setter with @Accessors(chain = true) generates a setter for each field
 * that returns the instance, while the getters are written by hand. clone keeps only the id, the
 * name's id, the operator and the value's current value.
 */
package com.galdarix.uhome.uplus.smartscene.domain.model;

import com.galdarix.uhome.uplus.smartscene.data.net.dto.RuleAuth;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Setter;
import lombok.experimental.Accessors;

@Setter
@Accessors(chain = true)
public class RuleCondition implements Serializable, Cloneable {

    private String id;  // 规则id
    private String desc;
    private ValueDefinition name;
    private String operationSign;
    private ValueDefinition value;
    private String componentId;
    private String componentType;
    private String currentMac;
    private String deviceName;
    private String deviceIcon;
    private String className;
    private String clazz;
    private List<String> prodNoList;
    private String conditionType;
    private Scene.TimeStrategy timeStrategy;
    private String remark;
    private RuleSettingConfig settingConfig;
    private List<RuleAuth> prodNoAuthList;
    /**
     * Lombok drops the is prefix for boolean fields, so the generated setter is setGroupCommand,
     * which matches the isGroupCommand getter below.
     */
    private boolean isGroupCommand;
    private String groupTag;
    private List<String> groupProdNoList;
    /**
     * Maps each key to a list of ScopeItem entries; it is null until set, and clone does not copy
     * it.
     */
    private Map<String, List<ScopeItem>> prodMacMap;

    /**
     * Written out by hand; Lombok does not generate a setter whose name already exists, so this
     * one takes its place and chains in the same way.
     */
    public RuleCondition setProdNoAuthList(List<RuleAuth> prodNoAuthList) {
        this.prodNoAuthList = prodNoAuthList;
        return this;
    }

    public String getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    public ValueDefinition getName() {
        return name;
    }

    public String getOperationSign() {
        return operationSign;
    }

    public ValueDefinition getValue() {
        return value;
    }

    public String getComponentId() {
        return componentId;
    }

    public String getComponentType() {
        return componentType;
    }

    public String getCurrentMac() {
        return currentMac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getClassName() {
        return className;
    }

    public String getClazz() {
        return clazz;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public List<String> getProdNoList() {
        return prodNoList;
    }

    public String getConditionType() {
        return conditionType;
    }

    public Scene.TimeStrategy getTimeStrategy() {
        return timeStrategy;
    }

    public String getRemark() {
        return remark;
    }

    public RuleSettingConfig getSettingConfig() {
        return settingConfig;
    }

    public List<RuleAuth> getProdNoAuthList() {
        return prodNoAuthList;
    }

    public boolean isGroupCommand() {
        return isGroupCommand;
    }

    public String getGroupTag() {
        return groupTag;
    }

    public List<String> getGroupProdNoList() {
        return groupProdNoList;
    }

    public Map<String, List<ScopeItem>> getProdMacMap() {
        return prodMacMap;
    }

    /**
     * Builds a partial copy in which every field other than id, name, operationSign and value
     * stays null or false, so device, group and scope data are lost. A null name or value stays
     * null; otherwise a fresh ValueDefinition carries only the name's id or the value's current
     * value.
     */
    @Override
    protected RuleCondition clone() {
        RuleCondition ruleCondition = new RuleCondition();
        ruleCondition.setId(this.id);
        if (this.name != null) {
            ValueDefinition valueDefinition = new ValueDefinition();
            valueDefinition.setId(this.name.getId());
            ruleCondition.setName(valueDefinition);
        }

        ruleCondition.setOperationSign(this.operationSign);
        if (this.value != null) {
            ValueDefinition valueDefinition = new ValueDefinition();
            valueDefinition.setCurrentValue(this.value.getCurrentValue());
            ruleCondition.setValue(valueDefinition);
        }
        return ruleCondition;
    }
}
