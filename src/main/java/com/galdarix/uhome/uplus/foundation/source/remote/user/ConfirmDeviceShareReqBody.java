package com.galdarix.uhome.uplus.foundation.source.remote.user;

/**
 * Body for ZjUserApi.confirmDeviceSharingRelation: the share relation the user accepts.
 */
public class ConfirmDeviceShareReqBody {
    private final String shareUuid;

    public ConfirmDeviceShareReqBody(String shareUuid) {
        this.shareUuid = shareUuid;
    }
}
