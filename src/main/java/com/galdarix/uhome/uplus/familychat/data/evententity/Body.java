package com.galdarix.uhome.uplus.familychat.data.evententity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 未读消息席位实体
 */
public class Body implements Serializable{
    private View view;
    private ExtData extData;

    /**
     * Returns null for null json; an absent or non-object view or extData key passes null to that
     * nested build method.
     */
    public static Body build(JSONObject json) {
        Body body = null;
        if(json != null){
            body = new Body();
            body.setView(View.build(json.optJSONObject("view")));
            body.setExtData(ExtData.build(json.optJSONObject("extData")));
        }
        return body;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public ExtData getExtData() {
        return extData;
    }

    public void setExtData(ExtData extData) {
        this.extData = extData;
    }
}
