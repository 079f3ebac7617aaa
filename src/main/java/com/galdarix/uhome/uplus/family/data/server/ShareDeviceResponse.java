/*
 * Reply to the WebServerApi device queries, for one family or for all families; each
 * ShareDeviceBean turns into a domain ShareDevice through toShareDevice.
 */
package com.galdarix.uhome.uplus.family.data.server;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.family.data.server.bean.ShareDeviceBean;

import java.util.List;

public class ShareDeviceResponse extends CommonResponse {

    /**
     * The field is public, so it can be read or replaced directly as well as through the
     * accessors.
     */
    public List<ShareDeviceBean> shareDevs;

    public List<ShareDeviceBean> getShareDevs() {
        return shareDevs;
    }

    public void setShareDevs(List<ShareDeviceBean> shareDevs) {
        this.shareDevs = shareDevs;
    }
}
