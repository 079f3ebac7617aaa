/*
 * Maps one when-block condition to a domain RuleCondition. Its operation sign is translated into
 * display text through a fixed lookup table.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.model;

import com.galdarix.uhome.uplus.smartscene.domain.model.RuleCondition;

import java.util.HashMap;
import java.util.Map;

public class RuleWhenCondition {

    /**
     * Keys are the service's operation sign names; values are the labels stored on the
     * RuleCondition.
     */
    private static final Map<String, String> operationSignMap = new HashMap<>();

    static {
        operationSignMap.put("greaterThan", "大于");
        operationSignMap.put("greaterThanEqual", "大于等于");
        operationSignMap.put("equal", "等于");
        operationSignMap.put("lessThan", "小于");
        operationSignMap.put("lessThanEqual", "小于等于");
        operationSignMap.put("unequal", "不等于");
    }

    public String id;
    public String desc;
    public StatusDesc key;
    public StatusDesc value;
    public String componentId;
    public String operationSign;
    public String logicalSign;
    /**
     * Child conditions of a group entry; RuleTemplateDto reads them only when id is empty.
     */
    public RuleWhenCondition[] conditions;


    public RuleCondition toRuleCondition() {
        RuleCondition ruleCondition = new RuleCondition();
        ruleCondition.setId(id);
        ruleCondition.setDesc(desc);
        ruleCondition.setName(key.toValueDefinition());
        ruleCondition.setValue(value.toValueDefinition());
        ruleCondition.setComponentId(componentId);
        // A null or unlisted sign yields null from the map lookup, so the condition then has no
        // operation sign.
        ruleCondition.setOperationSign(operationSignMap.get(operationSign));
        return ruleCondition;
    }
}
