/*
 * Reports one recognition volume reading as a JsonData event named onAsrVolume, putting the double
 * unchanged under the single key volume.
 */
package com.galdarix.uhome.nebula.speech.recognition.report;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.speech.recognition.JavascriptCreator;

public class NotifyAsrVolume extends JavascriptCreator {

    private double volume;

    public NotifyAsrVolume(double volume) {
        this.volume = volume;
    }

    @Override
    public JsonData createJavaScript() {
        JSONObject data = new JSONObject();
        data.put("volume", volume);
        return new JsonData("onAsrVolume", data);
    }
}
