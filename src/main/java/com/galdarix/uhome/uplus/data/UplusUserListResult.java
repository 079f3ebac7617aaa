/*
 * Holds a list of User objects, set directly or converted from HomUserInfo entries. Both
 * converters replace mUsers with a new list, copy each entry's home id, user id, phone, avatar,
 * status, chief flag, username and nickname onto a User, and log the outcome; the second one skips
 * the entry whose id matches a given user id.
 */
package com.galdarix.uhome.uplus.data;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.userinfo.User;

import java.util.ArrayList;
import java.util.List;

public class UplusUserListResult extends UplusResult {

    private static final String TAG = "UplusUserListResult";
    List<User> mUsers;

    public UplusUserListResult(List<User> users) {
        this.mUsers = users;
    }

    public UplusUserListResult() {
    }

    public List<User> getUsers() {
        return mUsers;
    }

    public void setUsers(List<User> users) {
        this.mUsers = users;
    }
    
    /**
     * A null infos throws NullPointerException when the loop starts; an empty list leaves mUsers
     * empty.
     */
    public void fromHomUserInfo(List<HomUserInfo> infos){
        mUsers = new ArrayList<>();
        for (HomUserInfo info: infos) {
            User user = new User(info.getHomeId());
            // The numeric user id becomes a string to fit User's string id.
            user.setId(String.valueOf(info.getUserId()));
            user.setMobile(info.getTelephone());
            user.setAvatar(info.getPortrait());
            user.setHomeStatus(info.getStatus());
            user.setManager(info.isChief());
            user.setName(info.getUsername());
            user.setNoteName(info.getNickname());
            mUsers.add(user);
        }
        Log.d(TAG,"fromHomUserInfo mUsers=" + mUsers);
    }
    
    public void fromHomUserInfoWithoutMe(List<HomUserInfo> infos,String userId){
        Log.d(TAG,"fromHomUserInfoWithoutMe homUserInfos=" + infos + ", userId=" + userId);
        mUsers = new ArrayList<>();
        for (HomUserInfo info: infos) {
            // Compares as strings, so an entry with id 42 is dropped when userId is "42"; a null
            // userId never matches, so every entry is kept.
            if(!(String.valueOf(info.getUserId())).equals(userId)){
                User user = new User(info.getHomeId());
                user.setId(String.valueOf(info.getUserId()));
                user.setMobile(info.getTelephone());
                user.setAvatar(info.getPortrait());
                user.setHomeStatus(info.getStatus());
                user.setManager(info.isChief());
                user.setName(info.getUsername());
                user.setNoteName(info.getNickname());
                mUsers.add(user);
            }
        }
        Log.d(TAG,"fromHomUserInfoWithoutMe mUsers=" + mUsers);
    }
}
