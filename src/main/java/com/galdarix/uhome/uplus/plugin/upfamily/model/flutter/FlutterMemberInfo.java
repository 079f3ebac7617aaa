package com.galdarix.uhome.uplus.plugin.upfamily.model.flutter;

import com.galdarix.uhome.uplus.plugin.upfamily.model.MemberDetail;

/**
 * 家庭成员 of the Flutter family model, serialized with gson. Setters only, like the other models here.
 */
public class FlutterMemberInfo {

    private String memberRole;
    private String memberName;
    private MemberDetail memberInfo;
    private String joinTime;

    public void setMemberRole(String memberRole) {
        this.memberRole = memberRole;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMemberInfo(MemberDetail memberInfo) {
        this.memberInfo = memberInfo;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }
}
