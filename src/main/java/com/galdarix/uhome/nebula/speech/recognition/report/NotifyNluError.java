/*
 * Builds the onNluError JsonData event for a language-understanding failure, with the code under
 * errCode and the message under errMessage, the same layout as the recognition error payload.
 */
package com.galdarix.uhome.nebula.speech.recognition.report;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.speech.recognition.JavascriptCreator;

public class NotifyNluError extends JavascriptCreator {

    private int errorCode;

    private String msg;

    public NotifyNluError(int errorCode, String msg) {
        this.errorCode = errorCode;
        this.msg = msg;
    }

    @Override
    public JsonData createJavaScript() {
        JSONObject data = new JSONObject();
        data.put("errCode", errorCode);
        data.put("errMessage", msg);
        return new JsonData("onNluError", data);
    }
}
