package com.galdarix.uhome.uplus.smartscene.data.net.request;

/**
 * Runs a scene on the platform because a geofence condition was met.
 */
public class GeoFenceTriggerSceneRequest {

    private String sceneId;
    private String userId;
    private String conditions;
    private String sceneType;

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }
}
