/*
 * Pairs a comment presenter, which loads and pages comments for one community id, with the view it
 * is given through setView.
 */
package com.galdarix.uhome.uplus.community.contract;

import com.galdarix.uhome.uplus.community.bean.CommentInfoBean;
import com.galdarix.uhome.uplus.community.bean.ErrorType;
import com.galdarix.uhome.uplus.community.utils.CommentConfig;

import java.util.List;

public interface CommentContract {
    interface Presenter extends BasePresenter<CommentView>{
        void getDataComment(String communityId);
        void loadMoreCommentData(String communityId);
    }
    interface CommentView{
        /**
         * 请求评论成功
         * @param commentBeanList
         * @param currentPage
         */
        void susLoad(List<CommentInfoBean> commentBeanList,int currentPage);
        /**
         * Receives the earlier list and the new page separately, along with the current page
         * number.
         */
        void susLoadMore(List<CommentInfoBean> commentBeanListOld,List<CommentInfoBean> commentBeanListNew,int currentPage);
        void fail(CommentConfig.errorType type, ErrorType api, String hint);
    }
}
