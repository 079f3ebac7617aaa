/*
 * Defines the source of one page notification: a subclass builds a JsonData that pairs an event
 * name with its JSON payload. A JavascriptRunner then sends it to the web page.
 */
package com.galdarix.uhome.nebula.speech.recognition;

import com.alibaba.fastjson.JSONObject;

public abstract class JavascriptCreator {
    public class JsonData {
        public String name;
        public JSONObject jsonObject;

        public JsonData(String name, JSONObject jsonObject) {
            this.name = name;
            this.jsonObject = jsonObject;
        }

        @Override
        public String toString() {
            return "JsonData{" +
                    "name='" + name + '\'' +
                    ", jsonObject=" + jsonObject +
                    '}';
        }
    }

    protected abstract JsonData createJavaScript();
}
