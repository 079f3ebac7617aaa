/*
 * Shows a community user's profile page: a collapsing header with avatar, name and gender icon,
 * and tabs from PersonalCenterAdapter for that user id. On the viewer's own page it also adds a
 * message red point and a message-center menu item. onCreate runs in a fixed order: loadUserInfo
 * fills currentUser, userId, name, avatar and gender, which the views, the red point and the menu
 * then read. The red point lives under the key "COMMUNITY-Message" in RedPointManager's tree and
 * is recomputed whenever ReceiveMsgManager delivers a message. JZVideoPlayer playback is paused,
 * resumed or released across lifecycle events and the back key.
 */
package com.galdarix.uhome.uplus.community;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galdarix.uhome.uplus.base.Node;
import com.galdarix.uhome.uplus.base.RedPointManager;
import com.galdarix.uhome.uplus.community.adapter.PersonalCenterAdapter;
import com.galdarix.uhome.uplus.community.data.cache.CommunityCache;
import com.galdarix.uhome.uplus.community.data.message.NotificationManager;
import com.galdarix.uhome.uplus.community.data.message.ReceiveMsgManager;
import com.galdarix.uhome.uplus.community.utils.CommunityPrefs;
import com.galdarix.uhome.uplus.community.view.TabStyler;
import cn.jzvd.JZVideoPlayer;
import com.galdarix.uhome.uplus.message.jpush.entity.Message;
import com.galdarix.uhome.uplus.phone.ui.redpoint.RedPointImageView;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

