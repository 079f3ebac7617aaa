/*
 * Builds the onTtsEvent JsonData event from two integers under statusCode and paramCode; the
 * constructor's second argument, named error, is what ends up as paramCode.
 */
package com.galdarix.uhome.nebula.speech.recognition.report;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.speech.recognition.JavascriptCreator;

public class NotifyTtsEvent extends JavascriptCreator {

    private int status;

    private int param;

    public NotifyTtsEvent(int status, int error) {
        this.status = status;
        this.param = error;
    }

    @Override
    public JsonData createJavaScript() {
        JSONObject data = new JSONObject();
        data.put("statusCode", status);
        data.put("paramCode", param);
        return new JsonData("onTtsEvent", data);
    }
}
