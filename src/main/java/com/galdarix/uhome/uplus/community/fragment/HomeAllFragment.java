/*
 * Shows a paged list of community posts for one group, taking the group id from the "groupId"
 * argument. initView subscribes to login results, reads the arguments and then builds the views,
 * the presenter and the adapter, and asks for the first page before the ListLoader that drives
 * paging is created. Pull-to-refresh and login events reset the loader and ask for the first page
 * again. The ListLoader asks for later pages, and the presenter answers through
 * onCommunitiesLoaded, which replaces the list, or onMoreCommunitiesLoaded, which appends to it.
 * Any page with fewer than 10 items ends paging.
 */
package com.galdarix.uhome.uplus.community.fragment;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.community.CommunityImgActivity;
import com.galdarix.uhome.uplus.community.adapter.CommunityListAdapter;
import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.community.bean.CommunityLoginResult;
import com.galdarix.uhome.uplus.community.bean.ErrorType;
import com.galdarix.uhome.uplus.community.contract.CommunityListContract.CommunityListPresenter;
import com.galdarix.uhome.uplus.community.contract.CommunityListContract.CommunityListView;
import com.galdarix.uhome.uplus.community.loader.ListLoader;
import com.galdarix.uhome.uplus.community.loader.ListLoaderBuilder;
import com.galdarix.uhome.uplus.community.presenter.CommunityListPresenterImpl;
import com.galdarix.uhome.uplus.community.utils.EventBus;
import com.galdarix.uhome.uplus.community.utils.RefreshAction;
import cn.jzvd.JZVideoPlayer;
import com.galdarix.uhome.uplus.community.view.DividerItemDecoration;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class HomeAllFragment extends BaseFragment2 implements CommunityListView, ListLoader.ListLoaderListener {

    MProgressDialog progressDialog;
    private LinearLayoutManager layoutManager;
    /**
     * One list is shared with the adapter, which gets it in setupViews. It is only cleared and
     * refilled in place, never reassigned, so the adapter shows each change once
     * notifyDataSetChanged is called.
     */
    private List<CommunitiesBean> communities;
    private CommunityListAdapter adapter;
    @BindView(R.id.iat_cancel)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.iat_set)
    RecyclerView recyclerView;
    private ListLoader listLoader;
    private CommunityListPresenter presenter;

    /**
     * Passed to every refresh and loadMore call. It is null when the arguments carry no "groupId".
     */
    private String groupId;
    // 登录成功事件
    private Disposable subscription;

    @Override
    public int getLayoutId() {
        return com.galdarix.uhome.uplus.community.R.layout.com_info_release_view;
    }


    @Override
    protected void initView(View view) {
        // Subscribed first so that login results reach onLoginResult. The Disposable is kept so
        // that onDestroy can end the subscription.
        subscription = EventBus.getInstance().toObservable(CommunityLoginResult.class).subscribe(this::onLoginResult);
        // Must run before setupViews, because setupViews sends the first refresh with groupId.
        readArguments();
        setupViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ///////////////////////unregistere//////////////////////////////////
        if (subscription != null) subscription.dispose();
    }

    private void setupViews() {
        presenter = new CommunityListPresenterImpl();
        presenter.attachView(this);
        presenter.setContext(getActivity());
        presenter.setType(3);
        progressDialog = new MProgressDialog(getActivity(), true);
        swipeRefreshLayout.setColorSchemeColors(Color.BLUE);
        // 触发刷新的最大下拉高度
        swipeRefreshLayout.setDistanceToTriggerSync(300);
        // 设置背景色 默认白色
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        communities = new ArrayList<>();
        // The adapter gets the same list object that the load callbacks change.
        adapter = new CommunityListAdapter(getActivity(), communities);
        // The fragment gets the adapter's like clicks and image taps through onLikeClicked and
        // openImages.
        adapter.setListener(this);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 0,
                1, getResources().getColor(com.galdarix.uhome.uplus.community.R.color.divder_line_color)));
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }
            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // When a row leaves the window and the player from d.d() is one of its direct
                // children, JZVideoPlayer.releaseAllVideos() is called. A player nested deeper in the row is not
                // matched by indexOfChild.
                if (cn.jzvd.JZVideoPlayerManager.getCurrentJzvd() != null) {
                    JZVideoPlayer player = cn.jzvd.JZVideoPlayerManager.getCurrentJzvd();
                    // Every row view is cast to ViewGroup, so a row that is not a ViewGroup would
                    // throw ClassCastException here.
                    if (((ViewGroup) view).indexOfChild(player) != -1) {
                        JZVideoPlayer.releaseAllVideos();
                    }
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this::reload);
        // The first page is requested here, before listLoader exists, and the loader is built on
        // the next line.
        presenter.refresh(groupId);
        // The loader calls back into this fragment's onLoadMore and onRefresh as the user scrolls.
        listLoader = ListLoaderBuilder.with(recyclerView, this).build();
    }

    // 登录成功
    void onLoginResult(CommunityLoginResult result) throws Exception {
        // Shows the spinner from code, so the user sees the reload. onCommunitiesLoaded hides it
        // again, and onRefresh sees it as an active refresh.
        swipeRefreshLayout.setRefreshing(true);
        listLoader.reset();
        presenter.refresh(groupId);
    }

    /**
     * Resets the paging state held by listLoader and then asks for the first page again, the same
     * steps a login result takes, only without turning the spinner on.
     */
    void reload() {
        listLoader.reset();
        presenter.refresh(groupId);
    }

    @Override
    public void onRefresh() {
        // While a pull-to-refresh is running, the loader is only told to finish, so no next-page
        // request runs alongside the refresh. Otherwise the next page is requested.
        if (swipeRefreshLayout.isRefreshing()) {
            listLoader.finishLoading();
        } else {
            presenter.loadMore(groupId);
        }
    }

    private void readArguments() {
        // getArguments() must return a Bundle, so the fragment has to be created with arguments.
        groupId = getArguments().getString("groupId");
    }

    @Override
    public void onLoadMore() {
        presenter.loadMore(groupId);
    }

    @Override
    public void onCommunitiesLoaded(List<CommunitiesBean> result, int count) {
        swipeRefreshLayout.setRefreshing(false);
        communities.clear();
        communities.addAll(result);
        adapter.notifyDataSetChanged();
        // A full page is 10 items. For example, a first page of 7 marks the list as having no more
        // pages, while a page of 10 leaves paging open.
        if (result.size() < 10) {
            listLoader.setNoMore(true);
        }
    }

    @Override
    public void onMoreCommunitiesLoaded(List<CommunitiesBean> totalList, List<CommunitiesBean> loadMoreList, int count) {
        // Only the new page is appended to the shared list. For example, 10 items call
        // finishLoading so the next page can load, and 4 items set no-more.
        communities.addAll(loadMoreList);
        adapter.notifyDataSetChanged();
        if (loadMoreList.size() < 10) {
            listLoader.setNoMore(true);
        } else {
            listLoader.finishLoading();
        }

    }

    @Override
    public void onError(RefreshAction.RequestType type, ErrorType errorType, String errorCode) {
        // Only REFRESH stops the swipe spinner. REFRESH and LOADMORE show the loader's error row,
        // and DELETE closes the progress dialog.
        switch (type) {
            case REFRESH:
                swipeRefreshLayout.setRefreshing(false);
                listLoader.showLoadError();
                break;
            case LOADMORE:
                listLoader.showLoadError();
                break;
            case DELETE:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                break;
            default:
                break;
        }
        // A null errorType, or an HTTP error with code "0", gets the no-network message. Any other
        // error, for example HTTP_ERROR with code "500", gets the general community error message.
        if (errorType == null || (errorType == ErrorType.HTTP_ERROR && "0".equals(errorCode))) {
            // 断网
            new MToast(context, context.getString(com.galdarix.uhome.uplus.community.R.string.network_none));
        } else {
            new MToast(context, context.getString(com.galdarix.uhome.uplus.community.R.string.community_net_error));
        }
    }

    @Override
    public void onInfo(String info) {
    }

    // 点赞
    @Override
    public void onLikeClicked(CommunitiesBean bean, int position) {
        CommunityListAdapter.MyViewHolder holder
                = (CommunityListAdapter.MyViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        // The like state changes at once in the bean and in the row. For example, a liked post
        // with 5 likes becomes unliked with 4, and the count text and its color follow.
        if (bean.isLikeFlag()) {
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
        // The like request goes to the presenter with the post id after the local toggle,
        // whichever way it went.
        presenter.like(bean.getCommunityId());
    }

    @Override
    public void openImages(int position, ArrayList<String> images) {
        // Opens the image viewer at the tapped image's index within the post's image list.
        CommunityImgActivity.start(context, position, images);
    }
}
