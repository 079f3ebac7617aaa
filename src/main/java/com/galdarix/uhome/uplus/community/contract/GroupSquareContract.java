/*
 * Group square presenter and view. The presenter fetches group categories, the list of all groups
 * by page, and one category's list by categorieId; the view gets the category result, list pages,
 * failures and dialog calls.
 */
package com.galdarix.uhome.uplus.community.contract;

import com.galdarix.uhome.uplus.community.bean.ErrorType;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupCategorieResult;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupInfoBean;
import com.galdarix.uhome.uplus.community.utils.CommentConfig;

import java.util.List;

public class GroupSquareContract {
    public interface Presenter extends BasePresenter<GroupSquareView> {
        void getGroupCategorieData();

        void getAllData(int page);

        void loadMoreAllData(int page);

        void getCategorieData(String categorieId);

        void loadMoreCategorieData(String categorieId);
    }

    public interface GroupSquareView {
        void groupView(GroupCategorieResult result);

        void susLoad(List<GroupInfoBean> listBeen, int pageIndex);

        /**
         * Load-more passes only the new list and its page index, with no earlier list.
         */
        void susLoadMore(List<GroupInfoBean> listBeen, int pageIndex);

        void fail(CommentConfig.errorType failCode, ErrorType api, String hint);

        void showProssessDialog();

        void dissProssessDialog();
    }
}
