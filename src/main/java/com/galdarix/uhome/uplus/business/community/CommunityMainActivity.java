package com.galdarix.uhome.uplus.business.community;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galdarix.uhome.im.AccountManager;
import com.galdarix.uhome.im.NotificationManager;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.community.adapter.CommunityFragmentAdapter;
import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.business.community.data.CommunityPushMsgDao;
import com.galdarix.uhome.uplus.business.community.interfaces.NewMessageManager;
import com.galdarix.uhome.uplus.business.community.interfaces.OnNewMessageListener;
import com.galdarix.uhome.uplus.business.im.IMGroupManager;
import com.galdarix.uhome.uplus.business.im.PushReceiver;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.im.GroupInfo;
import com.galdarix.uhome.uplus.message.push.OnReceiveInterface;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.activity.GroupsSquareActivity;
import com.galdarix.uhome.uplus.ui.fragment.FamilyCircleActivity;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialogSelect;
import com.galdarix.uhome.uplus.ui.widget.RedPointImageView;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.WebParam;
import com.galdarix.uhome.vdn.PageResultListener;
import com.galdarix.uhome.vdn.VirtualDomain;

import java.util.ArrayList;
import java.util.List;

public class CommunityMainActivity extends FragmentActivity
        implements View.OnClickListener, RedPointImageView.OnVisibilityListener, OnNewMessageListener {
    private static final String TAG = CommunityMainActivity.class.getSimpleName();
    private ImageButton searchButton, groupsSquareButton;
    private Button myMainPageView, myFamilyView;
    private RedPointImageView vFlagMessage;
    private TabLayout tableLayout;
    private ViewPager viewPager;
    private FloatingActionButton floatingActionButton;
    private RelativeLayout floatActionBg;
    private ImageView releaseTextView, releasePhotoView, releaseLinkView;
    private CommunityFragmentAdapter communityFragmentAdapter;
    private User user;
    private MAlertDialogSelect alertDialogSelect;
    private static final int GOTO_GROUP = 1;
    private static final int GOTO_PUBLISH = 2;
    private static final int RESULT_GROUP = 3;
    private int width;
    private boolean isCenter;
    private List<CommunitiesBean> list;
    NotificationManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_activity_main);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //实时监听
        NewMessageManager.getInstance().setOnNewMessageListener(this);
        refreshData();
    }

    private void initView() {
        list = new ArrayList<>();
        list.clear();
        alertDialogSelect = new MAlertDialogSelect(this, 5);
        searchButton = (ImageButton) findViewById(R.id.id_community_top_search);
        groupsSquareButton = (ImageButton) findViewById(R.id.id_community_top_add);
        myMainPageView = (Button) findViewById(R.id.id_community_top_my);
        vFlagMessage = (RedPointImageView) findViewById(R.id.id_community_new_message);
        vFlagMessage.addPointCause(new RedPoint(RedPoint.PointCause.ASSOCIATION));
        vFlagMessage.setOnVisibilityListener(this);

        myFamilyView = (Button) findViewById(R.id.id_community_top_family);
        tableLayout = (TabLayout) findViewById(R.id.id_community_tablayout);
        viewPager = (ViewPager) findViewById(R.id.id_main_community_viewpager);
        floatingActionButton = (FloatingActionButton) findViewById(R.id.id_community_main_fab);
        floatActionBg = (RelativeLayout) findViewById(R.id.id_community_float_view);
        releaseTextView = (ImageView) findViewById(R.id.id_community_release_text);
        releasePhotoView = (ImageView) findViewById(R.id.id_community_release_photo);
        releaseLinkView = (ImageView) findViewById(R.id.id_community_release_link);
        searchButton.setOnClickListener(this);
        groupsSquareButton.setOnClickListener(this);
        myMainPageView.setOnClickListener(this);
        myFamilyView.setOnClickListener(this);
        floatingActionButton.setOnClickListener(this);
        releaseTextView.setOnClickListener(this);
        releasePhotoView.setOnClickListener(this);
        releaseLinkView.setOnClickListener(this);
        communityFragmentAdapter = new CommunityFragmentAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(communityFragmentAdapter);
        tableLayout.setupWithViewPager(viewPager);
        tableLayout.setTabMode(TabLayout.MODE_FIXED);
        setCommunityReceiver();

        //初始化消息提醒
        initNotificationConversation();
    }

    private void initNotificationConversation() {
        manager = NotificationManager.getInstance();
        manager.setParameter(this, AccountManager.getInstance().getUserId(this));
    }

    private void refreshData() {
        if (CommunityPushMsgDao.getInstance(this).queryUnread() <= 0 && manager.getUnreadCount() <= 0) {
            vFlagMessage.setVisibility(View.GONE);
        } else {
            vFlagMessage.setVisibility(View.VISIBLE);
        }
    }


    private void initAnimal() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(floatingActionButton, "translationX", 0, -(width / 2 - floatingActionButton.getWidth() / 2));
        objectAnimator.setDuration(200);
        objectAnimator.start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                floatingActionButton.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isCenter = true;
                floatingActionButton.setEnabled(true);
                floatActionBg.setVisibility(View.VISIBLE);
                floatingActionButton.setImageResource(R.drawable.com_float_back);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    private void initAnimalBack() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(floatingActionButton, "translationX", floatingActionButton.getTranslationX(), 0);
        objectAnimator.setDuration(300);
        objectAnimator.start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                floatingActionButton.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                floatingActionButton.setEnabled(true);
                floatingActionButton.setImageResource(R.drawable.com_float_add);
                isCenter = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        boolean isRelease = false;
        String type = "publishChar";
        switch (view.getId()) {
            case R.id.id_community_top_search:
                Intent intent = new Intent(CommunityMainActivity.this, CommunitySearchActivity.class);
                startActivity(intent);
                return;
            case R.id.id_community_top_my:
                Analytics.onEvent(this, "1002100039");
                String userPhoto;
                String userName;
                String userId;
                user = UserManager.getInstance(this).getCurrentUser();
                userPhoto = user.getAvatar();
                userName = user.getName();
                if (userName == null || userName.isEmpty()) {
                    userName = user.getMobile();
                }
                userId = user.getId();
                Intent intentMy = new Intent(this, CommunityMyPageActivity.class);
                intentMy.putExtra("userPhoto", userPhoto);
                intentMy.putExtra("userName", userName);
                intentMy.putExtra("userId", userId);
                intentMy.putExtra("userGender", String.valueOf(user.getGender()));
                startActivity(intentMy);
                return;
            case R.id.id_community_top_family:
                Intent intentFamily = new Intent(this, FamilyCircleActivity.class);
                startActivity(intentFamily);
                return;
            case R.id.id_community_top_add:
                Intent intentAdd = new Intent(this, GroupsSquareActivity.class);
                startActivityForResult(intentAdd, RESULT_GROUP);
                return;
            case R.id.id_community_main_fab:
                Analytics.onEvent(this, "1002100040");
                user = UserManager.getInstance(this).getCurrentUser();
                isRelease = false;
                break;
            case R.id.id_community_release_text:
                isRelease = true;
                type = "publishChar";
                Analytics.onEvent(this, "1002100041");
                break;
            case R.id.id_community_release_photo:
                isRelease = true;
                type = "publishPic";
                Analytics.onEvent(this, "1002100042");
                break;
            case R.id.id_community_release_link:
                isRelease = true;
                type = "publishLink";
                Analytics.onEvent(this, "1002100043");
                break;
        }
        turnFunctionPage(isRelease, type);
    }

    private void turnFunctionPage(boolean isRealease, String type) {
        String url = "http://resource.example/resource/uplusapp/uplusCM/pages/" + type + "/index.html#/";
        if (isRealease) {
            final String originalUrl;
            WebParam param = new WebParam();
            param.setUrl(url);
            param.setUrlType(0);
            param.setShowTitleBar(false);
            originalUrl = UIUtil.getVdnUrl(getApplicationContext(), param);
            VirtualDomain.getInstance().goToPageForResult(originalUrl, new PageResultListener() {
                @Override
                public void onPageResult(Bundle bundle) {
//               返回上一个页面处理事物，如果没有，不用重写
                }
            });
        } else {
            if (!isCenter) {
                Log.e("application/", TAG + IMGroupManager.getInstance(getApplicationContext()).hashCode());
                List<GroupInfo> list = IMGroupManager.getInstance(getApplicationContext()).getGroupAlertList();
                if (list.size() > 0) {
                    handler.sendEmptyMessage(GOTO_PUBLISH);
                } else {
                    alertDialogSelect.show();
                    Message msg = new Message();
                    msg.what = GOTO_GROUP;
                    handler.sendMessageDelayed(msg, 3000);
                }
            } else {
                floatActionBg.setVisibility(View.GONE);
                initAnimalBack();
            }
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GOTO_GROUP:
                    if (alertDialogSelect.isShowing()) {
                        alertDialogSelect.dismiss();
                        Intent intentAdd = new Intent(CommunityMainActivity.this, GroupsSquareActivity.class);
                        startActivityForResult(intentAdd, RESULT_GROUP);
                    }
                    break;
                case GOTO_PUBLISH:
                    initAnimal();
                    break;
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        floatActionBg.setVisibility(View.GONE);
        initAnimalBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IMGroupManager.getInstance(getApplication()).initGroup();
    }

    @Override
    public void onVisible(View redPointImageView, boolean visible) {
        redPointImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    private void setCommunityReceiver() {
        PushReceiver.setReceives("IMSERVER_COMMUNITY_MESSAGE", new OnReceiveInterface() {
            @Override
            public boolean receive(Context context, com.galdarix.uhome.uplus.message.entity.Message message) {
                CommunityMainActivity.this.vFlagMessage.setVisibility(View.VISIBLE);
                return false;
            }
        });
    }

    @Override
    public void onNewMessage(CommunitiesBean communitiesBean) {
        list.clear();
        list.add(communitiesBean);
        communityFragmentAdapter.setmList(list);
        communityFragmentAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(1);
    }
}
