/*
 * Maps one then-block action to a domain RuleAction. It takes the description, delay and component
 * id, plus the key, value and optional changed value from the first control argument only.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.model;

import com.galdarix.uhome.uplus.smartscene.domain.model.RuleAction;

public class RuleThenAction {

    public static final String ACTION_TYPE_DEVICE_CONTROL = "DeviceControl";
    public static final String ACTION_TYPE_MESSAGEPUSH_WITHCONTROL = "MessagePushWithControl";

    public String id;
    public String type;
    public String desc;
    public RuleThenDeviceControl control;
    public RuleThenPushMessage pushMessage;
    public int dealyTime;

    public RuleAction toRuleAction() {
        RuleAction ruleAction = new RuleAction();
        ruleAction.setId(id);
        // The operation's description takes precedence over the action's own desc when present;
        // control itself must be non-null here.
        if (control.operation == null) {
            ruleAction.setDesc(desc);
        } else {
            ruleAction.setDesc(control.operation.desc);
        }
        ruleAction.setDelayTime(dealyTime);
        ruleAction.setComponentId(control.componentId);
        // Only args index 0 is read. Further arguments are ignored, and key and value stay unset
        // when args is null or empty.
        if (control.args != null && !control.args.isEmpty()) {
            DeviceControlArgs args = control.args.get(0);
            ruleAction.setKey(args.name.toValueDefinition());
            ruleAction.setValue(args.value.toValueDefinition());
            if (args.changeValue != null) {
                ruleAction.setChangedValue(args.changeValue.toValueDefinition());
            }
        }
        return ruleAction;
    }
}
