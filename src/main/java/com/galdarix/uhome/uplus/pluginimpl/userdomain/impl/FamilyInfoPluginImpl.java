/*
 * Exposes a foundation-layer family info record as the plugin-facing FamilyInfo. Plain values are
 * forwarded as they are. Nested objects (location, owner, first member, members and floors) are
 * converted through UserDomainTransformUtil each time they are requested. The list getters build a
 * new ArrayList per call, so callers can change the returned list without touching the wrapped
 * record's list.
 */
package com.galdarix.uhome.uplus.pluginimpl.userdomain.impl;

import com.galdarix.uhome.uplus.pluginapi.userdomain.family.FamilyInfo;
import com.galdarix.uhome.uplus.pluginapi.userdomain.family.FamilyLocation;
import com.galdarix.uhome.uplus.pluginapi.userdomain.family.FamilyMember;
import com.galdarix.uhome.uplus.pluginapi.userdomain.family.FloorInfo;
import com.galdarix.uhome.uplus.pluginapi.userdomain.family.MemberInfo;
import com.galdarix.uhome.uplus.pluginimpl.userdomain.UserDomainTransformUtil;

import java.util.ArrayList;
import java.util.List;

public class FamilyInfoPluginImpl implements FamilyInfo {
    private com.galdarix.uhome.uplus.foundation.family.FamilyInfo familyInfo;

    public FamilyInfoPluginImpl(com.galdarix.uhome.uplus.foundation.family.FamilyInfo originalFamilyInfo) {
        this.familyInfo = originalFamilyInfo;
    }

    @Override
    public String getCreateTime() {
        return familyInfo.getCreateTime();
    }

    @Override
    public String getFamilyId() {
        return familyInfo.getFamilyId();
    }

    @Override
    public String getFamilyName() {
        return familyInfo.getFamilyName();
    }

    @Override
    public String getFamilyPosition() {
        return familyInfo.getFamilyPosition();
    }

    @Override
    public FamilyLocation getFamilyLocation() {
        return UserDomainTransformUtil.transformToNewFamilyLocation(familyInfo.getFamilyLocation());
    }

    @Override
    public List<FamilyMember> getMemberList() {
        // A new list is built per call; for example, a wrapped list of three members yields a new
        // three-element list of converted members in the same order.
        List<FamilyMember> newFamilyMemberList = new ArrayList<FamilyMember>();
        List<com.galdarix.uhome.uplus.foundation.family.FamilyMember> familyMember = familyInfo.getMemberList();
        // A null member list from the wrapped record becomes an empty list, so callers never get
        // null from this method.
        if(familyMember == null) {
            return newFamilyMemberList;
        }
        for(com.galdarix.uhome.uplus.foundation.family.FamilyMember member : familyMember){
            newFamilyMemberList.add(UserDomainTransformUtil.transformToNewFamilyMember(member));
        }
        return newFamilyMemberList;
    }

    @Override
    public MemberInfo getOwner() {
        return UserDomainTransformUtil.transformToNewMemberInfo(familyInfo.getOwner());
    }

    @Override
    public boolean isLocationChangeFlag() {
        return familyInfo.isLocationChangeFlag();
    }

    /**
     * Collapses the nullable Boolean to a primitive: null and FALSE both give false, and only TRUE
     * gives true.
     */
    @Override
    public boolean isDefaultFamily() {
        return Boolean.TRUE.equals(familyInfo.getDefaultFamily());
    }

    @Override
    public String getAppId() {
        return familyInfo.getAppId();
    }

    /**
     * Unlike isDefaultFamily, this keeps the raw Boolean, so it returns null when the wrapped
     * record has no value.
     */
    @Override
    public Boolean getDefaultFamily() {
        return familyInfo.getDefaultFamily();
    }

    @Override
    public FamilyMember getFirstMember() {
        return UserDomainTransformUtil.transformToNewFamilyMember(familyInfo.getFirstMember());
    }

    @Override
    public List<FloorInfo> getFloorList() {
        List<FloorInfo> newFloorList = new ArrayList<FloorInfo>();
        List<com.galdarix.uhome.uplus.foundation.family.FloorInfo> floorInfos = familyInfo.getFloorList();
        // Uses the same null-to-empty rule as getMemberList, here for floors, and keeps the source
        // order.
        if(floorInfos == null){
            return newFloorList;
        }
        for(com.galdarix.uhome.uplus.foundation.family.FloorInfo floor: floorInfos){
            newFloorList.add(UserDomainTransformUtil.transformToNewFloorInfo(floor));
        }
        return newFloorList;
    }

    @Override
    public String getOwnerId() {
        return familyInfo.getOwnerId();
    }

    @Override
    public String getFamilyDeviceCount() {
        return familyInfo.getFamilyDeviceCount();
    }
}
