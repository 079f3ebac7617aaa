package com.galdarix.uhome.uplus.device.thirdparty.data;

import java.util.List;

/**
 * Parsed answer: the records of one page of data/findData, with the page number, page size and total count the server reports.
 */
public class FindSubscribeDataResponse {

    private int pageNumber;

    private int pageSize;

    private int totalCount;

    private List<HDDataDto> subscribeDataList;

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

    public List<HDDataDto> getSubscribeDataList() {
        return subscribeDataList;
    }

    public void setSubscribeDataList(List<HDDataDto> subscribeDataList) {
        this.subscribeDataList = subscribeDataList;
    }
}
