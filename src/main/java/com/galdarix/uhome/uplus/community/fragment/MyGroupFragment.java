/*
 * Shows a user's groups and, only when that user is the signed-in user, a list of recommended
 * groups to join. Setup reads the userId argument, wires a GroupPresenter to this fragment, builds
 * both lists over local ArrayLists and starts a load. The presenter answers through susLoad,
 * susLoadRecommend, susLoadRecommendMore and fail, which refill a list and redraw it. Taps from
 * both adapters reach onViewClick: a join goes straight to GroupHttpClient, or through
 * ApplyGroupJoinActivity for audited groups; an exit is confirmed first. A successful join or exit
 * moves the GroupInfoBean between the two lists and posts a result on RxBus.
 */
package com.galdarix.uhome.uplus.community.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.galdarix.uhome.uplus.community.ApplyGroupJoinActivity;
import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.community.adapter.MyInfoGroupListAdapter;
import com.galdarix.uhome.uplus.community.bean.ErrorType;
import com.galdarix.uhome.uplus.community.bean.HDError;
import com.galdarix.uhome.uplus.community.bean.ResultHandler;
import com.galdarix.uhome.uplus.community.bean.UplusResult;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupInfoBean;
import com.galdarix.uhome.uplus.community.bean.groupbean.UserApplyForJoinGroupResult;
import com.galdarix.uhome.uplus.community.bean.groupbean.UserOutGroupResult;
import com.galdarix.uhome.uplus.community.contract.GroupContract;
import com.galdarix.uhome.uplus.community.http.GroupHttpClient;
import com.galdarix.uhome.uplus.community.http.IMGroupManager;
import com.galdarix.uhome.uplus.community.presenter.GroupPresenter;
import com.galdarix.uhome.uplus.community.utils.CommentConfig;
import com.galdarix.uhome.uplus.community.utils.RxBus;
import com.galdarix.uhome.uplus.community.view.DividerItemDecoration;
import com.galdarix.uhome.uplus.business.community.view.NoMsgDataView;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.AlertDialogUtil;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的小组
 */
