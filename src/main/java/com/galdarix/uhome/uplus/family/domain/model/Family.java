/*
 * A family as the domain model sees it, a plain holder with getters and setters. The owner appears
 * twice: ownerId as an id and master as a full Member. Nothing here checks that master's userId
 * equals ownerId, so code that changes one of them has to keep the other in step.
 */
package com.galdarix.uhome.uplus.family.domain.model;

import java.util.List;

/**
 * 家庭: id, 名称, 创建者(ownerId 与 master)与成员列表.
 */
public class Family implements java.io.Serializable {
    private String familyId;
    private String familyName;
    private String ownerId;
    private Member master;
    private List<Member> memberList;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public Member getMaster() {
        return master;
    }

    public void setMaster(Member master) {
        this.master = master;
    }

    public List<Member> getMemberList() {
        return memberList;
    }

    /**
     * The list is stored by reference, not copied, so later edits to the passed list show through
     * getMemberList.
     */
    public void setMemberList(List<Member> memberList) {
        this.memberList = memberList;
    }
}
