/*
 * Gson data model for a scene-template list response: the retCode and retInfo status fields come
 * from BaseSceneResult, and templateList holds one TemplateListBean per template. Each template
 * carries its argument specs (TemplateArgslistBean, with its type and value specs) and the devices
 * bound to it (TemplateDevslistBean). Every nested class implements Serializable, so a whole
 * result can go through Java serialization along with its base fields. isActived and instances
 * have no JSON annotation; they start as false and null.
 */
package com.galdarix.uhome.uplus.business.smartscene.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AllSceneResult extends BaseSceneResult implements Serializable {

    /**
     * Null if the response has no templateList key. Gson does not substitute an empty list.
     */
    @SerializedName("templateList")
    public List<TemplateListBean> templateList;

    public static class TemplateListBean implements Serializable {
        @SerializedName("content")
        public String content;
        /**
         * Typed Object, so Gson keeps whatever JSON type arrives: a string stays a String, a
         * number becomes a Double, and an object becomes a map.
         */
        @SerializedName("createTime")
        public Object createTime;
        @SerializedName("desc")
        public String desc;
        /**
         * Also Object, for the same reason as createTime: the shape of the icon value is not fixed
         * here.
         */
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
         * Null until set, unless the response has an "instances" key. Gson binds it by the field
         * name.
         */
        public List<InstancesBean> instances = null;

        public static class TemplateArgslistBean implements Serializable{
            @SerializedName("argContent")
            public String argContent;
            @SerializedName("argName")
            public String argName;
            @SerializedName("argType")
            public String argType;
            @SerializedName("argTypeSpec")
            public ArgTypeSpecBean argTypeSpec;
            /**
             * Nested spec; its int codes and the require flag are kept as raw values with no
             * meaning defined here.
             */
            @SerializedName("argValueSpec")
            public ArgValueSpecBean argValueSpec;

            public static class ArgTypeSpecBean implements Serializable{
                @SerializedName("standardModelId")
                public String standardModelId;
            }

            public static class ArgValueSpecBean implements Serializable{
                @SerializedName("argReturnType")
                public int argReturnType;
                @SerializedName("require")
                public boolean require;
                @SerializedName("valueType")
                public int valueType;
            }
        }

        /**
         * Describes a device tied to the template. It uses the same identifier set that
         * EnableSceneParams sends back as a parameter value.
         */
        public static class TemplateDevslistBean implements Serializable{
            @SerializedName("deviceId")
            public String deviceId;
            @SerializedName("familyId")
            public String familyId;
            @SerializedName("mac")
            public String mac;
            @SerializedName("name")
            public String name;
            @SerializedName("standardModelId")
            public String standardModelId;
            @SerializedName("typeId")
            public String typeId;
        }
    }
}
