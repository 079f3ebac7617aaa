/*
 * Wraps a list of scene logs. The public field can be read directly or through the getter, and it
 * is written through a setter that returns this.
 */
package com.galdarix.uhome.uplus.smartscene.domain.model;

import java.util.List;

public class SceneLogInfo {

    public List<SceneLog>sceneLogs;

    public SceneLogInfo setSceneLogs(List<SceneLog>sceneLogs){
        this.sceneLogs=sceneLogs;
        return this;
    }

    public List<SceneLog> getSceneLogs(){
        return sceneLogs;
    }
}
