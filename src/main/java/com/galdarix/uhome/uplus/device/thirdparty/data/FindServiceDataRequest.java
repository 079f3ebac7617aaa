/*
 * Request body filled through setters. The JSON keys come from the annotations, so a field rename
 * does not change the request.
 */
package com.galdarix.uhome.uplus.device.thirdparty.data;

import com.google.gson.annotations.SerializedName;

/**
 * Body of data/findDataServiceByUserId: one page of the data services a provider offers the user.
 */
public class FindServiceDataRequest {

    @SerializedName("userId")
    private String userId;

    @SerializedName("providerId")
    private String providerId;

    @SerializedName("pageSize")
    private int pageSize;

    /**
     * This is sent as currPage; as an int like pageSize, it goes out as 0 if never set.
     */
    @SerializedName("currPage")
    private int currentPage;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
