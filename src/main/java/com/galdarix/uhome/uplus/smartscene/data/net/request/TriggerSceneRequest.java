/*
 * Request body naming the scene and family whose scene is to be triggered.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.request;

public class TriggerSceneRequest {
    public String sceneId;
    public String familyId;
}
