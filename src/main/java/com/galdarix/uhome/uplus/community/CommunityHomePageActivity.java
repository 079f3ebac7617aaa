/*
 * Group home screen with a collapsing header and a tabbed pager for the group's content. onCreate
 * reads "group_id" and "group_name" from the intent, wires the header and pager, attaches a
 * GroupHomePresenterImpl, and asks it to load the group. showGroupInfo then fills the header and
 * builds the groupInfo that joining depends on. Tapping join does one of three things: it routes
 * to login, opens ApplyGroupJoinActivity for groups that need review (the result returns through
 * onActivityResult with request code 1), or sends the request directly. Scroll offsets fade the
 * header and switch titles, tracked in offsetState. The video player is released, paused or
 * resumed with the lifecycle and gets first claim on the back key.
 */
package com.galdarix.uhome.uplus.community;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galdarix.uhome.uplus.community.adapter.CommunityHomeFragmentAdapter;
import com.galdarix.uhome.uplus.community.bean.CommunityGroupBean;
import com.galdarix.uhome.uplus.community.bean.ErrorType;
import com.galdarix.uhome.uplus.community.bean.HDError;
import com.galdarix.uhome.uplus.community.bean.ResultHandler;
import com.galdarix.uhome.uplus.community.bean.UplusResult;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupInfoBean;
import com.galdarix.uhome.uplus.community.bean.groupbean.UserApplyForJoinGroupResult;
import com.galdarix.uhome.uplus.community.contract.GroupHomeContract;
import com.galdarix.uhome.uplus.community.http.GroupHttpClient;
import com.galdarix.uhome.uplus.community.http.IMGroupManager;
import com.galdarix.uhome.uplus.community.presenter.GroupHomePresenterImpl;
import com.galdarix.uhome.uplus.community.utils.EventBus;
import com.galdarix.uhome.uplus.community.utils.RefreshAction;
import cn.jzvd.JZVideoPlayer;
import com.galdarix.uhome.uplus.ui.widget.MarqueeTextView;
import com.galdarix.uhome.uplus.community.view.TabStyler;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.util.AuthHelper;
import com.galdarix.uhome.uplus.user.UserInjection;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 群信息
 */
