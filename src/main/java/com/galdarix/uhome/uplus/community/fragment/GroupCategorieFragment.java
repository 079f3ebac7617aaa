/*
 * Shows the groups of one category in a pull-to-refresh list, with a join button on each row.
 * onCreate reads the category code and name from the fragment arguments, subscribes to event-bus
 * events and attaches a GroupListPresenterImpl. setupViews then configures the list and asks the
 * presenter for the first page, choosing the request by comparing the name with the "all" and
 * "recommend" strings. The presenter answers through showGroups, appendGroups or onLoadError. A
 * join tap either calls GroupHttpClient directly or opens ApplyGroupJoinActivity, whose outcome
 * comes back in onActivityResult.
 */
package com.galdarix.uhome.uplus.community.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.galdarix.uhome.uplus.circle.presentation.widget.RefreshViewFooter;
import com.galdarix.uhome.uplus.circle.presentation.widget.RefreshViewHeader;
import com.galdarix.uhome.uplus.community.ApplyGroupJoinActivity;
import com.galdarix.uhome.uplus.community.CommunityHomePageActivity;
import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.community.a.h.GroupListPresenter;
import com.galdarix.uhome.uplus.community.a.h.GroupListView;
import com.galdarix.uhome.uplus.community.adapter.CommunitySquareAdapter;
import com.galdarix.uhome.uplus.community.bean.CommunityLoginResult;
import com.galdarix.uhome.uplus.community.bean.ErrorType;
import com.galdarix.uhome.uplus.community.bean.HDError;
import com.galdarix.uhome.uplus.community.bean.ResultHandler;
import com.galdarix.uhome.uplus.community.bean.UplusResult;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupCategorieResult;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupInfoBean;
import com.galdarix.uhome.uplus.community.bean.groupbean.UserApplyForJoinGroupResult;
import com.galdarix.uhome.uplus.community.bean.groupbean.UserOutGroupResult;
import com.galdarix.uhome.uplus.community.c.GroupListPresenterImpl;
import com.galdarix.uhome.uplus.community.http.GroupHttpClient;
import com.galdarix.uhome.uplus.community.utils.EventBus;
import com.galdarix.uhome.uplus.community.utils.RefreshAction;
import com.galdarix.uhome.uplus.community.view.DividerItemDecoration;
import com.galdarix.uhome.uplus.community.view.WrapContentLinearLayoutManager;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.util.AuthHelper;
import com.galdarix.uhome.uplus.user.UserInjection;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the presenter's view callback and as the adapter's click listener, which setupViews
 * registers on the adapter.
 */
public class GroupCategorieFragment extends BaseFragment2 implements GroupListView, CommunitySquareAdapter.OnItemClickListener {

    @BindView(com.galdarix.uhome.uplus.R.id.rb_service)
    RecyclerView recyclerView;
    @BindView(com.galdarix.uhome.uplus.R.id.rb_faq)
    XRefreshView xRefreshView;
    @BindView(com.galdarix.uhome.uplus.R.id.ll_support)
    ProgressBar progressBar;

    CommunitySquareAdapter adapter;
    GroupListPresenter presenter;

    /**
     * Set once a first page or a load error has arrived; setupViews checks it so that a rebuilt
     * view reuses groupInfos instead of clearing and reloading.
     */
    private boolean loaded;
    private String categoryCode;//分类码
    private String categoryName;//分类名称

    /**
     * Shared with CommunitySquareAdapter and changed in place before notifying the adapter, so the
     * adapter keeps seeing the same list object.
     */
    private List<GroupInfoBean> groupInfos = new ArrayList<>();
    /**
     * Row position and group id are saved before ApplyGroupJoinActivity opens; onActivityResult
     * needs both to confirm that the row still shows the same group.
     */
    private int clickedPosition = 0;
    private String clickedGroupId;
    private MProgressDialog progressDialog;
    /**
     * Holds the three event-bus subscriptions made in onCreate; they live until onDestroy, across
     * any view rebuilds.
     */
    private CompositeDisposable disposables;

    @Override
    protected void initView(View v) {
        setupViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.com_group_categorie_fragment;
    }

    private void readArguments() {
        if (getArguments() != null) {
            this.categoryCode = getArguments().getString("category_code");
            this.categoryName = getArguments().getString("category_name");
        }
    }

