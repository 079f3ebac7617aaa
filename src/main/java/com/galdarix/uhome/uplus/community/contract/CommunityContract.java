/*
 * Defines the community feed's presenter and view. The presenter takes feed, paging, like, delete
 * and pinned-post requests, and the view set through setView has success, failure, dialog and
 * per-item callbacks.
 */
package com.galdarix.uhome.uplus.community.contract;

import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.community.bean.ErrorType;
import com.galdarix.uhome.uplus.community.utils.CommentConfig;

import java.util.List;

/**
 * 社区内容联系人
 */

public interface CommunityContract {
    interface Presenter extends BasePresenter<CommunityView> {
        void getData();

        void loadMoreData();

        void favor(String id);

        /**
         * Takes a plain int tag; what each value selects is left to the implementation.
         */
        void setTag(int tag);

        //删除动态或者评论
        void deleteCommunity(long id);
        /**
         * A post is deleted by a long id, while a comment is deleted by a String cid together with
         * a long pTime.
         */
        void deleteComment(String cid, long pTime);
        //获取置顶数据
        void getStickyData(String groupId);
    }

    interface CommunityView {
        /**
         * 请求成功
         *
         * @param listBeen
         * @param pageIndex
         */
        void susLoad(List<CommunitiesBean> listBeen, int pageIndex);
        /**
         * 获取置顶数据
         */
        void susStickyLoad(List<CommunitiesBean> listBeen,int pageIndex);
        /**
         * 加载更多成功
         *
         * @param listBeen
         * @param pageIndex
         */
        void susLoadMore(List<CommunitiesBean> listBeenOld,List<CommunitiesBean> listBeen, int pageIndex);

        /**
         * 请求失败
         *
         * @param failCode
         * @param api
         * @param hint
         */
        void fail(CommentConfig.errorType failCode, ErrorType api, String hint);

        void susFavor(String s);

        /**
         * 删除成功
         */
        void susDeleteComment();

        void susDeleteCommunity();

        /**
         * Takes both the item and its list position, so the callback can refer back to the row it
         * came from.
         */
        void showDeleteDialog(CommunitiesBean bean, int position);

        void showProssessDialog();

        void dissProssessDialog();

        void favor(CommunitiesBean bean, int position);
    }
}
