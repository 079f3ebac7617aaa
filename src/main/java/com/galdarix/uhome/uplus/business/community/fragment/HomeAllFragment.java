/*
 * Shows one group's community posts in a pull-to-refresh list that loads further pages as the user
 * scrolls, and acts as the view side of a presenter contract. Building the view wires up the
 * presenter, the swipe layout and the load-more list, then starts the first fetch for the group id
 * stored in the arguments. The presenter answers through susLoad, susLoadMore and fail, which
 * replace or extend the shared dataList that the adapter renders. A like is toggled on screen
 * first and then sent to the presenter.
 */
package com.galdarix.uhome.uplus.business.community.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.community.adapter.CommunityHomePageListAdapter;
import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.business.community.contract.CommunityHomeContract;
import com.galdarix.uhome.uplus.business.community.presenter.CommunityHomePresenter;
import com.galdarix.uhome.uplus.business.community.view.LoadMoreRecyclerView;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.RecycleViewDivider;
import com.galdarix.uhome.uplus.util.CommentConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Every view callback below uses widgets and the list created in initSubView, so none of them may
 * run before the view has been built.
 */
@SuppressLint("ValidFragment")
public class HomeAllFragment extends BaseFragment implements CommunityHomeContract.CommunityHomeView {
    private LinearLayoutManager linearLayoutManager;
    private LoadMoreRecyclerView recyclerView;
    private CommunityHomePageListAdapter communityHomePageListAdapter;
    /**
     * The same list instance is handed to the adapter and is only cleared, refilled or appended
     * to, never replaced, so the adapter always renders the current contents.
     */
    private List<CommunitiesBean> dataList;
    private View      rootView;
    /**
     * Read from the arguments once, then passed to every presenter fetch: the first load, each
     * pull-to-refresh and each load-more.
     */
    private String groupId;

    private com.galdarix.uhome.uplus.business.community.contract.CommunityHomeContract.Presenter presenter;
    private MProgressDialog                                                                    progressDialog;
    /**
     * Becomes true on the first handler message and is never reset.
     */
    private boolean                                                                            isRefresh = false;

    /**
     * The adapter gets this handler. Only the first message it delivers triggers a full rebind,
     * because isRefresh then stays true and later messages do nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(!isRefresh){
                isRefresh = true;
                communityHomePageListAdapter.notifyDataSetChanged();
            }
        }
    };
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Used by the framework when it re-creates the fragment; the group id comes back from the
     * arguments bundle.
     */
    public HomeAllFragment() {
    }

