/*
 * One membership record: the family it belongs to, the person's details in memberInfo, and the
 * name and admin flag that hold only within that family.
 */
package com.galdarix.uhome.uplus.family.data.server.bean;

import java.io.Serializable;

/**
 * 家庭中的一个成员: 成员信息, 在该家庭中的名称, 加入时间, 是否管理员.
 */
public class FamilyMemberBean implements Serializable {
    private String familyId;
    private MemberBean memberInfo;
    private String memberName;
    private String joinTime;
    private boolean manager;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public MemberBean getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(MemberBean memberInfo) {
        this.memberInfo = memberInfo;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    /**
     * The admin flag of this member in this family; it is false until set.
     */
    public boolean isManager() {
        return manager;
    }

    public void setManager(boolean manager) {
        this.manager = manager;
    }
}
