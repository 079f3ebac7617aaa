/*
 * Holds the body for creating a family: a family name plus a ShareDeviceInfoBean.
 * AppServerApi.createFamily posts it to the same createAndShareDevice path that
 * CreateFamilyShareDeviceRequest is posted to.
 */
package com.galdarix.uhome.uplus.family.data.server;

import com.galdarix.uhome.uplus.family.data.server.bean.ShareDeviceInfoBean;

public class CreateFamilyRequest {

    private String familyName;
    private ShareDeviceInfoBean shareDeviceInfo;

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public ShareDeviceInfoBean getShareDeviceInfo() {
        return shareDeviceInfo;
    }

    public void setShareDeviceInfo(ShareDeviceInfoBean shareDeviceInfo) {
        this.shareDeviceInfo = shareDeviceInfo;
    }

    @Override
    public String toString() {
        // Used for logging; shareDeviceInfo is printed through its own toString, and a null field
        // prints as the text null.
        return "CreateFamilyRequest{" +
            "familyName='" + familyName + '\'' +
            ", shareDeviceInfo=" + shareDeviceInfo +
            '}';
    }
}
