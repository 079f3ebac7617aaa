/*
 * Request body that enables a scene template for a family. Gson writes each field under its
 * @SerializedName key. Each ParamsBean pairs a parameter name with a ParamValueBean describing one
 * device. That device's fields match TemplateDevslistBean, plus familyName.
 */
package com.galdarix.uhome.uplus.business.smartscene.params;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class EnableSceneParams implements Serializable {

    @SerializedName("templateId")
    public String templateId;
    @SerializedName("familyId")
    public String familyId;
    /**
     * Declared as ArrayList rather than List, so callers must build an ArrayList. Gson writes it
     * as a JSON array of name/value objects.
     */
    @SerializedName("params")
    public ArrayList<ParamsBean> params;

    public static class ParamsBean {

        @SerializedName("paramName")
        public String paramName;
        @SerializedName("paramValue")
        public ParamValueBean paramValue;

        /**
         * Device description sent as a parameter value. It has the same identifiers as
         * TemplateDevslistBean, plus familyName.
         */
        public static class ParamValueBean {

            @SerializedName("deviceId")
            public String deviceId;
            @SerializedName("familyId")
            public String familyId;
            @SerializedName("familyName")
            public String familyName;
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
