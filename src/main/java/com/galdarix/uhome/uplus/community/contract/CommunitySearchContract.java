/*
 * Presenter and view pair for searching community posts: searchInfo is passed to the first load
 * and to each further page. The view gets success, failure, delete, like and dialog callbacks.
 */
package com.galdarix.uhome.uplus.community.contract;

import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.community.bean.ErrorType;
import com.galdarix.uhome.uplus.community.utils.CommentConfig;

import java.util.List;

/**
 * 社区搜索接口
 */

public class CommunitySearchContract {
    public interface Presenter extends BasePresenter<CommunitySearchView> {
        void getData(String searchInfo);

        void loadMoreData(String searchInfo);

        void favor(String id);

        /**
         * Unlike comment deletion, a post is removed by a single long id.
         */
        void deleteCommunity(long id);

        void deleteComment(String cid, long pTime);
    }

    public interface CommunitySearchView {
        void susLoad(List<CommunitiesBean> listBeen, int pageIndex);

        /**
         * Results after the first page come as the previous list and the new one, with the page
         * index.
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
