/*
 * Static checks on one template for one family: whether any bound device exists, whether
 * activation is still needed, and which instance belongs to the family. All three match on
 * familyId.
 */
package com.galdarix.uhome.uplus.smartscene.domain.common;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.smartscene.domain.model.SceneInstance;
import com.galdarix.uhome.uplus.smartscene.domain.model.SceneTemplate;

import java.util.List;

public class SceneUtil {

    /**
     * Returns true at the first device in the family with a non-empty deviceId; a null template or
     * null device list gives false. familyId must be non-null.
     */
    public static boolean hasDeviceInScene(String familyId, SceneTemplate sceneTemplate) {
        if (sceneTemplate != null && sceneTemplate.templateDevslist != null) {
            for (SceneTemplate.TemplateDevslistBean templateDev : sceneTemplate.templateDevslist) {
                if (familyId.equals(templateDev.familyId) && !TextUtils.isEmpty(templateDev.deviceId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Activation is needed unless some instance already carries this family id, so a null or empty
     * list gives true. sceneTemplate and each instance's familyId must be non-null.
     */
    public static boolean needActivateScene(String familyId, SceneTemplate sceneTemplate) {
        boolean needActivateScene = true;
        List<SceneInstance> instances = sceneTemplate.instanceList;
        if (instances != null && instances.size() != 0) {
            for (SceneInstance instance : instances) {
                if (instance.familyId.equals(familyId)) {
                    needActivateScene = false;
                    break;
                }
            }
        }
        return needActivateScene;
    }

    /**
     * Requires a non-null instanceList. Returns the first instance of the family, or null when
     * none matches.
     */
    public static SceneInstance findFamilySceneInstance(String familyId, SceneTemplate template) {
        List<SceneInstance> instanceList = template.instanceList;
        for (SceneInstance instance : instanceList) {
            if (instance.familyId.equals(familyId)) {
                return instance;
            }
        }
        return null;
    }
}