    /**
     * Subscriptions and the presenter are created here rather than in initView, so there is one
     * set per fragment instance, made before any view exists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscribeEvents();
        readArguments();
        presenter = new GroupListPresenterImpl();
        presenter.attachView(this);
        presenter.attachContext(getContext());
    }

    private void subscribeEvents() {
        disposables = new CompositeDisposable();

        Disposable sub1 = EventBus.getInstance()
                .observe(UserApplyForJoinGroupResult.class)
                .subscribe(this::onUserApplyForJoinGroup);

        Disposable sub2 = EventBus.getInstance()
                .observe(UserOutGroupResult.class)
                .subscribe(this::onUserOutGroup);

        Disposable sub3 = EventBus.getInstance()
                .observe(CommunityLoginResult.class)
                .subscribe(this::onLoginResult);

        disposables.add(sub1);
        disposables.add(sub2);
        disposables.add(sub3);
    }

    /**
     * Joins posted by applyJoinGroup carry this class's canonical name as their tag, so every
     * GroupCategorieFragment, not only the one that posted, skips the refresh for them. Results
     * with any other tag trigger a refresh. xRefreshView is null-checked because events can arrive
     * while no view is bound.
     */
    void onUserApplyForJoinGroup(UserApplyForJoinGroupResult result) throws Exception {
        if (result.getTag().equalsIgnoreCase(GroupCategorieFragment.class.getCanonicalName())) {
            //自己处理了
        } else {
            if (xRefreshView != null) {
                xRefreshView.startRefresh();//通知刷新
            }
        }
    }

    /**
     * Leaving a group refreshes this list whenever a view is bound.
     */
    void onUserOutGroup(UserOutGroupResult result) throws Exception {
        if (xRefreshView != null) {
            xRefreshView.startRefresh();//通知刷新
        }
    }

    void onLoginResult(CommunityLoginResult result) throws Exception {
        if (xRefreshView != null) {
            xRefreshView.startRefresh();//通知刷新
        }
    }

