/*
 * Gson-mapped form of one family as sent by the server, with toFamily converting it into a domain
 * Family. The owner arrives as a MemberBean and the members as FamilyMemberBeans; toFamily turns
 * both into domain Members, and each member's name is taken from the family entry. FamilyListBean
 * holds lists of these beans and FamilyResponse wraps one.
 */
package com.galdarix.uhome.uplus.family.data.server.bean;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.family.domain.model.Member;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FamilyBean implements Serializable {

    @SerializedName("familyId")
    private String familyId;

    @SerializedName("familyName")
    private String familyName;

    /**
     * The JSON key familyOwner maps to ownerId; familyOwnerInfo below carries the owner's full
     * record.
     */
    @SerializedName("familyOwner")
    private String ownerId;

    @SerializedName("familyOwnerInfo")
    private MemberBean familyOwnerInfo;

    @SerializedName("familyMembers")
    private List<FamilyMemberBean> familyMembers;

    /**
     * Kept as the server's string; toFamily does not copy it into the Family.
     */
    @SerializedName("createTime")
    private String createTime;


    /**
     * Builds a new Family on each call; ID, name and owner ID are copied as they are, nulls
     * included.
     */
    public Family toFamily() {

        Family f = new Family();

        f.setFamilyId(getFamilyId());
        f.setFamilyName(getFamilyName());

        f.setOwnerId(getOwnerId());

        // If the owner record is missing, the master is left unset instead of failing.
        if (getFamilyOwnerInfo() != null) {
            f.setMaster(getFamilyOwnerInfo().toMember());
        }

        // If the member list is null, setMemberList is not called; an empty JSON array still sets
        // an empty list.
        if (getFamilyMembers() != null) {

            List<Member> memberList = new ArrayList<>();

            for (FamilyMemberBean fmb : getFamilyMembers()) {
                // Precondition: every entry has memberInfo, because it is dereferenced without a
                // check.
                Member member = fmb.getMemberInfo().toMember();
                // The per-family name replaces any name that toMember set; for example, memberName
                // "Mom" gives a Member named "Mom" whatever memberInfo holds.
                member.setName(fmb.getMemberName());
                memberList.add(member);
            }

            f.setMemberList(memberList);
        }

        return f;
    }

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

    public MemberBean getFamilyOwnerInfo() {
        return familyOwnerInfo;
    }

    public void setFamilyOwnerInfo(MemberBean familyOwnerInfo) {
        this.familyOwnerInfo = familyOwnerInfo;
    }

    public List<FamilyMemberBean> getFamilyMembers() {
        return familyMembers;
    }

    public void setFamilyMembers(List<FamilyMemberBean> familyMembers) {
        this.familyMembers = familyMembers;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
