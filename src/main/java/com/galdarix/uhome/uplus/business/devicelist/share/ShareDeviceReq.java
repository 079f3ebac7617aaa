/*
 * Body for the member family share call, wrapping one ShareDevice.
 */
package com.galdarix.uhome.uplus.business.devicelist.share;

public class ShareDeviceReq {
    public ShareDevice shareDev;
}
