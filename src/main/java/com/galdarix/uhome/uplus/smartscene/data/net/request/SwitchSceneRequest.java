/*
 * Carries a family, a scene and an int status for that scene, which defaults to 0.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.request;

public class SwitchSceneRequest {

    public String familyId;
    public String sceneId;
    public int status;
}
