/*
 * Brief user profile of id, nickname, age, address and head image, all stored as strings.
 */
package com.galdarix.uhome.uplus.business.devicelist.share;

public class UserBriefInfo {
    public String userId;
    public String userNickName;
    public String userAge;
    public String userAddr;
    public String userHeadImg;
}