import de.hdodenhof.circleimageview.CircleImageView;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class CommunityMyPageActivity extends AppCompatActivity implements
        AppBarLayout.OnOffsetChangedListener, Toolbar.OnMenuItemClickListener, ReceiveMsgManager.ReceiveMsgListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Toolbar toolbar;
    private CircleImageView avatarImage;
    private RedPointImageView messageRedPoint;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Total header collapse distance. It can be 0 before layout, in which case onOffsetChanged
     * computes it on first use.
     */
    private int scrollRange;
    private ImageView sexImage;
    /**
     * Tracks the avatar's current state so the hide and show animations start only when the 5%
     * threshold is crossed.
     */
    private boolean headerVisible = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.com_myinfo_page);
        // Must run first: every later step reads the fields it sets.
        loadUserInfo();
        setupViews();
        showGuideIfNeeded();
        updateRedPoint();
        registerMsgListener();
    }


    private void loadUserInfo() {
        // Blocks on blockingSingle until the signed-in user is available.
        currentUser = UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle();
        avatarUrl = getIntent().getStringExtra("userPhoto");
        userName = getIntent().getStringExtra("userName");
        userId = getIntent().getStringExtra("userId");
        // The userId extra must be present. On the viewer's own page, the account's avatar and
        // nickname replace the intent's values, and an empty or missing nickname falls back to the
        // phone number.
        if (userId.equalsIgnoreCase(currentUser.getId())) {
            avatarUrl = currentUser.getAvatarUrl();
            userName = currentUser.getNickName();
            if (userName == null || userName.isEmpty()) {
                userName = currentUser.getPhone();
            }
        }
        // Gender always comes from the intent, even on the viewer's own page.
        userGender = getIntent().getStringExtra("userGender");
    }

    /**
     * 进行界面初始化
     */
    private void setupViews() {
        initToolbar();
        initHeader();
        initTabs();
    }

    /**
     * 如果有必要，显示引导页面
     */
    private void showGuideIfNeeded() {
        // The flag defaults to false, so the guide opens on the first visit. The flag is stored
        // before the guide starts, so later visits skip it.
        boolean isFirst = CommunityPrefs.getBoolean(this, "community_guide_ME", false);
        if (!isFirst) {
            CommunityPrefs.putBoolean(this, "community_guide_ME", true);
            startActivity(new Intent(this, CommunityMyInfoGuideActivity.class));
        }
    }

    /**
     * 根为目前的消息等情况显示红点
     */
    private void updateRedPoint() {
        // Acts only once the key's node exists in the tree; initHeader adds it for the viewer's
        // own page, and it runs earlier in onCreate. The count is set to 1 when the cache or the
        // unread notifications are non-empty; otherwise, or on another user's page, it is reset.
        if (RedPointManager.getInstance().getRedPointTree().search("COMMUNITY-Message") != null) {
            if (currentUser.getId().equalsIgnoreCase(userId)) {
                if (CommunityCache.getInstance(this).getCount() > 0 || NotificationManager.getInstance(this).getUnreadCount() > 0) {
                    RedPointManager.getInstance().setRedPointCount(redPointKey, 1);
                } else {
                    RedPointManager.getInstance().resetRedPointCount(redPointKey);
                }
            } else {
                RedPointManager.getInstance().resetRedPointCount(redPointKey);
            }
        }
    }

    private void registerMsgListener() {
        // This activity receives new messages through onReceiveMsg, which recomputes the red
        // point.
        ReceiveMsgManager.getInstance().addReceiveMsgListener(this);
        JZVideoPlayer.releaseAllVideos();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.com_group_home_back_icon));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(this::onBackClick);
        toolbar.setOnMenuItemClickListener(this);
    }

    void onBackClick(View v) {
        onBackPressed();
    }

    private void initHeader() {
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.id_com_myinfo_tab);
        collapsingToolbar.setCollapsedTitleGravity(Gravity.CENTER);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.id_com_info_header);
        appBarLayout.addOnOffsetChangedListener(this);
        // This can still be 0 here if layout has not happened; onOffsetChanged handles that case.
        scrollRange = appBarLayout.getTotalScrollRange();
        avatarImage = (CircleImageView) findViewById(R.id.id_community_myinfo_icon);
        sexImage = (ImageView) findViewById(R.id.id_community_myinfo_sex);

        messageRedPoint = (RedPointImageView) findViewById(R.id.id_com_myinfo_new_message);
        collapsingToolbar.setTitle(userName);
        // Shows the default photo if loading fails. RoundedCornersTransformation gets radius 10
        // and margin 0.
        Glide.with(this).load(avatarUrl).error(R.drawable.chat_default_photo).placeholder(null)
                .transform(new RoundedCornersTransformation(10, 0)).into(avatarImage);
        // Any gender other than MALE, ignoring case, shows the women icon; so does a null gender.
        if (userGender != null && "MALE".equalsIgnoreCase(userGender)) {
            sexImage.setImageDrawable(getResources().getDrawable(R.drawable.com_sex_men_icon));
        } else {
            sexImage.setImageDrawable(getResources().getDrawable(R.drawable.com_sex_women_icon));
        }
        //当前用户显示消息红点，别人不显示
        if (userId.equalsIgnoreCase(currentUser.getId())) {
            RedPointManager redPointManager = RedPointManager.getInstance();
            Node root = redPointManager.getRedPointTree();
            Node parent = root.search("COMMUNITY");
            // Requires a "COMMUNITY" node in the tree, and attaches the message key beneath it so
            // the view registered next is tied to that node.
            parent.addChildren(Node.of(redPointKey));
            redPointManager.registerRedPointView(redPointKey, messageRedPoint);
        }
    }

    private void initTabs() {
        viewPager = (ViewPager) findViewById(R.id.id_com_myinfo_viewpager);
        tabLayout = (TabLayout) findViewById(R.id.id_com_myinfo_tablayout);

        // The adapter receives the profile owner's userId, so the tabs show that user's content.
        PersonalCenterAdapter adapter = new PersonalCenterAdapter(getSupportFragmentManager(), this, userId);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        TabStyler.apply(this, tabLayout);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JZVideoPlayer.releaseAllVideos();
        //清理缓存
        CommunityCache.getInstance(this).clear();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back key events, both down and up, go to the video player first. Every other key, and
        // any other back action, goes to the default dispatch.
        boolean retValue = false;
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                case KeyEvent.ACTION_UP:
                    // When JZVideoPlayer.backPress() returns true, both the down and up events are
                    // consumed, so the activity does not go back.
                    if (!JZVideoPlayer.backPress()) {
                        retValue = super.dispatchKeyEvent(event);
                    } else {
                        //返回键已由视频播放器处理
                        retValue = true;
                    }
                    break;
                default:
                    retValue = super.dispatchKeyEvent(event);
                    break;
            }

        } else {
            retValue = super.dispatchKeyEvent(event);
        }
        return retValue;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.com_menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.id_com_message_center);
        // The message-center item is shown only on the viewer's own page; a null userId hides it.
        item.setVisible(userId != null && userId.equalsIgnoreCase(currentUser.getId()));
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.id_com_message_center) {
            startActivity(new Intent(CommunityMyPageActivity.this, CommunitySettingActivity.class));
        }
        // Every menu item click is reported as handled, including items other than the message
        // center.
        return true;
    }
    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayer.goOnPlayOnPause();
        // Removes the keep-screen-on flag whenever the page goes into the background.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JZVideoPlayer.goOnPlayOnResume();
    }

    @Override
    public void onReceiveMsg(Message message) {
        updateRedPoint();
    }

    private User currentUser;
    private String userName;
    private String avatarUrl;
    private String userId;
    private String userGender;
    //红点的唯一标识
    private String redPointKey = "COMMUNITY-Message";

    /**
     * 此方法进行头像缩放、性别图标显隐效果
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        //如果还没有获取到信息，进行获取
        if (scrollRange == 0) {
            // Computed once when still 0, as the header's total scroll range plus the toolbar
            // height.
            scrollRange = appBarLayout.getTotalScrollRange() + toolbar.getHeight();
        }
        // Integer percentage of collapse. With scrollRange 400, offset -30 gives 3000/400 = 7,
        // which hides the avatar. Offset -16 gives 4, which shows it again.
        int scrollPercent = (Math.abs(offset) * 100) / scrollRange;
        if (scrollPercent >= 5 && headerVisible) {
            headerVisible = false;
            sexImage.setVisibility(View.INVISIBLE);
            // Shrinks the avatar to nothing over 300 ms; the restore below uses the default
            // animation duration.
            avatarImage.animate().scaleY(0).scaleX(0).setDuration(300).start();
        }
        if (scrollPercent < 5 && !headerVisible) {
            headerVisible = true;
            sexImage.setVisibility(View.VISIBLE);
            avatarImage.animate().scaleY(1).scaleX(1).start();
        }

    }
}
