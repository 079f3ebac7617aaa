/*
 * Shows the "hottest" community feed in an XRefreshView list with pull-to-refresh and automatic
 * load-more at the bottom, and acts as the view side of a presenter contract. On creation it shows
 * the cached hot list if one exists and seeds the presenter's paging marker from it. Otherwise it
 * starts a refresh to fetch the first page. The presenter's results come back through susLoad,
 * susLoadMore and fail, which update the shared dataList that the adapter renders. A like is
 * toggled on screen first and then sent to the presenter.
 */
package com.galdarix.uhome.uplus.business.community.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.community.adapter.CommunityListAdapter;
import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.business.community.contract.CommunityContract;
import com.galdarix.uhome.uplus.business.community.http.CommunityManager;
import com.galdarix.uhome.uplus.business.community.presenter.CommunityPresenter;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.RecycleViewDivider;
import com.galdarix.uhome.uplus.util.CommentConfig;

import java.util.ArrayList;
import java.util.List;

public class HottestFragment extends BaseFragment implements CommunityContract.CommunityView {
    private LinearLayoutManager             linearLayoutManager;
    private RecyclerView                    recyclerView;
    private CommunityListAdapter            communityListAdapter;
    /**
     * The adapter renders this list instance directly, so it is only cleared, refilled or appended
     * to.
     */
    private List<CommunitiesBean>           dataList;
    private View                            rootView;
    private XRefreshView                    xRefreshView;
    private CommunityContract.Presenter       presenter;
    private MProgressDialog                 progressDialog;
    /**
     * Becomes true on the first handler message and is never reset.
     */
    private boolean isRefresh = false;

    /**
     * The adapter gets this handler. Only its first message triggers a rebind, because isRefresh
     * stays true afterwards.
     */
    private Handler                         handler            = new Handler() {
                                                                   @Override
                                                                   public void handleMessage(Message msg) {
                                                                       if (!isRefresh) {
                                                                           isRefresh = true;
                                                                           communityListAdapter.notifyDataSetChanged();
                                                                       }
                                                                   }
                                                               };


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // Unlike the other community fragments, this one inflates and wires a new view on every
        // call, so each new view repeats the cache check and may fetch again.
        rootView = inflater.inflate(R.layout.com_fragment_main_page, container, false);
        initSubView();
        return rootView;
    }

    /**
     * 加载完成初始化UI
     */
    private void initSubView() {
        presenter = new CommunityPresenter();
        presenter.setView(this);
        presenter.setContext(getContext());
        // The presenter is given a tag before any fetch.
        presenter.setTag(1);
        progressDialog = new MProgressDialog(getActivity(), true);
        xRefreshView = (XRefreshView) rootView.findViewById(R.id.search_model_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.search_model_list);
        // The refresh view is configured for both pull-down refresh and automatic, release-to-load
        // pull-up paging on the RecyclerView, with no auto-refresh on attach and no horizontal
        // drag.
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setAutoRefresh(false);
        xRefreshView.setMoveForHorizontal(false);
        xRefreshView.setAutoLoadMore(true);
        xRefreshView.enableReleaseToLoadMore(true);
        xRefreshView.enableRecyclerViewPullUp(true);

        linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        dataList = new ArrayList<>();
        communityListAdapter = new CommunityListAdapter(getActivity(), dataList, handler);
        // The adapter shows the library's footer view while the next page loads.
        communityListAdapter.setCustomLoadMoreView(new XRefreshViewFooter(getActivity()));
        communityListAdapter.setCommunityView(this);
        recyclerView.setAdapter(communityListAdapter);
        // Adds a 6-pixel transparent gap between items rather than a visible line.
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 6,
            getResources().getColor(android.R.color.transparent)));
        // Refresh asks for the first page and load-more asks for the next one. Neither takes a
        // group id, so the presenter keeps its own paging state.
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.getData();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                presenter.loadMoreData();
            }
        });
        // 取得最热模块最开始的缓存列表，刷新即可
        List<CommunitiesBean> cacheLists = CommunityManager.getInstance(context).getComHotListFromCache();
        // A null or empty cache leads to a live refresh.
        if (cacheLists != null && cacheLists.size() > 0) {
            dataList.clear();
            dataList.addAll(cacheLists);
            communityListAdapter.notifyDataSetChanged();
            // 设置查找下条的标识
            presenter.setLastTime(cacheLists.get(cacheLists.size() - 1).getCreateTime());
        } else { // 显示首次加载数据
            xRefreshView.startRefresh();
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }


    @Override
    public void susLoad(List<CommunitiesBean> circleItems, int groupnum) {
        // Records an analytics event each time a first page arrives.
        Analytics.onEvent(context, "1002100038");
        xRefreshView.stopRefresh();
        // Replaces the whole list with the fresh page. If it has fewer than 10 items, for example
        // 8, loading is marked complete. With 10 or more, load-more stays available.
        dataList.clear();
        dataList.addAll(circleItems);
        communityListAdapter.notifyDataSetChanged();
        if (circleItems.size() < 10) {
            xRefreshView.setLoadComplete(true);
        } else {
            xRefreshView.setLoadComplete(false);
        }
    }

    @Override
    public void susLoadMore(List<CommunitiesBean> oldItems, List<CommunitiesBean> circleItems, int groupnum) {
        // Appends the next page. A short page, for example 3 items, marks loading complete. A full
        // page only ends the current load-more so that another one can follow.
        dataList.addAll(circleItems);
        communityListAdapter.notifyDataSetChanged();
        if (circleItems.size() < 10) {
            xRefreshView.setLoadComplete(true);
        } else {
            xRefreshView.stopLoadMore();
        }
    }

    @Override
    public void fail(CommentConfig.errorType type, String msg) {
        // A failed refresh stops the refresh indicator. A failed load-more stops the footer with
        // false. Failed comment, favor or delete actions dismiss the progress dialog.
        switch (type) {
            case REFRESH:
                xRefreshView.stopRefresh();
                break;
            case LOADMORE:
                xRefreshView.stopLoadMore(false);
                break;
            case COMMENT:
            case FAVER:
            case DELETE:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                break;

        }

        // The message is shown as a toast for every failure type.
        new MToast(getContext(), msg);
    }

    @Override
    public void susFavor(String msg) {
    }

    @Override
    public void favor(CommunitiesBean item, final int position) {
        // The holder is looked up by adapter position, so its like widget can be changed in place.
        final CommunityListAdapter.MyViewHolder viewHolder =
            (CommunityListAdapter.MyViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        // The flag and count are flipped locally before the request. For example, a liked item
        // with 12 likes becomes unliked with 11. An unliked item with 12 becomes liked with 13,
        // and the text color changes to match.
        boolean isLike = item.isLikeFlag();
        if (isLike) {
            item.setLikeFlag(false);
            item.setLikeCount(item.getLikeCount() - 1);
            viewHolder.itemLike.setText(String.valueOf(item.getLikeCount()));
            viewHolder.itemLike.setSelected(false);
            viewHolder.itemLike.setTextColor(context.getResources().getColor(R.color.main_time));
        } else {
            item.setLikeFlag(true);
            item.setLikeCount(item.getLikeCount() + 1);
            viewHolder.itemLike.setSelected(true);
            viewHolder.itemLike.setText(String.valueOf(item.getLikeCount()));
            viewHolder.itemLike.setTextColor(context.getResources().getColor(R.color.main_name_focus));
        }
        // Only the community id is sent. The screen already shows the new state.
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
        // Reuses the existing dialog and creates one only if none exists.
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
