/*
 * Defines the view and presenter pair for a list of groups. getDataGroup loads the first page for
 * a userId, while loadMoreGroupData takes no argument. The view receives groups through susLoad,
 * susLoadMore or fail.
 */
package com.galdarix.uhome.uplus.business.community.contract;

import com.galdarix.uhome.uplus.community.bean.groupbean.GroupInfoBean;
import com.galdarix.uhome.uplus.business.familycircle.contract.BasePresenter;
import com.galdarix.uhome.uplus.util.CommentConfig;

import java.util.List;

public interface GroupContract {
    interface GroupView{
        void susLoad(List<GroupInfoBean> groupInfoBeanList, int last_time);
        void susLoadMore(List<GroupInfoBean> oldData, List<GroupInfoBean> newData, int last_time);
        void fail(CommentConfig.errorType errorType, String message);
    }

    interface Presenter extends BasePresenter<GroupView>{
        void getDataGroup(String userId);

        void loadMoreGroupData();
    }
}
