/*
 * Carries a rule's enable status, an id and a StatusDesc object as public fields with no
 * accessors.
 */
package com.galdarix.uhome.uplus.smartscene.domain.model;

import com.galdarix.uhome.uplus.smartscene.data.net.model.StatusDesc;

import java.io.Serializable;

public class RuleSettingConfig implements Serializable {
    public String enableStatus; // 规则的状态
    public String id;
    public StatusDesc object;
}
