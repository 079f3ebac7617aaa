/*
 * Constants for notification messages: string keys for fields such as the command type and group
 * details, and a Type enum that lists the command types.
 */
package com.galdarix.uhome.im.entity;

public class NotificationMessageConstant {

    public static final String CMD_TYPE = "cmdType";
    public static final String GROUP_NO = "groupNo";
    public static final String GROUP_ID = "groupId";
    public static final String GROUP_NAME = "groupName";
    public static final String NICK_NAME = "nickname";
    public static final String GROUP_ICON = "groupIcon";

    /**
     * Each constant's toString returns its desc, which here equals the constant's own name, so
     * toString and name() give the same text.
     */
    public enum Type {

        USER_APPLY_JOIN_GROUP_WAIT("USER_APPLY_JOIN_GROUP_WAIT"),
        USER_APPLY_JOIN_GROUP_NO_AUDIT("USER_APPLY_JOIN_GROUP_NO_AUDIT"),
        USER_APPLY_JOIN_GROUP_AUDIT("USER_APPLY_JOIN_GROUP_AUDIT"),
        GROUP_REFUSE_JOIN("GROUP_REFUSE_JOIN"),// 拒绝申请进群
        GROUP_INVITE_USER("GROUP_INVITE_USER"),// 群邀请用户
        GROUP_USER_GAG("GROUP_USER_GAG"),// 群禁言用户
        GROUP_ELITE("GROUP_ELITE"),// 精华消息
        GROUP_NOTICE("GROUP_NOTICE"),// 群公告
        GROUP_DELETE_USER("GROUP_DELETE_USER"),// 群踢人:收到自己被删除的信息
        GROUP_DELETE_USER_TO_USER("GROUP_DELETE_USER_TO_USER"),// 群踢人（群内其他人信息）
        USER_JOIN_GROUP("USER_JOIN_GROUP");@Override
        public String toString() {
            return desc;
        }

        /**
         * Set once in the constructor and returned by toString.
         */
        private final String desc;

        Type(String status) {
            desc = status;
        }
    }

}