public class MyGroupFragment extends BaseFragment
        implements GroupContract.GroupView, MyInfoGroupListAdapter.OnGroupItemClick {

    /**
     * View fields are filled from the layout by MyGroupFragment_ViewBinding and set back to null
     * by its unbind.
     */
    @BindView(R.id.id_com_group_swipe)
    SwipeRefreshLayout swipeRefreshLayout;

    //所有我的小组
    @BindView(R.id.id_com_group_list_all)
    RecyclerView recyclerViewForMe;

    /**
     * Shown in place of recyclerViewForMe whenever myGroups is empty.
     */
    @BindView(R.id.id_com_no_group_view)
    NoMsgDataView noGroupView;

    @BindView(R.id.id_com_group_list_recommend)
    RecyclerView recycleViewRecommend;

    /**
     * Requests another batch of recommended groups; updateRecommendView greys it out and disables
     * it when no further batch can come and fewer than five groups remain.
     */
    @BindView(R.id.id_com_grp_join_guide_change)
    TextView buttonJoin;

    @BindView(R.id.id_com_group_join_guider_refresh)
    ImageView refreshIcon;

    /**
     * Holds the change button; it stays hidden until a recommend result arrives, so it never
     * appears on another user's profile.
     */
    @BindView(R.id.id_com_group_refresh_view)
    RelativeLayout refreshView;

    /**
     * Configured in initRecommendView, but updateRecommendView only ever hides it.
     */
    @BindView(R.id.id_com_no_recommend_group_view)
    NoMsgDataView noRecommendGroupView;


    private MProgressDialog progressDialog;
    private GroupContract.Presenter groupPresenter;
    private LinearLayoutManager layoutManagerForMe;
    private LinearLayoutManager layoutManagerRecommend;
    private MyInfoGroupListAdapter adapterForMe;
    /**
     * Shared by reference with adapterForMe, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<GroupInfoBean> myGroups;
    private String userId;
    private MyInfoGroupListAdapter adapterRecommend;
    /**
     * Shared by reference with adapterRecommend in the same way as myGroups.
     */
    private List<GroupInfoBean> recommendGroups;
    /**
     * True when userId equals the signed-in user's id, ignoring case; it gates every recommend
     * load.
     */
    private boolean isCurrentUser = false;
    /**
     * False after a first-page recommend result and true after a more-result; together with
     * canLoadMore it decides whether an empty recommend list triggers another fetch.
     */
    boolean recommendEnd = false;
    /**
     * Status passed to the latest susLoadRecommend; a value of 0 makes the next more-fetch set
     * canLoadMore to 0.
     */
    int loadStatus = 1;
    /**
     * 1 while automatic more-fetches are allowed, 0 once one was started while loadStatus was 0.
     */
    int canLoadMore = 1;
    /**
     * Group last tapped in either list; onActivityResult applies the apply-join outcome to it.
     */
    private GroupInfoBean selectedGroup;

    @Override
    protected void initView(View mView) {
        setupViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.com_info_group_view;
    }

    /**
     * loadArguments must run first, because the adapters and loadData need userId and the presenter.
     */
    private void setupViews() {
        //初始化
        loadArguments();

        //设置progress的样式
        swipeRefreshLayout.setColorSchemeColors(Color.BLUE);
        // 设置向下拉多少出现刷新
        swipeRefreshLayout.setDistanceToTriggerSync(300);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);

        // Created before initContent so the dialog exists once the change button, an automatic
        // fetch or a result callback shows or dismisses it.
        progressDialog = new MProgressDialog(getActivity(), true);
        initContent();
    }

    /**
     * The adapter is built with 1 here and with 2 for the user's own groups; onViewClick treats a
     * type of 1 as a join tap and 2 as an exit tap.
     */
    private void initRecommendView() {
        //创建recyleview数据源
        recommendGroups = new ArrayList<>();

        //设置布局管理器
        layoutManagerRecommend = new LinearLayoutManager(context);

        //没数据
        noRecommendGroupView.setShowContent(7);

        //创建适配器
        adapterRecommend = new MyInfoGroupListAdapter(context, 1, recommendGroups, userId);

        //绑定适配器
        recycleViewRecommend.setLayoutManager(layoutManagerRecommend);
        recycleViewRecommend.setAdapter(adapterRecommend);
        adapterRecommend.setOnGroupItemClick(this);
        // The divider colour is transparent, so rows are spaced apart without a visible line.
        recycleViewRecommend.addItemDecoration(new DividerItemDecoration(context, 0, 0, getResources().getColor(android.R.color.transparent)));

        buttonJoin.setOnClickListener(this::onChangeClick);
    }

    // 点击按钮重新获取推荐小组
    void onChangeClick(View v) {
        refreshIcon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate_refresh_feature));
        progressDialog.show(R.string.geting_data, false);
        if (loadStatus == 0) {
            canLoadMore = 0;
        } else {
            canLoadMore = 1;
        }
        groupPresenter.loadRecommendGroupMoreData();
    }

    /**
     * Same setup as initRecommendView, for the user's own groups with adapter type 2.
     */
    private void initMyGroupView() {
        //创建recyleview数据源
        myGroups = new ArrayList<>();
        //设置布局管理器
        layoutManagerForMe = new LinearLayoutManager(context);
        //没数据
        noGroupView.setShowContent(5);

        //创建适配器
        adapterForMe = new MyInfoGroupListAdapter(context, 2, myGroups, userId);

        //绑定适配器
        recyclerViewForMe.setLayoutManager(layoutManagerForMe);
        recyclerViewForMe.setAdapter(adapterForMe);
        recyclerViewForMe.addItemDecoration(new DividerItemDecoration(getActivity(), 0, 0, getResources().getColor(android.R.color.transparent)));
        adapterForMe.setOnGroupItemClick(this);
    }

    /**
     * Requires a "userId" string in the arguments, because the comparison below dereferences it.
     * blockingSingle makes the calling thread wait until the use case emits the current User.
     */
    private void loadArguments() {
        userId = getArguments().getString("userId");
        //Presenter
        groupPresenter = new GroupPresenter();
        groupPresenter.setView(this);
        groupPresenter.setContext(context);
        User u = UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle();
        isCurrentUser = userId.equalsIgnoreCase(u.getId());
    }

    /**
     * Both lists are built before loadData because the presenter callbacks write into myGroups and
     * recommendGroups. The swipe spinner stays on until the first callback turns it off.
     */
    private void initContent() {
        //我的小组
        initMyGroupView();
        //推荐小组
        initRecommendView();
        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(this::refresh);
        refreshView.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(true);

        //获取网络数据
        loadData();
    }

    /**
     * Pull-to-refresh listener; it repeats the initial load and does not clear either list first.
     */
    void refresh() {
        //获取网络数据
        loadData();
    }

    private void loadData() {
        // The result arrives in susLoad, or in fail on error; the recommend result arrives in
        // susLoadRecommend.
        groupPresenter.getDataGroup(userId);
        // 只有查看自己的小组时才加载推荐小组
        if (isCurrentUser) {
            groupPresenter.loadRecommendGroupData(false);
        }
    }


    /**
     * Only the non-empty branch notifies the adapter; the empty branch hides the list, so stale
     * rows are not seen.
     */
    private void updateMyGroupView() {
        if (myGroups.size() == 0) {
            recyclerViewForMe.setVisibility(View.GONE);
            noGroupView.setVisibility(View.VISIBLE);
        } else {
            noGroupView.setVisibility(View.GONE);
            recyclerViewForMe.setVisibility(View.VISIBLE);
            adapterForMe.notifyDataSetChanged();
        }
    }

    /**
     * Redraws the recommend area, and may chain another fetch when the list is empty. Example: if
     * a first page is empty with loadStatus 0 and canLoadMore 1, canLoadMore becomes 0 and more is
     * fetched. That result sets recommendEnd, so if it is empty as well refreshView is hidden and
     * the chain stops.
     */
    private void updateRecommendView() {
        //推荐小组
        refreshView.setVisibility(View.VISIBLE);
        buttonJoin.setEnabled(true);
        if (recommendGroups.size() == 0) {
            noRecommendGroupView.setVisibility(View.GONE);
            recycleViewRecommend.setVisibility(View.GONE);
            if (!recommendEnd && canLoadMore != 0) {
                progressDialog.show(R.string.geting_data, false);
                if (loadStatus == 0) {
                    canLoadMore = 0;
                }
                groupPresenter.loadRecommendGroupMoreData();
            } else {
                refreshView.setVisibility(View.GONE);
            }
        } else {
            buttonJoin.setTextColor(context.getResources().getColor(R.color.light_blue));
            // For example, a more-result with three groups has recommendEnd true, so the button is
            // disabled; the same three groups from a first page with canLoadMore 1 keep it
            // enabled.
            if ((recommendEnd || canLoadMore == 0) && recommendGroups.size() < 5) {
                buttonJoin.setEnabled(false);
                buttonJoin.setTextColor(context.getResources().getColor(R.color.com_square_group_name_normal));
            }
            noRecommendGroupView.setVisibility(View.GONE);
            recycleViewRecommend.setVisibility(View.VISIBLE);
            adapterRecommend.notifyDataSetChanged();
        }
    }


    /**
     * Replaces the user's groups in place; status is not used here.
     */
    @Override
    public void susLoad(List<GroupInfoBean> dbmGroups, int status) {
        swipeRefreshLayout.setRefreshing(false);
        myGroups.clear();
        myGroups.addAll(dbmGroups);
        updateMyGroupView();
    }

    /**
     * First-page result: recommendEnd is reset and status is stored before the redraw, because
     * updateRecommendView reads both.
     */
    @Override
    public void susLoadRecommend(List<GroupInfoBean> dbmRecoms, int status) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        recommendEnd = false;
        loadStatus = status;
        swipeRefreshLayout.setRefreshing(false);
        recommendGroups.clear();
        recommendGroups.addAll(dbmRecoms);
        updateRecommendView();
    }

    /**
     * Setting recommendEnd before the redraw keeps updateRecommendView from fetching yet again on
     * an empty batch; status is not stored.
     */
    @Override
    public void susLoadRecommendMore(List<GroupInfoBean> dbmRecoms, int status) {
        swipeRefreshLayout.setRefreshing(false);
        recommendEnd = true;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        recommendGroups.clear();
        recommendGroups.addAll(dbmRecoms);
        updateRecommendView();
    }

    /**
     * REFRESH stops the swipe spinner, and COMMENT, FAVER and DELETE dismiss the dialog; any other
     * request type leaves both as they are. A null errorType, or HTTP_ERROR with code "0", shows
     * the no-network toast; every other error shows the general network error toast.
     */
    @Override
    public void fail(CommentConfig.errorType requestType, ErrorType errorType, String
            errorCode) {
        switch (requestType) {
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
            default:
                break;
        }
        if (errorType == null || (errorType == ErrorType.HTTP_ERROR && "0".equals(errorCode))) {
            new MToast(context, context.getString(R.string.network_none));
        } else {
            new MToast(context, context.getString(R.string.community_net_error));
        }
    }

    /**
     * Handles the result of ApplyGroupJoinActivity, started with request code 1. An
     * "add_group_data" of 1 or 2 is copied onto selectedGroup, and any other value, including the
     * default 0, leaves it unchanged. In every case the group is then moved into myGroups, both
     * lists are redrawn and an empty UserApplyForJoinGroupResult is posted on RxBus.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            int groupStatus = data.getIntExtra("add_group_data", 0);
            switch (groupStatus) {
                case 1:
                    if (selectedGroup != null) {
                        selectedGroup.setAddGroup(1);
                    }
                    break;
                case 2:
                    if (selectedGroup != null) {
                        selectedGroup.setAddGroup(2);
                    }
                    break;
            }
            myGroups.add(selectedGroup);
            recommendGroups.remove(selectedGroup);
            updateMyGroupView();
            updateRecommendView();
            UserApplyForJoinGroupResult result = new UserApplyForJoinGroupResult();
            RxBus.getInstance().post(result);
        }
    }

    /**
     * selectedGroup is recorded before the branching so onActivityResult can find it. A type-1 tap
     * acts only when isAddGroup is 0, and a type-2 tap only when it is 1; all other combinations
     * are ignored.
     */
    @Override
    public void onViewClick(int type, View v, int position, final GroupInfoBean dbmGroup) {
        selectedGroup = dbmGroup;
        int inGroup = dbmGroup.isAddGroup();
        if (type == 1) {
            if (inGroup == 0) {
                if ((Boolean) dbmGroup.getIsAudit()) {
                    //审核模式
                    openApplyJoin(dbmGroup);
                } else {
                    //非审核模式
                    joinGroup(dbmGroup);
                }

            }
        } else if (type == 2) {
            if (inGroup == 1) {
                showExitDialog(dbmGroup);
            }
        }
    }

    /**
     * Request code 1 is the value onActivityResult checks for.
     */
    private void openApplyJoin(GroupInfoBean group) {
        Intent intent = new Intent(context, ApplyGroupJoinActivity.class);
        intent.putExtra("group", group);
        startActivityForResult(intent, 1);
    }

    /**
     * On success, a status of 0 or 1 marks the group as joined, but only status 0 posts the result
     * on RxBus; the group is moved to myGroups whatever the status. On failure, only a no-network
     * error or code "65009" (group full) shows a toast, and other errors pass silently.
     */
    private void joinGroup(final GroupInfoBean dbmGroup) {
        progressDialog.show(R.string.geting_data, false);
        String groupId = dbmGroup.getGroupId();
        // Only non-audited groups reach here, so an empty apply message is sent.
        String message = "";
        GroupHttpClient.getInstance(context).applyJoinGroup(message, groupId, new ResultHandler() {
            @Override
            public void onFailure(HDError e, UplusResult result) {
                onApplyJoinFailure(e, (UserApplyForJoinGroupResult) result);
            }

            @Override
            public void onSuccess(UplusResult result) {
                onApplyJoinSuccess((UserApplyForJoinGroupResult) result);
            }

            public void onApplyJoinSuccess(final UserApplyForJoinGroupResult result) {
                progressDialog.dismiss();
                if (result.getUserApplyForJoinGroupData().getStatus() == 0) {
                    dbmGroup.setAddGroup(1);
                    RxBus.getInstance().post(result);
                } else if (result.getUserApplyForJoinGroupData().getStatus() == 1) {
                    dbmGroup.setAddGroup(1);
                }
                recommendGroups.remove(dbmGroup);
                myGroups.add(dbmGroup);
                updateMyGroupView();
                updateRecommendView();
            }

            public void onApplyJoinFailure(HDError e, final UserApplyForJoinGroupResult result) {
                progressDialog.dismiss();
                if (e != null) {
                    if (e.getErrorType() == ErrorType.HTTP_ERROR && "0".equals(e.getCode())) {
                        new MToast(context, R.string.network_none);
                    } else if ("65009".equals(e.getCode())) {
                        new MToast(context, dbmGroup.getGroupName() + context.getString(R.string.add_group_fail_hasfull));
                    }
                }
            }
        });

    }

    /**
     * The lambda captures the group so that onExitDialogClick knows which group to leave.
     */
    private void showExitDialog(final GroupInfoBean dbmGroup) {
        AlertDialogUtil.showDialog(context, context.getResources().getString(R.string.community_my_group_exit_message),
                context.getResources().getString(R.string.cancel),
                context.getResources().getString(R.string.ok),
                (dialog, which) -> onExitDialogClick(dbmGroup, dialog, which));
    }

    /**
     * Cancel only closes the dialog; OK closes it and then starts exitGroup. Other buttons do
     * nothing.
     */
    void onExitDialogClick(GroupInfoBean dbmGroup, DialogInterface d, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                d.dismiss();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                d.dismiss();
                exitGroup(dbmGroup);
                break;
            default:
                break;
        }
    }

    /**
     * On success, status 0 or 1 removes the group from IMGroupManager by group number, resets
     * addGroup to 0, drops it from myGroups and posts the result; status 2 sets addGroup to 2 and
     * any other status sets 1. Only myGroups is redrawn, and the group is not added back to
     * recommendGroups.
     */
    private void exitGroup(final GroupInfoBean dbmGroup) {

        progressDialog.show(R.string.geting_data, false);
        GroupHttpClient.getInstance(context).exitGroup(dbmGroup.getGroupId(), new ResultHandler() {
            @Override
            public void onFailure(HDError e, UplusResult result) {
                onExitGroupFailure(e, (UserOutGroupResult) result);
            }

            @Override
            public void onSuccess(UplusResult result) {
                onExitGroupSuccess((UserOutGroupResult) result);
            }

            public void onExitGroupSuccess(final UserOutGroupResult result) {
                progressDialog.dismiss();
                int status = result.getUserOutGroupData().getStatus();
                if (status == 0 || status == 1) {
                    IMGroupManager.getInstance(context.getApplicationContext()).removeGroupByGroupNo(dbmGroup.getGroupNo());
                    dbmGroup.setAddGroup(0);
                    myGroups.remove(dbmGroup);
                    RxBus.getInstance().post(result);
                } else if (status == 2) {
                    dbmGroup.setAddGroup(2);
                } else {
                    dbmGroup.setAddGroup(1);
                }
                updateMyGroupView();
            }

            public void onExitGroupFailure(HDError e, final UserOutGroupResult result) {
                progressDialog.dismiss();
                // A protocol error shows the numeric status from the result as the toast text;
                // other error types show nothing.
                if (e.getErrorType() == ErrorType.HTTP_ERROR && "0".equals(e.getCode())) {
                    new MToast(context, R.string.network_none);
                } else if (e.getErrorType() == ErrorType.UHOME_PROTOCOL_ERROR) {
                    new MToast(context, String.valueOf(result.getUserOutGroupData().getStatus()));
                }
            }
        });
    }

}
