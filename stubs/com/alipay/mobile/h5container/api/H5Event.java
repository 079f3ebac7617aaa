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

    /** The kind of failure a bridge context reports for an event. */
    public enum Error {
    }

    /** Builds an event for a target node; a page target is the event's page. */
    public static class Builder {
        private String action;
        private JSONObject param;
        private H5CoreNode target;

        public Builder action(String action) {
            this.action = action;
            return this;
        }

        public Builder param(JSONObject param) {
            this.param = param;
            return this;
        }

        public Builder target(H5CoreNode target) {
            this.target = target;
            return this;
        }

        public H5Event build() {
            return new H5Event(action, param, target instanceof H5Page ? (H5Page) target : null, null);
        }
    }
}
