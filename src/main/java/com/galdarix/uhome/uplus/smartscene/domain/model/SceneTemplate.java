/*
 * Scene template as parsed from the template list, with its arguments and bound devices, plus an
 * instanceList matched by family id. Activation reads templateArgslist and templateDevslist to
 * build its parameters, while SceneUtil and getSceneInstance search instanceList to decide on or
 * find a family's instance.
 */
package com.galdarix.uhome.uplus.smartscene.domain.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SceneTemplate implements Serializable {

    @SerializedName("content")
    public String content;
    @SerializedName("createTime")
    public Object createTime;
    @SerializedName("desc")
    public String desc;
    @SerializedName("icon")
    public Object icon;
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("status")
    public int status;
    @SerializedName("templateArgslist")
    public List<TemplateArgslistBean> templateArgslist;
    @SerializedName("templateDevslist")
    public List<TemplateDevslistBean> templateDevslist;
    @SerializedName("usable")
    public boolean usable;

    public boolean isActived = false;
    /**
     * Initialized empty, so loops over it work while no instances are attached.
     */
    public List<SceneInstance> instanceList = new ArrayList<>();

    /**
     * One template argument. ActivateScene fills it by argType ("1" device, "7" family), and for
     * devices argTypeSpec.standardModelId picks the matching device.
     */
    public static class TemplateArgslistBean implements Serializable{

        @SerializedName("argContent")
        public String argContent;
        @SerializedName("argName")
        public String argName;
        @SerializedName("argType")
        public String argType;
        @SerializedName("argTypeSpec")
        public ArgTypeSpecBean argTypeSpec;
        @SerializedName("argValueSpec")
        public ArgValueSpecBean argValueSpec;

        public static class ArgTypeSpecBean implements Serializable{

            @SerializedName("standardModelId")
            public String standardModelId;
        }

        public static class ArgValueSpecBean implements Serializable{

            @SerializedName("require")
            public boolean require;
            @SerializedName("valueType")
            public int valueType;
            @SerializedName("argReturnType")
            public int argReturnType;
        }
    }

    /**
     * A device bound to the template in some family. ActivateScene copies these fields into device
     * parameters, sending nulls as empty strings.
     */
    public static class TemplateDevslistBean implements Serializable{

        @SerializedName("deviceId")
        public String deviceId;
        @SerializedName("familyId")
        public String familyId;
        @SerializedName("name")
        public String name;
        @SerializedName("standardModelId")
        public String standardModelId;
        @SerializedName("mac")
        public String mac;
        @SerializedName("typeId")
        public String typeId;

    }

    /**
     * Returns the first instance whose familyId equals the given id, or null when none matches or
     * the list is null or empty. Each listed instance must have a non-null familyId.
     */
    public SceneInstance getSceneInstance(String familyId) {
        if (instanceList != null && !instanceList.isEmpty()) {
            for (SceneInstance instance : instanceList) {
                if (instance.familyId.equals(familyId)) {
                    return instance;
                }
            }
        }
        return null;
    }
}
