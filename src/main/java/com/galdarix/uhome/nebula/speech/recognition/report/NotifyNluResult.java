/*
 * Builds the onNluResult JsonData event from a code and a result string, placing them under
 * errCode and resultMessage, the same payload shape as the recognition result.
 */
package com.galdarix.uhome.nebula.speech.recognition.report;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.speech.recognition.JavascriptCreator;

public class NotifyNluResult extends JavascriptCreator {

    private int errorCode;

    private String msg;

    public NotifyNluResult(int errorCode, String msg) {
        this.errorCode = errorCode;
        this.msg = msg;
    }

    @Override
    public JsonData createJavaScript() {
        JSONObject data = new JSONObject();
        data.put("errCode", errorCode);
        data.put("resultMessage", msg);
        return new JsonData("onNluResult", data);
    }
}
