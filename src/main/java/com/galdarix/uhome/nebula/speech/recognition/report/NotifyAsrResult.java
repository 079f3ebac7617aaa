/*
 * Wraps a recognition result string and its code into a JsonData event named onAsrResult; the text
 * goes under resultMessage and the code under errCode, the key the error payloads also use.
 */
package com.galdarix.uhome.nebula.speech.recognition.report;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.speech.recognition.JavascriptCreator;

public class NotifyAsrResult extends JavascriptCreator {

    private int errorCode;

    private String msg;

    public NotifyAsrResult(int errorCode, String msg) {
        this.errorCode = errorCode;
        this.msg = msg;
    }

    @Override
    public JsonData createJavaScript() {
        JSONObject data = new JSONObject();
        data.put("errCode", errorCode);
        data.put("resultMessage", msg);
        return new JsonData("onAsrResult", data);
    }
}
