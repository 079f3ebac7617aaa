/*
 * Gathers the settings for a request tagged module_start_req: app and sdk identity strings, a
 * clientId, a profile location and save path, several URL strings, and three int fields. The
 * object is filled through its setters, protocol() supplies the tag, and toString() prints all
 * sixteen fields. Some string fields start as empty strings and others as null, so a field the
 * caller never sets holds one or the other depending on its declaration.
 */
package com.galdarix.uhome.usdk.base.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicReq;

public class ModuleStartReq extends BasicReq {
    /**
     * appId through appVer start as empty strings, so their getters return "" rather than null
     * until set; passing null to a setter still stores null.
     */
    @JSONField(name = "appId")
    private String appId = "";

    @JSONField(name = "appKey")
    private String appKey = "";

    @JSONField(name = "sdkType")
    private String sdkType = "";

    @JSONField(name = "sdkVer")
    private String sdkVer = "";

    @JSONField(name = "appVer")
    private String appVer = "";

    /**
     * clientId, profileUrl and profileSavePath have no initializer and stay null until set, unlike
     * the strings declared above them.
     */
    @JSONField(name = "clientId")
    private String clientId;

    @JSONField(name = "profileUrl")
    private String profileUrl;

    @JSONField(name = "profileSavePath")
    private String profileSavePath;

    /**
     * The annotation fixes the key as profileM_ApiLevel with its mixed case and underscore; the
     * getter and setter names follow the same spelling.
     */
    @JSONField(name = "profileM_ApiLevel")
    private int profileM_ApiLevel;

    /**
     * Held as an int rather than a boolean, and reads 0 when never set.
     */
    @JSONField(name = "js_dm_enable")
    private int js_dm_enable;

    /**
     * lpcUrl, trcUrl, lpcTpUrl and js_dm_Url default to empty strings, while lpcVirtualGroupUrl
     * further down has no default and stays null.
     */
    @JSONField(name = "lpcUrl")
    private String lpcUrl = "";

    @JSONField(name = "trcUrl")
    private String trcUrl = "";

    @JSONField(name = "lpcTpUrl")
    private String lpcTpUrl = "";

    @JSONField(name = "js_dm_Url")
    private String js_dm_Url = "";

    /**
     * Defaults to 0, like the other two int fields in this class.
     */
    @JSONField(name = "js_dm_dl_ApiLevel")
    private int js_dm_dl_ApiLevel;

    @JSONField(name = "lpcVirtualGroupUrl")
    private String lpcVirtualGroupUrl;

    public int getProfileM_ApiLevel() {
        return profileM_ApiLevel;
    }

    public void setProfileM_ApiLevel(int profileM_ApiLevel) {
        this.profileM_ApiLevel = profileM_ApiLevel;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSdkType() {
        return sdkType;
    }

    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    public String getSdkVer() {
        return sdkVer;
    }

    public void setSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public String getProfileSavePath() {
        return profileSavePath;
    }

    public void setProfileSavePath(String profileSavePath) {
        this.profileSavePath = profileSavePath;
    }

    public int getJs_dm_enable() {
        return js_dm_enable;
    }

    public void setJs_dm_enable(int js_dm_enable) {
        this.js_dm_enable = js_dm_enable;
    }

    public String getLpcUrl() {
        return lpcUrl;
    }

    public void setLpcUrl(String lpcUrl) {
        this.lpcUrl = lpcUrl;
    }

    public String getTrcUrl() {
        return trcUrl;
    }

    public void setTrcUrl(String trcUrl) {
        this.trcUrl = trcUrl;
    }

    public String getLpcTpUrl() {
        return lpcTpUrl;
    }

    public void setLpcTpUrl(String lpcTpUrl) {
        this.lpcTpUrl = lpcTpUrl;
    }

    public String getJs_dm_Url() {
        return js_dm_Url;
    }

    public void setJs_dm_Url(String js_dm_Url) {
        this.js_dm_Url = js_dm_Url;
    }

    public int getJs_dm_dl_ApiLevel() {
        return js_dm_dl_ApiLevel;
    }

    public void setJs_dm_dl_ApiLevel(int js_dm_dl_ApiLevel) {
        this.js_dm_dl_ApiLevel = js_dm_dl_ApiLevel;
    }

    public String getLpcVirtualGroupUrl() {
        return lpcVirtualGroupUrl;
    }

    public void setLpcVirtualGroupUrl(String lpcVirtualGroupUrl) {
        this.lpcVirtualGroupUrl = lpcVirtualGroupUrl;
    }

    /**
     * Prints the fields in a different order from their declarations, starting with clientId;
     * string values are wrapped in single quotes and the three ints are not, so an unset null
     * string shows as 'null' while an unset default string shows as ''.
     */
    @Override
    public String toString() {
        return "ModuleStartReq{" +
                "clientId='" + clientId + '\'' +
                ", profileUrl='" + profileUrl + '\'' +
                ", profileSavePath='" + profileSavePath + '\'' +
                ", appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", sdkType='" + sdkType + '\'' +
                ", sdkVer='" + sdkVer + '\'' +
                ", appVer='" + appVer + '\'' +
                ", profileM_ApiLevel=" + profileM_ApiLevel  +
                ", js_dm_enable=" + js_dm_enable  +
                ", lpcUrl='" + lpcUrl + '\'' +
                ", trcUrl='" + trcUrl + '\'' +
                ", lpcTpUrl='" + lpcTpUrl + '\'' +
                ", js_dm_Url='" + js_dm_Url + '\'' +
                ", js_dm_dl_ApiLevel=" + js_dm_dl_ApiLevel  +
                ", lpcVirtualGroupUrl='" + lpcVirtualGroupUrl + '\'' +
                '}';
    }

    @Override
    public String protocol() {
        return "module_start_req";
    }
}
