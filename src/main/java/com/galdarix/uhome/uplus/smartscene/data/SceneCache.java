/*
 * Holds, in static fields, the template list last stored for one family and looks templates up by
 * id. updateTemplateList must run first, or every lookup returns null.
 */
package com.galdarix.uhome.uplus.smartscene.data;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.smartscene.domain.model.SceneTemplate;

import java.util.List;

public class SceneCache {
    private static String currentFamilyId;
    private static List<SceneTemplate> sceneTemplateList;

    /**
     * Replaces both fields together. The list reference is kept as given, so later changes to that
     * list show through here.
     */
    public static void updateTemplateList(String familyId, List<SceneTemplate> sceneTemplates) {
        currentFamilyId = familyId;
        sceneTemplateList = sceneTemplates;
    }

    public static String getCurrentFamilyId() {
        return currentFamilyId;
    }

    /**
     * Linear scan in which the first template with a matching id wins. A null or empty id, or no
     * stored list, returns null without scanning.
     */
    public static SceneTemplate getSceneTemplate(String templateId) {
        if (sceneTemplateList != null && !sceneTemplateList.isEmpty() && !TextUtils.isEmpty(templateId)) {
            for (SceneTemplate sceneTemplate : sceneTemplateList) {
                if (templateId.equals(sceneTemplate.id)) {
                    return sceneTemplate;
                }
            }
        }
        return null;
    }
}
