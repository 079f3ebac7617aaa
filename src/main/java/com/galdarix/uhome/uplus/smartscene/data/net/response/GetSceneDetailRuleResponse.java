/*
 * Answer of the scene detail rule query, with the rule settings nested under data.rules; data
 * itself can be absent, so getData may return null.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.response;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.smartscene.domain.model.RuleDetailInfo;

import java.util.ArrayList;
import java.util.List;

public class GetSceneDetailRuleResponse extends CommonResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<RuleDetailInfo> rules;

        public List<RuleDetailInfo> getRules() {
            return rules;
        }

        /**
         * The rule settings as the domain keeps them; none gives an empty list.
         */
        public List<RuleDetailInfo> toRuleDetailInfo() {
            // A new list, so callers can change it without touching rules; the RuleDetailInfo
            // objects themselves are shared.
            return rules == null ? new ArrayList<>() : new ArrayList<>(rules);
        }
    }
}
