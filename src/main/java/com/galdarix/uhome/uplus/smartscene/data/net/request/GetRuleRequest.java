/*
 * Request body naming one rule by its id within a family, both set by the constructor.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.request;

public class GetRuleRequest {
    public String familyId;
    public String ruleId;

    public GetRuleRequest(String familyId, String ruleId) {
        this.familyId = familyId;
        this.ruleId = ruleId;
    }
}
