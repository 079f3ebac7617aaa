package com.galdarix.uhome.uplus.foundation.source.remote.user;

import java.util.List;

/**
 * Body for ZjUserApi.cancelDeviceSharingRelation: the share relations to cancel.
 */
public class CancelDeviceShareReqBody {
    private final List<String> shareUuids;

    public CancelDeviceShareReqBody(List<String> shareUuids) {
        this.shareUuids = shareUuids;
    }
}
