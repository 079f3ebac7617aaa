package com.galdarix.uhome.uplus.feedback.data.net.bean;

/**
 * Body of the feedback list request: which page, and how many per page.
 */
public class FeedbackListRequest {

    private int pageNum;
    private int pageSize;

    public FeedbackListRequest(int pageNum, int pageSize) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }
}
