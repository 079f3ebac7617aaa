/*
 * Result wrapper that keeps family members as User objects. setMemberList converts each
 * FamilyMember through toUser into a new list, and a null input leaves the current list as it was.
 */
package com.galdarix.uhome.uplus.business.family;

import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.data.UplusResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取家庭成员数据返回结构.
 */

public class FamilyMemberListResult extends UplusResult {

    private List<User> userList;

    public FamilyMemberListResult() {}

    public FamilyMemberListResult(List<User> userList) {
        this.userList = userList;
    }

    public void setMemberList(List<FamilyMember> membersList) {
        if (membersList != null) {
            userList = new ArrayList<>();
            for (FamilyMember member : membersList) {
                userList.add(member.toUser());
            }
        }
    }

    public List<User> getUserList() {
        return userList;
    }
}
