/*
 * Wraps a HomDevInfo parsed from JSON, optionally tagged with the home it belongs to. The
 * single-argument constructor leaves homeId at 0, so the home is recorded only through the
 * two-argument form or setHomeId.
 */
package com.galdarix.uhome.uplus.data;

import org.json.JSONObject;

public class HDDevInfoResult extends HDBaseResult {
    private long homeId;

    private HomDevInfo mHomDevInfo;

    public HDDevInfoResult() {

    }

    public HDDevInfoResult(JSONObject aimJson) {
        this.mHomDevInfo = new HomDevInfo(aimJson);
    }

    public HDDevInfoResult(long homeId, JSONObject aimJson) {
        this.homeId = homeId;
        this.mHomDevInfo = new HomDevInfo(aimJson);
    }

    public long getHomeId() {
        return homeId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }


    public HomDevInfo getmHomDevInfo() {
        return mHomDevInfo;
    }

    public void setmHomDevInfo(HomDevInfo mHomDevInfo) {
        this.mHomDevInfo = mHomDevInfo;
    }


}
