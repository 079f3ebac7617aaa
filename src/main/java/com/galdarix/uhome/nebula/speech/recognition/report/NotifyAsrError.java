/*
 * Packages a speech-recognition error as a JsonData event named onAsrError, with the integer code
 * under errCode and the message under errMessage, both fixed at construction.
 */
package com.galdarix.uhome.nebula.speech.recognition.report;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.speech.recognition.JavascriptCreator;

public class NotifyAsrError extends JavascriptCreator {

    private int errorCode;

    private String msg;

    public NotifyAsrError(int error, String msg) {
        this.errorCode = error;
        this.msg = msg;
    }

    @Override
    public JsonData createJavaScript() {
        JSONObject data = new JSONObject();
        data.put("errCode", errorCode);
        data.put("errMessage", msg);
        return new JsonData("onAsrError", data);
    }
}
