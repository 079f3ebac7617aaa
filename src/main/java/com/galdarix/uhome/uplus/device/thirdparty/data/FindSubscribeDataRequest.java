/*
 * Request body filled through setters, with JSON keys taken from the annotations, so a field
 * rename leaves the request unchanged.
 */
package com.galdarix.uhome.uplus.device.thirdparty.data;

import com.google.gson.annotations.SerializedName;

/**
 * Body of data/findData: one page of the records of a subscribed data service, optionally between
 * two times ("yyyy-MM-dd HH:mm:ss").
 */
public class FindSubscribeDataRequest {

    @SerializedName("userId")
    private String userId;

    /**
     * This is sent as dataServiceName, the same key SubscribeDataServiceRequest uses for service
     * names.
     */
    @SerializedName("dataServiceName")
    private String serviceName;

    /**
     * The time bounds are Strings. Gson omits null fields by default, so leaving them unset drops
     * fromDate and toDate from the body.
     */
    @SerializedName("fromDate")
    private String beginTimeValue;

    @SerializedName("toDate")
    private String endTimeValue;

    /**
     * Unset page fields are sent as 0.
     */
    @SerializedName("pageSize")
    private int pageSize;

    @SerializedName("currPage")
    private int currentPage;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setBeginTimeValue(String beginTimeValue) {
        this.beginTimeValue = beginTimeValue;
    }

    public void setEndTimeValue(String endTimeValue) {
        this.endTimeValue = endTimeValue;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
