/*
 * Holds one User as an operation result, set directly or picked out of a HomUserInfo list by user
 * id.
 */
package com.galdarix.uhome.uplus.data;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.business.userinfo.User;

import java.util.List;

public class UplusUserResult extends UplusResult {

    private User user;

    public UplusUserResult() {
    }

    public UplusUserResult(User u) {
        this.user = u;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
    
    /**
     * Scans every entry and keeps the last one whose id string equals userId, e.g. id 7 matches
     * "7"; a null list, an empty or null userId, or no match leaves the current user unchanged.
     */
    public void setUser(String userId, List<HomUserInfo> infos){
        if(infos != null) {
            for (HomUserInfo info: infos) {
                if (!TextUtils.isEmpty(userId) && userId.equals(String.valueOf(info.getUserId()))) {
                    // Builds the User from the entry's home id, id, phone, avatar, status, chief
                    // flag, username and nickname.
                    User user = new User(info.getHomeId());
                    user.setId(String.valueOf(info.getUserId()));
                    user.setMobile(info.getTelephone());
                    user.setAvatar(info.getPortrait());
                    user.setHomeStatus(info.getStatus());
                    user.setManager(info.isChief());
                    user.setName(info.getUsername());
                    user.setNoteName(info.getNickname());
                    this.user = user;
                }
            }
        }
    }

}
