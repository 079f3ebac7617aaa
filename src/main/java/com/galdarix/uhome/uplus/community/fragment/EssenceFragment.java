/*
 * Shows a pull-to-refresh, paged list of community posts for one group, whose id comes from the
 * "groupId" argument. A CommunityListPresenterImpl fetches the data. It calls back
 * onCommunitiesLoaded for a full reload, which replaces the list, or onMoreCommunitiesLoaded for
 * the next page, which appends to it. A ListLoader attached to the RecyclerView asks for more
 * pages and is told the end is reached when a page has fewer than 10 posts. A CommunityLoginResult
 * on the EventBus triggers a fresh reload; that subscription lasts from initViews until onDestroy.
 */
package com.galdarix.uhome.uplus.community.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.community.CommunityImgActivity;
import com.galdarix.uhome.uplus.community.adapter.CommunityListAdapter;
import com.galdarix.uhome.uplus.community.adapter.CommunityListAdapter.MyViewHolder;
import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.community.bean.CommunityLoginResult;
import com.galdarix.uhome.uplus.community.bean.ErrorType;
import com.galdarix.uhome.uplus.community.contract.CommunityListContract.CommunityListPresenter;
import com.galdarix.uhome.uplus.community.contract.CommunityListContract.CommunityListView;
import com.galdarix.uhome.uplus.community.loader.ListLoader;
import com.galdarix.uhome.uplus.community.loader.ListLoader.ListLoaderListener;
import com.galdarix.uhome.uplus.community.loader.ListLoaderBuilder;
import com.galdarix.uhome.uplus.community.presenter.CommunityListPresenterImpl;
import com.galdarix.uhome.uplus.community.utils.EventBus;
import com.galdarix.uhome.uplus.community.utils.RefreshAction;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import com.galdarix.uhome.uplus.community.view.DividerItemDecoration;
import com.galdarix.uhome.uplus.business.community.view.NoMsgDataView;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 精华.
 */

public class EssenceFragment extends BaseFragment2 implements CommunityListView, ListLoaderListener {

