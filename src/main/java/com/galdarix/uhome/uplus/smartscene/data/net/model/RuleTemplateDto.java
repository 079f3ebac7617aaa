/*
 * Converts a rule template from the service into a domain Rule. The id is copied and the rule
 * string becomes the name; conditions then come from the when block and actions from the then
 * block. Conditions are flattened one level deep, and actions are filtered by type.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.model;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.smartscene.domain.model.Rule;
import com.galdarix.uhome.uplus.smartscene.domain.model.RuleAction;
import com.galdarix.uhome.uplus.smartscene.domain.model.RuleCondition;

import java.util.ArrayList;
import java.util.List;

public class RuleTemplateDto {

    public String id;
    public int salience;
    public String rule;
    public RuleWhenDto when;
    public RuleThenDto then;

    public Rule toRule() {
        Rule rule = new Rule();
        rule.setId(id);
        rule.setName(this.rule);
        handleConditions(rule);
        handleActions(rule);
        return rule;
    }

    private void handleConditions(Rule rule) {
        // With no when block or no conditions array, setConditions is never called, so the Rule
        // keeps its own default.
        if (when == null || when.conditions == null) {
            return;
        }
        List<RuleCondition> ruleConditionList = new ArrayList<>();
        for (RuleWhenCondition ruleWhenCondition : when.conditions) {
            // A condition with an id is a leaf. One without an id is treated as a group, and its
            // children are added directly, so deeper nesting is not walked and an empty group adds
            // nothing.
            if (!TextUtils.isEmpty(ruleWhenCondition.id)) {
                ruleConditionList.add(ruleWhenCondition.toRuleCondition());
            } else if (ruleWhenCondition.conditions != null && ruleWhenCondition.conditions.length > 0) {
                for (RuleWhenCondition whenCondition : ruleWhenCondition.conditions) {
                    ruleConditionList.add(whenCondition.toRuleCondition());
                }
            }
        }
        rule.setConditions(ruleConditionList);
    }

    private void handleActions(Rule rule) {
        if (then == null || then.actions == null) {
            return;
        }
        List<RuleAction> ruleActionList = new ArrayList<>();
        for (RuleThenAction ruleThenAction : then.actions) {
            // Only device control and push-with-control actions are kept. For one DeviceControl
            // action and one action of another type, the list holds just the first.
            if (RuleThenAction.ACTION_TYPE_DEVICE_CONTROL.equals(ruleThenAction.type) ||
                    RuleThenAction.ACTION_TYPE_MESSAGEPUSH_WITHCONTROL.equals(ruleThenAction.type))
                ruleActionList.add(ruleThenAction.toRuleAction());
        }
        rule.setActions(ruleActionList);
    }

}
