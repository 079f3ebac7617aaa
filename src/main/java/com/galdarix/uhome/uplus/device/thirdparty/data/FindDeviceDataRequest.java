/*
 * Request body filled through setters. The JSON keys are the @SerializedName values, so renaming a
 * Java field leaves the request unchanged, while editing an annotation changes what the server
 * receives.
 */
package com.galdarix.uhome.uplus.device.thirdparty.data;

import com.google.gson.annotations.SerializedName;

/**
 * Body of data/findHistoryProperties: one page of the readings a device uploaded for the user
 * between two times ("yyyy-MM-dd HH:mm:ss").
 */
public class FindDeviceDataRequest {

    @SerializedName("userId")
    private String userId;

    @SerializedName("devId")
    private String deviceId;

    /**
     * This is a plain string passed through unchecked; it is sent as fromDate.
     */
    @SerializedName("fromDate")
    private String beginTimeValue;

    @SerializedName("toDate")
    private String endTimeValue;

    /**
     * pageSize and currPage are primitives, so one left unset is sent as 0 rather than left out.
     */
    @SerializedName("pageSize")
    private int pageSize;

    @SerializedName("currPage")
    private int currentPage;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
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
