/*
 * Drives the group square page. It loads the category tabs, the groups of a query type and the
 * groups of one category through CommunityManager, and reports each answer to the attached view.
 * Plain loads and category loads share the index and pageNo counters. Attach the context and the
 * view before any load, since every request fetches CommunityManager with the stored context and
 * every answer goes to the stored view.
 */
package com.galdarix.uhome.uplus.community.c;

import android.content.Context;

import com.galdarix.uhome.uplus.community.a.h.GroupListPresenter;
import com.galdarix.uhome.uplus.community.a.h.GroupListView;
import com.galdarix.uhome.uplus.community.bean.HDError;
import com.galdarix.uhome.uplus.community.bean.ResultHandler;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupCategorieResult;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupInfoBean;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupResult;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupsSearchResult;
import com.galdarix.uhome.uplus.community.http.CommunityManager;
import com.galdarix.uhome.uplus.community.utils.RefreshAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Group square presenter over CommunityManager. Pages hold LOAD_NUM groups (a shorter page is the
 * last, as the tabs read it); the offset grows by the groups returned, so a failed page is asked
 * for again on retry. A fresh load starts at offset 0.
 */
public class GroupListPresenterImpl implements GroupListPresenter {

    public static final int LOAD_NUM = 10;
    private GroupListView view;
    private Context context;
    /**
     * Offset sent with the next request: the total number of groups delivered since the last fresh
     * load. For example, a first page of 10 and a further page of 4 leave it at 14.
     */
    private int index = 0;
    /**
     * Number of pages delivered since the last fresh load. Deliver increments it before calling
     * the view, so the first page reaches the view as 1 and the next as 2.
     */
    private int pageNo = 0;

    @Override
    public void attachView(GroupListView view) {
        this.view = view;
    }

    @Override
    public void attachContext(Context context) {
        this.context = context;
    }

    @Override
    public void loadCategories() {
        CommunityManager.getInstance(context).getGroupCategorie(new ResultHandler<GroupCategorieResult>() {
            @Override
            public void onSuccess(GroupCategorieResult response) {
                view.onCategorieResult(response);
            }

            @Override
            public void onFailure(HDError error, GroupCategorieResult response) {
                // A failed category load is always reported as a refresh error.
                fail(RefreshAction.RequestType.REFRESH, error);
            }
        });
    }

    @Override
    public void loadGroups(int queryType) {
        // Both counters are reset before the request goes out, so it asks from offset 0 and its
        // page is delivered as number 1.
        index = 0;
        pageNo = 0;
        requestGroups(queryType, false);
    }

    @Override
    public void loadMoreGroups(int queryType) {
        // Nothing is reset, so the request continues from the offset that earlier successful pages
        // left.
        requestGroups(queryType, true);
    }

    @Override
    public void loadGroupsByCategory(String categoryCode) {
        index = 0;
        pageNo = 0;
        requestCategory(categoryCode, false);
    }

    @Override
    public void loadMoreGroupsByCategory(String categoryCode) {
        requestCategory(categoryCode, true);
    }

    private void requestGroups(int queryType, final boolean more) {
        CommunityManager.getInstance(context).getGroupSquareList(LOAD_NUM, index, queryType, new ResultHandler<GroupResult>() {
            @Override
            public void onSuccess(GroupResult result) {
                deliver(result.getGroupList(), more);
            }

            @Override
            public void onFailure(HDError error, GroupResult result) {
                // The more flag picks the error type, so the view can tell a failed first page
                // from a failed further page.
                fail(more ? RefreshAction.RequestType.LOADMORE : RefreshAction.RequestType.REFRESH, error);
            }
        });
    }

    private void requestCategory(String categoryCode, final boolean more) {
        CommunityManager.getInstance(context).getGroupSquareSearchList(LOAD_NUM, index, categoryCode, new ResultHandler<GroupsSearchResult>() {
            @Override
            public void onSuccess(GroupsSearchResult result) {
                deliver(result.getGroupList(), more);
            }

            @Override
            public void onFailure(HDError error, GroupsSearchResult result) {
                fail(more ? RefreshAction.RequestType.LOADMORE : RefreshAction.RequestType.REFRESH, error);
            }
        });
    }

    private void deliver(List<GroupInfoBean> groups, boolean more) {
        // With no view attached, the page is dropped before the counters move, so a later
        // load-more asks for the same offset again.
        if (view == null) {
            return;
        }
        // A null list counts as an empty page: the offset stays where it is, but pageNo still
        // advances and the view receives an empty list.
        if (groups == null) {
            groups = new ArrayList<>();
        }
        index += groups.size();
        pageNo++;
        if (more) {
            view.appendGroups(groups, pageNo);
        } else {
            view.showGroups(groups, pageNo);
        }
    }

    private void fail(RefreshAction.RequestType type, HDError error) {
        if (view != null) {
            // When there is no error object, both the error type and the code reach the view as
            // null.
            view.onLoadError(type, error == null ? null : error.getErrorType(), error == null ? null : error.getCode());
        }
    }
}
