package com.galdarix.uhome.uplus.community.contract;

import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.community.bean.CommunityGroupBean;
import com.galdarix.uhome.uplus.community.bean.ErrorType;
import com.galdarix.uhome.uplus.community.utils.CommentConfig;

import java.util.List;

/**
 * A plain class used only to group the nested interfaces. Nested interfaces are implicitly static,
 * so no instance is needed.
 */
public class CommunityGroupContract {
    /**
     * getData and loadMoreData take the same headerId, so the caller must pass the same id for
     * each page of one group.
     */
    public interface Presenter extends BasePresenter<CommunityGroupView> {
        /**
         * 获取组内的动态
         *
         * @param headerId
         */
        void getData(String headerId);

        /**
         * 加载数据
         *
         * @param headerId
         */
        void loadMoreData(String headerId);

        /**
         * 点赞
         *
         * @param id
         */
        void favor(String id);

        /**
         * 获取组信息
         *
         * @param groupId
         */
        void getGroupData(String groupId);
    }

    /**
     * Callbacks for a group's post list and group details. Failures from any request go through
     * fail.
     */
    public interface CommunityGroupView {
        /**
         * 获取组内动态成功
         *
         * @param listBeen
         * @param pageIndex
         */
        void susLoad(List<CommunitiesBean> listBeen, int pageIndex);

        /**
         * 加载更多数据成功
         *
         * @param listBeen
         * @param pageIndex
         */
        void susLoadMore(List<CommunitiesBean> listBeenOld, List<CommunitiesBean> listBeen, int pageIndex);

        /**
         * 失败回调方法
         *
         * @param failCode
         * @param api
         * @param hint
         */
        void fail(CommentConfig.errorType failCode, ErrorType api, String hint);

        /**
         * 点赞成功
         *
         * @param s
         */
        void susFavor(String s);

        /**
         * 点赞
         *
         * @param bean
         * @param position
         */
        void favor(CommunitiesBean bean, int position);

        /**
         * Must be paired with dissProssessDialog.
         */
        void showProssessDialog();

        void dissProssessDialog();

        /**
         * 群组回调
         *
         * @param bean
         */
        void groupView(CommunityGroupBean bean);


    }
}
