/*
 * A client-side rule that groups conditions and actions under an id, name and description.
 * logicalSign tells how several conditions combine. The setters return this for chaining, and the
 * lists are stored and returned by reference, so changes made through a getter reach the rule.
 */
package com.galdarix.uhome.uplus.smartscene.domain.model;

import java.io.Serializable;
import java.util.List;

/**
 * 规则模型 client side
 */
public class Rule implements Serializable {
    /**
     * Expected values for logicalSign, though setLogicalSign stores any string without a check.
     */
    public static final String LOGICAL_AND = "AND";
    public static final String LOGICAL_OR = "OR";
    /**
     * eg: 规则5 -- 14小时后
     */
    private String id;
    /**
     * eg: ${规则5} -- 14小时后
     */
    private String name;

    /**
     * eg: 任意或者所有
     */
    private String desc;

    /**
     * 规则中多条件时多条件间的关系 AND OR
     */
    private String logicalSign;


    /**
     * 规则下的条件列表
     */
    private List<RuleCondition> conditions;

    /**
     * 规则下的动作列表
     */
    private List<RuleAction> actions;

    /**
     * The list may mix RuleAction subclasses such as DelayTimeAction, MessageAction and
     * OperateSceneAction, so readers need instanceof checks to get their fields.
     */
    public Rule setActions(List<RuleAction> actions) {
        this.actions = actions;
        return this;
    }

    public Rule setConditions(List<RuleCondition> conditions) {
        this.conditions = conditions;
        return this;
    }

    public Rule setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public Rule setId(String id) {
        this.id = id;
        return this;
    }

    public Rule setLogicalSign(String logicalSign) {
        this.logicalSign = logicalSign;
        return this;
    }

    public Rule setName(String name) {
        this.name = name;
        return this;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getLogicalSign() {
        return logicalSign;
    }

    /**
     * Returns null if setConditions was never called, so iterate only after a null check.
     */
    public List<RuleCondition> getConditions() {
        return conditions;
    }

    public List<RuleAction> getActions() {
        return actions;
    }
}
