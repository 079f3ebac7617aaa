/*
 * Lists the groups of one user id, taken from the arguments, in a swipe-to-refresh list, and acts
 * as the view side of a group presenter contract. The root view and its wiring are built once and
 * reused. The first fetch runs right after wiring, and each refresh replaces the shared dataList.
 * Loading further pages is switched off after every successful load and after a load-more failure.
 */
package com.galdarix.uhome.uplus.business.community.fragment;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.community.adapter.MyInfoGroupListAdapter;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupInfoBean;
import com.galdarix.uhome.uplus.business.community.contract.GroupContract;
import com.galdarix.uhome.uplus.business.community.presenter.GroupPresenter;
import com.galdarix.uhome.uplus.business.community.view.LoadMoreRecyclerView;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.RecycleViewDivider;
import com.galdarix.uhome.uplus.util.CommentConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块名称 : 我的圈子
 *
 */
public class MyGroupFragment extends BaseFragment implements GroupContract.GroupView {
    private LinearLayoutManager linearLayoutManager;
    private LoadMoreRecyclerView recyclerView;
    private MyInfoGroupListAdapter groupListAdapter;
    /**
     * The adapter renders this list instance directly, so refreshes clear and refill it rather
     * than replacing it.
     */
    private List<GroupInfoBean> dataList;
    private View rootView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private GroupContract.Presenter presenter;
    private MProgressDialog progressDialog;
    /**
     * Read from the arguments before the adapter is built, because the adapter receives it
     * directly as well as the presenter.
     */
    private String userId;


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // Building the view once keeps the wiring and the first fetch from repeating when the view
        // is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.com_info_comment_view, container, false);
            initSubView();
        }
        // A reused root may still have a parent from an earlier attach, and Android will not add
        // it to a new container until it is removed.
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
        presenter = new GroupPresenter();
        presenter.setView(this);
        presenter.setContext(getContext());
        userId = getArguments().getString("userId");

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
        groupListAdapter = new MyInfoGroupListAdapter(getActivity(), dataList, userId);
        recyclerView.setAdapter(groupListAdapter);
        // The divider has zero height and is transparent, so items sit flush against each other.
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 0,
                getResources().getColor(android.R.color.transparent)));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.getDataGroup(userId);
            }
        });
        recyclerView.setOnLoadingListener(new LoadMoreRecyclerView.OnLoadingMoreListener() {
            @Override
            public void onLoading() {

            }
        });

        // Showing the spinner in code does not trigger onRefresh, so the first group fetch is
        // started explicitly.
        swipeRefreshLayout.setRefreshing(true);
        presenter.getDataGroup(userId);

    }

    @Override
    public void susLoad(List<GroupInfoBean> circleItems, int groupnum) {
        // The whole group list arrives in one page. The list is replaced, and load-more is
        // disabled whatever the page size.
        swipeRefreshLayout.setRefreshing(false);
        dataList.clear();
        dataList.addAll(circleItems);
        groupListAdapter.notifyDataSetChanged();
        recyclerView.setEnableLoad(false);
    }

    @Override
    public void susLoadMore(List<GroupInfoBean> oldItems, List<GroupInfoBean> circleItems, int groupnum) {
        // Here a load-more result only clears the refresh spinner and adds nothing to the list.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void fail(CommentConfig.errorType type, String msg) {
        // A failed load-more disables further loading instead of finishing the footer. Failed
        // comment, favor or delete actions dismiss the progress dialog.
        switch (type) {
            case REFRESH:
                swipeRefreshLayout.setRefreshing(false);
                break;
            case LOADMORE:
                recyclerView.setEnableLoad(false);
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

}
