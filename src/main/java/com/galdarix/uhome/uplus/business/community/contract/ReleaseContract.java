/*
 * Defines the view and presenter pair for posts loaded by userId. The presenter handles paging,
 * comment and post deletion, and favor requests, while the view side has a delete dialog and a
 * progress dialog. Unlike the other feed contracts here, deleteCommunity takes the post id as a
 * String rather than a long.
 */
package com.galdarix.uhome.uplus.business.community.contract;

import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.business.familycircle.contract.BasePresenter;
import com.galdarix.uhome.uplus.util.CommentConfig;

import java.util.List;

public class ReleaseContract {
    public interface ReleaseView{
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


    public interface Presenter extends BasePresenter<ReleaseView>{
        void getData(String userId);
        void loadMoreData(String userId);
        void deleteComment(String commentId, long communityId);
        void deleteCommunity(String communityId);
        void favor(String community_id);
    }
}
