/*
 * Loads a group's post list a page at a time and keeps every loaded post in one list. refresh and
 * loadMore both go through load, which picks the endpoint by type and installs a handler. On
 * success the handler stores the last post's create time as the next page's cursor, then either
 * replaces or extends the kept list. Like requests go to the same view and report failures as
 * FAVER. attachView and setContext must come before any request, since the handlers call the view
 * and CommunityManager is obtained from the context.
 */
package com.galdarix.uhome.uplus.community.presenter;

import android.content.Context;

import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.community.bean.CommunityResult;
import com.galdarix.uhome.uplus.community.bean.HDError;
import com.galdarix.uhome.uplus.community.bean.LikeBean;
import com.galdarix.uhome.uplus.community.bean.ResultHandler;
import com.galdarix.uhome.uplus.community.contract.CommunityListContract;
import com.galdarix.uhome.uplus.community.http.CommunityManager;
import com.galdarix.uhome.uplus.community.utils.RefreshAction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Pages a group's posts by create time: "I" with the current time for the first page, "U" with the
 * last post's time for the next. Type 4 asks for the essence list, any other type for all posts.
 */
public class CommunityListPresenterImpl implements CommunityListContract.CommunityListPresenter {

    /**
     * Page size sent to the server for both endpoints.
     */
    private static final int LOAD_NUM = 10;
    private CommunityListContract.CommunityListView view;
    private Context context;
    /**
     * Defaults to 0, which means the all-posts endpoint until setType(4) is called.
     */
    private int type;
    /**
     * Cursor for the next page: create time of the last post received, null until a non-empty page
     * arrives.
     */
    private String lastTime;
    /**
     * Posts from the latest refresh followed by every later load-more page, in arrival order.
     */
    private final List<CommunitiesBean> loaded = new ArrayList<>();

    @Override
    public void attachView(CommunityListContract.CommunityListView view) {
        this.view = view;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void refresh(String groupId) {
        // The pattern puts a literal "000" after the milliseconds, so 12:30:05.123 is sent as
        // "12:30:05.123000".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'000'", Locale.getDefault());
        load(groupId, formatter.format(new Date()), "I", RefreshAction.RequestType.REFRESH);
    }

    @Override
    public void loadMore(String groupId) {
        load(groupId, lastTime, "U", RefreshAction.RequestType.LOADMORE);
    }

    private void load(String groupId, String time, String flag, RefreshAction.RequestType requestType) {
        ResultHandler<CommunityResult> handler = new ResultHandler<CommunityResult>() {
            @Override
            public void onSuccess(CommunityResult result) {
                List<CommunitiesBean> page = result.getmData().getCommunities();
                // An empty page leaves lastTime unchanged, so the next loadMore asks again from
                // the same cursor.
                if (page.size() > 0) {
                    lastTime = page.get(page.size() - 1).getCreateTime();
                }
                // A refresh starts the kept list over; the view gets just this page.
                if (requestType == RefreshAction.RequestType.REFRESH) {
                    loaded.clear();
                    loaded.addAll(page);
                    view.onCommunitiesLoaded(page, result.getmData().getRealCount());
                } else {
                    // For load-more the view's first argument is the kept list after this page has
                    // been appended, not a copy taken before it.
                    loaded.addAll(page);
                    view.onMoreCommunitiesLoaded(loaded, page, result.getmData().getRealCount());
                }
            }

            @Override
            public void onFailure(HDError error, CommunityResult result) {
                // The failure keeps the request type it was made for, so the view can tell a
                // failed refresh from a failed load-more.
                view.onError(requestType, error.getErrorType(), error.getCode());
            }
        };
        // Type 4 selects the essence endpoint; both endpoints take the same arguments and the same
        // handler.
        if (type == 4) {
            CommunityManager.getInstance(context).getCommunityEssenceListInfo(groupId, LOAD_NUM, time, flag, handler);
        } else {
            CommunityManager.getInstance(context).getCommunityGroupListInfo(groupId, LOAD_NUM, time, flag, handler);
        }
    }

    @Override
    public void like(String communityId) {
        CommunityManager.getInstance(context).postCommunityLike(communityId, new ResultHandler<LikeBean>() {
            @Override
            public void onSuccess(LikeBean likeBean) {
                // The server's operation type is passed on as is for the view to interpret.
                view.onInfo(likeBean.getOperType());
            }

            @Override
            public void onFailure(HDError error, LikeBean likeBean) {
                view.onError(RefreshAction.RequestType.FAVER, error.getErrorType(), error.getCode());
            }
        });
    }
}
