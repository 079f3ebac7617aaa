/*
 * Server form of one device shared to a family, as listed in ShareDeviceResponse. toShareDevice
 * builds the domain ShareDevice and leaves conversion of the nested device brief, owner and
 * permission beans to their own methods. The devInfo field is exposed through accessors named
 * ShareDeviceBrief.
 */
package com.galdarix.uhome.uplus.family.data.server.bean;

import com.galdarix.uhome.uplus.family.domain.model.ShareDevice;
import com.galdarix.uhome.uplus.family.domain.model.ShareDevicePerm;

public class ShareDeviceBean {
    private ShareDeviceBriefBean devInfo;

    private String devName;

    private String devFamilyId;

    private MemberBean devOwner;

    private ShareDevicePermBean[] permissions;

    /**
     * Builds a new ShareDevice on each call; devName and devFamilyId are copied even when null.
     */
    public ShareDevice toShareDevice() {
        ShareDevice shareDevice = new ShareDevice();
        // A null brief, owner or permission array leaves that ShareDevice field unset instead of
        // throwing.
        if (devInfo != null) {
            shareDevice.setShareDeviceBrief(devInfo.toShareDeviceBrief());
        }
        shareDevice.setDevName(devName);
        shareDevice.setDevFamilyId(devFamilyId);
        if (devOwner != null) {
            shareDevice.setDevOwner(devOwner.toMember());
        }
        if (permissions != null) {
            // The domain array keeps the length and order of the bean array, so three beans fill
            // permArray[0] to permArray[2]; each element must be non-null, since it is
            // dereferenced.
            ShareDevicePerm[] permArray = new ShareDevicePerm[permissions.length];
            for (int i=0; i<permissions.length; i++) {
                ShareDevicePermBean sdpb = permissions[i];
                permArray[i] = sdpb.toShareDevicePerm();
            }
            shareDevice.setPermissions(permArray);
        }

        return shareDevice;
    }

    public ShareDeviceBriefBean getShareDeviceBrief() {
        return devInfo;
    }

    public void setShareDeviceBrief(ShareDeviceBriefBean shareDeviceBrief) {
        this.devInfo = shareDeviceBrief;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getDevFamilyId() {
        return devFamilyId;
    }

    public void setDevFamilyId(String devFamilyId) {
        this.devFamilyId = devFamilyId;
    }

    public MemberBean getDevOwner() {
        return devOwner;
    }

    public void setDevOwner(MemberBean devOwner) {
        this.devOwner = devOwner;
    }

    public ShareDevicePermBean[] getPermissions() {
        return permissions;
    }

    public void setPermissions(ShareDevicePermBean[] permissions) {
        this.permissions = permissions;
    }
}
