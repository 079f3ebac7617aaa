package com.galdarix.uhome.uplus.smartscene.data.net.request;

import java.util.List;

/**
 * Asks for the rule settings of the given families that a kind of executor (type) runs.
 */
public class GetSceneDetailRuleRequest {

    private List<String> familyIds;
    private String type;

    public void setFamilyIds(List<String> familyIds) {
        this.familyIds = familyIds;
    }

    public void setType(String type) {
        this.type = type;
    }
}
