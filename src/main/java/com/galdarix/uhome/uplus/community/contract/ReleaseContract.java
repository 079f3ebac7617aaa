/*
 * Presenter and view for a user's released posts, keyed by userId for the first load and for later
 * pages. The view has success, failure, like, delete and dialog callbacks.
 */
package com.galdarix.uhome.uplus.community.contract;

import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.community.bean.ErrorType;
import com.galdarix.uhome.uplus.community.utils.CommentConfig;

import java.util.List;

/**
 * 发布接口
 */

public class ReleaseContract {
    public interface Presenter extends BasePresenter<ReleaseView> {
        void getData(String userId);

        void loadMoreData(String userId);

        void favor(String id);

        /**
         * Here a post is deleted by a String cId, not a long id.
         */
        void deleteCommunity(String cId);

        void deleteComment(String cid, long pTime);
    }

    public interface ReleaseView {
        void susLoad(List<CommunitiesBean> listBeen, int pageIndex);

        /**
         * Gets the earlier list and the new page separately, with the page index.
         */
        void susLoadMore(List<CommunitiesBean> listBeenOld, List<CommunitiesBean> listBeen, int pageIndex);

        void fail(CommentConfig.errorType failCode, ErrorType api, String hint);

        void susFavor(String s);

        void susDeleteComment();

        void susDeleteCommunity();

        void showDeleteDialog(CommunitiesBean bean, int position);

        void showProssessDialog();

        void dissProssessDialog();

        void favor(CommunitiesBean bean, int position);
    }
}
