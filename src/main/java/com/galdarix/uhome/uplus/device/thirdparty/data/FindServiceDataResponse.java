package com.galdarix.uhome.uplus.device.thirdparty.data;

import java.util.ArrayList;

/**
 * Parsed answer: the data services of one page of data/findDataServiceByUserId, with the page number, page size and total count the server reports.
 */
public class FindServiceDataResponse {

    private int pageNumber;

    private int pageSize;

    private int totalCount;

    private ArrayList<HDDataServiceDto> serviceDataList;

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

    public ArrayList<HDDataServiceDto> getServiceDataList() {
        return serviceDataList;
    }

    public void setServiceDataList(ArrayList<HDDataServiceDto> serviceDataList) {
        this.serviceDataList = serviceDataList;
    }
}
