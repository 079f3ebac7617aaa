/*
 * Holds the string constants shared by the family message code. The first group are push api
 * types: FamilyEventReceiver and FamilyService compare getApiType() against their values in switch
 * statements, so an incoming message is recognised by the value, not by the constant's name. The
 * second group are event names, and the last constant is the action string that FamilyService sets
 * on its family list update intent together with EVENT_LOGIN_SUCCESS as the type extra.
 */
package com.galdarix.uhome.uplus.familymessage.data;

/**
 * Several api constants carry values that differ from their names, for example AGREE_JOIN_FAMILY
 * is ADD_FAMILY_MEMBER and EXIT_FROM_FAMILY is MEMBER_LEAVE_FAMILY; changing a value changes which
 * incoming type matches, while renaming a constant does not. Values used as case labels must stay
 * distinct, because Java rejects duplicate labels in the switches that use them.
 */
public class FamilyDataConstants {

    /*-----------------------------主题订阅服务api名------------------------------*/
    /**
     * 家庭管理解散了
     */
    public static final String DELETE_FAMILY = "DELETE_FAMILY";

    /**
     * 邀请用户加入家庭
     */
    public static final String INVITE_USER_JOIN_FAMILY = "INVITE_USER_JOIN_FAMILY";

    /**
     * 家庭成员被删除
     */
    public static final String DELETE_FAMILY_MEMBER = "DELETE_FAMILY_MEMBER";

    /**
     * 接收请求用户，等待家庭管理员决策
     */
    public static final String APPLY_FOR_JOIN_FAMILY = "APPLY_FOR_JOIN_FAMILY";

    /**
     * 被拒绝加入要加入的家庭
     */
    public static final String REFUSE_JOIN_FAMILY = "USER_REFUSE_JOIN_FAMILY";

    /**
     * 同意加入家庭管理事件
     */
    public static final String AGREE_JOIN_FAMILY = "ADD_FAMILY_MEMBER";

    /**
     * 分享设备通知消息
     */
    public static final String SHARE_DEVICE_TO_FAMILY = "SHARE_DEVICE_TO_FAMILY";

    /**
     * 被分享的设备被移除, 收到通知该事件
     */
    public static final String DELETE_FAMILY_SHARE_DEVICE = "DELETE_FAMILY_SHARE_DEVICE";

    /**
     * 更新家庭名称
     */
    public static final String UPDATE_FAMILY_NAME = "UPDATE_FAMILY_INFO";

    /**
     * 更新家庭成员昵称
     */
    public static final String UPDATE_MEMBER_NAME = "UPDATE_FAMILY_MEMBER";

    /**
     * 退出家庭管理
     */
    public static final String EXIT_FROM_FAMILY = "MEMBER_LEAVE_FAMILY";

    /**
     * 家庭管理员变更
     */
    public static final String FAMILY_MANAGER_UPDATE = "FAMILY_MANAGER_UPDATE";


    /*-----------------------------事件上报------------------------------*/
    /**
     * 家庭名称变更
     */
    public static final String EVENT_FAMILY_NAME_CHANGED = "EVENT_FAMILY_NAME_CHANGED";

    /**
     * 家庭成员昵称变更
     */
    public static final String EVENT_FAMILY_MEMBER_NAME_CHANGED = "EVENT_FAMILY_MEMBER_NAME_CHANGED";

    /**
     * 家庭成员添加
     */
    public static final String EVENT_FAMILY_MEMBER_ADD = "EVENT_FAMILY_MEMBER_ADD";

    /**
     * 家庭成员删除
     */
    public static final String EVENT_FAMILY_MEMBER_DELETE = "EVENT_FAMILY_MEMBER_DELETE";

    /**
     * 家庭成员退出
     */
    public static final String EVENT_FAMILY_MEMBER_EXIT = "EVENT_FAMILY_MEMBER_EXIT";

    /**
     * 家庭解散
     */
    public static final String EVENT_FAMILY_DELETE = "EVENT_FAMILY_DELETE";

    /**
     * 家庭管理员变更
     */
    public static final String EVENT_FAMILY_MANAGER_UPDATE = "EVENT_FAMILY_MANAGER_UPDATE";

    /**
     * 登录成功
     */
    public static final String EVENT_LOGIN_SUCCESS = "EVENT_LOGIN_SUCCESS";

    /**
     * 家庭列表更新action
     */
    public static final String ACTION_FAMILY_LIST_UPDATE = "com.galdarix.uhome.uplus.familyListUpdate";


}
