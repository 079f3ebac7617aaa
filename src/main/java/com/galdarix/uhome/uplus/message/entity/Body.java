/*
 * Parses a push message body from JSON into its view and extData parts by handing each sub-object
 * to View.build and ExtData.build.
 */
package com.galdarix.uhome.uplus.message.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Body 消息体:
 * name	Type	Required	Explanation
 * view	object	否	消息体内容
 * extData	object	是	业务数据
 */
public class Body implements Serializable{
    private View view;
    private ExtData extData;

    /**
     * Returns null for null input. A missing or non-object "view" or "extData" key leaves that
     * part null, because optJSONObject yields null and both builders return null for it.
     */
    public static Body build(JSONObject jsonObject){
        Body body = null;
        if(jsonObject != null){
            body = new Body();
            JSONObject viewObj = jsonObject.optJSONObject("view");
            body.setView(View.build(viewObj));

            JSONObject extDataObj = jsonObject.optJSONObject("extData");
            body.setExtData(ExtData.build(extDataObj));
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
