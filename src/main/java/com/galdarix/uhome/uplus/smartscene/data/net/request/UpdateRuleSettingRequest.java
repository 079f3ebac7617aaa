/*
 * Request body sending an array of RuleSettings for one family.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.request;

import com.galdarix.uhome.uplus.smartscene.data.net.model.RuleSettings;

public class UpdateRuleSettingRequest {

    public String familyId;
    public RuleSettings[] settings;
}
