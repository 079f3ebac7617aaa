/*
 * Defines the view and presenter pair for a feed of community posts. Besides loading and paging
 * posts, the presenter deletes comments or whole posts and sends favor requests by id. The view
 * receives the matching success callbacks, fail, a delete dialog for a post at a list position,
 * and calls to show or dismiss a progress dialog. setTag and setLastTime take the tag and
 * last_time values that getData and loadMoreData take no arguments for.
 */
package com.galdarix.uhome.uplus.business.community.contract;

import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.business.familycircle.contract.BasePresenter;
import com.galdarix.uhome.uplus.util.CommentConfig;

import java.util.List;

public interface CommunityContract {
    interface CommunityView{
        void susLoad(List<CommunitiesBean> communitiesBeanList, int last_time);
        void susLoadMore(List<CommunitiesBean> oldData, List<CommunitiesBean> newData, int last_time);
        void fail(CommentConfig.errorType errorType, String message);
        void showDeleteDialog(CommunitiesBean communitiesBean, int position);
        void susDeleteComment();
        void susDeleteCommunity();
        void susFavor(String community_id);
        void favor(CommunitiesBean communitiesBean, int position);
        void showProssessDialog();
        void dissProssessDialog();
    }

    interface Presenter extends BasePresenter<CommunityView> {
        void getData();
        void setTag(int tag);
        void setLastTime(String last_time);
        void loadMoreData();
        /**
         * Comment ids are strings and post ids are longs here, while favor takes the post id as a
         * string.
         */
        void deleteComment(String commentId, long communityId);
        void deleteCommunity(long communityId);
        void favor(String community_id);
    }

}
