/*
 * Feeds a group-square screen with the list of group categories and with paged lists of groups,
 * either across the whole square by a query type or within one category. The refresh calls zero
 * the offset and clear the load-more flag. The load-more calls reuse the offset. Each successful
 * page advances currentIndex by the number of groups returned, so the next request starts after
 * the last group received. Both group lists share that one offset and flag, so switching between
 * them should go through a refresh call. setView and setContext must run before any load, because
 * each request gets CommunityManager from the context and each callback reports to the view.
 */
package com.galdarix.uhome.uplus.community.presenter;

import android.content.Context;

import com.galdarix.uhome.uplus.community.bean.HDError;
import com.galdarix.uhome.uplus.community.bean.ResultHandler;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupCategorieResult;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupResult;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupsSearchResult;
import com.galdarix.uhome.uplus.community.contract.GroupSquareContract;
import com.galdarix.uhome.uplus.community.http.CommunityManager;
import com.galdarix.uhome.uplus.community.utils.CommentConfig;


public class CommunitySquarePresenter implements GroupSquareContract.Presenter {

    /**
     * Page size asked of the server on every group list request.
     */
    public static final int LOAD_NUM = 10;
    private GroupSquareContract.GroupSquareView communityGroupView;
    private Context context;
    /**
     * Written by the public entry points just before each request; the callbacks read a local
     * copy, not this field.
     */
    private boolean isLoadMore = false;
    /**
     * Offset of the next page: zeroed on refresh and grown by each page's real size, e.g. 0, then
     * 10 after a full page, then 17 after a page of 7.
     */
    private int currentIndex = 0;


    @Override
    public void getGroupCategorieData() {
        CommunityManager.getInstance(context).getGroupCategorie(new ResultHandler<GroupCategorieResult>() {
            @Override
            public void onSuccess(GroupCategorieResult response) {
                communityGroupView.groupView(response);
            }

            @Override
            public void onFailure(HDError error, GroupCategorieResult response) {
                // Category loading has no paging, so its failure is always reported with the
                // REFRESH kind.
                communityGroupView.fail(CommentConfig.errorType.REFRESH,error.getErrorType(),error.getCode());
            }
        });
    }

    @Override
    public void getAllData(int queryType) {
        // A refresh restarts from offset zero before the request is built.
        isLoadMore = false;
        currentIndex = 0;
        loadAllData(currentIndex,queryType);
    }

    @Override
    public void loadMoreAllData(int queryType) {
        // currentIndex is kept, so the request continues after the groups already shown.
        isLoadMore = true;
        loadAllData(currentIndex,queryType);
    }

    private void loadAllData(int index, int queryType) {
        final boolean loadMore = isLoadMore;
        CommunityManager.getInstance(context).getGroupSquareList(LOAD_NUM,index,queryType,new ResultHandler<GroupResult>() {
            @Override
            public void onSuccess(GroupResult groupResult) {
                // Advances by the actual count rather than LOAD_NUM, so a short page of 4 moves 20
                // to 24, and an empty page leaves the offset unchanged.
                currentIndex += groupResult.getGroupList().size();
                // isLoadMore is taken when the request is sent, so each result follows its own
                // call.
                if (!loadMore) {
                    // Refresh results replace the list; the second argument is always 0 from this
                    // presenter.
                    communityGroupView.susLoad(groupResult.getGroupList(),0);
                } else {
                    communityGroupView.susLoadMore(groupResult.getGroupList(), 0);
                }
            }

            @Override
            public void onFailure(HDError error, GroupResult groupResult) {
                // The failure kind follows the same captured flag, so the view can tell a failed
                // refresh from a failed page append.
                if (loadMore) {
                    communityGroupView.fail(CommentConfig.errorType.LOADMORE,error.getErrorType(),error.getCode());
                } else {
                    communityGroupView.fail(CommentConfig.errorType.REFRESH,error.getErrorType(),error.getCode());
                }
            }
        });
    }

    @Override
    public void getCategorieData(String groupCategorie) {
        isLoadMore = false;
        currentIndex = 0;
        loadCategorieData(currentIndex,groupCategorie);
    }

    @Override
    public void loadMoreCategorieData(String groupCategorie) {
        isLoadMore = true;
        loadCategorieData(currentIndex,groupCategorie);
    }

    /**
     * Category version of loadAllData: it uses the search endpoint with the category string in
     * place of a query type, with the same offset and flag handling.
     */
    private void loadCategorieData(int index, String groupCategorie) {
        final boolean loadMore = isLoadMore;
        CommunityManager.getInstance(context).getGroupSquareSearchList(LOAD_NUM,index,groupCategorie,new ResultHandler<GroupsSearchResult>() {
            @Override
            public void onSuccess(GroupsSearchResult groupResult) {
                currentIndex += groupResult.getGroupList().size();
                if (!loadMore) {
                    communityGroupView.susLoad(groupResult.getGroupList(),0);
                } else {
                    communityGroupView.susLoadMore(groupResult.getGroupList(), 0);
                }
            }

            @Override
            public void onFailure(HDError error, GroupsSearchResult groupResult) {
                if (loadMore) {
                    communityGroupView.fail(CommentConfig.errorType.LOADMORE,error.getErrorType(),error.getCode());
                } else {
                    communityGroupView.fail(CommentConfig.errorType.REFRESH,error.getErrorType(),error.getCode());
                }
            }
        });

    }

    @Override
    public void setView(GroupSquareContract.GroupSquareView view) {
        communityGroupView = view;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

}
