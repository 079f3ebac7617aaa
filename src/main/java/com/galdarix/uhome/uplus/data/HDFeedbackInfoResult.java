/*
 * Holds a single feedback record and a list of feedback records; both start null and are set only
 * through the setters.
 */
package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;

/**
 * 反馈历史返回结果
 */
public class HDFeedbackInfoResult extends HDBaseResult {
    /**
     * 是否进行过反馈
     */
    private FeedBackInfo mFeedBackInfo;

    /**
     * 最新一个版本客户端反馈历史
     */
    private ArrayList<FeedBackInfo> mFeedBackInfos;

    /**
     * Returns null until setmFeedBackInfo has been called.
     */
    public FeedBackInfo getmFeedBackInfo() {
        return mFeedBackInfo;
    }

    public void setmFeedBackInfo(FeedBackInfo mFeedBackInfo) {
        this.mFeedBackInfo = mFeedBackInfo;
    }

    public ArrayList<FeedBackInfo> getmFeedBackInfos() {
        return mFeedBackInfos;
    }

    public void setmFeedBackInfos(ArrayList<FeedBackInfo> mFeedBackInfos) {
        this.mFeedBackInfos = mFeedBackInfos;
    }
}
