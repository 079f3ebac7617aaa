/*
 * Presenter and view for groups. One path fetches a user's groups by userId; another loads
 * recommended groups and their further pages. Each path reports through its own view callback.
 */
package com.galdarix.uhome.uplus.community.contract;

import com.galdarix.uhome.uplus.community.bean.ErrorType;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupInfoBean;
import com.galdarix.uhome.uplus.community.utils.CommentConfig;

import java.util.List;

public interface GroupContract {
    interface Presenter extends BasePresenter<GroupView> {
        /**
         * The boolean is the only input for the first recommended page; later pages take no
         * arguments.
         */
        void loadRecommendGroupData(boolean isPublicHeader);

        void loadRecommendGroupMoreData();

        // 获取用户组
        void getDataGroup(String userId);
    }

    interface GroupView {
        /**
         * 获取用户组成功
         *
         * @param listBeen
         * @param page
         */
        void susLoad(List<GroupInfoBean> listBeen, int page);

        void susLoadRecommend(List<GroupInfoBean> listBeen, int page);

        void susLoadRecommendMore(List<GroupInfoBean> listBeenOld, int page);

        void fail(CommentConfig.errorType failCode, ErrorType api, String hint);
    }
}