public class CommunityHomePageActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener,
        GroupHomeContract.View {

    private MarqueeTextView nameView;
    private TextView descriptionView;
    private TextView userView;
    private TextView groupCountView;
    private RelativeLayout headerContent;
    private ImageView bgView;
    private ImageView iconView;
    private TextView joinButton;
    private Button backButton;
    private TextView toolbarName;

    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private GroupHomeContract.Presenter presenter;

    private CommunityHomeFragmentAdapter adapter;

    private MProgressDialog progressDialog;

    private String groupId;
    private String groupName;
    private OffsetState offsetState;
    private int totalScrollRange;
    private GroupInfoBean groupInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.com_home_page_activity);
        initHeader();
        initViews();
        initPager();
        initPresenter();

    }

    private void initHeader() {
        Bundle bundle = getIntent().getExtras();
        groupId = bundle.getString("group_id");
        groupName = bundle.getString("group_name", "");
        appBarLayout = (AppBarLayout) findViewById(R.id.id_com_home_header);
        // The range can still be 0 here, before the first layout pass, which is why
        // onOffsetChanged reads it again while it is zero.
        totalScrollRange = appBarLayout.getTotalScrollRange();
        appBarLayout.addOnOffsetChangedListener(this);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.id_com_home_tab);
        collapsingToolbar.setCollapsedTitleGravity(Gravity.CENTER);
        collapsingToolbar.setTitle("");
        collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.white));
        toolbar = (Toolbar) findViewById(R.id.id_com_home_toolbar);
        setSupportActionBar(toolbar);
        backButton = (Button) findViewById(R.id.id_com_home_page_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick(v);
            }
        });

        joinButton = (TextView) findViewById(R.id.id_com_home_add_text);
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onJoinViewClick(v);
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.id_com_home_tab_layout);
    }

    void onBackClick(View v) {
        finish();
    }

    void onJoinViewClick(View v) {
        onJoinClicked();
    }

    private void initViews() {
        headerContent = (RelativeLayout) findViewById(R.id.id_home_page_header_content);
        bgView = (ImageView) findViewById(R.id.id_home_page_bg);
        iconView = (ImageView) findViewById(R.id.id_com_home_name_icon);
        toolbarName = (TextView) findViewById(R.id.id_com_home_tool_name);
        nameView = (MarqueeTextView) findViewById(R.id.id_com_home_name);
        descriptionView = (TextView) findViewById(R.id.id_com_home_description);
        userView = (TextView) findViewById(R.id.id_com_home_user);
        groupCountView = (TextView) findViewById(R.id.id_com_home_group_count);
        nameView.setText(groupName);
        toolbarName.setText(groupName);
    }

    private void initPager() {
        progressDialog = new MProgressDialog(this, false);
        viewPager = (ViewPager) findViewById(R.id.id_com_home_viewpager);
        // Each tab fragment gets the groupId read from the launching intent.
        adapter = new CommunityHomeFragmentAdapter(groupId, this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        TabStyler.apply(this, tabLayout);
    }

    private void initPresenter() {
        presenter = new GroupHomePresenterImpl();
        presenter.attachView(this);
        presenter.setContext(this);
        nameView.setText(groupName);
        // The answer arrives through showGroupInfo or showError. Until showGroupInfo runs,
        // groupInfo stays null and onJoinClicked does nothing for a logged-in user.
        presenter.loadGroupInfo(groupId);
        JZVideoPlayer.releaseAllVideos();
    }

    public void onJoinClicked() {
        // Holds the calling thread until the login use case emits its single value.
        boolean isLogin = UserInjection.provideIsLogin().executeUseCase().blockingSingle();
        // A logged-in user can join only once the group is loaded with isJoin 2 (not joined).
        // isJoin 1 (already joined) makes the tap do nothing.
        if (!isLogin) {
            goToLogin();
        } else if ((groupInfo != null)
                && (groupInfo.getIsJoin() == 2)) {
            // The audit flag is compared as text. "true" opens the reason screen, "false" sends a
            // request with an empty reason, and any other value does nothing.
            if ((groupInfo.getIsAudit()).toString().equalsIgnoreCase("true")) {
                startApplyActivity(groupInfo);
            } else if ((groupInfo.getIsAudit()).toString().equalsIgnoreCase("false")) {
                sendJoinRequest(groupInfo, "");
            }
        }
    }

    /**
     * The intent names this screen's action and the app package, and carries the key "group_id". It
     * is handed to AuthHelper.checkLogin.
     */
    public void goToLogin() {
        Intent intent = new Intent();
        intent.setAction("com.galdarix.uhome.uplus.community.CommunityHomePageActivity");
        Bundle bundle = new Bundle();
        bundle.putString("group_id", groupId);
        intent.putExtras(bundle);
        intent.setPackage("com.galdarix.uhome.uplus");
        AuthHelper.getInstance().checkLogin(this, intent);
    }

    private void startApplyActivity(GroupInfoBean groupInfo) {
        Intent intent = new Intent(this, ApplyGroupJoinActivity.class);
        intent.putExtra("group", groupInfo);
        // Request code 1 is the case handled in onActivityResult. The bean goes under "group", the
        // key ApplyGroupJoinActivity reads.
        startActivityForResult(intent, 1);
    }


    /**
     * Sends the same request as the apply screen, but the results update this screen in place
     * instead of closing it. Status 0 sets groupInfo's isJoin to 1, relabels the button as joined,
     * and posts the result on EventBus. Any other status shows the waiting text and disables the
     * button, so the request cannot be sent again from here.
     */
    private void sendJoinRequest(GroupInfoBean info, String reason) {
        progressDialog.show(R.string.community_geting_data, false);
        String groupId = info.getGroupId();
        GroupHttpClient client = GroupHttpClient.getInstance(this);
        client.applyJoinGroup(reason, groupId, new ResultHandler() {
            @Override
            public void onFailure(HDError e, UplusResult result) {
                // 调用失败，获取不到数据
                handleFailure(e, (UserApplyForJoinGroupResult) result);
            }

            @Override
            public void onSuccess(UplusResult result) {
                handleSuccess((UserApplyForJoinGroupResult) result);
            }

            public void handleSuccess(UserApplyForJoinGroupResult result) {
                progressDialog.dismiss();
                if (result.getUserApplyForJoinGroupData().getStatus() == 0) {
                    //status 0:直接加入
                    IMGroupManager.getInstance(getApplicationContext()).initGroup();
                    joinButton.setText(getString(R.string.group_notification_btn_already_joined));
                    groupInfo.setIsJoin(1);
                    EventBus.getInstance().post(result);
                } else {
                    joinButton.setText(getString(R.string.group_join_wait));
                    joinButton.setEnabled(false);
                }
            }

            // Failure leaves groupInfo and the button unchanged, so the user can tap again. Only
            // HTTP_ERROR with code "0" and code "65009" produce a toast.
            public void handleFailure(HDError e, UserApplyForJoinGroupResult result) {
                progressDialog.dismiss();
                if (e != null) {
                    if (e.getErrorType() == ErrorType.HTTP_ERROR && "0".equals(e.getCode())) {
                        new MToast(CommunityHomePageActivity.this, R.string.community_network_none);
                    } else if ("65009".equals(e.getCode())) {
                        new MToast(CommunityHomePageActivity.this, info.getGroupName() + getString(R.string.add_group_fail_hasfull));
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JZVideoPlayer.releaseAllVideos();
    }

    /**
     * The back key, on both its down and up events, is offered first to the video player. If
     * backPress reports it handled the key, the event is consumed and the activity stays open.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_UP)) {
            if (JZVideoPlayer.backPress()) {
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void showGroupInfo(CommunityGroupBean
                          map) {
        dismissProgress();
        // A new bean is built on every load, so a reload replaces any join state set by the join
        // flow with the presenter's value.
        groupInfo = new GroupInfoBean();

        Glide.with(getApplication()).load(map.getGroupIcon()).error(R.drawable.chat_default_photo).placeholder(null)
                .transform(new RoundedCornersTransformation(10, 0)).into(iconView);
        // ImageView's int alpha runs from 0 to 255, so 80 is about 31% opacity.
        bgView.setAlpha(80);
        Glide.with(getApplication()).load(map.getGroupCover()).error(R.color.home_head_bg).placeholder(null)
                .transform(new RoundedCornersTransformation(10, 0)).into(bgView);

        groupName = map.getGroupName();
        nameView.setText(groupName);
        descriptionView.setText(map.getGroupTitle());
        userView.setText(String.format(getString(R.string.community_group_creator), map.getNickname()));

        String userNumberText = "";
        // A member count of 0 leaves the count text blank instead of showing "0".
        if (map.getUserNumber() == 0) {
            userNumberText = "";
        } else {
            userNumberText = String.valueOf(map.getUserNumber());
        }

        groupCountView.setText(userNumberText);
        groupInfo.setGroupId(map.getGroupId());
        groupInfo.setGroupNo(map.getGroupNo());
        groupInfo.setGroupName(map.getGroupName());
        groupInfo.setIsAudit(map.getIsAuditFlag());
        // Join state in this class is encoded as 1 = joined and 2 = not joined. onJoinClicked acts
        // only on 2.
        if (map.isJoinFlag()) {
            groupInfo.setIsJoin(1);
            joinButton.setText(R.string.group_notification_btn_already_joined);
        } else {
            groupInfo.setIsJoin(2);
            joinButton.setText(R.string.group_join);
        }
    }

    @Override
    public void showError(RefreshAction.RequestType
                          type, ErrorType errorType, String
                          errorCode) {
        // Only REFRESH requests dismiss the progress dialog here. Other request types leave it as
        // it is.
        switch (type) {
            case REFRESH:
                dismissProgress();
                break;
            default:
                break;
        }
        // A null errorType is treated like a lost connection, the same as HTTP_ERROR with code
        // "0". Every other case shows the generic network-error toast.
        if (errorType == null || (errorType == ErrorType.HTTP_ERROR && "0".equals(errorCode))) {
            new MToast(CommunityHomePageActivity.this, getString(R.string.network_none));
        } else {
            new MToast(CommunityHomePageActivity.this, getString(R.string.community_net_error));
        }
    }

    @Override
    public void showProgress() {
        // Reuses the dialog built in initPager and creates one only if none exists.
        if (progressDialog == null) {
            progressDialog = new MProgressDialog(this);
        }
        progressDialog.show(0);
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes match those set by ApplyGroupJoinActivity: 1 = joined directly (groupInfo marked
        // joined), 2 = waiting for approval, anything else resets to the join label. An empty
        // UserApplyForJoinGroupResult is then posted for every RESULT_OK with request code 1. A
        // non-OK result, such as backing out of the apply screen, restores the join label.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    int intExtra = data.getIntExtra("add_group_data", 0);
                    if (intExtra == 1) {
                        groupInfo.setIsJoin(1);
                        joinButton.setText(getResources().getString(R.string.group_notification_btn_already_joined));
                    } else if (intExtra == 2) {
                        joinButton.setText(getResources().getString(R.string.group_join_wait));
                    } else {
                        joinButton.setText(R.string.group_join);
                    }
                    UserApplyForJoinGroupResult result = new UserApplyForJoinGroupResult();
                    EventBus.getInstance().post(result);
                    break;
                default:
                    break;
            }
        } else {
            joinButton.setText(R.string.group_join);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayer.goOnPlayOnPause();
        // Clears keep-screen-on so the screen may turn off while this activity is paused.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent only changes what getIntent returns. reloadData still uses the groupId field
        // set in onCreate.
        JZVideoPlayer.releaseAllVideos();
        setIntent(intent);
        reloadData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        JZVideoPlayer.goOnPlayOnResume();
    }

    private void reloadData() {
        presenter.loadGroupInfo(groupId);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // The range is filled in lazily because initHeader may have read it as 0 before layout.
        if (totalScrollRange == 0) {
            totalScrollRange = appBarLayout.getTotalScrollRange();
        }
        // offset runs from 0 (fully expanded) down to minus the scroll range (fully collapsed).
        // Example: offset -150 with a range of 300 gives 150 * 100 / 300 = 50 percent.
        updateTextAlpha(Math.abs(offset) * 100 / totalScrollRange);// 滑动百分比，范围0-100
        if (offset == 0) {
            // Each state's view changes run once per transition, not on every scroll step.
            // Expanded shows the large header and hides the toolbar name.
            if (offsetState != OffsetState.EXPANDED) {//展开状态
                offsetState = OffsetState.EXPANDED;
                collapsingToolbar.setTitle("");
                headerContent.setVisibility(View.VISIBLE);
                toolbarName.setVisibility(View.GONE);
            }
        } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {//滚动到最大值状态
            // Collapsed hides the header and moves the group name, possibly updated by
            // showGroupInfo, into both toolbar titles.
            if (offsetState != OffsetState.COLLAPSED) {
                collapsingToolbar.setTitle(groupName);
                toolbarName.setText(groupName);
                offsetState = OffsetState.COLLAPSED;
                headerContent.setVisibility(View.GONE);
                toolbarName.setVisibility(View.VISIBLE);
            }
        } else {
            // Between the two ends, the header stays visible and both toolbar titles are hidden.
            if (offsetState != OffsetState.INTERNEDIATE) {
                collapsingToolbar.setTitle("");
                offsetState = OffsetState.INTERNEDIATE;
                headerContent.setVisibility(View.VISIBLE);
                toolbarName.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The header state is remembered between offset callbacks so each transition is applied only
     * once.
     */
    enum OffsetState {
        EXPANDED,// 展开

        COLLAPSED,// 收缩

        INTERNEDIATE// 中间状态

    }

    // 更新标题Alpha值，value 范围0-100
    private void updateTextAlpha(int value) {
        // Maps 0–100 percent scrolled to alpha 255–0. At 50, (100 - 50) * 255 / 100 = 127, so the
        // name, icon, count and creator are about half transparent. At 100 they are fully
        // transparent.
        nameView.setTextColor(Color.argb((100 - value) * 255 / 100, 255, 255, 255));
        iconView.setAlpha((100 - value) * 255 / 100);
        groupCountView.setTextColor(Color.argb((100 - value) * 255 / 100, 255, 255, 255));
        userView.setTextColor(Color.argb((100 - value) * 255 / 100, 255, 255, 255));
    }
}
