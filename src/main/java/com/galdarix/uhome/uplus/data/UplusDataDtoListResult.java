/*
 * One page of HDDataDto records as a UplusResult, together with the page number, the page size and
 * a total count.
 */
package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;

/**
 * 第三方健康数据的一页.
 */
public class UplusDataDtoListResult extends UplusResult {
    /**
     * The three counts are stored as given; nothing here checks that they agree with each other or
     * with the size of the list.
     */
    private int pageNum;
    private int pageSize;
    private int totalCount;
    /**
     * Typed as ArrayList rather than List, so callers must pass an ArrayList. The reference is
     * stored and returned as is, and it is null after the no-arg constructor.
     */
    private ArrayList<HDDataDto> dataDtoList;

    public UplusDataDtoListResult() {
    }

    public UplusDataDtoListResult(int pageNum, int pageSize, int totalCount, ArrayList<HDDataDto> dataDtoList) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.totalCount = totalCount;
        this.dataDtoList = dataDtoList;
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

    public ArrayList<HDDataDto> getDataDtoList() {
        return dataDtoList;
    }

    public void setDataDtoList(ArrayList<HDDataDto> dataDtoList) {
        this.dataDtoList = dataDtoList;
    }
}
