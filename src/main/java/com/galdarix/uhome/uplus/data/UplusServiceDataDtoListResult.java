/*
 * One page of HDDataServiceDto records as a UplusResult, together with the page number, the page
 * size and a total count.
 */
package com.galdarix.uhome.uplus.data;

import java.util.List;

/**
 * 第三方健康数据服务的一页.
 */
public class UplusServiceDataDtoListResult extends UplusResult {
    /**
     * Stored as given; nothing here checks that pageNum, pageSize and totalCount agree with each
     * other or with the size of the list.
     */
    private int pageNum;
    private int pageSize;
    private int totalCount;
    /**
     * Typed as List, unlike the ArrayList in UplusDataDtoListResult, so any List implementation
     * may be passed. It is kept as the same reference and is null after the no-arg constructor.
     */
    private List<HDDataServiceDto> dataServiceDtoList;

    public UplusServiceDataDtoListResult() {
    }

    public UplusServiceDataDtoListResult(int pageNum, int pageSize, int totalCount, List<HDDataServiceDto> dataServiceDtoList) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.totalCount = totalCount;
        this.dataServiceDtoList = dataServiceDtoList;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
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

    public List<HDDataServiceDto> getDataServiceDtoList() {
        return dataServiceDtoList;
    }

    public void setDataServiceDtoList(List<HDDataServiceDto> dataServiceDtoList) {
        this.dataServiceDtoList = dataServiceDtoList;
    }
}
