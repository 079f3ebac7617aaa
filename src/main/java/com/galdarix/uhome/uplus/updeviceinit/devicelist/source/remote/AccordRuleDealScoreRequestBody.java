package com.galdarix.uhome.uplus.updeviceinit.devicelist.source.remote;

/**
 * Body of the reward-rule call: the code of the rule the user's action meets (e.g. a device
 * controlled, "controlDev2").
 */
public class AccordRuleDealScoreRequestBody {

    private final String ruleCode;

    public AccordRuleDealScoreRequestBody(String ruleCode) {
        this.ruleCode = ruleCode;
    }

    public String getRuleCode() {
        return ruleCode;
    }
}