    /**
     * Runs on every initView. The refresh listener and the first load make the same three-way
     * choice: a name equal to the "all" string calls loadGroups(3), one equal to "recommend" calls
     * loadGroups(1), and any other name loads by category code. Pull-up uses the matching loadMore
     * call, and names are compared ignoring case.
     */
    private void setupViews() {
        // Rows that were already loaded survive a view rebuild; only a fragment that has not
        // loaded yet starts from an empty list.
        if (!loaded) {
            groupInfos.clear();
        }

        progressDialog = new MProgressDialog(activity);
        RefreshViewHeader header = new RefreshViewHeader(activity);

        xRefreshView.setCustomHeaderView(header);//设置header
        xRefreshView.setPullLoadEnable(true);//设置上拉
        xRefreshView.setPullRefreshEnable(true);//下拉刷新
        xRefreshView.setAutoRefresh(false);//自动刷新
        xRefreshView.setMoveForHorizontal(false);
        xRefreshView.enableReleaseToLoadMore(true);
        xRefreshView.enableRecyclerViewPullUp(true);

        recyclerView.setHasFixedSize(true);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter receives groupInfos itself, so the later clear/addAll calls followed by
        // notifyDataSetChanged update the rows.
        adapter = new CommunitySquareAdapter(getActivity(), groupInfos);
        RefreshViewFooter footer = new RefreshViewFooter(activity);
        adapter.setCustomLoadMoreView(footer);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity,
                0, 1,
                getResources().getColor(R.color.main_background)));

        //设置下拉刷新的监听
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                if (categoryName.equalsIgnoreCase(activity.getString(R.string.group_all))) {
                    presenter.loadGroups(3);
                } else if (categoryName.equalsIgnoreCase(activity.getString(R.string.group_recommend))) {
                    presenter.loadGroups(1);
                } else {
                    presenter.loadGroupsByCategory(categoryCode);
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                if (categoryName.equalsIgnoreCase(activity.getString(R.string.group_all))) {
                    presenter.loadMoreGroups(3);
                } else if (categoryName.equalsIgnoreCase(activity.getString(R.string.group_recommend))) {
                    presenter.loadMoreGroups(1);
                } else {
                    presenter.loadMoreGroupsByCategory(categoryCode);
                }
            }
        });

        // The automatic load happens only before the first result or error; after that, rebuilds
        // rely on pull-to-refresh.
        if (!loaded) {
            progressBar.setVisibility(View.VISIBLE);//显示菊花
            if (categoryName.equalsIgnoreCase(activity.getString(R.string.group_all))) {
                presenter.loadGroups(3);
            } else if (categoryName.equalsIgnoreCase(activity.getString(R.string.group_recommend))) {
                presenter.loadGroups(1);
            } else {
                presenter.loadGroupsByCategory(categoryCode);
            }
        }

        //布局点击事件的争对
        adapter.setItemClickListener(this);
    }

    @Override
    public void onCategorieResult(GroupCategorieResult result) {
        //ignore
    }

    /**
     * Replaces the whole list with a first page. A page with fewer than 10 rows marks loading as
     * complete so that pull-up stops: for example, 7 groups give setLoadComplete(true), while
     * exactly 10 leave further loading possible.
     */
    @Override
    public void showGroups(List<GroupInfoBean> groups, int pageNo) {
        loaded = true;
        progressBar.setVisibility(View.GONE);//隐藏菊花
        xRefreshView.stopRefresh();
        groupInfos.clear();
        groupInfos.addAll(groups);//更新广场数据集合
        adapter.notifyDataSetChanged();//通知刷新
        if (groups.size() < 10) {
            //表示没有更多数据
            xRefreshView.setLoadComplete(true);//通知底部
        } else {
            //通知底部结束刷新
            xRefreshView.setLoadComplete(false);
        }
    }

    /**
     * Adds the next page after the current rows. The same 10-row threshold decides whether pull-up
     * ends for good or only stops its animation.
     */
    @Override
    public void appendGroups(List<GroupInfoBean> groups, int pageNo) {
        groupInfos.addAll(groups);//更新广场数据集合
        adapter.notifyDataSetChanged();//通知刷新
        if (groups.size() < 10) {
            //表示没有更多数据
            xRefreshView.setLoadComplete(true);//通知底部
        } else {
            //通知底部结束刷新
            xRefreshView.stopLoadMore();
        }
    }

    /**
     * Stops both refresh animations whichever request failed, and sets loaded so that a view
     * rebuild does not retry on its own. A null error type, or HTTP_ERROR with code "0", shows the
     * no-network toast; anything else shows the general error toast.
     */
    @Override
    public void onLoadError(RefreshAction.RequestType requestType, ErrorType state,String stateCode) {
        xRefreshView.stopRefresh();
        xRefreshView.stopLoadMore();
        loaded = true;
        progressBar.setVisibility(View.GONE);//隐藏菊花
        if (state == null || (state == ErrorType.HTTP_ERROR && "0".equals(stateCode))) {
            new MToast(activity, activity.getString(R.string.network_none));
        } else {
            new MToast(activity, activity.getString(R.string.community_net_error));
        }
    }

    /**
     * A tap on the join button (R.id.group_add) requires a logged-in user; any other tap opens the
     * group's home page with its id and name.
     */
    @Override
    public void onItemClick(View view, int position, GroupInfoBean groupInfo) {
        CommunitySquareAdapter.GroupHolder holder = (CommunitySquareAdapter.GroupHolder) recyclerView.findViewHolderForAdapterPosition(position);

        // The audit value is cast to Double and truncated, so 1.0 becomes 1.
        int isOpen = ((Double) groupInfo.getIsAudit()).intValue();
        if (view.getId() == R.id.group_add) {

            // Blocks the calling thread until the login use case emits its first value.
            boolean isLogin = UserInjection.provideIsLogin()
                    .executeUseCase()
                    .blockingSingle();

            if (!isLogin) {
                checkLogin2();
                return;
            }
            // With audit flag 1 and not yet joined, the apply screen opens and its outcome arrives
            // in onActivityResult. With flag 0 the join is sent directly with an empty reason. Any
            // other combination, including a group already joined, does nothing.
            if (isOpen == 1 && groupInfo.getIsJoin() == 0) {//跳转之前存在加入状态
                this.clickedPosition = position;
                this.clickedGroupId = groupInfo.getGroupId();
                startApplyJoin(groupInfo);
            } else if (isOpen == 0 && groupInfo.getIsJoin() == 0) {//直接加入
                applyJoinGroup(groupInfo, holder, "");
            }
        } else {//进入圈子
            Intent intent = new Intent(activity, CommunityHomePageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("group_id", groupInfo.getGroupId());
            bundle.putString("group_name", groupInfo.getGroupName());
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    /**
     * 登录
     */
    public void checkLogin2() {
        // Builds an intent with the community main activity action, limited to the given package,
        // and passes it together with the current activity to AuthHelper.checkLogin.
        final Intent intent = new Intent("com.galdarix.uhome.uplus.community.CommunityMainActivity");
        intent.setPackage("com.galdarix.uhome.uplus");
        AuthHelper.getInstance().checkLogin(activity, intent);
    }

    /**
     * 申请加入圈子请求网络
     *
     * @param groupInfo 圈子对象
     */
    private void applyJoinGroup(final GroupInfoBean groupInfo, final CommunitySquareAdapter.GroupHolder holder, String reason) {
        // The progress dialog stays up until one of the two callbacks below dismisses it.
        progressDialog.show(R.string.geting_data, false);
        String groupId = groupInfo.getGroupId();
        GroupHttpClient.getInstance(activity).joinGroup(reason, groupId,new ResultHandler() {

            @Override
            public void onFailure(HDError errorState, UplusResult status) {
                handleApplyFailure(errorState, (UserApplyForJoinGroupResult) status);
            }

            @Override
            public void onSuccess(UplusResult status) {
                handleApplySuccess((UserApplyForJoinGroupResult) status);
            }

            // Either status marks the bean as joined and greys out the button, so onItemClick
            // ignores a repeat tap. Status 0 shows the joined text and any other status shows the
            // waiting text. The result is then tagged and posted on the event bus.
            public void handleApplySuccess(UserApplyForJoinGroupResult result) {
                progressDialog.dismiss();
                int statue = result.getUserApplyForJoinGroupData().getStatus();
                if (statue == 0) {//成功加入了
                    holder.groupAdd.setText(R.string.group_notification_btn_already_joined);
                    groupInfo.setIsJoin(1);
                    //更新button字体颜色背景色
                    holder.groupAdd.setBackgroundResource(R.drawable.com_group_statue_gray);
                    holder.groupAdd.setTextColor(activity.getResources().getColor(R.color.title_normal));
                } else {//请求成功，还未加入
                    groupInfo.setIsJoin(1);
                    //更新button字体颜色背景色
                    holder.groupAdd.setText(R.string.group_join_wait);
                    holder.groupAdd.setBackgroundResource(R.drawable.com_group_statue_gray);
                    holder.groupAdd.setTextColor(activity.getResources().getColor(R.color.title_normal));
                }
                result.setTag(GroupCategorieFragment.class.getCanonicalName());
                EventBus.getInstance().post(result);
            }

            // Only two error cases give feedback: HTTP_ERROR with code "0" shows the no-network
            // toast, and code "65009" shows the group name followed by a message string. A null
            // errorState or any other code just closes the dialog.
            public void handleApplyFailure(HDError errorState, UserApplyForJoinGroupResult status) {
                progressDialog.dismiss();
                if (errorState != null) {
                    if (errorState.getErrorType() == ErrorType.HTTP_ERROR && "0".equals(errorState.getCode())) {
                        new MToast(activity, R.string.network_none);
                    } else {
                        if ("65009".equals(errorState.getCode())) {//加入圈子人数已满 65009
                            new MToast(activity, groupInfo.getGroupName() + getString(R.string.add_group_fail_hasfull));
                        }
                    }
                }
            }
        });
    }

    /**
     * Request code 1 is the value onActivityResult checks before it reads the operation code.
     */
    private void startApplyJoin(GroupInfoBean groupInfo) {
        Intent intents1 = new Intent(activity, ApplyGroupJoinActivity.class);
        intents1.putExtra("group", groupInfo);
        startActivityForResult(intents1, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early when the row is not on screen, the list has shrunk, or the saved position
        // now holds another group, for example after a refresh while the apply screen was open.
        CommunitySquareAdapter.GroupHolder holder = (CommunitySquareAdapter.GroupHolder) recyclerView.findViewHolderForAdapterPosition(clickedPosition);
        if (holder == null || clickedPosition >= groupInfos.size()
                || !TextUtils.equals(groupInfos.get(clickedPosition).getGroupId(), clickedGroupId)) {
            return;
        }
        GroupInfoBean groupInfo = groupInfos.get(clickedPosition);
        //处理加入圈子申请结果
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // A missing extra reads as 0, which matches neither case and leaves the button
                // unchanged.
                int operateCode = data.getIntExtra("add_group_data", 0);
                switch (operateCode) {
                    // Case 1 only recolours the button and sets addGroup to 1; case 2 also shows
                    // the waiting text and sets addGroup to 2.
                    case 1:
                        //更新button字体颜色背景色
                        holder.groupAdd.setTextColor(activity.getResources().getColor(R.color.title_normal));
                        holder.groupAdd.setBackgroundResource(R.drawable.com_group_statue_gray);
                        groupInfos.get(clickedPosition).setAddGroup(1);
                        break;
                    case 2:
                        holder.groupAdd.setText(R.string.group_join_wait);
                        holder.groupAdd.setTextColor(activity.getResources().getColor(R.color.title_normal));
                        holder.groupAdd.setBackgroundResource(R.drawable.com_group_statue_gray);
                        groupInfos.get(clickedPosition).setAddGroup(2);
                        break;
                }
            }
        } else {//结果不成功
            // Any result other than RESULT_OK, whatever the request code, restores the blue join
            // button.
            holder.groupAdd.setText(R.string.group_join);
            holder.groupAdd.setTextColor(getResources().getColor(R.color.com_square_group_name_focus));
            holder.groupAdd.setBackgroundResource(R.drawable.com_group_statue_blue);
        }
    }

    /**
     * clear() disposes the three subscriptions and leaves the container reusable.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            disposables.clear();
        }
    }
}
