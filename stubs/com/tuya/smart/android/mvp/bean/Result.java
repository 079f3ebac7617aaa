// Stand-in for the Tuya smart-home SDK (com.tuya.smart, not served).
package com.tuya.smart.android.mvp.bean;

/** A call's outcome carried in a handler message: error text and code, or the result object. */
public class Result {
    public String error;
    public String errorCode;
    private Object obj;

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
