/*
 * Asks for a family's rule settings by ids, with type given as the condition or action constant.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.request;

public class GetRuleSettingRequest {

    public static final String TYPE_CONDITION = "condition";
    public static final String TYPE_ACTION = "action";

    public String familyId;
    public String type;
    public String[] ids;
}
