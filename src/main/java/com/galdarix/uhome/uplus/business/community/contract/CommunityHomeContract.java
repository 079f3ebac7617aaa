/*
 * Defines the view and presenter pair for a feed of posts loaded by userId. The presenter pages
 * posts with getData and loadMoreData, deletes comments or whole posts, and favors posts. The view
 * answers with success callbacks, fail, a delete confirmation dialog for a given post and list
 * position, and calls to show and dismiss a progress dialog.
 */
package com.galdarix.uhome.uplus.business.community.contract;

import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.business.familycircle.contract.BasePresenter;
import com.galdarix.uhome.uplus.util.CommentConfig;

import java.util.List;

public class CommunityHomeContract {
    public interface CommunityHomeView{
        void susLoad(List<CommunitiesBean> communitiesBeanList, int last_time);
        void susLoadMore(List<CommunitiesBean> oldData, List<CommunitiesBean> newData, int last_time);
        void fail(CommentConfig.errorType errorType, String message);
        void susDeleteComment();
        void susDeleteCommunity();
        void showDeleteDialog(CommunitiesBean communitiesBean, int position);
        void susFavor(String community_id);

        void favor(CommunitiesBean communitiesBean, int position);

        void showProssessDialog();

        void dissProssessDialog();
    }

    public interface Presenter extends BasePresenter<CommunityHomeView>{
        void getData(String userId);
        void loadMoreData(String userId);
        void deleteComment(String commentId, long communityId);
        void deleteCommunity(long communityId);
        void favor(String community_id);

    }
}
