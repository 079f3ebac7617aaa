/*
 * Base for classes that turn the LogicEngine they hold into a named JSON payload. Each subclass
 * implements createJavaScript and returns a JsonData that pairs a name with a JSONObject.
 */
package com.galdarix.uhome.nebula.device.logic.engine;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;

public abstract class JavascriptCreator {

    protected final LogicEngine logicEngine;

    protected JavascriptCreator(LogicEngine logicEngine) {
        this.logicEngine = logicEngine;
    }

    protected abstract JsonData createJavaScript();

    /**
     * JsonData is an inner class, not a static one. Each instance therefore needs an enclosing
     * creator, which a subclass's createJavaScript supplies implicitly.
     */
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


}
