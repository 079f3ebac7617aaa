package com.galdarix.uhome.uplus.business.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galdarix.uhome.im.AccountManager;
import com.galdarix.uhome.im.NotificationManager;
import com.galdarix.uhome.im.listener.ImEvent;
import com.galdarix.uhome.im.listener.ImEventListener;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.community.adapter.MyInfoAdapter;
import com.galdarix.uhome.uplus.business.community.data.CommunityPushMsgDao;
import com.galdarix.uhome.uplus.business.community.view.BadgeActionProvider;
import com.galdarix.uhome.uplus.business.im.PushReceiver;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.message.entity.Message;
import com.galdarix.uhome.uplus.message.push.OnReceiveInterface;

import de.hdodenhof.circleimageview.CircleImageView;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Profile page for the user passed in the intent. The message-center badge is shown only when that
 * user is the signed-in one.
 */
public class CommunityMyPageActivity extends AppCompatActivity implements ImEventListener {

    private CollapsingToolbarLayout collapsingToolbarLayout;
    private CircleImageView circleImageView;
    private ImageView communityMySex;

    private String userPhotoUrl;
    private String userName;
    private String userId;
    private String userGender = null;
    private BadgeActionProvider actionProvider;
    NotificationManager manager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.com_myinfo_page);
        initView();
        setCommunityReceiver();
        initNotificationConversation();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 初始化数据
    private void initView() {
        // Any of these extras can be null. A null name gives an empty title, and a null photo URL
        // falls back to the error image.
        userPhotoUrl = getIntent().getStringExtra("userPhoto");
        userName = getIntent().getStringExtra("userName");
        userId = getIntent().getStringExtra("userId");
        userGender = getIntent().getStringExtra("userGender");
        // ToolBar绑定
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.com_group_home_back_icon));
        circleImageView = (CircleImageView) findViewById(R.id.id_community_myinfo_icon);
        communityMySex = (ImageView) findViewById(R.id.id_community_myinfo_sex);
        this.setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.id_com_myinfo_tab);
        collapsingToolbarLayout.setCollapsedTitleGravity(Gravity.CENTER);
        ViewPager viewPager = (ViewPager) findViewById(R.id.id_com_myinfo_viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.id_com_myinfo_tablayout);
        MyInfoAdapter vpAdapter = new MyInfoAdapter(getSupportFragmentManager(), this, userId);
        viewPager.setAdapter(vpAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        collapsingToolbarLayout.setTitle(userName);
        Glide.with(this).load(userPhotoUrl)
                .error(R.drawable.chat_default_photo)
                .placeholder(null)
                .transform(new RoundedCornersTransformation(10, 0))
                .into(circleImageView);
        // Only the string "2" selects the women icon. Any other value, including null, shows the
        // men icon.
        if ("2".equals(userGender)) {
            communityMySex.setImageDrawable(getResources().getDrawable(R.drawable.com_sex_women_icon));
        } else {
            communityMySex.setImageDrawable(getResources().getDrawable(R.drawable.com_sex_men_icon));
        }
    }

    private void initNotificationConversation() {
        manager = NotificationManager.getInstance();
        // Uses the signed-in user's id rather than the viewed userId, because the unread count
        // belongs to whoever is signed in.
        manager.setParameter(this, AccountManager.getInstance().getUserId(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.com_menu_main, menu);
        MenuItem menuItem = menu.findItem(R.id.id_com_message_center);
        // Set only here. onWindowFocusChanged, refreshData and onEvent all use actionProvider, so
        // they depend on the menu having been created.
        actionProvider = (BadgeActionProvider) MenuItemCompat.getActionProvider(menuItem);
        actionProvider.setOnClickListener(0, new BadgeActionProvider.OnClickListener() {
            @Override
            public void onClick(int what) {
                Intent intent = new Intent(CommunityMyPageActivity.this, CommunityMsgMainActivity.class);
                startActivity(intent);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Ids are compared case-insensitively. The badge state is recomputed every time the window
        // gains focus.
        if (userId != null && userId.equalsIgnoreCase(UserManager.getInstance(this).getCurrentUser().getId())) {
            actionProvider.show(true);
            refreshData();
        } else {
            actionProvider.show(false);
        }
    }

    private void setCommunityReceiver() {
        // Any incoming community push recomputes the red dot.
        PushReceiver.setReceives("IMSERVER_COMMUNITY_MESSAGE", new OnReceiveInterface() {
            @Override
            public boolean receive(Context ctx, Message message) {
                refreshData();
                return false;
            }
        });
    }

    private void refreshData() {
        // The red dot is hidden only when both the community push store and the IM notifications
        // have no unread items.
        if (CommunityPushMsgDao.getInstance(this).queryUnread() <= 0
                && manager.getUnreadCount() <= 0) {
            actionProvider.showRed(false);
        } else {
            actionProvider.showRed(true);
        }
    }

    @Override
    public boolean onEvent(ImEvent event) {
        switch (event.getType()) {
            case NEW_SYSTEM_MESSAGE:
                // A new system message turns the dot on at once, without querying the unread
                // counts.
                actionProvider.showRed(true);
                break;
        }
        return false;
    }
}
