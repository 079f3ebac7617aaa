package com.galdarix.uhome.uplus.smartscene.data.net.model;

import java.io.Serializable;

/**
 * A rule action that switches another scene: which scene, its name, and the status it is set to
 * ("0" off, otherwise on).
 */
public class SceneControl implements Serializable {

    private String sceneId;
    private String sceneName;
    private String status;

    public String getSceneId() {
        return sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public String getStatus() {
        return status;
    }
}
