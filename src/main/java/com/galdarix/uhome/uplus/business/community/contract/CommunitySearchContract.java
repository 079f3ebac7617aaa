/*
 * Defines the view and presenter pair for posts found by keyword. getData fetches the first page
 * and loadMoreData fetches further pages for a keyword. The presenter can also delete a comment or
 * a whole post and favor a post. The view gets the matching success callbacks, fail, a delete
 * dialog for a post at a list position, and progress dialog calls.
 */
package com.galdarix.uhome.uplus.business.community.contract;

import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.business.familycircle.contract.BasePresenter;
import com.galdarix.uhome.uplus.util.CommentConfig;

import java.util.List;

public class CommunitySearchContract {
    public interface CommunitySearchView{
        void susLoad(List<CommunitiesBean> communitiesBeanList, int last_time);
        void susLoadMore(List<CommunitiesBean> oldData, List<CommunitiesBean> newData, int last_time);
        void fail(CommentConfig.errorType errorType, String message);
        void showDeleteDialog(CommunitiesBean communitiesBean, int position);
        void susDeleteComment();
        void susDeleteCommunity();
        void favor(CommunitiesBean communitiesBean, int position);
        void susFavor(String community_id);
        void showProssessDialog();
        void dissProssessDialog();
    }

    public interface Presenter extends BasePresenter<CommunitySearchView> {
        void getData(String keyword);
        void loadMoreData(String keyword);
        /**
         * Comment ids are strings and post ids are longs, as in the other feed contracts that take
         * a long post id.
         */
        void deleteComment(String commentId, long communityId);
        void deleteCommunity(long communityId);
        void favor(String community_id);

    }
}
