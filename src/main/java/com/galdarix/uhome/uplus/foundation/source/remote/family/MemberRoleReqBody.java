/*
 * Immutable request body naming a family, one of its members and the role to give that member; it
 * is sent for real and virtual members alike.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

/**
 * 改成员角色的请求体: 家庭 id, 成员 id, 新角色.
 */
public class MemberRoleReqBody {
    private final String familyId;
    private final String memberId;
    private final String memberRole;

    public MemberRoleReqBody(String familyId, String memberId, String memberRole) {
        this.familyId = familyId;
        this.memberId = memberId;
        this.memberRole = memberRole;
    }
}
