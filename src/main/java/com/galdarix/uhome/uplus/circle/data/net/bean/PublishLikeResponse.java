/*
 * Common response for a like action whose Data payload holds a date-time string and an operation
 * type string, both read through getters only.
 */
package com.galdarix.uhome.uplus.circle.data.net.bean;

import com.galdarix.uhome.upcloud.common.CommonResponse;

public class PublishLikeResponse extends CommonResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private String dateTime;
        private String operType;

        public String getDateTime() {
            return dateTime;
        }

        public String getOperType() {
            return operType;
        }
    }
}
