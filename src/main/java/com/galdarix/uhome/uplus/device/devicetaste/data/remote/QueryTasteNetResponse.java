/*
 * Reply of the recommendation endpoints: CommonResponse supplies the success check, and data holds
 * the commodity list plus a link to more items.
 */
package com.galdarix.uhome.uplus.device.devicetaste.data.remote;

import com.galdarix.uhome.upcloud.common.CommonResponse;

import java.util.List;

public class QueryTasteNetResponse extends CommonResponse {
    public class ResponseData {
        List<Commodity> commodity;
        String moreLink;

        public List<Commodity> getCommodity() {
            return commodity;
        }

        public String getMoreLink() {
            return moreLink;
        }
    }

    ResponseData data;

    public ResponseData getData() {
        return data;
    }

}
