/*
 * Identity and profile fields of a family member, including several user ids and a virtual-user
 * flag.
 */
package com.galdarix.uhome.uplus.pluginapi.userdomain.family;

public interface MemberInfo {
    String getName();
    String getUcUserId();
    String getUserId();
    String getHostUserId();
    String getAvatar();
    String getMobile();
    String getBirthday();

    boolean getVirtualUserFlag();
}
