/*
 * Response listing scene instances; IftttInstance fields carry no annotations, so Gson binds each
 * by its Java field name.
 */
package com.galdarix.uhome.uplus.business.smartscene.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SceneInstanceResult extends BaseSceneResult{

    @SerializedName("instances")
    public List<IftttInstance> instances;

    public static class IftttInstance {
        public String templateId;
        public String id;
        public String createTime;
        public String createrId;
        public String familyId;
        public int status;
    }
}
