/*
 * Body of the activate call: the template and family ids plus one named parameter per usable
 * template argument. Device parameters fill the device fields of the value; family parameters fill
 * familyId and familyName.
 */
package com.galdarix.uhome.uplus.smartscene.domain.model;

import java.util.ArrayList;

/**
 * 场景激活参数
 */

public class ActivateSceneParam {

    public String familyId;
    public ArrayList<ParamsBean> params;
    public String templateId;

    public static class ParamsBean {
        public String paramName;
        public ParamValueBean paramValue;

        public static class ParamValueBean {

            public String deviceId;
            public String familyId;
            public String familyName;
            public String mac;
            public String name;
            public String standardModelId;
            public String typeId;
        }
    }
}
