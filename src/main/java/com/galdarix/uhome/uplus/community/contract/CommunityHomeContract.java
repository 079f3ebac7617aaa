/*
 * Presenter and view pair for a user's community home page, paged by a headerId string. The
 * presenter loads, pages, likes, tags and deletes, and the view has matching success, failure,
 * dialog and per-item callbacks.
 */
package com.galdarix.uhome.uplus.community.contract;

import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.community.bean.ErrorType;
import com.galdarix.uhome.uplus.community.utils.CommentConfig;

import java.util.List;

/**
 * 社区我的主页接口
 */

public class CommunityHomeContract {
    public interface Presenter extends BasePresenter<CommunityHomeView> {
        void getData(String headerId);

        void loadMoreData(String headerId);

        void favor(String id);

        void setTag(int tag);

        void deleteCommunity(long id);

        /**
         * A comment is named by its cid string plus a long pTime, not by one id.
         */
        void deleteComment(String cid, long pTime);
    }

    public interface CommunityHomeView {
        void susLoad(List<CommunitiesBean> listBeen, int pageIndex);

        /**
         * Later pages arrive as the earlier list plus the new one, with the page index.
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
