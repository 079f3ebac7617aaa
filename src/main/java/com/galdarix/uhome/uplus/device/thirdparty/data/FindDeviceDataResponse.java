package com.galdarix.uhome.uplus.device.thirdparty.data;

import java.util.List;

/**
 * Parsed answer: the readings of one page of data/findHistoryProperties, with the page number, page size and total count the server reports.
 */
public class FindDeviceDataResponse<T extends HDThirdDeviceProperty> {

    private int pageNumber;

    private int pageSize;

    private int totalCount;

    private List<T> deviceDataList;

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<T> getDeviceDataList() {
        return deviceDataList;
    }

    public void setDeviceDataList(List<T> deviceDataList) {
        this.deviceDataList = deviceDataList;
    }
}
