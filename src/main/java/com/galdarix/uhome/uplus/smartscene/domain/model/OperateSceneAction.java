/*
 * A rule action that points at another scene by id and name, together with an int operation code.
 * The setters return this for chaining, and the class is marked Serializable.
 */
package com.galdarix.uhome.uplus.smartscene.domain.model;

import java.io.Serializable;

public class OperateSceneAction extends RuleAction implements Serializable {
    private String sceneId;
    private String sceneName;
    /**
     * Reads 0 until setOperateProperty is called; the class gives the values no meaning.
     */
    private int operateProperty;

    public OperateSceneAction setOperateProperty(int operateProperty) {
        this.operateProperty = operateProperty;
        return this;
    }

    public OperateSceneAction setSceneId(String sceneId) {
        this.sceneId = sceneId;
        return this;
    }

    public OperateSceneAction setSceneName(String sceneName) {
        this.sceneName = sceneName;
        return this;
    }

    public String getSceneName() {
        return sceneName;
    }

    public String getSceneId() {
        return sceneId;
    }

    public int getOperateProperty() {
        return operateProperty;
    }
}