    @BindView(R.id.iat_set)
    RecyclerView recyclerView;
    private LinearLayoutManager layoutManager ;
    @BindView(R.id.iat_cancel)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.et_text)
    NoMsgDataView noData;
    private List<CommunitiesBean> communities;
    private CommunityListAdapter adapter;
    private CommunityListPresenter presenter;
    private ListLoader listLoader;
    private String communityGroupId;
    private Disposable loginDisposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must be created and attached here, because initViews calls refresh on it.
        presenter = new CommunityListPresenterImpl();
        presenter.attachView(this);
        presenter.setContext(getActivity());
        presenter.setType(4);
    }

    @Override
    protected void initViews(View view) {
        // subscribeLoginEvent must run first, because it reads the group id that the first refresh
        // in setupRecyclerView uses.
        subscribeLoginEvent();
        setupRecyclerView();
        setupListeners();
    }

    @Override
    public int getLayoutId() {
        return com.galdarix.uhome.uplus.community.R.layout.com_info_release_view;
    }

    private void subscribeLoginEvent() {
        loginDisposable = EventBus.getInstance().observe(CommunityLoginResult.class).subscribe(this::onLoginSuccess);
        // A missing "groupId" key gives a null id, which is then passed to every presenter call.
        communityGroupId = getArguments().getString("groupId");
    }

    /**
     * Shows the spinner and resets paging before reloading, so the result comes back through
     * onCommunitiesLoaded as a full replacement of the list.
     */
    void onLoginSuccess(CommunityLoginResult result) throws Exception {
        swipeRefreshLayout.setRefreshing(true);
        listLoader.reset();
        presenter.refresh(communityGroupId);
    }

    private void setupRecyclerView() {
        noData.setShowContent(6);
        swipeRefreshLayout.setColorSchemeColors(Color.BLUE);
        swipeRefreshLayout.setDistanceToTriggerSync(300);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        communities = new ArrayList<>();
        adapter = new CommunityListAdapter(getActivity(), communities);
        adapter.setListener(this);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                0,1, getResources().getColor(com.galdarix.uhome.uplus.community.R.color.divder_line_color)));
        presenter.refresh(communityGroupId);
        listLoader = ListLoaderBuilder.create(recyclerView, this).build();
    }

    private void setupListeners() {
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // When a detached row contains the current video player, JZVideoPlayer.releaseAllVideos() is
                // called.
                if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                    JZVideoPlayer jzvdPlayer = JZVideoPlayerManager.getCurrentJzvd();
                    ViewGroup viewGroup = (ViewGroup) view;
                    //此时是判断播放视频的播放状态是否滑出了屏幕
                    if (viewGroup.indexOfChild(jzvdPlayer) != -1) {
                        JZVideoPlayer.releaseAllVideos();
                    }
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this::refreshData);
    }

    /**
     * Swipe handler: resets the ListLoader before asking the presenter for the first page again.
     */
    void refreshData() {
        listLoader.reset();
        presenter.refresh(communityGroupId);
    }

    @Override
    public void onCommunitiesLoaded(List<CommunitiesBean> communitiesBeen, int reqId) {
        swipeRefreshLayout.setRefreshing(false);
        // An empty result swaps the list for the empty-state view. The backing list is still
        // cleared below, so old rows disappear.
        if (communitiesBeen.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        communities.clear();
        communities.addAll(communitiesBeen);
        adapter.notifyDataSetChanged();
        // A first page with fewer than 10 posts ends paging; for example, 7 posts means no
        // load-more. With 10 or more posts, the end state is left unchanged here.
        if (communitiesBeen.size() < 10) {
            listLoader.setEnd(true);
        }
    }

    @Override
    public void onMoreCommunitiesLoaded(List<CommunitiesBean> communitiesBeen, List<CommunitiesBean> dataList, int reqId) {
        // Only dataList is appended. A page of 10 or more calls loadComplete so the loader can ask
        // again; a page of 4 sets the end.
        communities.addAll(dataList);
        adapter.notifyDataSetChanged();
        if (dataList.size() < 10) {
            listLoader.setEnd(true);
        } else {
            listLoader.loadComplete();
        }
    }

    @Override
    public void onError(RefreshAction.RequestType requestType, ErrorType errorType, String code) {
        switch (requestType) {
            case REFRESH:
                swipeRefreshLayout.setRefreshing(false);
                listLoader.showError();
                break;
            case LOADMORE:
                listLoader.showError();
                break;
        }
        // The net-error text shows for any non-null error type except HTTP_ERROR with code "0". A
        // null type, or HTTP_ERROR with "0", shows the no-network text; for example, HTTP_ERROR
        // with "500" shows the net-error text.
        if (errorType != null && (errorType != ErrorType.HTTP_ERROR || !"0".equals(code))) {
            new MToast(context, context.getString(com.galdarix.uhome.uplus.community.R.string.community_net_error));
        } else {
            new MToast(context, context.getString(com.galdarix.uhome.uplus.community.R.string.network_none));
        }
    }

    @Override
    public void onInfo(String msg) {

    }

    @Override
    public void onLikeClicked(CommunitiesBean bean, int position) {
        MyViewHolder holder = (MyViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        // The flag, count and row style change locally before the request, so the tap shows at
        // once. The same presenter.like call is made both when liking and when unliking.
        if (bean.isLikeFlag()) {//此时是已点赞，用于取消
            bean.setLikeFlag(false);
            bean.setLikeCount(bean.getLikeCount() - 1);
            holder.itemLike.setText(String.valueOf(bean.getLikeCount()));
            holder.itemLike.setSelected(false);
            holder.itemLike.setTextColor(getResources().getColor(com.galdarix.uhome.uplus.community.R.color.main_time));

        } else {
            bean.setLikeFlag(true);
            bean.setLikeCount(bean.getLikeCount() + 1);
            holder.itemLike.setSelected(true);
            holder.itemLike.setText(String.valueOf(bean.getLikeCount()));
            holder.itemLike.setTextColor(getResources().getColor(com.galdarix.uhome.uplus.community.R.color.main_name_focus));
        }
        presenter.like(bean.getCommunityId());
    }

    @Override
    public void openImages(int position, ArrayList<String> imageUrls) {
        CommunityImgActivity.start(context,position,imageUrls);
    }

    @Override
    public void onRefresh() {
        // While the swipe spinner is running, this only reports completion, so a page load does
        // not overlap the refresh. Otherwise it requests the next page, as onLoadMore does.
        if (swipeRefreshLayout.isRefreshing()) {
            listLoader.loadComplete();
        } else {
            presenter.loadMore(communityGroupId);
        }
    }

    @Override
    public void onLoadMore() {
        presenter.loadMore(communityGroupId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment that is destroyed before initViews has subscribed.
        if (loginDisposable != null) {
            loginDisposable.dispose();
        }
    }
}
