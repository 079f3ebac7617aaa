/*
 * Carries one page of third-party health service results: the page number, page size and total
 * count the server reports, plus that page's items of type T.
 */
package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;

/**
 * 第三方健康服务的分页结果.
 */
public class HDThirdServiceResult<T> extends HDBaseResult {
    /**
     * The three counters are stored as given; nothing here checks that the list size matches
     * pageSize or derives a page count from totalCount.
     */
    private int pageNum;
    private int pageSize;
    private int totalCount;
    private ArrayList<T> list;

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

    public ArrayList<T> getList() {
        return list;
    }

    public void setList(ArrayList<T> list) {
        this.list = list;
    }
}
