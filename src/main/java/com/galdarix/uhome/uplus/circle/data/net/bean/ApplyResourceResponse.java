/*
 * Common response for a resource application whose Data payload gives a resource id, its uri and a
 * quota; this code only reads these fields through getters and never sets them.
 */
package com.galdarix.uhome.uplus.circle.data.net.bean;

import com.galdarix.uhome.upcloud.common.CommonResponse;

public class ApplyResourceResponse extends CommonResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private String resId;
        private String uri;
        private long quota;

        public String getResId() {
            return resId;
        }

        public String getUri() {
            return uri;
        }

        public long getQuota() {
            return quota;
        }
    }
}
