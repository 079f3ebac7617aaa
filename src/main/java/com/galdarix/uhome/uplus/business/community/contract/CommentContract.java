/*
 * Defines the view and presenter pair for a comment list. The presenter fetches the first page or
 * further comments for a communityId and reports back to the view through susLoad, susLoadMore, or
 * fail, which carries a CommentConfig.errorType and a message.
 */
package com.galdarix.uhome.uplus.business.community.contract;

import com.galdarix.uhome.uplus.community.bean.CommentInfoBean;
import com.galdarix.uhome.uplus.business.familycircle.contract.BasePresenter;
import com.galdarix.uhome.uplus.util.CommentConfig;

import java.util.List;

public interface CommentContract {
    interface CommentView{
        void susLoad(List<CommentInfoBean> commentInfoBeans, int last_time);
        void susLoadMore(List<CommentInfoBean> oldData, List<CommentInfoBean> newData, int last_time);
        void fail(CommentConfig.errorType errorType, String message);
    }


    interface Presenter extends BasePresenter<CommentView>{
        void getDataComment(String communityId);

        void loadMoreCommentData(String communityId);
    }
}
