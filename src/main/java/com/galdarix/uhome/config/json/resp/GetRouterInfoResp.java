/*
 * Holds router details: a flag for password retrieval, the router device id, and an SSID, BSSID
 * and password for each of the 2.4G and 5G hotspots. Unlike the other response classes here, none
 * of the fields carry a JSONField annotation, so how they map to JSON is left to how the parser
 * treats unannotated fields. Accessors store and return values unchecked, and there is no toString
 * override.
 */
package com.galdarix.uhome.config.json.resp;

import com.galdarix.uhome.usdk.base.json.BasicResp;

public class GetRouterInfoResp extends BasicResp {

    /**
     * The field keeps the is prefix, while the accessors are isSupportGetRouterPwd and
     * setSupportGetRouterPwd.
     */
    private boolean isSupportGetRouterPwd;
    private String routerDevId;
    private String router24GSsid; // 2.4G热点SSID
    private String router24GBssid; // 2.4G热点BSSId
    /**
     * The passwords are plain strings returned exactly as stored.
     */
    private String router24GPwd; // 2.4G热点密码
    private String router5GSsid; // 5G热点SSID
    private String router5GBssid; // 5G热点BSSID
    private String router5GPwd; // 5G热点密码

    public boolean isSupportGetRouterPwd() {
        return isSupportGetRouterPwd;
    }

    public void setSupportGetRouterPwd(boolean supportGetRouterPwd) {
        isSupportGetRouterPwd = supportGetRouterPwd;
    }

    public String getRouterDevId() {
        return routerDevId;
    }

    public void setRouterDevId(String routerDevId) {
        this.routerDevId = routerDevId;
    }

    public String getRouter24GSsid() {
        return router24GSsid;
    }

    public void setRouter24GSsid(String router24GSsid) {
        this.router24GSsid = router24GSsid;
    }

    public String getRouter24GBssid() {
        return router24GBssid;
    }

    public void setRouter24GBssid(String router24GBssid) {
        this.router24GBssid = router24GBssid;
    }

    public String getRouter24GPwd() {
        return router24GPwd;
    }

    public void setRouter24GPwd(String router24GPwd) {
        this.router24GPwd = router24GPwd;
    }

    public String getRouter5GSsid() {
        return router5GSsid;
    }

    public void setRouter5GSsid(String router5GSsid) {
        this.router5GSsid = router5GSsid;
    }

    public String getRouter5GBssid() {
        return router5GBssid;
    }

    public void setRouter5GBssid(String router5GBssid) {
        this.router5GBssid = router5GBssid;
    }

    public String getRouter5GPwd() {
        return router5GPwd;
    }

    public void setRouter5GPwd(String router5GPwd) {
        this.router5GPwd = router5GPwd;
    }
}
