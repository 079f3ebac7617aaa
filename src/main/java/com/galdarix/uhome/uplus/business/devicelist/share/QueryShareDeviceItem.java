/*
 * One shared device entry: brief device info, name, granted permission, family id and owner.
 */
package com.galdarix.uhome.uplus.business.devicelist.share;

import com.galdarix.uhome.uplus.business.devicelist.DevicePerm;
import com.galdarix.uhome.uplus.business.family.MemberInfo;

public class QueryShareDeviceItem {
    public DeviceBriefInfo devInfo;
    public String devName;
    public DevicePerm permission;
    public String devFamilyId;
    public MemberInfo devOwner;
}
