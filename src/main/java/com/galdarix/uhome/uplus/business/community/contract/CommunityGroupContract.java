/*
 * Defines the view and presenter pair for one group's page. getGroupData delivers the group's
 * details to groupView, while getData and loadMoreData page through posts by groupId. favor sends
 * a favor request by post id and is answered through susFavor. Unlike the other feed contracts,
 * this one has no delete operations.
 */
package com.galdarix.uhome.uplus.business.community.contract;

import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.community.bean.CommunityGroupBean;
import com.galdarix.uhome.uplus.business.familycircle.contract.BasePresenter;
import com.galdarix.uhome.uplus.util.CommentConfig;

import java.util.List;

public class CommunityGroupContract {
    public interface CommunityGroupView{
        void susLoad(List<CommunitiesBean> communitiesBeanList, int last_time);
        void susLoadMore(List<CommunitiesBean> oldData, List<CommunitiesBean> newData, int last_time);
        void fail(CommentConfig.errorType errorType, String message);
        void groupView(CommunityGroupBean communityGroupBean);
        void susFavor(String communityId);
        void favor(CommunitiesBean communitiesBean, int position);
        void showProssessDialog();
        void dissProssessDialog();
    }

    public interface Presenter extends BasePresenter<CommunityGroupView>{
        void getGroupData(String groupId);
        void getData(String groupId);
        void loadMoreData(String groupId);
        void favor(String communityId);
    }
}
