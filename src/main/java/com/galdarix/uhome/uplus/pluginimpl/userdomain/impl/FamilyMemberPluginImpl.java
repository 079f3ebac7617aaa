/*
 * Adapts a foundation-layer family member to the plugin FamilyMember. It forwards scalar getters,
 * converts the nested member info on each request, and orders members by parsed join time, so a
 * natural-order sort puts later joiners first.
 */
package com.galdarix.uhome.uplus.pluginimpl.userdomain.impl;

import com.galdarix.uhome.uplus.pluginapi.userdomain.family.FamilyMember;
import com.galdarix.uhome.uplus.pluginapi.userdomain.family.MemberInfo;
import com.galdarix.uhome.uplus.pluginimpl.userdomain.UserDomainTransformUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FamilyMemberPluginImpl implements FamilyMember {
    private com.galdarix.uhome.uplus.foundation.family.FamilyMember familyMember;

    public FamilyMemberPluginImpl(com.galdarix.uhome.uplus.foundation.family.FamilyMember originalFamilyMember) {
        this.familyMember = originalFamilyMember;
    }

    @Override
    public String getFamilyId() {
        return familyMember.getFamilyId();
    }

    @Override
    public String getJoinTime() {
        return familyMember.getJoinTime();
    }

    @Override
    public String getMemberName() {
        return familyMember.getMemberName();
    }

    @Override
    public MemberInfo getMemberInfo() {
        return UserDomainTransformUtil.transformToNewMemberInfo(familyMember.getMemberInfo());
    }

    @Override
    public int getSharedDeviceCount() {
        return familyMember.getSharedDeviceCount();
    }

    /**
     * Orders by join time in the pattern "yyyy-M-d H:mm:ss". Returns 0 if either time fails to
     * parse or both times are equal, 1 if this member joined earlier, otherwise -1.
     */
    @Override
    public int compareTo(FamilyMember o) {
        // Starts at -1, which is the result left in place when this member's time is after the
        // other's.
        int result = -1 ;
        // Created per call, so no formatter is shared between calls; the single-letter month, day
        // and hour fields accept both one- and two-digit values when parsing.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d H:mm:ss");
        Date data1 ;
        Date data2 ;

        try {
            data1 = sdf.parse(getJoinTime());
            data2 = sdf.parse(o.getJoinTime());
        } catch (Exception e) {
            // Any parse failure, including a null join time or a null other member, makes the pair
            // compare as equal instead of throwing.
            return 0;
        }
        if(data1.before(data2)){
            result = 1;
        } else if (data1.equals(data2)) {
            result = 0;
        }
        return result;
    }

}
