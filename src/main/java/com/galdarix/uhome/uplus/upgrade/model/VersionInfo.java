/*
 * Holds one upgrade offer: version name and build number, download URL and its check key, popup
 * text, and the settings that decide how often a prompt may appear. getVersionCode turns the build
 * string into a number for version comparisons. getCacheKey joins the version name and build
 * number into the key under which prompt history is stored. popUpType picks one of the four
 * RECOMMEND_ levels that the isRecommend methods test. checkState starts at 1, the passive-check
 * value.
 */
package com.galdarix.uhome.uplus.upgrade.model;

import java.io.Serializable;

public class VersionInfo implements Serializable {

    /**
     * wake  唤醒才显示 ，被动检查
     */
    public static final int RECOMMEND_PASSIVE = 4;
    /**
     * 建议不提示用户，本地依然会下载应用升级包，并在二次启动后提醒用户安装
     */
    public static final int RECOMMEND_SILENCE = 3;
    /**
     * 建议强提示用户，uHome将强提示用户在当前版本升级
     */
    public static final int RECOMMEND_FORCE = 1;
    /**
     * 建议限频次提示用户，uHome将根据云端字段限频提示用户（频次和频率均由云端决定）
     */
    public static final int RECOMMEND_HINT = 2;
    /**
     * Keeping this fixed lets Java serialization read back instances written before a field
     * change.
     */
    private static final long serialVersionUID = 3378190124719227851L;
    private String appVersion;
    private String buildVersion;
    private String resUrl;
    private String resUrlSecretKey;
    private String popup;
    private int type;

    //主动检查 和 被动检查
    private int checkState = 1;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPopup() {
        return popup;
    }

    public void setPopup(String popup) {
        this.popup = popup;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }


    public String getResUrlSecretKey() {
        // Null becomes an empty string, so callers always get a non-null key.
        if (resUrlSecretKey == null) return "";
        return resUrlSecretKey;
    }

    public void setResUrlSecretKey(String resUrlSecretKey) {
        this.resUrlSecretKey = resUrlSecretKey;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public long getVersionCode() {
        long buildVersionLong;
        try{
            // A null or non-numeric build string throws here and falls back to 0, e.g. "105" gives
            // 105 but "1.0.5" gives 0.
            buildVersionLong = Long.parseLong(buildVersion);
        }catch (Exception e){
            e.printStackTrace();
            buildVersionLong = 0L;
        }
        return  buildVersionLong;
    }

    public String getCacheKey() {
        // Nulls are replaced, so "6.2.0" with a null build gives "6.2.0_0", the same "_" form
        // UpgradeUtil uses for last_upgrade_version lookups.
        String appVersion = this.appVersion == null ? "" : this.appVersion;
        String buildVersion = this.buildVersion == null ? "0" : this.buildVersion;
        return appVersion + "_" + buildVersion;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    /**
     * 升级类型；1为正式升级；2为升级邀测
     *
     * @return type  升级类型；1为正式升级；2为升级邀测
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 0 表示是主动检查版本，1 被动检查版本
     *
     * @return 升级状态
     */
    public int getCheckState() {
        return checkState;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }

    @Override
    public String toString() {
        return "VersionInfo{" +
                "appVersion='" + appVersion + '\'' +
                ", popup='" + popup + '\'' +
                ", resUrl='" + resUrl + '\'' +
                ", resUrlSecretKey='" + resUrlSecretKey + '\'' +
                ", buildVersion='" + buildVersion + '\'' +
                ", type=" + type +
                ", popFrequency=" + popFrequency +
                ", popTimes=" + popTimes +
                ", checkState=" + checkState +
                ", popUpType=" + popUpType +
                '}';
    }


    /**
     * Hours between prompts; UpgradeUtil converts it to milliseconds and treats 0 as no waiting.
     */
    private int popFrequency;

    /**
     * Maximum number of upgrade prompts; 0 means no limit in UpgradeUtil.
     */
    private int popTimes;

    public int getPopFrequency() {
        return popFrequency;
    }

    public void setPopFrequency(int popFrequency) {
        this.popFrequency = popFrequency;
    }

    public int getPopTimes() {
        return popTimes;
    }

    public void setPopTimes(int popTimes) {
        this.popTimes = popTimes;
    }


    /**
     * Compared against the RECOMMEND_ constants; any value outside 1 to 4 makes every isRecommend
     * method return false.
     */
    private int popUpType;

    public int getPopUpType() {
        return popUpType;
    }

    public boolean isRecommendForce(){
        return popUpType == RECOMMEND_FORCE;
    }

    public boolean isRecommendHint(){
        return popUpType == RECOMMEND_HINT;
    }

    public boolean isRecommendSilence(){
        return popUpType == RECOMMEND_SILENCE;
    }

    public boolean isRecommendPassive(){
        return popUpType == RECOMMEND_PASSIVE;
    }

    public void setPopUpType(int popUpType) {
        this.popUpType = popUpType;
    }
}
