/*
 * Shows a pull-to-refresh, load-more list of community posts and switches to an empty or no-group
 * view when a refresh returns nothing. The refresh widget's listener asks the presenter for data,
 * and the presenter answers through the view callbacks (susLoad, susLoadMore, fail), which update
 * the shared dataList and the adapter that wraps it. Refreshes are also started by RxBus events
 * (joining or leaving a group, login, deletion) and once at startup if the user is logged in.
 * Posts pushed through onNewMessage are put at the top of the list, and liking a post updates its
 * row before the presenter is told.
 */
package com.galdarix.uhome.uplus.community.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.galdarix.uhome.uplus.circle.presentation.widget.RefreshViewFooter;
import com.galdarix.uhome.uplus.circle.presentation.widget.RefreshViewHeader;
import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.community.adapter.CommunityListAdapter;
import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.community.bean.CommunityLoginResult;
import com.galdarix.uhome.uplus.community.bean.DeleteBean;
import com.galdarix.uhome.uplus.community.bean.ErrorType;
import com.galdarix.uhome.uplus.community.bean.groupbean.UserApplyForJoinGroupResult;
import com.galdarix.uhome.uplus.community.bean.groupbean.UserOutGroupResult;
import com.galdarix.uhome.uplus.community.contract.CommunityContract;
import com.galdarix.uhome.uplus.community.data.listener.OnNewMessageListener;
import com.galdarix.uhome.uplus.community.data.message.NewMessageManager;
import com.galdarix.uhome.uplus.community.http.IMGroupManager;
import com.galdarix.uhome.uplus.community.presenter.CommunityPresenter;
import com.galdarix.uhome.uplus.community.utils.CommentConfig;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.community.utils.RxBus;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import com.galdarix.uhome.uplus.community.view.RecycleViewDivider;
import com.galdarix.uhome.uplus.community.view.WrapContentLinearLayoutManager;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.user.UserInjection;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class NewestFragment extends BaseFragment implements CommunityContract.CommunityView, OnNewMessageListener{

    @BindView(R.id.id_com_new_list_view)
    XRefreshView xRefreshView;
    @BindView(R.id.id_com_new_list)
    RecyclerView recyclerView;

    /**
     * Same list instance handed to the adapter in initSubView, so every change here must be
     * followed by a notify call: susLoad replaces its contents, susLoadMore appends, onNewMessage
     * inserts at the front.
     */
    private List<CommunitiesBean> dataList;


    private CommunityListAdapter communityListAdapter;
    private CommunityContract.Presenter presenter;
    private MProgressDialog progressDialog;
    @BindView(R.id.id_new_no_group_view)
    View noGroupView;
    @BindView(R.id.id_new_no_data_add_group)
    Button addGroup;
    /**
     * Four RxBus subscriptions set up in refreshNotify and always disposed together in
     * disposeSubscriptions.
     */
    private Disposable rxSub1;
    private Disposable rxSub2;
    private Disposable rxSub3;
    private Disposable rxSub4;

    private static final int NO_DATA_FLAG = 0;
    private static final int DATA_FLAG = 1;
    /**
     * Receives the empty or non-empty result posted by susLoad; it uses context, so it relies on
     * initSubView having set it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NO_DATA_FLAG:
                    // If the stored flag says the user has groups but the refresh returned no
                    // posts, both views are hidden; only a user without groups sees the no-group
                    // prompt.
                    boolean isHasGroups = PreferencesUtils.getBoolean(context, "current_user_group_count");
                    if(isHasGroups){
                        noGroupView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                    }else{
                        recyclerView.setVisibility(View.GONE);
                        noGroupView.setVisibility(View.VISIBLE);
                    }

                    break;
                case DATA_FLAG:
                    noGroupView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // For a non-empty refresh, the adapter is only notified here, after susLoad
                    // has already replaced dataList.
                    communityListAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void initView(View rootView) {
        initSubView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.com_fragment_main_new_page;
    }


    @Override
    protected void initData() {
        super.initData();
        refreshNotify();

    }




    private void refreshNotify() {
        // Clears earlier subscriptions first, so calling initData again does not add duplicate
        // listeners that would each start a refresh.
        disposeSubscriptions();
        rxSub1 = RxBus.getDefault().toFlowable(UserApplyForJoinGroupResult.class)
                .subscribe((UserApplyForJoinGroupResult result) -> {

                    // Group state is reinitialised before the list is refreshed after joining or
                    // leaving a group.
                    IMGroupManager.getInstance(context.getApplicationContext()).initGroup();
                    xRefreshView.startRefresh();
                });
        rxSub2 = RxBus.getDefault().toFlowable(UserOutGroupResult.class)
                .subscribe(userOutGroupResult->{
                    IMGroupManager.getInstance(context.getApplicationContext()).initGroup();
                    xRefreshView.startRefresh();
                });
        rxSub3 = RxBus.getDefault().toFlowable(CommunityLoginResult.class)
                .subscribe(communityLoginResult -> {
                    // Only a successful login starts a refresh; a result with isLogin false is
                    // ignored.
                    if(communityLoginResult.isLogin()){
                        xRefreshView.startRefresh();
                    }

                });
        rxSub4 = RxBus.getDefault().toFlowable(DeleteBean.class).subscribe(deleteBean -> xRefreshView.startRefresh());
    }

    private void disposeSubscriptions() {
        if (rxSub1 != null) rxSub1.dispose();
        if (rxSub2 != null) rxSub2.dispose();
        if (rxSub3 != null) rxSub3.dispose();
        if (rxSub4 != null) rxSub4.dispose();
    }


    private void initSubView() {
        // Sets the context used later by the handler, the RxBus callbacks and the toasts.
        this.context = getActivity();
        presenter = new CommunityPresenter();
        presenter.setView(this);
        presenter.setContext(getActivity());
        presenter.setTag(2);
        progressDialog = new MProgressDialog(getActivity(), true);
        // Switches the community ViewPager to page index 2 with smooth scrolling, so the activity
        // must contain that pager.
        addGroup.setOnClickListener(view -> {
            ViewPager viewPager = (ViewPager)getActivity().findViewById(R.id.id_main_community_viewpager);
            viewPager.setCurrentItem(2,true);
        });


        xRefreshView.setCustomHeaderView(new RefreshViewHeader(context));
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPullRefreshEnable(true);
        // Automatic refresh is off; the first load is started by hand at the end of this method.
        xRefreshView.setAutoRefresh(false);
        xRefreshView.setMoveForHorizontal(false);
        xRefreshView.enableReleaseToLoadMore(true);
        xRefreshView.enableRecyclerViewPullUp(true);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        dataList = new ArrayList<>();
        communityListAdapter = new CommunityListAdapter(getActivity(), dataList);
        communityListAdapter.setCustomLoadMoreView(new RefreshViewFooter(context));
        communityListAdapter.setCommunityView(this);
        recyclerView.setAdapter(communityListAdapter);
        recyclerView.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL, 6
                , getResources().getColor(R.color.main_background)));
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // When a row leaves the window and the current first-floor video player is a
                // direct child of it, all videos are released so playback stops with the row. Row
                // views are cast to ViewGroup here.
                if (JZVideoPlayerManager.getFirstFloor() != null) {
                    JZVideoPlayer videoPlayer = JZVideoPlayerManager.getFirstFloor();
                    if (((ViewGroup) view).indexOfChild(videoPlayer) != -1) {
                        JZVideoPlayer.releaseAllVideos();
                    }
                }
            }
        });

        //xRefreshView回调
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // Leads to susLoad on success or fail with REFRESH on error.
                presenter.getData();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Leads to susLoadMore on success or fail with LOADMORE on error.
                presenter.loadMoreData();
            }
        });
        // New posts are then delivered to onNewMessage.
        NewMessageManager.getInstance().registerNewMessageListener(this);
        // 首次进入刷新
        if ((Boolean) UserInjection.provideIsLogin().executeUseCase().blockingSingle()) {
            xRefreshView.startRefresh();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void susStickyLoad(List<CommunitiesBean> communityItem, int offset) {

    }

    @Override
    public void susLoad(List<CommunitiesBean> newItems, int offset) {
        //最新刷新
        Analytics.onEvent(context, "1002100037");
        // Stops the pull-down indicator before the list is replaced.
        xRefreshView.stopRefresh();
        dataList.clear();
        dataList.addAll(newItems);
        if(dataList.size()>0){
            handler.sendEmptyMessage(DATA_FLAG);
        }else{
            handler.sendEmptyMessage(NO_DATA_FLAG);
        }
        if (newItems.size() < 10) {
            xRefreshView.setLoadComplete(true);
        } else {
            xRefreshView.setLoadComplete(false);
        }
    }

    @Override
    public void susLoadMore(List<CommunitiesBean> oldItems, List<CommunitiesBean> newItems, int offset) {
        dataList.addAll(newItems);
        communityListAdapter.notifyDataSetChanged();
        if (newItems.size() < 10) {
            xRefreshView.setLoadComplete(true);
        } else {
            xRefreshView.stopLoadMore();
        }
    }

    @Override
    public void fail(CommentConfig.errorType errorType, ErrorType httpErrorType, String httpErrorCode) {
        switch (errorType) {
            case REFRESH:
                xRefreshView.stopRefresh();
                break;
            case LOADMORE:
                xRefreshView.stopLoadMore(false);
                break;
            case DELETE:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                break;
            default:
                break;
        }
        // community_net_error is shown when an error type is given and it is not HTTP_ERROR with
        // code "0"; a null type, or HTTP_ERROR with code "0", shows network_none.
        if (httpErrorType != null && (httpErrorType != ErrorType.HTTP_ERROR || !"0".equals(httpErrorCode))) {
            new MToast(context, context.getString(R.string.community_net_error));
        } else {
            new MToast(context, context.getString(R.string.network_none));
        }
    }

    @Override
    public void susFavor(String favor) {

    }

    @Override
    public void favor(CommunitiesBean communitiesBean, int position) {
        CommunityListAdapter.MyViewHolder viewHolder = (CommunityListAdapter.MyViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        boolean isLike = communitiesBean.isLikeFlag();
        if (isLike) {
            communitiesBean.setLikeFlag(false);
            communitiesBean.setLikeCount(communitiesBean.getLikeCount() - 1);
            viewHolder.itemLike.setText(String.valueOf(communitiesBean.getLikeCount()));
            viewHolder.itemLike.setSelected(communitiesBean.isLikeFlag());
            viewHolder.itemLike.setTextColor(context.getResources().getColor(R.color.main_time));
        } else {
            communitiesBean.setLikeFlag(true);
            communitiesBean.setLikeCount(communitiesBean.getLikeCount() + 1);
            viewHolder.itemLike.setSelected(communitiesBean.isLikeFlag());
            viewHolder.itemLike.setText(String.valueOf(communitiesBean.getLikeCount()));
            viewHolder.itemLike.setTextColor(context.getResources().getColor(R.color.main_name_focus));
        }
        presenter.favor(communitiesBean.getCommunityId());
    }

    @Override
    public void susDeleteComment() {

    }

    @Override
    public void susDeleteCommunity() {

    }

    @Override
    public void showDeleteDialog(CommunitiesBean circleItem, int postion) {

    }

    @Override
    public void showProssessDialog() {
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
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void onDestroy() {
        // Stops the RxBus listeners so later events no longer start refreshes on this fragment.
        disposeSubscriptions();
        super.onDestroy();
    }

    @Override
    public void onNewMessage(CommunitiesBean communitiesBean) {

        if(communitiesBean.getType()==2){
            String photoUrl = communitiesBean.getPhotoUrl();
            List<String> photoUrls = communitiesBean.getPhotoUrls();
            if (!TextUtils.isEmpty(photoUrl)){
                String[] photoUrlStr = photoUrl.split(",");
                List<String > keys = new ArrayList<>();
                // Needed because split drops trailing empty strings: a photoUrl of just "," splits
                // to an empty array and is left unchanged.
                if (photoUrlStr.length >= 1){
                    communitiesBean.setPhotoUrl(photoUrlStr[0]);
                    for (String key :
                            photoUrlStr) {
                        keys.add(key);
                    }
                    if(photoUrls==null||photoUrls.size()==0){
                        communitiesBean.setPhotoUrls(keys);
                    }else{
                        communitiesBean.setPhotoUrls(photoUrls);
                    }
                }
            }
        }

        // Index 0 puts the pushed post at the top, above posts from the last refresh.
        dataList.add(0,communitiesBean);
        communityListAdapter.notifyDataSetChanged();
    }
}
