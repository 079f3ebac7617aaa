/*
 * Builds the onTtsError JsonData event for a synthesis failure; the code goes under errCode and
 * the message under errMessage, both fixed when the object is constructed.
 */
package com.galdarix.uhome.nebula.speech.recognition.report;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.speech.recognition.JavascriptCreator;

public class NotifyTtsError extends JavascriptCreator {

    private int errorCode;

    private String msg;

    public NotifyTtsError(int errorCode, String msg) {
        this.errorCode = errorCode;
        this.msg = msg;
    }

    @Override
    public JsonData createJavaScript() {
        JSONObject data = new JSONObject();
        data.put("errCode", errorCode);
        data.put("errMessage", msg);
        return new JsonData("onTtsError", data);
    }
}
