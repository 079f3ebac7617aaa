/*
 * Holds the parsed device type list and turns each type into a DeviceTypeBrandItem of its name and
 * image through castServerData; toString prints the response as JSON.
 */
package com.galdarix.uhome.uplus.binding.data.server;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.binding.domain.model.DeviceTypeBrandItem;

import java.util.List;

/**
 * Body of the device type list query: each type of data.prodType becomes a DeviceTypeBrandItem.
 */
public class DeviceTypeInfoResponse extends CommonResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Returned as parsed: null when the answer has no prodType.
         */
        private List<DeviceTypeBean> prodType;

        public List<DeviceTypeBean> getProdType() {
            return prodType;
        }

        public static class DeviceTypeBean {

            private String name;

            private String image;

            /**
             * Builds a new item on each call; a missing name or image passes through as null.
             */
            public DeviceTypeBrandItem castServerData() {
                return new DeviceTypeBrandItem(name, image);
            }
        }
    }

    @Override
    public String toString() {
        return new com.google.gson.Gson().toJson(this);
    }
}
