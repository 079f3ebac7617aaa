/*
 * Shows the current user's profile screen: avatar, name, a daily-sign badge and entries that open
 * orders, wallet, points mall, health center, settings, messages, feedback, community, family
 * circle, devices and scenes. onCreate inflates the layout, binds the views in initView, builds a
 * MyInfoPresenter and fills clickHandlerMap. Every tap goes through onClick, which first reports
 * an analytics event by view id and then runs the mapped handler, which calls one presenter
 * method. The MyInfoContract.View methods form the presenter-facing side: the show methods update
 * widgets, and the jump methods open other screens through an implicit Intent, a web view or
 * VirtualDomain.
 */
package com.galdarix.uhome.uplus.user.presentation.myinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.BaseInjection;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.RedPointManager;
import com.galdarix.uhome.uplus.family.FamilyInjection;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.ui.widget.RedPointImageView;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.util.WebParam;
import com.galdarix.uhome.uplus.phone.util.WebViewLauncher;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.Sex;
import com.galdarix.uhome.uplus.user.domain.model.User;
import com.galdarix.uhome.uplus.user.presentation.CirclePhotoWidget;
import com.galdarix.uhome.uplus.user.presentation.R;
import com.galdarix.uhome.uplus.user.presentation.UserImageUtils;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 * 个人信息界面
 */
