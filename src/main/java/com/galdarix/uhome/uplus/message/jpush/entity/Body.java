/*
 * Parses a push payload JSON object into a Body by handing its "view" and "extData" sub-objects to
 * View.build and ExtData.build.
 */
package com.galdarix.uhome.uplus.message.jpush.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class Body implements Serializable{

    private View view;
    private ExtData extData;

    /**
     * Returns null for null input. An absent or non-object key yields null from optJSONObject, and
     * the nested build turns that into a null field.
     */
    public static Body build(JSONObject json){
        Body body = null;
        if (json != null){
            body = new Body();
            JSONObject view = json.optJSONObject("view");
            body.setView(View.build(view));
            JSONObject ext = json.optJSONObject("extData");
            body.setExtData(ExtData.build(ext));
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
