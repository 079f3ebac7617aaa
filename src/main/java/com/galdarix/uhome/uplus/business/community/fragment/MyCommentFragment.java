/*
 * Lists the comments that belong to one user id, taken from the arguments, with swipe-to-refresh
 * and a load-more list, and acts as the view side of a comment presenter contract. The root view
 * and its wiring are built once and reused. The first page is requested right after wiring, and
 * the presenter's susLoad, susLoadMore and fail callbacks replace or extend the shared dataList
 * that the adapter renders, and reset the refresh or loading indicators.
 */
package com.galdarix.uhome.uplus.business.community.fragment;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.community.adapter.MyInfoCommentListAdapter;
import com.galdarix.uhome.uplus.community.bean.CommentInfoBean;
import com.galdarix.uhome.uplus.business.community.contract.CommentContract;
import com.galdarix.uhome.uplus.business.community.presenter.CommentPresenter;
import com.galdarix.uhome.uplus.business.community.view.LoadMoreRecyclerView;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.RecycleViewDivider;
import com.galdarix.uhome.uplus.util.CommentConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块名称 : 我的评论
 *
 */
public class MyCommentFragment extends BaseFragment implements CommentContract.CommentView {

    private LinearLayoutManager              linearLayoutManager;
    private LoadMoreRecyclerView             recyclerView;
    private MyInfoCommentListAdapter         commentListAdapter;
    /**
     * The adapter renders this list instance directly, so it is only cleared, refilled or appended
     * to.
     */
    private List<CommentInfoBean>            dataList;
    private View                             rootView;
    private SwipeRefreshLayout               swipeRefreshLayout;
    private CommentContract.Presenter        presenter;
    /**
     * Set from the arguments in initSubView and passed to every comment fetch.
     */
    private String                             userId;
    private MProgressDialog                  progressDialog;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // Building the view once keeps the wiring and the first fetch from repeating when the view
        // is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.com_info_comment_view, container, false);
            initSubView();
        }
        // A reused root may still belong to its previous container, and Android will not attach a
        // view that already has a parent, so it is detached first.
        ViewGroup home = (ViewGroup) rootView.getParent();
        if (home != null) {
            home.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 加载完成初始化UI
     */
    private void initSubView() {
        // The presenter gets this view and context before any fetch, so its callbacks have a
        // target.
        presenter = new CommentPresenter();
        presenter.setView(this);
        presenter.setContext(getContext());
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.id_com_info_swipe);
        swipeRefreshLayout.setColorSchemeColors(Color.BLUE);
        swipeRefreshLayout.setDistanceToTriggerSync(400);    // 手指滑动距离为400PX的时候触发刷新
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);


        progressDialog = new MProgressDialog(getActivity(), true);
        recyclerView = (LoadMoreRecyclerView) rootView.findViewById(R.id.search_model_list);
        linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        dataList = new ArrayList<>();
        commentListAdapter = new MyInfoCommentListAdapter(dataList, getActivity());
        recyclerView.setAdapter(commentListAdapter);
        // The divider has zero height and is transparent, so items sit flush against each other.
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 0,
            getResources().getColor(android.R.color.transparent)));
        // Both listeners read userId when they fire, not when they are registered, so setting it
        // later in this method is early enough.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.getDataComment(userId);
            }
        });
        recyclerView.setOnLoadingListener(new LoadMoreRecyclerView.OnLoadingMoreListener() {
            @Override
            public void onLoading() {
                presenter.loadMoreCommentData(userId);
            }
        });

        // This must run before the first getDataComment call below, or the first request would go
        // out with a null user id.
        userId = getArguments().getString("userId");
        // Showing the spinner in code does not fire the refresh listener, so the first page is
        // requested explicitly.
        swipeRefreshLayout.setRefreshing(true);
        presenter.getDataComment(userId);
    }

    @Override
    public void susLoad(List<CommentInfoBean> comments, int lenght) {
        swipeRefreshLayout.setRefreshing(false);
        dataList.clear();
        dataList.addAll(comments);
        commentListAdapter.notifyDataSetChanged();
        // A page of fewer than 10 comments turns loading more off. A full page turns it back on.
        if (comments.size() < 10) {
            recyclerView.setEnableLoad(false);
            recyclerView.loadFinished();
        } else {
            recyclerView.setEnableLoad(true);
        }
    }

    @Override
    public void susLoadMore(List<CommentInfoBean> oldItems, List<CommentInfoBean> circleItems, int groupnum) {
        // The loading footer is finished before the new page is appended. A page of fewer than 10
        // comments, for example 6, then turns load-more off.
        recyclerView.loadFinished();
        dataList.addAll(circleItems);
        commentListAdapter.notifyDataSetChanged();
        if (circleItems.size() < 10) {
            recyclerView.setEnableLoad(false);
        } else {
            recyclerView.loadFinished();
        }
    }

    @Override
    public void fail(CommentConfig.errorType type, String msg) {
        // A LOADMORE failure finishes the loading footer and shows the toast.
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

        // The toast is shown for every failure type, after the matching indicator has been
        // cleared.
        new MToast(getContext(), msg);
    }
}
