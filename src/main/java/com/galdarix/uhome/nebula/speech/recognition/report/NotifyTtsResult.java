/*
 * Builds the onTtsResult JsonData event with the result text under resultMessage; unlike the other
 * result payloads, the code is written under the key errorCode rather than errCode.
 */
package com.galdarix.uhome.nebula.speech.recognition.report;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.speech.recognition.JavascriptCreator;

public class NotifyTtsResult extends JavascriptCreator {

    private int errorCode;

    private String msg;

    public NotifyTtsResult(int errorCode, String msg) {
        this.errorCode = errorCode;
        this.msg = msg;
    }

    @Override
    public JsonData createJavaScript() {
        JSONObject data = new JSONObject();
        data.put("errorCode", errorCode);
        data.put("resultMessage", msg);
        return new JsonData("onTtsResult", data);
    }

}
