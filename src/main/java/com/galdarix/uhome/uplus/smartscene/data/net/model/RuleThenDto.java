/*
 * Then block of a rule template: the raw actions array, later filtered by type in RuleTemplateDto.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.model;

public class RuleThenDto {

    public RuleThenAction[] actions;
}
