/*
 * Page counters and scene records of one listByFamily response page.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.model;

public class Pagination {

    public int currentPage;
    public int pageSize;
    public int recordCount;
    public int totalPage;
    public SceneDto[] list;

}