public class MyInfoActivity extends Activity
        implements View.OnClickListener, RedPointImageView.OnVisibilityListener, MyInfoContract.View {

    //我的日常签到地址
    private static final String DAILY_SIGN_URL = "https://resource.example/download/mall/uplusApp/webapp#/signed";
    //个人中心我的订单地址
    private static final String MY_ORDER_URL = "https://resource.example/download/mall/uplusApp/webapp#/order";
    //我的钱包地址
    private static final String MY_WALLERT_URL = "https://resource.example/download/mall/uplusApp/webapp#/wallet/";
    //用户积分商城地址
    private static final String USER_POINTS_MALL_URL = "https://user.example/ids/userLoginByAPP.jsp?returnUrl=http://jf.example/m/?utm_source=uhome&utm_content=banner2";
    // 健康中心地址
    private static final String HEALTH_CENTER_URL = "http://healthrecord.example";

    /**
     * Analytics event codes for this screen. The named constants are passed to Analytics.onEvent
     * from the jump methods, while eventMap is looked up by view id in onClick. Some codes appear
     * in both places: MSG_CENTER holds the same code as the iv_message entry in eventMap.
     */
    private static class AnalyticsEvents {
        public final static String REQUEST_CODE = "1000910010";//邀请注册

        public final static String MY_DAY_SIGN = "1006000001";//我的日常签到

        public final static String PERSONAL_OWN_INFO = "1000906006";//个人信息
        public final static String MSG_CENTER = "1000918005";//消息中心
        public final static String PERSONAL_MY_ORDER = "1000908008";//我的订单
        public final static String PERSONAL_SYSTEM_SETTING = "1000905005";//系统设置
        public final static String PERSONAL_FEEDBACK = "1000909009";//问题反馈
        public final static String PERSONAL_HEALTH_CENTER = "1000918006";//健康中心

        public final static String BIND_DEVICE_MYINFO_ADD = "1000918013";
        public final static String BIND_DEVICE_MYINFO_SCAN = "1000918014";
        public final static String BIND_DEVICE_MYINFO_INVITE = "1000918015";

        /**
         * Double-brace initialization creates an anonymous SparseArray subclass whose instance
         * initializer adds six entries once, when the class initializes. Clickable ids that are
         * missing here, such as ll_my_order or ll_health_center, have no entry, so what
         * onClickView does for them is up to Analytics.
         */
        private final static SparseArray<String> eventMap = new SparseArray<String>() {{
            put(R.id.ll_photo_info, "1000918001");    //个人信息
            put(R.id.ll_my_wallet, "1000918002");     //我的钱包
            put(R.id.ll_integral_mall, "1000918003"); //海贝商城
            put(R.id.iv_setting, "1000918004");       //系统设置
            put(R.id.iv_message, "1000918005");       //消息
            put(R.id.ll_my_daily_sign, "1006000001"); //日常签到
        }};
    }

    /**
     * One no-argument callback per view id, so that onClick can dispatch with a single map lookup
     * instead of a switch over ids.
     */
    interface ClickHandler {
        void click();
    }

    private TextView txtName;                         //姓名
    private CirclePhotoWidget imgPhoto;               //头像
    private View llMyDailySign;                       //我的日常签到
    private View llMyOrder;                           //我的订单
    private View llMyWallet;                          //我的钱包
    private View llIntegralMall;                      //海贝商城
    private LinearLayout btnEditInfo;                   //编辑个人信息
    private ImageView ivSetting;                        //系统设置
    private View llProblemFeedback;                      //问题反馈
    private View llHealthCenter;                          //健康中心
    private ImageView ivMessage;                        //消息
    private TextView btnCommunityFlock;               //社区群
    private TextView btnFamilyCircle;                 //家庭圈
    private TextView btnDeviceManage;                 //设备管理
    private TextView btnSecenManage;                 //情景管理

    private TextView tvDailySign;

    /**
     * Assigned only in setPresenter. It is read by every click handler and by onResume, so it must
     * hold a presenter before the first resume or tap.
     */
    private MyInfoContract.Presenter myInfoPresenter;

    /**
     * Keyed by view id and filled in onCreate after initView. onClick calls click() on whatever
     * the lookup returns, so any view that initView gives this activity as click listener needs an
     * entry here. Right now all thirteen wired ids have one.
     */
    private HashMap<Integer, ClickHandler> clickHandlerMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because findViewById only finds views in the layout inflated
        // here.
        setContentView(R.layout.myinfo_activity);

        initView();

        UserInjection.injectContext(this);
        // The new presenter is not stored. myInfoPresenter gets its value only through
        // setPresenter. The four use cases come from the injection helpers after injectContext has
        // been given this activity.
        new MyInfoPresenter(this, this,
                UserInjection.provideGetCurrentUser(),
                UserInjection.provideLoadUserSwitchListOfCurrentUser(),
                FamilyInjection.provideGetDefaultFamily(),
                BaseInjection.provideIsNetConnected());

        // Each handler reads the myInfoPresenter field when tapped, not when the handler is
        // created, so it uses whatever setPresenter last stored.
        clickHandlerMap.put(R.id.ll_photo_info, new ClickHandler() {      //个人信息
            @Override
            public void click() {
                myInfoPresenter.browseUserDetails();
            }
        });
        clickHandlerMap.put(R.id.ll_my_daily_sign, new ClickHandler() {   //我的日常签到
            @Override
            public void click() {
                myInfoPresenter.dailySign();
            }
        });
        clickHandlerMap.put(R.id.ll_my_order, new ClickHandler() {        //我的订单
            @Override
            public void click() {
                myInfoPresenter.browseMyOrder();
            }
        });
        clickHandlerMap.put(R.id.ll_my_wallet, new ClickHandler() {       //我的钱包
            @Override
            public void click() {
                myInfoPresenter.browseMyWallet();
            }
        });
        clickHandlerMap.put(R.id.ll_integral_mall, new ClickHandler() {   //海贝商城
            @Override
            public void click() {
                myInfoPresenter.browseHaibeiMall();
            }
        });
        clickHandlerMap.put(R.id.ll_health_center, new ClickHandler() {
            @Override
            public void click() {
                myInfoPresenter.browseHealthCenter();
            }
        });
        clickHandlerMap.put(R.id.iv_setting, new ClickHandler() {         //设置
            @Override
            public void click() {
                myInfoPresenter.openSettings();
            }
        });
        clickHandlerMap.put(R.id.iv_message, new ClickHandler() {         //消息中心
            @Override
            public void click() {
                myInfoPresenter.browseMessageCenter();
            }
        });
        clickHandlerMap.put(R.id.ll_problem_feedback, new ClickHandler() {//问题反馈
            @Override
            public void click() {
                myInfoPresenter.feedback();
            }
        });
        clickHandlerMap.put(R.id.btn_community_flock, new ClickHandler() { //智慧社区群

            @Override
            public void click() {
                // The community, circle, device and scene handlers log their own code before
                // calling the presenter. None of these four ids is in eventMap, so this is their
                // only named event.
                Analytics.onEvent(MyInfoActivity.this, "1000907007");
                myInfoPresenter.openCommunity();
            }
        });
        clickHandlerMap.put(R.id.btn_family_circle, new ClickHandler() { //家庭圈

            @Override
            public void click() {

                Analytics.onEvent(MyInfoActivity.this, "1000902002");
                myInfoPresenter.openCircle();
            }
        });
        clickHandlerMap.put(R.id.btn_device_manage, new ClickHandler() {  //设备管理

            @Override
            public void click() {
                Analytics.onEvent(MyInfoActivity.this, "1000903003");
                myInfoPresenter.openDevice();
            }
        });
        clickHandlerMap.put(R.id.btn_scene_manage, new ClickHandler() {  //场景管理

            @Override
            public void click() {
                Analytics.onEvent(MyInfoActivity.this, "1000903004");
                myInfoPresenter.openScene();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // start runs on every resume, including each return from a screen opened here, so whatever
        // it loads is loaded again each time this screen comes back to the front.
        myInfoPresenter.start();
    }

    /**
     * Runs inside onCreate after setContentView. The casts assume the layout declares each id with
     * a matching widget type, or a ClassCastException is thrown here.
     */
    public void initView() {
        txtName = (TextView) findViewById(R.id.txt_name);
        imgPhoto = (CirclePhotoWidget) findViewById(R.id.img_photo);
        btnEditInfo = (LinearLayout) findViewById(R.id.ll_photo_info);
        llMyOrder = findViewById(R.id.ll_my_order);
        llMyWallet = findViewById(R.id.ll_my_wallet);
        llIntegralMall = findViewById(R.id.ll_integral_mall);
        llProblemFeedback = findViewById(R.id.ll_problem_feedback);
        llMyDailySign = findViewById(R.id.ll_my_daily_sign);
        llHealthCenter = findViewById(R.id.ll_health_center);
        ivMessage = (ImageView) findViewById(R.id.iv_message);
        ivSetting = (ImageView) findViewById(R.id.iv_setting);
        btnCommunityFlock = (TextView) findViewById(R.id.btn_community_flock);
        btnFamilyCircle = (TextView) findViewById(R.id.btn_family_circle);
        btnDeviceManage = (TextView) findViewById(R.id.btn_device_manage);
        btnSecenManage = (TextView) findViewById(R.id.btn_scene_manage);

        tvDailySign = (TextView) findViewById(R.id.tv_my_daily_sign);

        // The red point view is not kept in a field. It is handed to the RedPointManager singleton
        // under the key "DAILY_SIGN", and the manager holds the reference.
        RedPointImageView vDailySign = (RedPointImageView) findViewById(R.id.iv_my_daily_sign_undo);
        RedPointManager.getInstance().registerRedPointView("DAILY_SIGN", vDailySign);

        btnEditInfo.setOnClickListener(this);
        llMyOrder.setOnClickListener(this);
        llMyWallet.setOnClickListener(this);
        llIntegralMall.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        llProblemFeedback.setOnClickListener(this);
        llMyDailySign.setOnClickListener(this);
        llHealthCenter.setOnClickListener(this);
        ivMessage.setOnClickListener(this);
        btnCommunityFlock.setOnClickListener(this);
        btnFamilyCircle.setOnClickListener(this);
        btnDeviceManage.setOnClickListener(this);
        btnSecenManage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The analytics call comes before dispatch. A tap is passed to onClickView even when the
        // handler then stops early, as jumpToUserDetails does without network.
        Analytics.onClickView(this, view.getId(), AnalyticsEvents.eventMap);
        clickHandlerMap.get(view.getId()).click();
    }

    @Override
    public void showUserAvatar(String avatarUrl) {
        // TextUtils.isEmpty treats null and "" alike, so both show the bundled default photo.
        // Otherwise ImageLoader loads the URL into imgPhoto with the options built from
        // chat_default_photo.
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader.getInstance().displayImage(avatarUrl, imgPhoto, UserImageUtils.getHeadImageOptions(R.drawable.chat_default_photo));
        } else {
            imgPhoto.setImageResource(R.drawable.ic_user_photo_default);
        }
    }

    @Override
    public void showUserName(String name, String mobile) {
        // For example, a null or "" name shows the mobile number instead. A non-empty name is
        // always preferred, even when a mobile number is also given.
        if (!TextUtils.isEmpty(name)) {
            txtName.setText(name);
        } else {
            txtName.setText(mobile);
        }
    }

    @Override
    public void jumpToUserDetails() {
        // blockingFirst waits on the calling thread, which is the UI thread when reached from a
        // click, until the use case emits its first value. A fresh use case is taken from
        // BaseInjection rather than the one handed to the presenter.
        boolean isConnected = BaseInjection.provideIsNetConnected().executeUseCase().blockingFirst();
        if (!isConnected) {
            // With no network, this shows the toast and returns before the analytics event and
            // before any activity is started.
            showNetworkUnconnectedError();
            return;
        }

        Analytics.onEvent(this, AnalyticsEvents.PERSONAL_OWN_INFO);
        Intent intentDetails = new Intent("com.galdarix.uhome.uplus.user.presentation.userdetails.UserDetailsActivity");
        // These intents address their target by action string. setPackage limits resolution to
        // activities in the com.galdarix.uhome.uplus package, so the action has to match an intent
        // filter declared there.
        intentDetails.setPackage("com.galdarix.uhome.uplus");
        startActivity(intentDetails);
    }

    @Override
    public void jumpToDailySign(String userId) {

        // Logs no event of its own. Taps on ll_my_daily_sign are reported only through their
        // eventMap entry in onClick.
        WebParam webParam = new WebParam(false, true);
        WebViewLauncher.getInstance().launchWebView(this, DAILY_SIGN_URL, webParam);
    }

    @Override
    public void jumpToMyOrder() {
        Analytics.onEvent(this, AnalyticsEvents.PERSONAL_MY_ORDER);
        // The page title is read from a string resource, so it follows the app's current locale.
        // The wallet and health center calls below use the same four-argument form and pass "" as
        // the title instead.
        WebParam webParam = new WebParam(getString(R.string.my_order), true, false, true);
        WebViewLauncher.getInstance().launchWebView(this, MY_ORDER_URL, webParam);
    }

    @Override
    public void jumpToMyWallet() {
        WebParam webParam = new WebParam("", true, false, true);
        WebViewLauncher.getInstance().launchWebView(this, MY_WALLERT_URL, webParam);
    }

    @Override
    public void jumpToHaibeiMall() {
        WebParam webParam = new WebParam(getString(R.string.haibei_mall), true, false, true);
        WebViewLauncher.getInstance().launchWebView(this, USER_POINTS_MALL_URL, webParam);
    }

    @Override
    public void jumpToHealthCenter() {
        Analytics.onEvent(this, AnalyticsEvents.PERSONAL_HEALTH_CENTER);
        WebParam webParam = new WebParam("", true, false, true);
        WebViewLauncher.getInstance().launchWebView(this, HEALTH_CENTER_URL, webParam);
    }

    @Override
    public void jumpToSettings() {
        Analytics.onEvent(this, AnalyticsEvents.PERSONAL_SYSTEM_SETTING);
        Intent intentSetting = new Intent("com.galdarix.uhome.uplus.setting.SettingActivity");
        intentSetting.setPackage("com.galdarix.uhome.uplus");
        startActivity(intentSetting);
    }

    @Override
    public void jumpToMessageCenter() {
        Analytics.onEvent(this, AnalyticsEvents.MSG_CENTER);
        Intent intentMsgCenter = new Intent("com.galdarix.uhome.uplus.messagecenter.presentation.MessageCenterActivity");
        intentMsgCenter.setPackage("com.galdarix.uhome.uplus");
        startActivity(intentMsgCenter);
    }

    @Override
    public void jumpToFeedback() {
        Analytics.onEvent(this, AnalyticsEvents.PERSONAL_FEEDBACK);
        Intent intentFeedback = new Intent("com.galdarix.uhome.uplus.feedback.presentation.feedback.FeedbackActivity");
        intentFeedback.setPackage("com.galdarix.uhome.uplus");
        startActivity(intentFeedback);
    }

    @Override
    public void jumpToInvitationCode() {
        // Two codes are logged around the navigation: the invitation code before startActivity and
        // the invite-binding code after it returns.
        Analytics.onEvent(this, AnalyticsEvents.REQUEST_CODE);
        Intent intentToInvCode = new Intent("com.galdarix.uhome.uplus.invitationcode.presentation.invitationcode.InvitationCodeActivity");
        intentToInvCode.setPackage("com.galdarix.uhome.uplus");
        startActivity(intentToInvCode);
        Analytics.onEvent(this, AnalyticsEvents.BIND_DEVICE_MYINFO_INVITE);
    }

    @Override
    public void jumpToCommunity(User user) {
        String gender = "";
        // MALE maps to "male" and FEMALE maps to "female". Any other value leaves gender as "",
        // which is still sent as userGender. user must be non-null, because getSex is called on it
        // directly.
        if (user.getSex() == Sex.MALE) {
            gender = "male";
        } else if (user.getSex() == Sex.FEMALE) {
            gender = "female";
        }
        // The four extra keys must match what the target activity reads. Renaming either side
        // silently drops the data.
        Intent intentCommunity = new Intent("com.galdarix.uhome.uplus.community.CommunityMyPageActivity");
        intentCommunity.putExtra("userPhoto", user.getAvatarUrl());
        intentCommunity.putExtra("userName", user.getNickName());
        intentCommunity.putExtra("userId", user.getId());
        intentCommunity.putExtra("userGender", gender);
        intentCommunity.setPackage("com.galdarix.uhome.uplus");
        startActivity(intentCommunity);
    }

    @Override
    public void jumpToCircle() {
        Intent intentFamily = new Intent("com.galdarix.uhome.uplus.circle.presentation.list.PostListActivity");
        intentFamily.setPackage("com.galdarix.uhome.uplus");
        startActivity(intentFamily);
    }

    @Override
    public void jumpToDeviceList() {
        startActivity(new Intent("com.galdarix.uhome.uplus.device.presentation.devicelist.DeviceListActivity")
                .setPackage("com.galdarix.uhome.uplus"));
    }

    @Override
    public void jumpToScene(String familyId, String familyName) {
        // Navigates through VirtualDomain with a fixed page address instead of an Intent, and
        // passes no context from this activity.
        VirtualDomain.getInstance().goToPage("http://uplus.example/uplusapp/main/index.html?tabBarIndex=1&subTabIndex=1");
    }

    @Override
    public void showDailySignView(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden label also gives up its layout space.
        tvDailySign.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNetworkUnconnectedError() {
        new MToast(this, R.string.network_none);
    }

    @Override
    public void jumpToScan() {
        Intent intent = new Intent("com.galdarix.uhome.uplus.scan.DeviceCodeScannerActivity");
        intent.setPackage("com.galdarix.uhome.uplus");
        startActivity(intent);
        // The scan event is logged after startActivity returns, which is the same order as the
        // second event in jumpToInvitationCode.
        Analytics.onEvent(this, AnalyticsEvents.BIND_DEVICE_MYINFO_SCAN);
    }

    @Override
    public void setPresenter(MyInfoContract.Presenter presenter) {
        this.myInfoPresenter = presenter;
    }

    @Override
    public void onVisible(View redPointImageView, boolean visible) {
        // Applies the requested visibility to the view passed in, not to a field, so the same code
        // serves any red point view that reports to this listener.
        redPointImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.logger().debug("requestCode=" + requestCode + ",resultCode="
                + resultCode);
        // A cancel is checked for any requestCode, so every cancelled child result removes the
        // face that UserImageUtils reports as existing.
        if (resultCode == Activity.RESULT_CANCELED) {
            // 如果用户取消采集acquisition
            if (UserImageUtils.isFaceExist()) {
                UserImageUtils.deleteFace();
            }
        }

    }

}
