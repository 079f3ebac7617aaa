package com.galdarix.uhome.uplus.business.family;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.uplus.business.userinfo.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc 家庭组. Read by Gson from the family list (createfamilies / joinfamilies), from the family
 * info of one family and from the familyInfo of an invitation; handed on in intents and kept in
 * ACache, hence Serializable. memberInfo is the family's creator; member holds the members as the
 * server sends them, memberList the same members as users of the app (FamilyMember.toUser).
 */
public class MyFamily implements Serializable {

    @SerializedName("familyId")
    private String id;

    @SerializedName("familyName")
    private String name;

    private String createTime;

    @SerializedName("memberInfo")
    private MemberInfo memberInfo;

    private List<FamilyMember> member;

    /**
     * 是否为管理员(我创建的家庭组), set by MyFamilyListResult.
     */
    private boolean manager;

    private List<User> memberList;

    /**
     * 成员列表缓存标志位: true while memberList is the cached one and still to be read again.
     */
    private boolean memberListCache;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreateTime() {
        return createTime;
    }

    /** The family's owner: the manager whose info the family carries. */
    public String getOwnerId() {
        return memberInfo == null ? null : memberInfo.getUserId();
    }

    public MemberInfo getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(MemberInfo memberInfo) {
        this.memberInfo = memberInfo;
    }

    public List<FamilyMember> getMember() {
        return member;
    }

    public boolean isManager() {
        return manager;
    }

    public void setManager(boolean manager) {
        this.manager = manager;
    }

    public List<User> getMemberList() {
        return memberList;
    }

    /**
     * Keeps the members and their users; a null list clears both.
     */
    public void setMemberList(List<FamilyMember> members) {
        this.member = members;
        if (members == null) {
            memberList = null;
            return;
        }
        memberList = new ArrayList<>();
        for (FamilyMember familyMember : members) {
            memberList.add(familyMember.toUser());
        }
    }

    public boolean isMemberListCache() {
        return memberListCache;
    }

    public void setMemberListCache(boolean memberListCache) {
        this.memberListCache = memberListCache;
    }
}
