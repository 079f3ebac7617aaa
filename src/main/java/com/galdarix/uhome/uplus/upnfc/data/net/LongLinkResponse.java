/*
 * Response envelope for the long-link call; its data field holds the resolved LongLink.
 */
package com.galdarix.uhome.uplus.upnfc.data.net;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.upnfc.domain.model.LongLink;

public class LongLinkResponse extends CommonResponse {
    private LongLink data;

    public LongLink getData() {
        return data;
    }
}
