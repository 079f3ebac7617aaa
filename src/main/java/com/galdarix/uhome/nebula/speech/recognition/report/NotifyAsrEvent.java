/*
 * Turns a recognition status and its accompanying parameter into a JsonData event named
 * onAsrEvent, with the two integers under statusCode and paramCode, captured once at construction.
 */
package com.galdarix.uhome.nebula.speech.recognition.report;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.speech.recognition.JavascriptCreator;

public class NotifyAsrEvent extends JavascriptCreator {

    private int status;
    private int param;

    public NotifyAsrEvent(int status, int param) {
        this.status = status;
        this.param = param;
    }

    @Override
    public JsonData createJavaScript() {
        JSONObject data = new JSONObject();
        data.put("statusCode", this.status);
        data.put("paramCode", this.param);
        return new JsonData("onAsrEvent", data);
    }
}