    /**
     * The group id is kept in the arguments bundle, so it survives re-creation of the fragment.
     */
    @SuppressLint("ValidFragment")
    public HomeAllFragment(String mGroupId) {
        Bundle bundle = new Bundle();
        bundle.putString("groupId", mGroupId);
        setArguments(bundle);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // The inflated root is cached, so the wiring and the first fetch in initSubView run once
        // per fragment instance, even if the view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.com_info_comment_view, container, false);
            initSubView();
        }
        // A cached root may still be attached to its old container, and Android refuses to add a
        // view that already has a parent, so it is detached first.
        ViewGroup home = (ViewGroup) rootView.getParent();
        if (home != null) {
            home.removeView(rootView);
        }
        return rootView;
    }

    private void initSubView() {
        // This expects arguments that hold the group id, as the one-argument constructor sets
        // them.
        groupId = getArguments().getString("groupId");
        presenter = new CommunityHomePresenter();
        // The presenter gets its view and context before any fetch, so its result callbacks have
        // somewhere to go.
        presenter.setView(this);
        presenter.setContext(getContext());
        progressDialog = new MProgressDialog(getActivity(), true);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.id_com_info_swipe);
        swipeRefreshLayout.setColorSchemeColors(Color.BLUE);
        recyclerView = (LoadMoreRecyclerView) rootView.findViewById(R.id.search_model_list);
        swipeRefreshLayout.setDistanceToTriggerSync(400);    // 手指滑动距离为400PX的时候触发刷新
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        dataList = new ArrayList<>();
        communityHomePageListAdapter = new CommunityHomePageListAdapter(getActivity(), dataList, handler);
        communityHomePageListAdapter.setCommunityView(this);
        linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(communityHomePageListAdapter);
        // Adds a 1-pixel horizontal divider in the divider color between items.
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 1,
            getResources().getColor(R.color.divder_line_color)));
        // Pull-to-refresh reloads the first page for the same group, and susLoad then replaces the
        // list.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.getData(groupId);
            }
        });

        // When the list reports that more is needed, the next page is requested, and susLoadMore
        // appends it.
        recyclerView.setOnLoadingListener(new LoadMoreRecyclerView.OnLoadingMoreListener() {
            @Override
            public void onLoading() {
                presenter.loadMoreData(groupId);
            }
        });
        // Calling setRefreshing(true) in code only shows the spinner and does not fire the refresh
        // listener, so the first fetch is started explicitly on the next line.
        swipeRefreshLayout.setRefreshing(true);
        presenter.getData(groupId);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void susLoad(List<CommunitiesBean> circleItems, int groupnum) {
        // Replaces the whole list with the fresh page. A page of 10 or more items keeps load-more
        // on. For example, 7 items turn it off and mark loading finished, because a short page is
        // taken to be the last one.
        swipeRefreshLayout.setRefreshing(false);
        dataList.clear();
        dataList.addAll(circleItems);
        communityHomePageListAdapter.notifyDataSetChanged();
        if (circleItems.size() < 10) {
            recyclerView.setEnableLoad(false);
            recyclerView.loadFinished();
        } else {
            recyclerView.setEnableLoad(true);
        }
    }

    @Override
    public void susLoadMore(List<CommunitiesBean> oldItems, List<CommunitiesBean> circleItems, int groupnum) {
        // Appends the next page. With fewer than 10 items, say 4, load-more is turned off. In both
        // cases the loading footer is finished.
        dataList.addAll(circleItems);
        communityHomePageListAdapter.notifyDataSetChanged();
        if (circleItems.size() < 10) {
            recyclerView.setEnableLoad(false);
            recyclerView.loadFinished();
        } else {
            recyclerView.loadFinished();
        }
    }

    @Override
    public void fail(CommentConfig.errorType type, String msg) {
        // Each kind of failure undoes its own indicator: the refresh spinner, the load-more
        // footer, or the progress dialog for comment, favor and delete actions.
        switch (type) {
            case REFRESH:
                swipeRefreshLayout.setRefreshing(false);
                break;
            case LOADMORE:
                recyclerView.loadFinished();
                break;
            case COMMENT:
            case FAVER:
            case DELETE:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                break;

        }

        // The message is shown as a toast for every failure type, including ones not listed in the
        // switch.
        new MToast(getContext(), msg);
    }

    @Override
    public void susFavor(String msg) {
    }

    @Override
    public void favor(CommunitiesBean item, final int postion) {
        // Takes the view holder that notifyItem returns for this position, so the like widget can
        // be updated in place.
        CommunityHomePageListAdapter.MyViewHolder viewHolder =
            (CommunityHomePageListAdapter.MyViewHolder) recyclerView.notifyItem(postion);
        // The on-screen state is flipped before the request. For example, a liked item with 5
        // likes becomes unliked with 4, and the text and color change to match. An unliked item
        // goes from 5 to 6.
        boolean isLike = item.isLikeFlag();
        if (isLike) {
            item.setLikeFlag(false);
            item.setLikeCount(item.getLikeCount() - 1);
            viewHolder.itemLike.setText(String.valueOf(item.getLikeCount()));
            viewHolder.itemLike.setSelected(false);
            viewHolder.itemLike.setTextColor(getResources().getColor(R.color.main_time));
        } else {
            item.setLikeFlag(true);
            item.setLikeCount(item.getLikeCount() + 1);
            viewHolder.itemLike.setSelected(true);
            viewHolder.itemLike.setText(String.valueOf(item.getLikeCount()));
            viewHolder.itemLike.setTextColor(getResources().getColor(R.color.main_name_focus));
        }
        // Only the community id is sent. Because the local flag and count already changed, the
        // screen shows the new state whether or not the request succeeds.
        presenter.favor(item.getCommunityId());
    }

    @Override
    public void susDeleteComment() {
    }

    @Override
    public void susDeleteCommunity() {
    }

    @Override
    public void showDeleteDialog(final CommunitiesBean circleItem, final int postion) {
    }

    @Override
    public void showProssessDialog() {
        // Creates the dialog only if none exists, then reuses it on later calls.
        if (progressDialog == null) {
            progressDialog = new MProgressDialog(getContext());
        }
        progressDialog.show(0);
    }

    @Override
    public void dissProssessDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
