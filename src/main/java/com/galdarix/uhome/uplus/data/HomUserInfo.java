/*
 * Holds one home member's user id, home id, names, portrait, phone, chief flag and status. One
 * constructor parses a JSON object with matching keys. The other parses the same way and then sets
 * homeId to the id of the home whose member list is being read.
 */
package com.galdarix.uhome.uplus.data;

import org.json.JSONObject;

/**
 * 家庭成员信息, 由云端 json 解析; homeId 可由所属家庭给出.
 */
public class HomUserInfo {
    private String userId;
    private long homeId;
    private String username;
    private String nickname;
    private String portrait;
    private String telephone;
    private boolean chief;
    private int status;

    public HomUserInfo() {
    }

    /**
     * 从云端返回的 json 解析, 键名与字段名相同; json 为null时各字段保持默认值.
     */
    public HomUserInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        userId = json.optString("userId");
        homeId = json.optLong("homeId");
        username = json.optString("username");
        nickname = json.optString("nickname");
        portrait = json.optString("portrait");
        telephone = json.optString("telephone");
        // optBoolean and optInt fall back to false and 0, so a missing chief key reads as not
        // chief and a missing status as 0.
        chief = json.optBoolean("chief");
        status = json.optInt("status");
    }

    /**
     * 家庭成员列表中的成员: homeId 取所属家庭的 id.
     */
    public HomUserInfo(JSONObject json, long homeId) {
        // this(json) must run first; the assignment after it then replaces any homeId from the
        // JSON. For example, json homeId 5 with argument 7 gives 7, and a null json still gets
        // homeId 7.
        this(json);
        this.homeId = homeId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getHomeId() {
        return homeId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public boolean isChief() {
        return chief;
    }

    public void setChief(boolean chief) {
        this.chief = chief;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
