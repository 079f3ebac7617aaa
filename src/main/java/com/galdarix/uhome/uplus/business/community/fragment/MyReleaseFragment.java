/*
 * Shows the posts released by one user, whose id comes from the fragment arguments, as a
 * pull-to-refresh list that loads further pages on scroll. A ReleasePresenter does the fetching,
 * liking and deleting, and reports back through the ReleaseView callbacks. susLoad replaces the
 * contents of the shared dataList, and susLoadMore appends to it. Both decide from the batch size
 * whether paging continues. Deleting takes two steps: showDeleteDialog records the row position
 * before asking for confirmation, and susDeleteCommunity later removes the row at that stored
 * position.
 */
package com.galdarix.uhome.uplus.business.community.fragment;

import android.content.DialogInterface;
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
import com.galdarix.uhome.uplus.business.community.adapter.MyInfoReleaseListAdapter;
import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.business.community.contract.ReleaseContract;
import com.galdarix.uhome.uplus.business.community.presenter.ReleasePresenter;
import com.galdarix.uhome.uplus.business.community.view.LoadMoreRecyclerView;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.RecycleViewDivider;
import com.galdarix.uhome.uplus.util.AlertDialogUtil;
import com.galdarix.uhome.uplus.util.CommentConfig;

import java.util.ArrayList;
import java.util.List;

public class MyReleaseFragment extends BaseFragment implements ReleaseContract.ReleaseView {
    private View rootView;
    private LoadMoreRecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private List<CommunitiesBean> dataList;
    private MyInfoReleaseListAdapter communityListAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ReleaseContract.Presenter presenter;
    private boolean isRefresh = false;
    private MProgressDialog progressDialog;
    private String userId;
    /**
     * The row awaiting deletion. showDeleteDialog writes it and susDeleteCommunity reads it, so
     * opening a second delete dialog before the first result arrives replaces the stored position.
     */
    private int communityPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // The root view is cached for the life of the fragment, so initSubView runs only on the
        // first inflation. The presenter, adapter and first fetch are therefore set up once per
        // fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.com_info_comment_view, container, false);

            initSubView();
        }

        // A reused root view may still be attached to the previous container. Android throws when
        // a child that already has a parent is added again, so the view is detached first.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        return rootView;
    }

    private void initSubView() {
        // The fragment must be created with an arguments bundle, because getArguments() returns
        // null when none was set and this line would then throw.
        userId = getArguments().getString("userId");
        presenter = new ReleasePresenter();
        presenter.setView(this);
        presenter.setContext(getContext());
        progressDialog = new MProgressDialog(getActivity(), true);
        recyclerView = (LoadMoreRecyclerView) rootView.findViewById(R.id.search_model_list);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.id_com_info_swipe);

        swipeRefreshLayout.setColorSchemeColors(Color.BLUE);
        swipeRefreshLayout.setDistanceToTriggerSync(400);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);

        linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        dataList = new ArrayList<CommunitiesBean>();
        // The adapter holds this same list instance, so the load callbacks must change it in place
        // and then notify, rather than assign a new list.
        communityListAdapter = new MyInfoReleaseListAdapter(getActivity(), dataList, handler);
        communityListAdapter.setCurrentUserId(userId);
        recyclerView.setAdapter(communityListAdapter);
        communityListAdapter.setCommunityView(this);
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(),
                LinearLayoutManager.HORIZONTAL, 6, getResources().getColor(android.R.color.transparent)));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.getData(userId);
            }
        });

        recyclerView.setOnLoadingListener(new LoadMoreRecyclerView.OnLoadingMoreListener() {
            @Override
            public void onLoading() {
                presenter.loadMoreData(userId);
            }
        });

        // Calling setRefreshing(true) in code does not fire the OnRefreshListener, so the spinner
        // is shown by hand and the first fetch is requested explicitly.
        swipeRefreshLayout.setRefreshing(true);
        presenter.getData(userId);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Only the first message received redraws the adapter. isRefresh becomes true then, and
     * nothing in this class sets it back, so later messages do nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isRefresh) {
                isRefresh = true;
                communityListAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void susLoad(List<CommunitiesBean> items, int count) {
        swipeRefreshLayout.setRefreshing(false);
        dataList.clear();
        dataList.addAll(items);

        communityListAdapter.notifyDataSetChanged();

        // A batch of fewer than 10 items is taken as the last page. For example, 7 items turn
        // load-more off and finish the footer, while 10 or more leave load-more on.
        if (items.size() < 10) {
            recyclerView.setEnableLoad(false);
            recyclerView.loadFinished();
        } else {
            recyclerView.setEnableLoad(true);
        }
    }

    @Override
    public void susLoadMore(List<CommunitiesBean> oldItems, List<CommunitiesBean> newItems, int count) {
        // oldItems and count are not used here, and only newItems are appended to dataList.
        dataList.addAll(newItems);
        communityListAdapter.notifyDataSetChanged();
        // A short batch ends paging. A full batch only finishes the footer, which leaves load-more
        // enabled for the next scroll.
        if (newItems.size() < 10) {
            recyclerView.setEnableLoad(false);
            recyclerView.loadFinished();
        } else {
            recyclerView.loadFinished();
        }
    }

    /**
     * Each error type resets only its own indicator, the spinner, the loading footer or the
     * progress dialog.
     * The toast is shown for every type.
     */
    @Override
    public void fail(CommentConfig.errorType errorType, String msg) {
        switch (errorType) {
            case REFRESH:
                swipeRefreshLayout.setRefreshing(false);

                break;
            case COMMENT:
            case FAVER:
            case DELETE:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                break;
            case LOADMORE:
                recyclerView.loadFinished();
                break;
        }

        new MToast(getContext(), msg);
    }

    @Override
    public void susFavor(String favor) {

    }

    @Override
    public void favor(CommunitiesBean item, int postion) {
        // The row at postion must have a bound holder at this point, because itemLike is used
        // without a null check.
        MyInfoReleaseListAdapter.MyViewHolder viewHolder = (MyInfoReleaseListAdapter.MyViewHolder) recyclerView.notifyItem(postion);
        boolean isLike = item.isLikeFlag();
        // The like is toggled locally before the server call. For example, a liked post with a
        // count of 5 becomes unliked with 4 in the main_time colour, and an unliked post with 5
        // becomes liked with 6 in the main_name_focus colour.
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

        presenter.favor(item.getCommunityId());
    }

    @Override
    public void susDeleteComment() {

    }

    @Override
    public void susDeleteCommunity() {
        // The row removed is the position recorded by the most recent showDeleteDialog call.
        dataList.remove(communityPosition);
        communityListAdapter.notifyItemRangeRemoved(communityPosition + 1, 1);
        communityListAdapter.notifyDataSetChanged();
    }

    @Override
    public void showDeleteDialog(final CommunitiesBean communityItem, int position) {
        // The position is stored before the dialog opens, because the confirm button only has the
        // item, and the removal later needs the index.
        communityPosition = position;
        AlertDialogUtil.showDialog(getContext(), "确定删除吗？",
                "取消", "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button only closes the dialog. The positive button closes
                        // it and asks the presenter to delete the post by its community id.
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();

                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                presenter.deleteCommunity(communityItem.getCommunityId());
                                break;
                        }
                    }
                });
    }

    @Override
    public void showProssessDialog() {
        // This fallback only runs if no dialog exists. initSubView normally creates one with the
        // two-argument constructor.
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
