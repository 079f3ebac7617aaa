/*
 * A member's details as the server sends them; toMember copies them into the domain Member,
 * renaming avatarUrl to portraits.
 */
package com.galdarix.uhome.uplus.family.data.server.bean;

import com.galdarix.uhome.uplus.family.domain.model.Member;

import java.io.Serializable;

/**
 * 成员信息的 json 形式; toMember 转为领域模型.
 */
public class MemberBean implements Serializable {
    private String userId;
    private String name;
    private String mobile;
    private String avatarUrl;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Builds a fresh Member on each call, so changes to the result do not touch this bean; null
     * fields stay null.
     */
    public Member toMember() {
        Member member = new Member();
        member.setUserId(userId);
        member.setName(name);
        member.setMobile(mobile);
        member.setPortraits(avatarUrl);
        return member;
    }
}
