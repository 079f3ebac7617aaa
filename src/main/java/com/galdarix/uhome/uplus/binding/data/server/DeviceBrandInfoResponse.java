/*
 * Carries the parsed brand answer; callers walk data.prodBrands and call castServerData on each
 * entry to get name-and-image items.
 */
package com.galdarix.uhome.uplus.binding.data.server;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.binding.domain.model.DeviceTypeBrandItem;

import java.util.List;

/**
 * Body of the brand list query of one device type: each brand of data.prodBrands becomes a
 * DeviceTypeBrandItem.
 */
public class DeviceBrandInfoResponse extends CommonResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ProdBrandsBean> prodBrands;

        /**
         * Returned as parsed, so it is null when the answer has no prodBrands.
         */
        public List<ProdBrandsBean> getProdBrands() {
            return prodBrands;
        }

        public static class ProdBrandsBean {

            private String name;

            private String image;

            public DeviceTypeBrandItem castServerData() {
                return new DeviceTypeBrandItem(name, image);
            }
        }
    }

    @Override
    public String toString() {
        // Serializes the whole response with a new Gson, so the inherited CommonResponse fields
        // appear too.
        return new com.google.gson.Gson().toJson(this);
    }
}
