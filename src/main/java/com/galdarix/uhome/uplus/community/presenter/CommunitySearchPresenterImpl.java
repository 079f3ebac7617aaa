/*
 * Runs keyword searches over community posts in pages and keeps every post shown so far. search
 * and loadMore share load, which differ only in the time cursor, the "I" or "U" flag and whether
 * the page replaces or extends the shown list. Success and failure both reach the callback set
 * through setCallback, and like uses the same callback. Unlike the group list, each answer is
 * checked for missing data and a missing error, so an empty or partial reply becomes an empty page
 * with a count of 0.
 */
package com.galdarix.uhome.uplus.community.presenter;

import android.content.Context;

import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.community.bean.CommunityResult;
import com.galdarix.uhome.uplus.community.bean.HDError;
import com.galdarix.uhome.uplus.community.bean.LikeBean;
import com.galdarix.uhome.uplus.community.bean.ResultHandler;
import com.galdarix.uhome.uplus.community.contract.search.CommunitySearchCallback;
import com.galdarix.uhome.uplus.community.contract.search.CommunitySearchPresenter;
import com.galdarix.uhome.uplus.community.http.CommunityManager;
import com.galdarix.uhome.uplus.community.utils.RefreshAction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Post search over CommunityManager, PAGE_SIZE posts a page (the page counts a short page as the
 * last). A new search asks from now ("I"); a further page asks from the creation time of the last
 * post received ("U"), as CommunitySearchPresenter does.
 */
public class CommunitySearchPresenterImpl implements CommunitySearchPresenter {

    /**
     * Twelve posts per request; public so callers can compare a page's size against it.
     */
    public static final int PAGE_SIZE = 12;
    private CommunitySearchCallback callback;
    private Context context;
    /**
     * Cursor for the next page: create time of the last post received, null until a non-empty page
     * arrives.
     */
    private String lastTime;
    /**
     * Posts from the current search followed by every later page, in arrival order.
     */
    private final List<CommunitiesBean> shown = new ArrayList<>();

    @Override
    public void setCallback(CommunitySearchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void search(String searchKey) {
        // The pattern appends a literal "000" after the milliseconds, so 12:30:05.123 is sent as
        // "12:30:05.123000".
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'000'", Locale.getDefault()).format(new Date());
        load(searchKey, now, "I", false);
    }

    @Override
    public void loadMore(String searchKey) {
        load(searchKey, lastTime, "U", true);
    }

    private void load(String searchKey, String time, String pageFlag, final boolean more) {
        CommunityManager.getInstance(context).getCommunitySearchList(PAGE_SIZE, searchKey, time, pageFlag, new ResultHandler<CommunityResult>() {
            @Override
            public void onSuccess(CommunityResult result) {
                // A reply without data or without a post list is treated as an empty page rather
                // than failing.
                List<CommunitiesBean> page = result.getmData() == null || result.getmData().getCommunities() == null
                        ? new ArrayList<CommunitiesBean>() : result.getmData().getCommunities();
                // The total result count, or 0 when the reply carries no data.
                int count = result.getmData() == null ? 0 : result.getmData().getRealCount();
                // An empty page leaves the cursor unchanged, so a repeated loadMore asks again
                // from the same time.
                if (!page.isEmpty()) {
                    lastTime = page.get(page.size() - 1).getCreateTime();
                }
                if (more) {
                    // A snapshot taken before appending, so the callback can tell the earlier
                    // posts from the new page; with 12 shown and 12 new, before holds 12 and shown
                    // 24.
                    List<CommunitiesBean> before = new ArrayList<>(shown);
                    shown.addAll(page);
                    callback.onLoadMoreResult(before, page, count);
                } else {
                    // A new search discards the previous results before adding this page.
                    shown.clear();
                    shown.addAll(page);
                    callback.onSearchResult(page, count);
                }
            }

            @Override
            public void onFailure(HDError error, CommunityResult result) {
                // A null error still reaches the callback, with null type and code.
                callback.onRequestError(more ? RefreshAction.RequestType.LOADMORE : RefreshAction.RequestType.REFRESH,
                        error == null ? null : error.getErrorType(), error == null ? null : error.getCode());
            }
        });
    }

    @Override
    public void like(String communityId) {
        CommunityManager.getInstance(context).postCommunityLike(communityId, new ResultHandler<LikeBean>() {
            @Override
            public void onSuccess(LikeBean likeBean) {
                callback.onResultMessage(likeBean.getOperType());
            }

            @Override
            public void onFailure(HDError error, LikeBean likeBean) {
                callback.onRequestError(RefreshAction.RequestType.FAVER,
                        error == null ? null : error.getErrorType(), error == null ? null : error.getCode());
            }
        });
    }
}
