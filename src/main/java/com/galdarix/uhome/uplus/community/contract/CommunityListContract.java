package com.galdarix.uhome.uplus.community.contract;

import android.content.Context;

import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.community.bean.ErrorType;
import com.galdarix.uhome.uplus.community.utils.RefreshAction;

import java.util.ArrayList;
import java.util.List;

/**
 * A group's post list (all posts or the essence ones), paged 10 at a time by the presenter.
 */
public interface CommunityListContract {

    interface CommunityListView {
        void onCommunitiesLoaded(List<CommunitiesBean> result, int count);

        void onMoreCommunitiesLoaded(List<CommunitiesBean> totalList, List<CommunitiesBean> loadMoreList, int count);

        void onError(RefreshAction.RequestType type, ErrorType errorType, String errorCode);

        void onInfo(String info);

        void onLikeClicked(CommunitiesBean bean, int position);

        void openImages(int position, ArrayList<String> images);
    }

    interface CommunityListPresenter {
        void attachView(CommunityListView view);

        void setContext(Context context);

        /** 3: all posts of the group, 4: its essence posts. */
        void setType(int type);

        void refresh(String groupId);

        void loadMore(String groupId);

        void like(String communityId);
    }
}
