/*
 * Shows the newest community posts in a RecyclerView wrapped by an XRefreshView, with
 * pull-to-refresh, automatic load-more and an empty-state view whose button opens
 * GroupsSquareActivity. A CommunityPresenter fetches the pages, and its callbacks fill mDatas, the
 * list the adapter shares. Switching between the list and the empty view goes through mHandler
 * messages rather than being done directly. Two RxBus subscriptions restart the refresh when a
 * join-group approval event or a user-left-group event is posted. They are cancelled before each
 * re-subscription and in onDestroy. notifyNewestData lets other code put posts at the top of the
 * list.
 */
package com.galdarix.uhome.uplus.business.community.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.andview.refreshview.XRefreshView;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.community.adapter.CommunityListAdapter;
import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.business.community.contract.CommunityContract;
import com.galdarix.uhome.uplus.business.community.presenter.CommunityPresenter;
import com.galdarix.uhome.uplus.community.view.WrapContentLinearLayoutManager;
import com.galdarix.uhome.uplus.business.im.IMGroupManager;
import com.galdarix.uhome.uplus.data.UplusApplyForJoinGroup;
import com.galdarix.uhome.uplus.data.UplusUserOutGroup;
import com.galdarix.uhome.uplus.ui.activity.GroupsSquareActivity;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.RecycleViewDivider;
import com.andview.refreshview.XRefreshViewFooter;
import com.galdarix.uhome.uplus.util.CommentConfig;
import com.galdarix.uhome.uplus.util.RxBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class NewestFragment extends BaseFragment implements CommunityContract.CommunityView {
    private XRefreshView mXRefreshView;
    private View rootView;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private List<CommunitiesBean> mDatas;
    private CommunityListAdapter mCommunityListAdapter;
    private CommunityContract.Presenter presenter;
    private MProgressDialog mProgressDialog;
    private View mNoGroupView;
    private Button addGroup;

    /**
     * Message codes for mHandler. NO_DATA_FLAG picks the empty-state layout, and DATA_FLAG shows
     * the list and redraws it.
     */
    private static final int NO_DATA_FLAG = 0;
    private static final int DATA_FLAG = 1;
    /**
     * The subscriptions are kept so they can be cancelled when the view is rebuilt and when the
     * fragment is destroyed.
     */
    private Subscription rxSub1;
    private Subscription rxSub2;


    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NO_DATA_FLAG:
                    // When the group alert list has entries, both the list and the no-group view
                    // are hidden. Only an empty alert list shows the no-group view.
                    int size = IMGroupManager.getInstance(context.getApplicationContext()).getGroupAlertList().size();
                    if (size > 0) {
                        mNoGroupView.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.GONE);
                    } else {
                        mRecyclerView.setVisibility(View.GONE);
                        mNoGroupView.setVisibility(View.VISIBLE);
                    }
                    break;
                case DATA_FLAG:
                    mNoGroupView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mCommunityListAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // Unlike MyReleaseFragment, a new view is inflated on every call. initSubView, including
        // its first refresh, therefore runs each time the view is created.
        rootView = inflater.inflate(R.layout.com_fragment_main_new_page, container, false);

        initSubView();
        // Earlier subscriptions are cancelled before new ones are made, so repeated view creation
        // does not stack listeners that would each start a refresh.
        if (rxSub1 != null) {
            rxSub1.unsubscribe();
        }
        if (rxSub2 != null) {
            rxSub2.unsubscribe();
        }

        /**
         * 监听入群审批消息
         */
        rxSub1 = RxBus.getDefault().toObservable(UplusApplyForJoinGroup.class)
                .subscribe(new Action1<UplusApplyForJoinGroup>() {
                    @Override
                    public void call(UplusApplyForJoinGroup uplusApplyForJoinGroup) {
                        // startRefresh goes through the listener's onRefresh to
                        // presenter.getData(), so the feed reloads in full.
                        mXRefreshView.startRefresh();
                    }
                });
        rxSub2 = RxBus.getDefault().toObservable(UplusUserOutGroup.class)
                .subscribe(new Action1<UplusUserOutGroup>() {
                    @Override
                    public void call(UplusUserOutGroup uplusUserOutGroup) {
                        mXRefreshView.startRefresh();
                    }
                });

        return rootView;
    }

    private void initSubView() {
        presenter = new CommunityPresenter();
        presenter.setView(this);
        presenter.setContext(getContext());
        presenter.setTag(2);
        mProgressDialog = new MProgressDialog(getActivity(), true);
        mNoGroupView = rootView.findViewById(R.id.id_no_group_view);
        addGroup = (Button) rootView.findViewById(R.id.id_community_no_data_add);
        addGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GroupsSquareActivity.class);
                getActivity().startActivity(intent);
            }
        });
        mXRefreshView = (XRefreshView) rootView.findViewById(R.id.id_com_new_list_view);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.id_com_new_list);
        mXRefreshView.setPinnedTime(1000);

        // enable pull up
        mXRefreshView.setPullLoadEnable(true);
        // enable pull down
        mXRefreshView.setPullRefreshEnable(true);
        mXRefreshView.setAutoRefresh(false);
        mXRefreshView.setMoveForHorizontal(false);
        // load more automatically when reaching the bottom
        mXRefreshView.setAutoLoadMore(true);
        mXRefreshView.enableReleaseToLoadMore(true);

        mXRefreshView.enableRecyclerViewPullUp(true);

        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        mDatas = new ArrayList<>();
        mCommunityListAdapter = new CommunityListAdapter(getActivity(), mDatas, mHandler);
        // The adapter draws this footer as its load-more row.
        mCommunityListAdapter.setCustomLoadMoreView(new XRefreshViewFooter(getActivity()));
        mCommunityListAdapter.setCommunityView(this);
        mRecyclerView.setAdapter(mCommunityListAdapter);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(getActivity(),
                LinearLayoutManager.HORIZONTAL,
                6,
                getResources().getColor(android.R.color.transparent)));

        // Both gestures call the presenter. Results come back through susLoad, susLoadMore or
        // fail.
        mXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh() {
                presenter.getData();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                presenter.loadMoreData();
            }
        });
        // The initial load starts here, since auto refresh was turned off above.
        mXRefreshView.startRefresh();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void susLoad(List<CommunitiesBean> newItems, int count) {
        // An analytics event is logged for every successful refresh.
        Analytics.onEvent(context, "1002100037");
        mXRefreshView.stopRefresh();
        mDatas.clear();
        mDatas.addAll(newItems);
        // Visibility is switched through the handler. DATA_FLAG also calls notifyDataSetChanged,
        // so this method does not notify the adapter itself. The message is processed later on the
        // handler's thread.
        if (mDatas.size() > 0) {
            mHandler.sendEmptyMessage(DATA_FLAG);
        } else {
            mHandler.sendEmptyMessage(NO_DATA_FLAG);
        }
        // A batch of fewer than 10 marks loading complete so that no more pages are requested. For
        // example, 4 items set it to true, while a full batch sets it back to false and re-enables
        // paging after an earlier short page.
        if (newItems.size() < 10) {
            mXRefreshView.setLoadComplete(true);
        } else {
            mXRefreshView.setLoadComplete(false);
        }
    }

    @Override
    public void susLoadMore(List<CommunitiesBean> oldItems, List<CommunitiesBean> newItems, int count) {
        mDatas.addAll(newItems);
        mCommunityListAdapter.notifyDataSetChanged();
        // A short page marks the end of the list, while a full page only ends the current
        // load-more so that the next one can start.
        if (newItems.size() < 10) {
            mXRefreshView.setLoadComplete(true);
        } else {
            mXRefreshView.stopLoadMore();
        }
    }

    @Override
    public void fail(CommentConfig.errorType errorType, String msg) {
        switch (errorType) {
            case REFRESH:
                mXRefreshView.stopRefresh();
                break;
            case LOADMORE:
                // Load-more failures are stopped with false, while refresh failures use
                // stopRefresh. Dialog-backed actions only close the progress dialog.
                mXRefreshView.stopLoadMore(false);
                break;
            case COMMENT:
            case FAVER:
            case DELETE:
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                break;
        }

        new MToast(getContext(), msg);
    }

    @Override
    public void susFavor(String favor) {

    }

    @Override
    public void susDeleteComment() {

    }

    @Override
    public void susDeleteCommunity() {

    }

    @Override
    public void favor(CommunitiesBean item, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // relies on the tapped row being on screen.
        CommunityListAdapter.MyViewHolder viewHolder = (CommunityListAdapter.MyViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
        boolean isLike = item.isLikeFlag();
        // The like is toggled locally first. For example, a liked post with 12 likes shows 11 in
        // main_time, and an unliked one with 12 shows 13 in main_name_focus.
        if (isLike) {
            item.setLikeFlag(false);
            item.setLikeCount(item.getLikeCount() - 1);
            viewHolder.itemLike.setText(String.valueOf(item.getLikeCount()));
            viewHolder.itemLike.setSelected(item.isLikeFlag());
            viewHolder.itemLike.setTextColor(context.getResources().getColor(R.color.main_time));
        } else {
            item.setLikeFlag(true);
            item.setLikeCount(item.getLikeCount() + 1);
            viewHolder.itemLike.setSelected(item.isLikeFlag());
            viewHolder.itemLike.setText(String.valueOf(item.getLikeCount()));
            viewHolder.itemLike.setTextColor(context.getResources().getColor(R.color.main_name_focus));
        }

        // If the presenter reports a FAVER failure, fail() dismisses the dialog and shows a toast
        // but leaves this local toggle in place.
        presenter.favor(item.getCommunityId());
    }

    @Override
    public void showDeleteDialog(CommunitiesBean circleItem, int postion) {

    }

    @Override
    public void showProssessDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new MProgressDialog(getContext());
        }

        mProgressDialog.show(0);
    }

    @Override
    public void dissProssessDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * This must be called after the view has been created, because mDatas is only built in
     * initSubView. The posts are inserted at index 0 in the order given, ahead of the existing
     * ones.
     */
    public void notifyNewestData(List<CommunitiesBean> releaseList) {

        mDatas.addAll(0, releaseList);

        // DATA_FLAG both makes the list visible and redraws the adapter, so a previously empty
        // feed switches out of the no-group view.
        mHandler.sendEmptyMessage(DATA_FLAG);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The subscriptions are cancelled in onDestroy rather than when the view is destroyed, so
        // they stay active as long as the fragment exists.
        if (rxSub1 != null) {
            rxSub1.unsubscribe();
        }
        if (rxSub2 != null) {
            rxSub2.unsubscribe();
        }
    }
}
