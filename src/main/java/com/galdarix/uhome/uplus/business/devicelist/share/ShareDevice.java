/*
 * Share payload of family id, name, permission and brief device info; the person share call sends
 * it as the body.
 */
package com.galdarix.uhome.uplus.business.devicelist.share;

import com.galdarix.uhome.uplus.business.devicelist.DevicePerm;

public class ShareDevice {
    public String devFamilyId;
    public String devName;
    public DevicePerm permission;
    public DeviceBriefInfo devInfo;
}
