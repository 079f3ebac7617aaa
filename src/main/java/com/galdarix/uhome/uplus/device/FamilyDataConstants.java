/*
 * Defines three action strings for family events, each prefixed with the same package path;
 * senders and receivers must use these exact values.
 */
package com.galdarix.uhome.uplus.device;

public class FamilyDataConstants {

    public static final String ACTION_FAMILY_NAME_CHANGED = "com.galdarix.uhome.uplus.familyNameChanged";
    public static final String ACTION_FAMILY_MEMBER_DELETE = "com.galdarix.uhome.uplus.familyMemberDelete";

    public static final String ACTION_FAMILY_MEMBER_EXIT = "com.galdarix.uhome.uplus.familyMemberExit";
}
