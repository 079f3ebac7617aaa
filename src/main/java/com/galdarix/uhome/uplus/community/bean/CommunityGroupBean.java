package com.galdarix.uhome.uplus.community.bean;

/**
 * A group's home-page header as the community IM server returns it (getGroupInfo): names, pictures,
 * member count, whether joining needs approval (isAuditFlag, a Boolean or a number as parsed) and
 * whether the current user has joined.
 */
public class CommunityGroupBean extends UplusResult implements java.io.Serializable {
    private String groupId;
    private String groupNo;
    private String groupName;
    private String groupTitle;
    private String groupIcon;
    private String groupCover;
    private String nickname;
    private int userNumber;
    private Object isAuditFlag;
    private boolean joinFlag;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public String getGroupCover() {
        return groupCover;
    }

    public String getNickname() {
        return nickname;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public Object getIsAuditFlag() {
        return isAuditFlag;
    }

    public boolean isJoinFlag() {
        return joinFlag;
    }
}
