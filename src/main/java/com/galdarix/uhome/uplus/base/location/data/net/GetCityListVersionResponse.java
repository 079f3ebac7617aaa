/*
 * Response wrapper listing RetInfo entries, each pairing a version string with a url; the list
 * starts empty.
 */
package com.galdarix.uhome.uplus.base.location.data.net;

import com.galdarix.uhome.upcloud.common.CommonResponse;

import java.util.ArrayList;
import java.util.List;

public class GetCityListVersionResponse extends CommonResponse {

    List<RetInfo> data = new ArrayList<>();

    public List<RetInfo> getData() {
        return data;
    }

    /**
     * It has no setters, so its fields are only read here, through the getters.
     */
    public class RetInfo {
        String version;
        String url;

        public String getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }
    }
}
