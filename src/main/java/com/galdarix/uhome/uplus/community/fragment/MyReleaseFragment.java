/*
 * Shows one user's released community posts in a pull-to-refresh list with paged loading. It acts
 * as the view for ReleasePresenter and as the listener of a ListLoader attached to the
 * RecyclerView. setupViews reads the "userId" argument, wires the presenter, adapter and loader
 * together, and requests the first page. The presenter callbacks susLoad, susLoadMore and fail
 * then replace or extend the shared communities list that the adapter renders. Deleting takes two
 * steps: showDeleteDialog records the row position, and susDeleteCommunity later removes that row
 * and broadcasts it on RxBus.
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
import com.galdarix.uhome.uplus.community.contract.ReleaseContract.ReleaseView;
import com.galdarix.uhome.uplus.community.presenter.ReleasePresenter;
import com.galdarix.uhome.uplus.community.adapter.MyInfoReleaseListAdapter;
import com.galdarix.uhome.uplus.community.loader.ListLoader;
import com.galdarix.uhome.uplus.community.loader.ListLoaderBuilder;
import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.community.bean.DeleteBean;
import com.galdarix.uhome.uplus.community.bean.ErrorType;
import com.galdarix.uhome.uplus.community.utils.CommentConfig;
import com.galdarix.uhome.uplus.community.utils.RxBus;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import com.galdarix.uhome.uplus.community.view.CleanMessageDialog;
import com.galdarix.uhome.uplus.community.view.DividerItemDecoration;
import com.galdarix.uhome.uplus.business.community.view.NoMsgDataView;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

import java.util.ArrayList;
import java.util.List;

public class MyReleaseFragment extends BaseFragment2 implements ReleaseView, ListLoader.ListLoaderListener {

    @BindView(R.id.iat_cancel)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.iat_set)
    RecyclerView recyclerView;
    @BindView(R.id.et_text)
    NoMsgDataView noData;
    private ReleasePresenter presenter;
    private ListLoader loadMoreHelper;
    /**
     * Row index chosen in showDeleteDialog. susDeleteCommunity reads it only after the presenter
     * confirms the delete, so it must still point at the same item by then.
     */
    private int position;
    private MyInfoReleaseListAdapter adapter;
    /**
     * This same list instance is handed to the adapter. Callbacks change it in place with clear,
     * addAll and remove instead of reassigning it, so the adapter keeps rendering current data.
     */
    private List<CommunitiesBean> communities;
    private LinearLayoutManager layoutManager;
    private String userId;
    private MProgressDialog progressDialog;

    @Override
    protected void initView(View view) {
        setupViews();
    }

    @Override
    public int getLayoutId() {
        return com.galdarix.uhome.uplus.community.R.layout.com_info_release_view;
    }

    private void setupViews() {
        // Arguments are read first because userId goes to the adapter and to the initial getData
        // call below.
        loadArguments();
        communities = new ArrayList<>();
        presenter = new ReleasePresenter();
        presenter.setView(this);
        presenter.setContext(getActivity());
        noData.setShowContent(4);
        progressDialog = new MProgressDialog(context, true);
        //设置指定的刷新颜色
        swipeRefreshLayout.setColorSchemeColors(Color.BLUE);
        swipeRefreshLayout.setDistanceToTriggerSync(300);// 设置手指在屏幕下拉多少距离会触发下拉刷新
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyInfoReleaseListAdapter(getActivity(), communities);
        adapter.setCurrentUserId(userId);
        recyclerView.setAdapter(adapter);
        adapter.setCommunityView(this);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 0, 6, getResources().getColor(com.galdarix.uhome.uplus.community.R.color.community_apply_reason_title_bg_color)));
        // Stops playback when a row leaving the window holds the active video player. The cast
        // assumes each row's root view is a ViewGroup.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                    JZVideoPlayer player = JZVideoPlayerManager.getCurrentJzvd();
                    if (((ViewGroup) view).indexOfChild(player) != -1) {
                        JZVideoPlayer.releaseAllVideos();
                    }
                }
            }
        });
        //为SwipeRefreshLayout设置刷新监听器
        swipeRefreshLayout.setOnRefreshListener(() -> refreshData());
        presenter.getData(userId);
        loadMoreHelper = ListLoaderBuilder.with(recyclerView, this).build();
    }
    /**
     * Runs on pull-to-refresh. It resets the loader's paging state, including any no-more flag,
     * then fetches the first page again, which arrives in susLoad.
     */
    void refreshData() {
        loadMoreHelper.reset();
        presenter.getData(userId);
    }

    private void loadArguments() {
        userId = getArguments().getString("userId");
    }


    @Override
    public void susLoad(List<CommunitiesBean> communities, int pageCount) {
        swipeRefreshLayout.setRefreshing(false);
        // An empty result swaps the list for the no-data view, and a non-empty one swaps it back.
        if (communities.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        this.communities.clear();
        this.communities.addAll(communities);
        adapter.notifyDataSetChanged();
        // Pages are treated as ten items. A shorter first page, such as 7 posts, means nothing
        // more exists, so the loader stops asking.
        if (communities.size() < 10) {
            loadMoreHelper.setNoMore(true);
        }
    }

    @Override
    public void susLoadMore(List<CommunitiesBean> completed, List<CommunitiesBean> item, int pageCount) {
        swipeRefreshLayout.setRefreshing(false);
        // Appends the next page after the existing rows. A full page of 10 re-enables loading
        // through finishLoading, while a page of 4 items ends paging.
        this.communities.addAll(item);
        adapter.notifyDataSetChanged();
        if (item.size() < 10) {
            loadMoreHelper.setNoMore(true);
        } else {
            loadMoreHelper.finishLoading();
        }
    }

    @Override
    public void fail(CommentConfig.errorType requestType, ErrorType errorType, String errorCode) {
        // For list requests the loader footer shows the error, and a refresh also stops the
        // spinner. For comment, like and delete requests only the progress dialog needs closing.
        switch (requestType) {
            case REFRESH:
                loadMoreHelper.showLoadError();
                swipeRefreshLayout.setRefreshing(false);
                break;
            case LOADMORE:
                loadMoreHelper.showLoadError();
                break;
            case COMMENT:
            case FAVER:
            case DELETE:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                break;
        }
        // The community_net_error message shows when an error type is present, unless it is an
        // HTTP error with code "0". That case, or a null type, shows network_none instead.
        if (errorType !=null && !(ErrorType.HTTP_ERROR == errorType && "0".equals(errorCode))) {
            new MToast(context, context.getString(com.galdarix.uhome.uplus.community.R.string.community_net_error));
        } else {
            new MToast(context, context.getString(com.galdarix.uhome.uplus.community.R.string.network_none));
        }
    }

    @Override
    public void susFavor(String notice) {

    }

    @Override
    public void favor(CommunitiesBean information, int position) {
        // The like state and count change on the bean and on the visible row before the server
        // call. For example, a liked post with 5 likes becomes unliked with 4.
        MyInfoReleaseListAdapter.MyViewHolder viewHolder = (MyInfoReleaseListAdapter.MyViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (information.isLikeFlag() == true) {
            information.setLikeFlag(false);
            information.setLikeCount(information.getLikeCount() - 1);
            viewHolder.itemLike.setText(String.valueOf(information.getLikeCount()));
            viewHolder.itemLike.setSelected(false);
            viewHolder.itemLike.setTextColor(context.getResources().getColor(com.galdarix.uhome.uplus.community.R.color.main_time));
        } else {
            information.setLikeFlag(true);
            information.setLikeCount(information.getLikeCount() + 1);
            viewHolder.itemLike.setSelected(true);
            viewHolder.itemLike.setText(String.valueOf(information.getLikeCount()));
            viewHolder.itemLike.setTextColor(context.getResources().getColor(com.galdarix.uhome.uplus.community.R.color.main_name_focus));
        }
        presenter.favor(information.getCommunityId());
    }

    @Override
    public void susDeleteCommunity() {
        DeleteBean bean = new DeleteBean();
        // Uses the position stored by showDeleteDialog. The removed bean is wrapped in a
        // DeleteBean and posted on RxBus for other subscribers.
        bean.setCommunitiesBean(communities.get(position));
        communities.remove(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyDataSetChanged();
        RxBus.getInstance().post(bean);
    }

    @Override
    public void showDeleteDialog(CommunitiesBean information, int position) {
        this.position = position;
        CleanMessageDialog dialog = new CleanMessageDialog(context, context.getResources().getString(com.galdarix.uhome.uplus.community.R.string.community_delete_release));
        // Only button index 0 sends the delete request; any other index does nothing here.
        dialog.setOnDialogClickListener((view, which) -> deleteRelease(information, view, which));
        dialog.show();
    }

    void deleteRelease(CommunitiesBean information, View view ,int which) {
        if (which == 0) {
            presenter.deleteCommunity(information.getCommunityId());
        }
    }

    @Override
    public void showProssessDialog() {
        // Creates the dialog if it is absent. setupViews normally creates it, so this branch
        // covers a null field.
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

    @Override
    public void susDeleteComment() {
    }

    public void onImagesClicked(int index, ArrayList<String> images) {
        CommunityImgActivity.start(context, index, images);

    }

    /**
     * Loader callback. While a pull-to-refresh is running, the pending load is ended instead of
     * issued, so both requests don't run together; otherwise the next page is requested.
     */
    @Override
    public void onRefresh() {
        if (swipeRefreshLayout.isRefreshing()) {
            loadMoreHelper.finishLoading();
        } else {
            presenter.loadMoreData(userId);
        }
    }

    @Override
    public void onLoadMore() {
        presenter.loadMoreData(userId);
    }
}
