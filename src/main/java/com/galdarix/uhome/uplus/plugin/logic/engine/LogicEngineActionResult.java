/*
 * Mutable holder for the code, info text and data that one action reports. Data is typed Object,
 * but the constructors and setters only accept a JSONObject, a JSONArray or a String, so
 * reportResult can put it straight into the reply object.
 */
package com.galdarix.uhome.uplus.plugin.logic.engine;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogicEngineActionResult {

    private String retCode;
    private String retInfo;
    /**
     * Stays null when built with the two-argument constructor; the callback then sends it as JSON
     * null.
     */
    private Object retData;

    public LogicEngineActionResult(String retCode, String retInfo) {
        this.retCode = retCode;
        this.retInfo = retInfo;
    }

    public LogicEngineActionResult(String retCode, String retInfo, JSONObject retData) {
        this.retCode = retCode;
        this.retInfo = retInfo;
        this.retData = retData;
    }

    public LogicEngineActionResult(String retCode, String retInfo, JSONArray retData) {
        this.retCode = retCode;
        this.retInfo = retInfo;
        this.retData = retData;
    }

    public LogicEngineActionResult(String retCode, String retInfo, String retData) {
        this.retCode = retCode;
        this.retInfo = retInfo;
        this.retData = retData;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetInfo() {
        return retInfo;
    }

    public void setRetInfo(String retInfo) {
        this.retInfo = retInfo;
    }

    public Object getRetData() {
        return retData;
    }

    /**
     * Each setter overload replaces the data of any of the three types, so the last call decides
     * the reported type.
     */
    public void setRetData(JSONObject retData) {
        this.retData = retData;
    }

    public void setRetData(JSONArray retData) {
        this.retData = retData;
    }

    public void setRetData(String retData) {
        this.retData = retData;
    }

    /**
     * A null field is printed as the text null, e.g. retData=null for a two-argument result.
     */
    @Override
    public String toString() {
        return "LogicEngineActionResult{" +
                "retCode='" + retCode + '\'' +
                ", retInfo='" + retInfo + '\'' +
                ", retData=" + retData +
                '}';
    }
}
