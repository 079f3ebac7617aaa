/*
 * Shows a pull-to-refresh, load-more list of community posts, with pinned (sticky) items placed
 * ahead of the regular page. A refresh is started once at setup and again whenever a
 * CommunityLoginResult event arrives on the RxBus. Each refresh asks the presenter for sticky
 * items for the current user id and for the first page. The presenter answers through the
 * CommunityView callbacks, which refill the shared dataList behind the adapter. Like toggles
 * update the item and its visible row at once, then tell the presenter; failures stop the matching
 * refresh or load-more indicator and show a toast.
 */
package com.galdarix.uhome.uplus.community.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.galdarix.uhome.uplus.circle.presentation.widget.RefreshViewFooter;
import com.galdarix.uhome.uplus.circle.presentation.widget.RefreshViewHeader;
import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.community.adapter.CommunityListAdapter;
import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.community.bean.CommunityLoginResult;
import com.galdarix.uhome.uplus.community.bean.ErrorType;
import com.galdarix.uhome.uplus.community.contract.CommunityContract;
import com.galdarix.uhome.uplus.community.presenter.CommunityPresenter;
import com.galdarix.uhome.uplus.community.utils.CommentConfig;
import com.galdarix.uhome.uplus.community.utils.RxBus;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import com.galdarix.uhome.uplus.community.view.RecycleViewDivider;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class HottestFragment extends BaseFragment implements CommunityContract.CommunityView{
    @BindView(R.id.id_com_main_refresh_view)
    XRefreshView xRefreshView;
    @BindView(R.id.id_com_main_recycle_list)
    RecyclerView recyclerView;

    /**
     * Pinned items from the last susStickyLoad; they reach dataList only when susLoad runs, so
     * sticky results that arrive after the page stay hidden until the next refresh.
     */
    private List<CommunitiesBean> stickyList;

    /**
     * The same list object was passed to the adapter's constructor; it is changed in place and the
     * adapter is then notified.
     */
    private List<CommunitiesBean> dataList;

    private LinearLayoutManager linearLayoutManager;
    private CommunityListAdapter communityListAdapter;
    private CommunityContract.Presenter presenter;
    private MProgressDialog progressDialog;
    private Disposable loginDisposable;

    @Override
    protected void initView(View view) {
        //监听社区登录状态
        if (loginDisposable != null) {
            // Drops an earlier subscription if initView runs again, so one login event does not
            // trigger several refreshes.
            loginDisposable.dispose();
        }
        loginDisposable = RxBus.getDefault().toFlowable(CommunityLoginResult.class).subscribe(
            communityLoginResult -> {
                // Restarting the refresh reloads sticky data using the id of the user who just
                // logged in.
                xRefreshView.startRefresh();
            }
        );
        initSubView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.com_fragment_main_page;
    }

    private void initSubView() {
        stickyList = new ArrayList<>();
        presenter = new CommunityPresenter();
        presenter.setView(this);
        presenter.setContext(getActivity());
        presenter.setTag(1);
        progressDialog = new MProgressDialog(getActivity(), true);
        xRefreshView.setCustomHeaderView(new RefreshViewHeader(context));
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPullRefreshEnable(true);
        // Automatic refresh is off; the first load comes from the explicit startRefresh at the end
        // of this method, after the presenter and adapter exist.
        xRefreshView.setAutoRefresh(false);
        xRefreshView.setMoveForHorizontal(false);
        xRefreshView.enableReleaseToLoadMore(true);
        xRefreshView.enableRecyclerViewPullUp(true);
        linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        dataList = new ArrayList<>();
        communityListAdapter = new CommunityListAdapter(getActivity(), dataList);
        communityListAdapter.setCustomLoadMoreView(new RefreshViewFooter(context));
        communityListAdapter.setCommunityView(this);
        recyclerView.setAdapter(communityListAdapter);
        recyclerView.addItemDecoration(new RecycleViewDivider(
                getActivity(), 0, 6, getResources().getColor(R.color.main_background)));
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {

            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // When a detached row holds the player that JZVideoPlayerManager reports as first
                // floor, all videos are released so playback does not go on inside a recycled row.
                if (JZVideoPlayerManager.getFirstFloor() != null) {
                    JZVideoPlayer jzvd = JZVideoPlayerManager.getFirstFloor();
                    if (((ViewGroup) view).indexOfChild(jzvd) != -1) {//当前正在播放的视频的容器被回收了
                        JZVideoPlayer.releaseAllVideos();
                    }
                }
            }
        });
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                String userId= "";
                // Blocks the calling thread until the login use cases emit; a logged-out user
                // keeps the empty id, which is still passed to getStickyData.
                if((Boolean) UserInjection.provideIsLogin().executeUseCase().blockingSingle()) {
                    userId = ((User) UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle()).getId();
                }
                // Both requests go out together, so which callback arrives first decides whether
                // the new pins appear in this load.
                presenter.getStickyData(userId);
                presenter.getData();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                presenter.loadMoreData();
            }
        });
        xRefreshView.startRefresh();
    }

    @Override
    public void susStickyLoad(List<CommunitiesBean> communityItem, int flag) {
        // Replaces the pins wholesale; an empty result clears them for the next susLoad.
        stickyList.clear();
        stickyList.addAll(communityItem);
    }

    @Override
    public void susLoad(List<CommunitiesBean> items, int flag) {
        Analytics.onEvent(getActivity(), "1002100038");
        xRefreshView.stopRefresh();
        // Rebuilds the list from scratch: pins first, then the fresh page.
        dataList.clear();
        dataList.addAll(0, stickyList);
        dataList.addAll(items);
        communityListAdapter.notifyDataSetChanged();
        // A page with fewer than 10 items is treated as the last one: 7 items marks loading
        // complete, while 10 or more clears that state so pull-up can fetch again.
        if (items.size() < 10) {
            xRefreshView.setLoadComplete(true);
        } else {
            xRefreshView.setLoadComplete(false);
        }
    }

    @Override
    public void susLoadMore(List<CommunitiesBean> oldItems, List<CommunitiesBean> newItems, int flag) {
        // Appends the next page after the existing rows; oldItems is not used.
        dataList.addAll(newItems);
        communityListAdapter.notifyDataSetChanged();
        // Same 10-item rule as susLoad: a short page ends paging, while a full page only stops the
        // load-more footer.
        if (newItems.size() < 10) {
            xRefreshView.setLoadComplete(true);
        } else {
            xRefreshView.stopLoadMore();
        }
    }

    @Override
    public void susDeleteCommunity() {

    }

    @Override
    public void susDeleteComment() {

    }

    @Override
    public void susFavor(String communityId) {

    }

    @Override
    public void fail(CommentConfig.errorType errorType, ErrorType errorResult, String errorCode) {
        // Stops only the indicator that belongs to the failed operation; favour and comment
        // failures leave the list as it is and just get the toast below.
        switch (errorType) {
            case REFRESH:
                xRefreshView.stopRefresh();
                break;
            case LOADMORE:
                xRefreshView.stopLoadMore(false);
                break;
            case FAVER:
                break;
            case COMMENT:
                break;
            case DELETE:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                break;
            default:
                xRefreshView.stopRefresh();
                break;
        }
        // The community error message is shown unless errorResult is null or the failure is
        // HTTP_ERROR with code "0"; those two cases show the no-network message. For example,
        // HTTP_ERROR with "500" gives the community error, and HTTP_ERROR with "0" gives
        // no-network.
        if (errorResult != null && (errorResult != ErrorType.HTTP_ERROR || (!"0".equals(errorCode)))) {
            new MToast(context, context.getString(R.string.community_net_error));

        } else {
            new MToast(context, context.getString(R.string.network_none));
        }
    }

    @Override
    public void favor(CommunitiesBean communitiesBean, int position) {
        // The holder comes from the row currently laid out at position, and the UI change below
        // happens before the server request.
        CommunityListAdapter.MyViewHolder viewHolder = (CommunityListAdapter.MyViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        boolean isLike = communitiesBean.isLikeFlag();
        // Flips the flag and moves the count by one: a liked post with 12 likes becomes unliked
        // with 11 and takes the time colour, and the reverse path uses the focus colour.
        if (isLike) {
            communitiesBean.setLikeFlag(false);
            communitiesBean.setLikeCount(communitiesBean.getLikeCount() - 1);
            viewHolder.itemLike.setText(String.valueOf(communitiesBean.getLikeCount()));
            viewHolder.itemLike.setSelected(false);
            viewHolder.itemLike.setTextColor(context.getResources().getColor(R.color.main_time));
        } else {
            communitiesBean.setLikeFlag(true);
            communitiesBean.setLikeCount(communitiesBean.getLikeCount() + 1);
            viewHolder.itemLike.setSelected(true);
            viewHolder.itemLike.setText(String.valueOf(communitiesBean.getLikeCount()));
            viewHolder.itemLike.setTextColor(context.getResources().getColor(R.color.main_name_focus));
        }
        // Only the community id goes to the presenter; the bean and row already show the new
        // state.
        presenter.favor(communitiesBean.getCommunityId());
    }

    @Override
    public void showDeleteDialog(CommunitiesBean item, int position) {

    }

    @Override
    public void showProssessDialog() {
        // Builds a dialog lazily if none exists; initSubView normally creates one already.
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
    public void onDestroyView() {
        // Ends the login subscription together with the view, so later events cannot call
        // startRefresh on a torn-down xRefreshView; nulling it lets initView start fresh.
        if (loginDisposable != null) {
            loginDisposable.dispose();
            loginDisposable = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
