/*
 * When block of a rule template: the top-level conditions, some possibly groups.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.model;

public class RuleWhenDto {

    public RuleWhenCondition[] conditions;
}
