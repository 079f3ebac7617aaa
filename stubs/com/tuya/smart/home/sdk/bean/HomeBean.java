// Stand-in for the Tuya smart-home SDK (com.tuya.smart, not served).
package com.tuya.smart.home.sdk.bean;

public class HomeBean {
    private long homeId;

    public long getHomeId() {
        return homeId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }
}
