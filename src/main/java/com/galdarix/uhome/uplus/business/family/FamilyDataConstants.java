/*
 * Holds the string keys for family push handling. The first group are the api type values that
 * FamilyDataChangedReceiver matches, and the second are the broadcast actions it sends to open
 * screens. Matching is by value, which is not always the field name, e.g. UPDATE_FAMILY_NAME is
 * "UPDATE_FAMILY_INFO" and AGREE_JOIN_FAMILY is "ADD_FAMILY_MEMBER".
 */
package com.galdarix.uhome.uplus.business.family;

public class FamilyDataConstants {

    public static final String UPDATE_FAMILY_NAME = "UPDATE_FAMILY_INFO";
    public static final String AGREE_JOIN_FAMILY = "ADD_FAMILY_MEMBER";
    public static final String EXIT_FROM_FAMILY = "MEMBER_LEAVE_FAMILY";
    public static final String DELETE_FAMILY_MEMBER = "DELETE_FAMILY_MEMBER";
    public static final String DELETE_FAMILY_SHARE_DEVICE = "DELETE_FAMILY_SHARE_DEVICE";
    public static final String REFUSE_JOIN_FAMILY = "USER_REFUSE_JOIN_FAMILY";
    public static final String UPDATE_MEMBER_NAME = "UPDATE_FAMILY_MEMBER";
    public static final String INVITE_USER_JOIN_FAMILY = "INVITE_USER_JOIN_FAMILY";
    public static final String SHARE_DEVICE_TO_FAMILY = "SHARE_DEVICE_TO_FAMILY";

    /**
     * Broadcast actions, which receivers must register for with these exact strings.
     */
    public static final String ACTION_FAMILY_NAME_CHANGED = "com.galdarix.uhome.uplus.familyNameChanged";
    public static final String ACTION_FAMILY_MEMBER_ADD = "com.galdarix.uhome.uplus.familyMemberAdd";
    public static final String ACTION_FAMILY_MEMBER_DELETE = "com.galdarix.uhome.uplus.familyMemberDelete";
    public static final String ACTION_FAMILY_MEMBER_EXIT = "com.galdarix.uhome.uplus.familyMemberExit";
    public static final String ACTION_FAMILY_INVITE = "com.galdarix.uhome.uplus.familyInvite";
    public static final String ACTION_FAMILY_MEMBER_NAME_CHANGED = "com.galdarix.uhome.uplus.familyMemberNameChanged";
}
