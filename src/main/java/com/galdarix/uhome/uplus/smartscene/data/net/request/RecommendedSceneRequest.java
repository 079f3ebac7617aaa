/*
 * Request body tying a family to a source id and a scene id.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.request;

public class RecommendedSceneRequest {

    public String familyId;
    public String sourceId;
    public String sceneId;
}
