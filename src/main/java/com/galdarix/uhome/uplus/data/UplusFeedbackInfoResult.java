/*
 * Extends UplusResult with a single FeedBackInfo and a separate list of them. Both start null and
 * are set independently, so callers must check whichever one was filled.
 */
package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;

public class UplusFeedbackInfoResult extends UplusResult {

	private FeedBackInfo mFeedBackInfo;
	private ArrayList<FeedBackInfo> mFeedBackInfos;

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
