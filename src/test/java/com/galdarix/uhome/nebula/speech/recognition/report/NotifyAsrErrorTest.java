package com.galdarix.uhome.nebula.speech.recognition.report;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.nebula.speech.recognition.JavascriptCreator;

import org.junit.Test;

/** The recognizer's error reaches the page under the keys of the other error reports. */
public class NotifyAsrErrorTest {

    @Test
    public void asrErrorCarriesItsCodeUnderErrCode() {
        JavascriptCreator.JsonData json = new NotifyAsrError(10114, "timeout").createJavaScript();
        assertEquals("onAsrError", json.name);
        assertEquals(10114, json.jsonObject.getIntValue("errCode"));
        assertEquals("timeout", json.jsonObject.getString("errMessage"));
    }
}
