/*
 * One scene record from a listByFamily page, which toScene converts into a domain Scene with its
 * rules. Only some fields are copied; familyId, status, userId, type and auto stay on the DTO.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.model;

import com.galdarix.uhome.uplus.smartscene.domain.model.Rule;
import com.galdarix.uhome.uplus.smartscene.domain.model.Scene;

import java.util.ArrayList;
import java.util.List;

public class SceneDto {

    public String id;
    public String familyId;
    public String sceneName;
    public String sceneDesc;
    public int isOpen;
    public String status;
    public String userId;
    public String type;
    public boolean canAppTrigger;
    public boolean auto;
    public String sourceId;

    public RuleTemplateDto[] rules;

    public Scene toScene() {
        Scene scene = new Scene();
        scene.setId(id);
        scene.setSourceId(sourceId);
        scene.setName(sceneName);
        scene.setDesc(sceneDesc);
        scene.setCanAppTrigger(canAppTrigger);
        // isOpen is an int flag where only 1 means opened, so 0 or 2 both read as closed.
        scene.setOpened(isOpen == 1);
        // A null rules array leaves the Scene's rules unset rather than empty. Otherwise each
        // template converts through toRule, in array order.
        if (rules != null) {
            List<Rule> ruleList = new ArrayList<>();
            for (RuleTemplateDto ruleTemplate : rules) {
                ruleList.add(ruleTemplate.toRule());
            }
            scene.setRules(ruleList);
        }
        return scene;
    }
}
