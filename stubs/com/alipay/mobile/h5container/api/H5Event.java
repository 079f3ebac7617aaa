/* Stand-in for the mPaaS Nebula H5 container API (outside host framework, served by no registry): only the members the app calls. */
package com.alipay.mobile.h5container.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

/** One call from the web side: its action name, its parameters and the page it came from. */
public class H5Event {
    private final String action;
    private final JSONObject param;
    private final H5Page h5page;
    private final Activity activity;

    public H5Event(String action, JSONObject param, H5Page h5page, Activity activity) {
        this.action = action;
        this.param = param == null ? new JSONObject() : param;
        this.h5page = h5page;
        this.activity = activity;
    }

    public String getAction() {
        return action;
    }

    public JSONObject getParam() {
        return param;
    }

    public H5Page getH5page() {
        return h5page;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public String toString() {
        return "H5Event{action=" + action + ", param=" + param + "}";
    }
}
