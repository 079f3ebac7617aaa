/*
 * String constants for family push events. The first group holds apiType values that
 * FamilyEventFilter and FamilyEventReceiver compare with a push message's api type. The second
 * group holds intent action names for family change broadcasts, such as the rename that
 * FamilyEventReceiver sends locally.
 */
package com.galdarix.uhome.uplus.familychat.data;

/**
 * FamilyEventFilter accepts only six of these event types, and FamilyEventReceiver handles only
 * those six. The refuse-join, share-device and remove-shared-device values appear in neither
 * switch, so such events are not routed.
 */
public class FamilyDataConstants {

    /**
     * 家庭事件类型定义
     * 家庭名字修改
     */
    public static final String UPDATE_FAMILY_NAME = "UPDATE_FAMILY_INFO";
    /**
     * 添加家庭成员
     */
    public static final String AGREE_JOIN_FAMILY="ADD_FAMILY_MEMBER";
    /**
     * 退出家庭
     */
    public static final String EXIT_FROM_FAMILY="MEMBER_LEAVE_FAMILY";
    /**
     * 踢出家庭
     */
    public static final String DELETE_FAMILY_MEMBER="DELETE_FAMILY_MEMBER";
    /**
     * 设置家庭用户别名
     */
    public static final String UPDATE_MEMBER_NAME="UPDATE_FAMILY_MEMBER";
    /**
     * 邀请用户加入家庭
     */
    public static final String INVITE_USER_JOIN_FAMILY="INVITE_USER_JOIN_FAMILY";


    /**
     * 用户拒绝加入其他家庭
     */
    public static final String REFUSE_JOIN_FAMILY="USER_REFUSE_JOIN_FAMILY";
    /**
     * 共享设备到家庭
       */
    public static final String SHARE_DEVICE_TO_FAMILY = "SHARE_DEVICE_TO_FAMILY";

    /**
     * 移除家庭中的共享设备
     */
    public static final String DELETE_FAMILY_SHARE_DEVICE = "DELETE_FAMILY_SHARE_DEVICE";
    /**
     * Action 定义
     * 家庭名字修改
     */
    public static final String ACTION_FAMILY_NAME_CHANGED = "com.galdarix.uhome.uplus.familyNameChanged";
    /**
     * 新增家庭成员
     */
    public static final String ACTION_FAMILY_MEMBER_ADD="com.galdarix.uhome.uplus.familyMemberAdd";
    /**
     * 退出家庭
     */
    public static final String ACTION_FAMILY_MEMBER_EXIT="com.galdarix.uhome.uplus.familyMemberExit";
    /**
     * 踢出家庭
     */
    public static final String ACTION_FAMILY_MEMBER_DELETE="com.galdarix.uhome.uplus.familyMemberDelete";
    /**
     * 家庭用户别名修改
     */
    public static final String ACTION_FAMILY_MEMBER_NAME_CHANGED="com.galdarix.uhome.uplus.familyMemberNameChanged";
}
