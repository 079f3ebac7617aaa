package com.galdarix.uhome.uplus.business.family;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the family service to the member list of one family (HomeUwsApi.getFamilyMemberList):
 * retCode "00000" on success, otherwise the code and its text, and the members.
 */
public class FamilyMemberListResp {

    private String retCode;
    private String retInfo;

    @SerializedName("familyMembers")
    private List<FamilyMember> members;

    public String getRetCode() {
        return retCode;
    }

    public String getRetInfo() {
        return retInfo;
    }

    public List<FamilyMember> getMembers() {
        return members;
    }
}
