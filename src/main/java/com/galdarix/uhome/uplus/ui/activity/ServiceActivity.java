/*
 * Builds the service home screen: an auto-scrolling advert pager, an after-sale card, order and
 * service-application cards, an eight-tile content grid, up to six personal recommendations, a
 * commodity list, two community highlights, and weather and device sections handled by two
 * controllers. onCreate binds views, renders whatever the DAOs and ServiceManager have cached, and
 * registers listeners and broadcast receivers. Each onResume then requests adverts, home-page
 * sections, feature switches and community highlights again, and the network callbacks re-render
 * those sections and write fresh data back for the next cached start. Content and recommendation
 * results pass through myHandler, which rebuilds the views from the shared lists mConResult and
 * mRecResult. Clicks later read either those lists or the cached temp lists, chosen by the flag
 * captured when each view was built, and red points on the after-sale card and recommendation
 * items are combined into one SERVICE red point.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.community.bean.CommunityRecomendBean;
import com.galdarix.uhome.uplus.business.community.bean.CommunityRecommendResult;
import com.galdarix.uhome.uplus.business.community.http.CommunityManager;
import com.galdarix.uhome.uplus.business.community.utils.Constants;
import com.galdarix.uhome.uplus.business.database.CommodityDao;
import com.galdarix.uhome.uplus.business.database.ServiceContentDao;
import com.galdarix.uhome.uplus.business.database.ServiceRecommendDao;
import com.galdarix.uhome.uplus.business.im.imservice.ImServiceManager;
import com.galdarix.uhome.uplus.business.service.ServiceManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.business.userinfo.UserUtil;
import com.galdarix.uhome.uplus.data.AdvertDto;
import com.galdarix.uhome.uplus.data.Commodity;
import com.galdarix.uhome.uplus.data.Custom;
import com.galdarix.uhome.uplus.data.HDCommResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.ItemInfo;
import com.galdarix.uhome.uplus.data.OrderInfo;
import com.galdarix.uhome.uplus.data.ServiceContent;
import com.galdarix.uhome.uplus.data.ServiceRecommResult;
import com.galdarix.uhome.uplus.data.ServiceRecommend;
import com.galdarix.uhome.uplus.data.ServiceSwitch;
import com.galdarix.uhome.uplus.data.UplusAdvertResult;
import com.galdarix.uhome.uplus.data.UplusHomePageInfo;
import com.galdarix.uhome.uplus.data.UplusServiceSwitchListResult;
import com.galdarix.uhome.uplus.ui.ImageUtils;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.cms.presentation.market.widget.AdvertAdapter;
import com.galdarix.uhome.uplus.cms.presentation.market.widget.AutoScrollViewPager;
import com.galdarix.uhome.uplus.cms.presentation.market.widget.CirclePageIndicator;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;
import com.galdarix.uhome.uplus.util.UrlParser;
import com.galdarix.uhome.uplus.util.WebParam;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Registers itself with ServiceManager in setListeners as the red-point listener, so red-point
 * clearing elsewhere can be reported back to this screen.
 */
public class ServiceActivity extends Activity implements View.OnClickListener,
        ServiceManager.OnRedPointListener {
    /**
     * The order card and the service-application card share the same child IDs; renderOrder picks
     * the root by type (1 for orders, 2 for applications) and fills it in place.
     */
    private View viewOrder;
    private View viewApplyService;
    private View viewEmc;
    private View viewWeather;
    private View viewDeviceInfo;
    private LinearLayout layoutRecomm;
    // 营销通
    private List<AdvertDto> advertDtoList;
    /**
     * Only the first two entries are ever shown by refreshGroupElites; any further entries are
     * ignored.
     */
    private List<CommunityRecomendBean> communityElite;
    private ImageView imgDefault;
    /**
     * Started in onResume and stopped in onPause; its page interval comes from the first advert's
     * pause time in renderAdvert.
     */
    private AutoScrollViewPager viewPager;
    private CirclePageIndicator mIndicator;
    private AdvertAdapter mAdapter;
    private ServiceManager serviceManager;
    private NetManager nm;

    private TextView txtEmcName;
    private TextView txtEmcDesc;
    private TextView txtPhone;
    private ImageView imgEmc;
    private View viewEmcRed;
    private ImageView mainScan;

    private TextView txtCustomName;
    private TextView txtCustomDesc;
    private ImageView imgCustom;

    private View viewCustom;

    /**
     * Content rows read at startup by initContentDefaultData and replaced wholesale by
     * renderUplusLife whenever the server returns a non-empty list.
     */
    private ServiceContentDao mContentDao;
    /**
     * Recommendation rows read per user at startup; initRecommendData inserts fresh server lists
     * through ServiceManager rather than through this DAO directly.
     */
    private ServiceRecommendDao mRecommendDao;

    private TextView txtRecommTitle;
    private TextView txtGuessLikeTitle;
    /**
     * Reused as scratch references while inflating grid tiles, so after a render they only point
     * at the last tile added to each row.
     */
    private LinearLayout layoutItemOne;
    private LinearLayout layoutItemTwo;

    /**
     * First row of the content grid, holding items 0 to 3; the second row below holds items 4 to
     * 7.
     */
    private LinearLayout mLayoutTopMainItemOne;

    private LinearLayout mLayoutTopMainItemTwo;

    private LinearLayout mLayoutTopMain;
    /**
     * Recommendation columns: items with even index go to the left column and odd index to the
     * right; hasRecommRed and onHideRecommRed walk both.
     */
    private LinearLayout mLayoutTopMainItemLeft;
    private LinearLayout mLayoutTopMainItemRight;

    private LinearLayout linComm;

    private View layoutGroupElites;
    private View layoutGroupElites1;
    private View layoutGroupElites2;
    /**
     * Community IDs of the first and second highlight, appended to the page address opened on
     * click; they stay null until refreshGroupElites assigns them.
     */
    private String elitId1;
    private String elitId2;

    private UserManager userManager;
    /**
     * Read once in initData; findHomePageGroupEssence blanks it when the user is logged out, and
     * ChangedListener compares it to the member ID in family broadcasts.
     */
    String userId;
    private ImServiceManager imServiceManager;

    /**
     * Weather and device sections are driven by these controllers; onResume, switch results, the
     * permission result and the city-picker result all feed into them.
     */
    private ServiceWeatherController weatherController;
    private ServiceDeviceController deviceController;

    /**
     * Message codes for myHandler; the messages carry no payload, so the handler reads the current
     * field values when it runs.
     */
    private static final int SERVER_CONTENT_SUCCESS = 0;
    private static final int SERVER_RECOMMEND_SUCCESS = 1;
    private static final int SERVER_WEATHER_SUCCESS = 2;

    /**
     * The same list object is handed once to the AdvertAdapter in initData, so renderAdvert clears
     * and refills it in place and then notifies the adapter instead of assigning a new list.
     */
    private List<View> imageViews = new ArrayList<View>();
    private static final String TAG = ServiceActivity.class.getCanonicalName();
    // 处理线程回发
    private Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SERVER_CONTENT_SUCCESS:
                    // Passes false so the grid's click handlers index into mConResult rather than
                    // the cached mConTempList.
                    initContentData(mConResult, false);
                    break;
                case SERVER_RECOMMEND_SUCCESS:
                    // Passing false makes clicks use mRecResult and also makes initRecommendData
                    // persist the list as fresh server data.
                    initRecommendData(mRecResult, false);
                    break;
                // Only reveals the weather block; the case falls into default, which simply
                // breaks.
                case SERVER_WEATHER_SUCCESS:
                    viewWeather.setVisibility(View.VISIBLE);
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Latest server lists, reassigned by renderUplusLife and renderRecommd and possibly set to
     * null when the server omits them; the temp lists below hold the DAO copies shown before any
     * network result.
     */
    private List<ServiceContent> mConResult = new ArrayList<>();
    private List<ServiceRecommend> mRecResult = new ArrayList<>();
    private List<ServiceContent> mConTempList = new ArrayList<>();
    private List<ServiceRecommend> mRecTempList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initData uses the views found by initElements, and setListeners uses
        // serviceManager, which initData assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_activity);
        initElements();
        initData();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The string is the value of Context.INPUT_METHOD_SERVICE; any keyboard left open by a
        // previous screen is hidden when this one returns.
        InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        // Adverts, weather and all home-page sections are requested again on every resume, so
        // returning to the screen refreshes them.
        loadAdverInfo();
        viewPager.startAutoScroll();
        weatherController.refreshWeather();

        // Logged-out users see no order, application or device sections; logged-in users get the
        // ORDER,APPLY request and the device-list subscription.
        if (!userManager.isLogin(this)) {
            Log.i(TAG, "=======================");
            viewOrder.setVisibility(View.GONE);
            viewApplyService.setVisibility(View.GONE);
            deviceController.setVisible(false);
        } else {
            Log.i(TAG, "*************************************");
            getHomepageInfo("ORDER,APPLY");
            deviceController.setDeviceListChangeListener();
        }
        // Public sections are requested regardless of login; getHomepageInfo tells the two
        // requests apart by comparing this exact type string.
        getHomepageInfo("RECOMMEND,GOODS,LIFE,AFTERSALE,CUSTOMIZATION");
        getSwitchStatusList();
        findHomePageGroupEssence();
        // Login can change while the screen is paused, so the scan icon's visibility is decided
        // again on each resume.
        if (UserManager.getInstance(this).isLogin(this)) {//登录状态显示扫码
            mainScan.setVisibility(View.VISIBLE);
        } else {
            mainScan.setVisibility(View.GONE);
        }
        mainScan.setOnClickListener(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with startAutoScroll in onResume so the pager does not keep scrolling while the
        // screen is hidden.
        viewPager.stopAutoScroll();
    }

    @Override
    protected void onDestroy() {
        // mChangedListener is created with the activity and registered in initData, so it is
        // unregistered here to match.
        if (mChangedListener != null) {
            unregisterReceiver(mChangedListener);
        }
        // MyReceiver unregisters itself after its first broadcast and nulls this field; the null
        // check keeps this from unregistering it a second time, which would throw
        // IllegalArgumentException.
        if (mAutoLoginReceiver != null) {
            unregisterReceiver(mAutoLoginReceiver);
            mAutoLoginReceiver = null;
        }
        super.onDestroy();
        clearData();
        // Dropping queued messages keeps a late network result from re-rendering views after the
        // activity is gone.
        myHandler.removeCallbacksAndMessages(null);
    }

    private void initElements() {
        mainScan = (ImageView) findViewById(R.id.iv_main_scan);
        imgDefault = (ImageView) findViewById(R.id.iv_default);
        viewPager = (AutoScrollViewPager) findViewById(R.id.viewpager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        viewWeather = findViewById(R.id.rel_weather);

        viewEmc = findViewById(R.id.incl_emc);
        viewOrder = findViewById(R.id.incl_order);
        viewApplyService = findViewById(R.id.incl_apply_service);
        viewDeviceInfo = findViewById(R.id.incl_device_info);

        layoutGroupElites = findViewById(R.id.incl_group_elites);
        layoutRecomm = (LinearLayout) findViewById(R.id.layout_pserson_recomm);
        txtRecommTitle = (TextView) findViewById(R.id.txt_pserson_recomm);

        mLayoutTopMainItemLeft = (LinearLayout) findViewById(R.id.service_bottommain_itemleft);
        mLayoutTopMainItemRight = (LinearLayout) findViewById(R.id.service_bottommain_itemright);
        viewCustom = findViewById(R.id.custom);
        mLayoutTopMain = (LinearLayout) findViewById(R.id.service_topmain);
        mLayoutTopMainItemOne = (LinearLayout) findViewById(R.id.service_topmain_itemone);
        mLayoutTopMainItemTwo = (LinearLayout) findViewById(R.id.service_topmain_itemtwo);

        linComm = (LinearLayout) findViewById(R.id.lin_comm);

        txtGuessLikeTitle = (TextView) findViewById(R.id.txt_guess_you_like);

        layoutGroupElites1 = findViewById(R.id.layout_group_elites_1);
        layoutGroupElites2 = findViewById(R.id.layout_group_elites_2);

        // Looked up inside viewEmc because the order and application cards reuse IDs such as
        // img_icn and txt_name; a window-wide lookup could return the wrong card's view.
        imgEmc = (ImageView) viewEmc.findViewById(R.id.img_icn);
        txtPhone = (TextView) viewEmc.findViewById(R.id.txt_phone);
        txtEmcName = (TextView) viewEmc.findViewById(R.id.txt_name);
        txtEmcDesc = (TextView) viewEmc.findViewById(R.id.txt_desc);
        viewEmcRed = viewEmc.findViewById(R.id.img_red_point);
        imgCustom = (ImageView) viewCustom.findViewById(R.id.img_zch_icn);
        txtCustomName = (TextView) viewCustom.findViewById(R.id.txt_zch_title);
        txtCustomDesc = (TextView) viewCustom.findViewById(R.id.txt_custom_des);
    }

    private void initData() {
        serviceManager = ServiceManager.getInstance();
        nm = NetManager.getInstance(this);
        userManager = UserManager.getInstance(this);
        // Read even for logged-out users, so getCurrentUser must return a non-null user here.
        userId = userManager.getCurrentUser().getId();//获取用户ID
        if (userManager.isLogin(this)) {//登录状态显示扫码
            mainScan.setVisibility(View.VISIBLE);
        } else {
            mainScan.setVisibility(View.GONE);
        }

        txtPhone.setVisibility(View.VISIBLE);
        mContentDao = new ServiceContentDao(this);
        mRecommendDao = new ServiceRecommendDao(this);
        imServiceManager = ImServiceManager.getInstance(this);
        weatherController = new ServiceWeatherController(this, viewWeather);
        deviceController = new ServiceDeviceController(this, viewDeviceInfo);
        // Set up only once: the adapter is given the shared imageViews list, and the indicator
        // follows the pager's pages.
        if (mAdapter == null) {
            mAdapter = new AdvertAdapter();
            mAdapter.setViews(imageViews);
            viewPager.setAdapter(mAdapter);
            mIndicator.setViewPager(viewPager);
            // A duration factor of 6.0 stretches each automatic page transition; border animation
            // is off at the first and last page.
            viewPager.setAutoScrollDurationFactor(6.0);
            viewPager.setBorderAnimation(false);
        }
        Analytics.onEvent(ServiceActivity.this, "1001006000");

        // Renders cached data before any network reply: the after-sale item, DAO recommendations
        // and content, cached commodities, and cached adverts under the same position key "1000"
        // that loadAdverInfo requests.
        initEmcDefaultData();
        initRecommendDefaltData();
        initCommDefaultData();
        initContentDefaultData();
        renderAdvert(ServiceManager.getInstance().getAdvertFromCache(this, "1000"));

        // One-shot receiver for the auto-login broadcast; it removes itself after the first
        // broadcast it receives.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("autoLogin");
        mAutoLoginReceiver = new MyReceiver();
        registerReceiver(mAutoLoginReceiver, intentFilter);

        // Family membership changes from elsewhere in the app are shown here as alert dialogs by
        // ChangedListener.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galdarix.uhome.uplus.familyMemberDelete");
        filter.addAction("com.galdarix.uhome.uplus.familyMemberExit");
        registerReceiver(mChangedListener, filter);

    }

    private void setListeners() {
        serviceManager.setOnRedPointListener(this);
        // The more link is read from preferences at click time, after renderRecommd has stored the
        // latest one; an empty link opens nothing.
        txtRecommTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = PreferencesUtils.getString(ServiceActivity.this,
                        "personRecommMoreLink", "");
                if (!TextUtils.isEmpty(url)) {
                    // Opens with urlType 0, no login requirement and the share option shown.
                    openWebWindow(url, 0, false, true);
                }
            }
        });
        // These clicks are routed by view ID through onClick below.
        findViewById(R.id.rel_zch).setOnClickListener(this);
        findViewById(R.id.incl_emc).setOnClickListener(this);
        layoutGroupElites1.setOnClickListener(this);
        layoutGroupElites2.setOnClickListener(this);

        mainScan.setOnClickListener(this);

        txtPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 dialog with two buttons: the left one dismisses, the right one asks the
                // main activity to place the call and does nothing if no main activity instance
                // exists.
                final MAlertDialog dialog = new MAlertDialog(ServiceActivity.this, 2);
                dialog.setDialogClickListener(new MAlertDialog.DialogClickListener() {

                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.left_btn:
                                dialog.dismiss();
                                break;
                            case R.id.right_btn:
                                UPlusMainActivity upMain = UPlusMainActivity.getInstance();
                                if (upMain != null) {
                                    upMain.callHaierCustomerService();
                                }
                                break;
                        }
                    }
                });
                dialog.show();
                // Message and button texts are set after show().
                dialog.getMsg().setText("现在拨打示例售后电话：4000 000 000");
                dialog.getLeftButton().setText("取消");
                dialog.getRightButton().setText("呼叫");
            }
        });
    }

    /**
     * The null checks matter because renderRecommd and renderUplusLife can assign null lists
     * straight from the server result.
     */
    private void clearData() {
        if (mRecResult != null) {
            mRecResult.clear();
        }
        if (mConResult != null) {
            mConResult.clear();
        }
        if (mConTempList != null) {
            mConTempList.clear();
        }

        if (mRecTempList != null) {
            mRecTempList.clear();
        }
    }

    private void initEmcDefaultData() {
        ItemInfo cacheItemInfo = serviceManager.getEmcData(this);
        // isCache true tells renderAfterSale not to write the cached item back.
        renderAfterSale(cacheItemInfo, true);
    }

    private void initContentDefaultData() {
        // When the DAO has no rows, eight empty tiles (four per row) are inflated with no data or
        // listeners, so the grid keeps its shape until server data arrives.
        mConTempList = mContentDao.selectServiceContentAll();
        if (mConTempList != null && mConTempList.size() > 0) {
            initContentData(mConTempList, true);
        } else {
            for (int i = 0; i < 4; i++) {
                layoutItemOne = (LinearLayout) LayoutInflater.from(this).inflate(
                        R.layout.service_top_mainitem, null);
                mLayoutTopMainItemOne.addView(layoutItemOne);
            }
            for (int i = 4; i < 8; i++) {
                layoutItemTwo = (LinearLayout) LayoutInflater.from(this).inflate(
                        R.layout.service_top_mainitem, null);
                mLayoutTopMainItemTwo.addView(layoutItemTwo);
            }
        }
    }

    /**
     * Renders only when the list holds exactly eight items; because both rows are cleared first,
     * any other count leaves the grid empty. With eight items, the first loop runs while i < 8 -
     * 4, filling row one with items 0 to 3, and the second loop fills row two with items 4 to 7.
     * The flag is stored in every ViewClickItem to choose which list a click reads.
     */
    private void initContentData(List<ServiceContent> list, final boolean isNeedLoaction) {
        mLayoutTopMainItemOne.removeAllViews();
        mLayoutTopMainItemTwo.removeAllViews();
        if (list != null && list.size() == 8) {
            for (int i = 0; i < list.size() - 4; i++) {
                layoutItemOne = (LinearLayout) LayoutInflater.from(this).inflate(
                        R.layout.service_top_mainitem, null);
                ImageView imageMain = (ImageView) layoutItemOne
                        .findViewById(R.id.service_main_image);
                TextView textMain = (TextView) layoutItemOne.findViewById(R.id.service_main_text);
                textMain.setText(list.get(i).getCircleName());
                String imageUrl = list.get(i).getUrlOne();
                // With an empty URL the tile keeps the image from its layout; the scale type is
                // only changed when a remote image is loaded.
                if (!TextUtils.isEmpty(imageUrl)) {
                    ImageLoader.getInstance().displayImage(imageUrl, imageMain,
                            ImageUtils.getImageOptions(true, true, R.drawable.icon_server_default));
                    imageMain.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                // Both the image and the whole tile get a handler, but ViewClickItem acts only on
                // views whose IDs match its cases.
                imageMain.setOnClickListener(new ViewClickItem(i, imageMain, isNeedLoaction));
                layoutItemOne
                        .setOnClickListener(new ViewClickItem(i, layoutItemOne, isNeedLoaction));
                mLayoutTopMainItemOne.addView(layoutItemOne);
            }
            for (int i = list.size() - 4; i < list.size(); i++) {
                layoutItemTwo = (LinearLayout) LayoutInflater.from(this).inflate(
                        R.layout.service_top_mainitem, null);
                ImageView imageMain = (ImageView) layoutItemTwo
                        .findViewById(R.id.service_main_image);
                TextView textMain = (TextView) layoutItemTwo.findViewById(R.id.service_main_text);
                textMain.setText(list.get(i).getCircleName());
                String imageUrl = list.get(i).getUrlOne();
                if (!TextUtils.isEmpty(imageUrl)) {
                    ImageLoader.getInstance().displayImage(imageUrl, imageMain,
                            ImageUtils.getImageOptions(true, true, R.drawable.icon_server_default));
                    imageMain.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                imageMain.setOnClickListener(new ViewClickItem(i, imageMain, isNeedLoaction));
                layoutItemTwo
                        .setOnClickListener(new ViewClickItem(i, layoutItemTwo, isNeedLoaction));
                mLayoutTopMainItemTwo.addView(layoutItemTwo);
            }
        }
    }

    private void initRecommendDefaltData() {
        // Loads the cached recommendations stored for the current user ID.
        mRecTempList = mRecommendDao.getRecomListByUser(userId);
        Log.d(TAG, "get server recommend data ===:" + mRecTempList.size());
        if (mRecTempList != null && mRecTempList.size() > 0) {
            initRecommendData(mRecTempList, true);
        } else {
            Log.d(TAG, "no data in location");
        }
    }

    /**
     * Sets the more arrow from the stored link, clears both columns, then shows at most six items,
     * alternating columns by index parity. For example, five items place indices 0, 2 and 4 on the
     * left and 1 and 3 on the right. An empty or null list hides the whole section.
     */
    private void initRecommendData(List<ServiceRecommend> list, boolean isNeedLoaction) {
        boolean isHasRedPoint = false;
        String moreLink = PreferencesUtils.getString(this,
                "personRecommMoreLink", null);
        if (TextUtils.isEmpty(moreLink)) {
            setMoreIcnEnable(txtRecommTitle, false);
        } else {
            setMoreIcnEnable(txtRecommTitle, true);
        }

        mLayoutTopMainItemRight.removeAllViews();
        mLayoutTopMainItemLeft.removeAllViews();
        if (list != null && list.size() > 0) {
            layoutRecomm.setVisibility(View.VISIBLE);
            ServiceManager.getInstance().getRecommsCache(this);

            for (int i = 0; i < list.size() && i < 6; i++) {
                View viewLayoutItem = LayoutInflater.from(this).inflate(
                        R.layout.service_bottom_mainitem, null);
                TextView textTitle = (TextView) viewLayoutItem
                        .findViewById(R.id.service_bottommain_top);
                TextView textDes = (TextView) viewLayoutItem
                        .findViewById(R.id.service_bottommain_blow);
                ImageView imageIcon = (ImageView) viewLayoutItem
                        .findViewById(R.id.service_bottom_imageitem);
                View viewRedPoint = viewLayoutItem.findViewById(R.id.img_red_point);

                textTitle.setText(list.get(i).getTitle());
                textDes.setText(list.get(i).getSubTitle());

                String imageUrl = list.get(i).getIos2xUrl();
                if (!TextUtils.isEmpty(imageUrl)) {
                    ImageLoader.getInstance().displayImage(imageUrl, imageIcon,
                            ImageUtils.getImageOptions(true, true, R.drawable.icon_server_default));
                }
                // Each item that ServiceManager reports as needing a red point also raises the
                // shared SERVICE red point.
                RedPointHelper helper = new RedPointHelper(RedPoint.PointCause.SERVICE);
                if (ServiceManager.getInstance().isShowRecommRedPoint(list.get(i), isNeedLoaction)) {
                    viewRedPoint.setVisibility(View.VISIBLE);
                    isHasRedPoint = true;
                    helper.showRedPoint();
                } else {
                    viewRedPoint.setVisibility(View.GONE);
                }
                // The recommendation ID is stored as the tag so onHideRecommRed can find this item
                // later.
                viewLayoutItem.setTag(list.get(i).getId());
                viewLayoutItem.setOnClickListener(new ViewClickItem(i, viewLayoutItem,
                        isNeedLoaction));
                if (i % 2 == 1) {
                    mLayoutTopMainItemRight.addView(viewLayoutItem);
                } else {
                    mLayoutTopMainItemLeft.addView(viewLayoutItem);
                }
            }
            // Only fresh server lists are saved; cached lists came from the DAO in the first
            // place.
            if (!isNeedLoaction) {
                ServiceManager.getInstance().insertRecomm(this, list);
            }
        } else {
            layoutRecomm.setVisibility(View.GONE);
        }
        // With no item showing a dot, the shared point is hidden, but only if the after-sale dot
        // is also not visible.
        if (!isHasRedPoint) {
            notifyParentHideRed(isHasRedPoint);
        }
    }

    private void initCommDefaultData() {
        // Renders the cached commodity result so the list is filled before the home-page request
        // answers.
        HDCommResult commResult = serviceManager.getHDCommResult(this, 2);
        renderCommodity(commResult);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_main_scan://扫码
                Analytics.onEvent(this, "1003600001");
                Intent intent = new Intent(this, DeviceCodeScannerActivity.class);
                startActivity(intent);
                break;

            case R.id.incl_emc:
                Analytics.onEvent(this, "1003000100");
                Intent it = new Intent(this, EMCEntryActivity.class);
                it.putExtra("serviceEmc", true);
                // checkLogin receives the target intent and returns true only when the activity
                // may be started now.
                if (UserUtil.checkLogin(this, it)) {
                    startActivity(it);
                }
                break;
            case R.id.rel_zch:
                // Index 0 is reserved for this custom entry; commodity rows report index + 1 in
                // renderCommodity.
                analyticsCommdity(0);
                // Keyed page opened through the titled overload, which uses urlType 5 and requires
                // login.
                openWebWindow(R.string.market_zch, "water_creative", true);
                break;
            case R.id.layout_group_elites_1:
                // Logged-in users open the community detail page and others the share page, both
                // keyed by the stored community ID.
                if (UserManager.getInstance(this).isLogin(this)) {
                    Constants.jumpDetailPage(this, "http://resource.example/resource/uplusapp/uplusCM/pages/detail/index.html#/?communityId=" + elitId1, true);
                } else {
                    Constants.jumpDetailPageFromOther(this, "http://resource.example/resource/uplusapp/uplusCM/pages/share/index.html#/?communityId=" + elitId1, false);
                }
                break;
            case R.id.layout_group_elites_2:
                if (UserManager.getInstance(this).isLogin(this)) {
                    Constants.jumpDetailPage(this, "http://resource.example/resource/uplusapp/uplusCM/pages/detail/index.html#/?communityId=" + elitId2, true);
                } else {
                    Constants.jumpDetailPageFromOther(this, "http://resource.example/resource/uplusapp/uplusCM/pages/share/index.html#/?communityId=" + elitId2, false);
                }
                break;
        }
    }

    // 售后维修小红点回调
    public void onCancleAfterSaleRed() {
        // Saves the after-sale item's updated state, hides its dot, then recomputes the shared red
        // point from the remaining recommendation dots.
        ServiceManager.getInstance().updateEmcData(this);
        viewEmcRed.setVisibility(View.GONE);
        notifyParentHideRed();
    }

    // 个人推荐小红点回调
    public void onCancleRecommendRed(String recommId) {
        // Hides the matching item's dot first, so the recount in notifyParentHideRed no longer
        // sees it.
        onHideRecommRed(recommId);
        notifyParentHideRed();
    }

    // 隐藏推荐小红点回调
    private void onHideRecommRed(String recommId) {
        View viewRedPoint;
        // Persists the cleared state before touching the views, so a later render from cache keeps
        // the dot hidden.
        ServiceManager.getInstance().updateRecomm(this, recommId);

        // Searches the right column, then the left, and stops at the first item whose tag equals
        // the ID; recommId must be non-null.
        for (int i = 0; i < mLayoutTopMainItemRight.getChildCount(); i++) {
            LinearLayout linItem = (LinearLayout) mLayoutTopMainItemRight.getChildAt(i);
            if (recommId.equals(linItem.getTag())) {
                // The dot is reached by a fixed path, child 0, then its child 1, then that view's
                // child 1, so it depends on the structure of the service_bottom_mainitem layout;
                // changing that layout breaks this lookup.
                viewRedPoint = ((ViewGroup) ((ViewGroup) linItem.getChildAt(0)).getChildAt(1))
                        .getChildAt(1);
                viewRedPoint.setVisibility(View.GONE);
                return;
            }
        }

        for (int i = 0; i < mLayoutTopMainItemLeft.getChildCount(); i++) {
            LinearLayout linItem = (LinearLayout) mLayoutTopMainItemLeft.getChildAt(i);
            if (recommId.equals(linItem.getTag())) {
                viewRedPoint = ((ViewGroup) ((ViewGroup) linItem.getChildAt(0)).getChildAt(1))
                        .getChildAt(1);
                viewRedPoint.setVisibility(View.GONE);
                return;
            }
        }
    }

    // 隐藏推荐小红点
    private void notifyParentHideRed() {
        // Recomputes from the dots currently visible in both recommendation columns.
        notifyParentHideRed(hasRecommRed());
    }

    // 隐藏推荐小红点
    private void notifyParentHideRed(boolean hasRecommRed) {
        // Never shows the shared point; it hides it only when neither a recommendation dot nor the
        // after-sale dot is visible.
        if (!hasRecommRed && viewEmcRed.getVisibility() != View.VISIBLE) {
            RedPointHelper helper = new RedPointHelper(RedPoint.PointCause.SERVICE);
            helper.hideRedPoint();
        }
    }

    private boolean hasRecommRed() {
        // Uses the same fixed child path as onHideRecommRed to find each item's dot and returns
        // true at the first visible one.
        for (int i = 0; i < mLayoutTopMainItemRight.getChildCount(); i++) {
            LinearLayout linItem = (LinearLayout) mLayoutTopMainItemRight.getChildAt(i);
            View viewRedPoint = ((ViewGroup) ((ViewGroup) linItem.getChildAt(0)).getChildAt(1))
                    .getChildAt(1);
            if (viewRedPoint.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        for (int i = 0; i < mLayoutTopMainItemLeft.getChildCount(); i++) {
            LinearLayout linItem = (LinearLayout) mLayoutTopMainItemLeft.getChildAt(i);
            View viewRedPoint = ((ViewGroup) ((ViewGroup) linItem.getChildAt(0)).getChildAt(1))
                    .getChildAt(1);
            if (viewRedPoint.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a field name from the prefix and a 1-based index and reads that static String field
     * from Analytics by reflection; for example "SERVICE_AD_" with 2 reads SERVICE_AD_2. A missing
     * field is logged and no event is sent.
     */
    private void statistics(String type, int index) {
        Class clz = Analytics.class;
        String fieldName;
        String eventId = null;
        try {
            fieldName = type + index;
            eventId = (String) clz.getDeclaredField(fieldName).get(null);
            Log.i(TAG, eventId);
        } catch (IllegalAccessException | IllegalArgumentException | NoSuchFieldException e) {
            Log.i(TAG, "statistics exception=" + e.getMessage());
            e.printStackTrace();
        }
        // eventId stays null when the reflective lookup fails, so only a found, non-empty ID is
        // reported.
        if (!TextUtils.isEmpty(eventId)) {
            Analytics.onEvent(this, eventId);
        }
    }

    // /////////////Advert APi
    private void loadAdverInfo() {
        // Requests adverts for position key "1000"; failures are ignored, so the cached or
        // previous adverts stay on screen.
        serviceManager.getAdvertInfo(this, "1000", new ResultHandler<UplusAdvertResult>() {
            @Override
            public void onSuccess(UplusAdvertResult uplusAdvertResult) {
                if (uplusAdvertResult != null && uplusAdvertResult.getList() != null) {
                    renderAdvert(uplusAdvertResult.getList());
                } else {
                    Log.d(TAG, "no advert info");
                }
            }

            @Override
            public void onFailure(HDError error, UplusAdvertResult uplusAdvertResult) {
            }

        });
    }

    /**
     * A null list leaves the pager untouched. Otherwise the page views are rebuilt from scratch,
     * and adverts with an empty image URL get no page. getImageUrl must be non-null because it is
     * trimmed before the emptiness check.
     */
    private void renderAdvert(List<AdvertDto> itemList) {
        if (itemList != null) {
            advertDtoList = itemList;
            imageViews.clear();
            for (final AdvertDto advertDto : advertDtoList) {
                ImageView imageView = new ImageView(ServiceActivity.this);
                String imageUrl = advertDto.getImageUrl().trim();

                if (!TextUtils.isEmpty(imageUrl)) {
                    ImageLoader.getInstance().displayImage(imageUrl, imageView,
                            ImageUtils.getImageOptions(true, true, R.drawable.server_loading_icn));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setTag(advertDto);
                    imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The position comes from indexOf on advertDtoList and becomes 1-based
                            // inside analyticsAdert.
                            analyticsAdert(advertDtoList.indexOf(advertDto));
                            AdvertDto advertTag = (AdvertDto) v.getTag();
                            // The link is trimmed; checkLogin equal to 1 means the page needs a
                            // logged-in user.
                            openWebWindow(advertTag.getLinkAddr().trim(),
                                    advertTag.getCheckLogin() == 1, advertTag.getSource(), advertTag.isShare());
                        }
                    });
                    imageViews.add(imageView);
                }
            }
            if (advertDtoList.size() > 0) {
                // Pause time is read from the first advert in seconds, with 0 meaning 3 seconds; a
                // pause time of 5 gives an interval of 5000 ms.
                int autoTime = advertDtoList.get(0).getPauseTime() == 0 ? 3 : advertDtoList
                        .get(0).getPauseTime();
                viewPager.setInterval(autoTime * 1000);
            }
            mAdapter.notifyDataSetChanged();
            // The default image shows only when the list is empty and hides when it has any
            // advert.
            imgDefault.setVisibility(advertDtoList.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Sends a general advert event plus a position-specific one looked up as SERVICE_AD_ followed
     * by the 1-based position.
     */
    private void analyticsAdert(int index) {
        Analytics.onEvent(this, "1003006000");
        statistics("SERVICE_AD_", index + 1);
    }

    private void getSwitchStatusList() {
        // Each switch type is matched case-insensitively and status 1 means on; the weather switch
        // toggles the weather controller directly and the others are saved as preference booleans.
        // Unknown types are ignored, getSwitchList must be non-null on success, and a failure
        // leaves earlier values in place.
        serviceManager.getSwitchStatusList(this, null, new ResultHandler<UplusServiceSwitchListResult>() {

            @Override
            public void onSuccess(UplusServiceSwitchListResult uplusResult) {
                if (uplusResult != null) {
                    for (ServiceSwitch serviceSwitch : uplusResult.getSwitchList()) {
                        if (serviceSwitch.getSwitchType().equalsIgnoreCase("weather")) {
                            weatherController.setVisible(serviceSwitch.getStatus() == 1);
                        }
                        if (serviceSwitch.getSwitchType().equalsIgnoreCase("cortana_tip")) {
                            boolean isOn = serviceSwitch.getStatus() == 1;
                            PreferencesUtils.putBoolean(ServiceActivity.this, "xn_default_msg_switch", isOn);
                        }
                        if (serviceSwitch.getSwitchType().equalsIgnoreCase("customerSupport")) {
                            boolean isOn = serviceSwitch.getStatus() == 1;
                            PreferencesUtils.putBoolean(ServiceActivity.this, "kf_switch", isOn);
                        }
                        if (serviceSwitch.getSwitchType().equalsIgnoreCase("devRedPoint")) {
                            boolean isOn = serviceSwitch.getStatus() == 1;
                            PreferencesUtils.putBoolean(ServiceActivity.this, "add_device_switch", isOn);
                        }
                        if (serviceSwitch.getSwitchType().equalsIgnoreCase("aftersale")) {
                            boolean isOn = serviceSwitch.getStatus() == 1;
                            PreferencesUtils.putBoolean(ServiceActivity.this, "new_emc", isOn);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HDError error, UplusServiceSwitchListResult uplusResult) {

            }
        });

    }

    private void getHomepageInfo(final String dataTypes) {
        // Both home-page requests share this callback; the captured dataTypes string decides which
        // sections to render, so it must match "ORDER,APPLY" exactly for the order branch. On
        // success homePageInfo is assumed non-null.
        ServiceManager.getInstance().getHomePageInfo(this, dataTypes, new ResultHandler<UplusHomePageInfo>() {


            @Override
            public void onSuccess(UplusHomePageInfo homePageInfo) {
                if (dataTypes.equals("ORDER,APPLY")) {
                    renderOrder(homePageInfo.getOrder(), 1);
                    renderOrder(homePageInfo.getApplyServiceInfo(), 2);
                } else {
                    renderAfterSale(homePageInfo.getAfterSale(), false);
                    renderRecommd(homePageInfo.getRecommendResult());
                    renderUplusLife(homePageInfo.getUplusLifeList());
                    renderCommodity(homePageInfo.getCommResult());
                }
            }

            @Override
            public void onFailure(HDError error, UplusHomePageInfo uplusHomePageInfo) {
                // A failed order request hides both cards by rendering null; a failed public
                // request leaves the cached sections as they were.
                if (dataTypes.equals("ORDER,APPLY")) {
                    renderOrder(null, 1);
                    renderOrder(null, 2);
                }
            }

        });

    }

    /**
     * A null item hides the after-sale card. isCache is true for the cached item shown at startup
     * and false for server data.
     */
    private void renderAfterSale(ItemInfo itemInfo, boolean isCache) {
        if (itemInfo != null) {
            viewEmc.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(itemInfo.getImgUrl(), imgEmc,
                    ImageUtils.getImageOptions(true, true, R.drawable.server_loading_icn));
            txtEmcName.setText(itemInfo.getName());
            txtEmcDesc.setText(itemInfo.getDesc());

            RedPointHelper helper = new RedPointHelper(RedPoint.PointCause.SERVICE);
            // ServiceManager decides the dot; when it is hidden, the shared point is recomputed,
            // since this card may have been the only source.
            if (serviceManager.isShowEmcRedPoint(this, itemInfo, isCache)) {
                viewEmcRed.setVisibility(View.VISIBLE);
                helper.showRedPoint();
            } else {
                viewEmcRed.setVisibility(View.GONE);
                notifyParentHideRed();
            }

            // For server data with the same update-time string as the cached item, the watched
            // flag is carried over before saving, so the saved copy keeps the earlier watched
            // state instead of losing it. The cached item's update-time string must be non-null.
            if (!isCache) {
                ItemInfo cacheItemInfo = serviceManager.getEmcData(this);
                if (cacheItemInfo != null
                        && cacheItemInfo.getUpdateTimeStr().equals(itemInfo.getUpdateTimeStr())) {
                    itemInfo.setIsWatched(cacheItemInfo.isWatched());
                }
                serviceManager.insertEmcData(this, itemInfo);
            }
        } else {
            viewEmc.setVisibility(View.GONE);
        }
    }

    /**
     * Type 1 fills the order card and any other value the application card; a null item or a count
     * of 0 hides the card.
     */
    private void renderOrder(final OrderInfo orderInfo, final int type) {
        View viewRoot = (type == 1) ? viewOrder : viewApplyService;
        if (orderInfo != null && orderInfo.getCount() > 0) {
            viewRoot.setVisibility(View.VISIBLE);

            ImageView imgIcn = (ImageView) viewRoot.findViewById(R.id.img_icn);
            TextView txtTitle = (TextView) viewRoot.findViewById(R.id.txt_name);
            TextView txtContent = (TextView) viewRoot.findViewById(R.id.txt_desc);
            TextView txtCount = (TextView) viewRoot.findViewById(R.id.txt_count);
            View viewZchGear = viewRoot.findViewById(R.id.img_zch_gear);
            String statusDesc;
            if (type == 1) {
                txtTitle.setText(R.string.order_tracking);
                statusDesc = orderInfo.getStatusDesc();
                // Channel "2" orders show a progress icon and a rotating gear; other orders hide
                // the gear with INVISIBLE, which keeps its space in the layout.
                if ("2".equals(orderInfo.getChannel())) {// 智创家
                    showZchOrder(viewZchGear, imgIcn, orderInfo);
                } else {
                    viewZchGear.setVisibility(View.INVISIBLE);
                    imgIcn.setImageResource(R.drawable.service_icn_order);
                }
            } else {
                imgIcn.setImageResource(R.drawable.service_icn_apply);
                txtTitle.setText(R.string.apply_service);
                // Applications show getStatus where orders show getStatusDesc; either is appended
                // directly after the content text.
                statusDesc = orderInfo.getStatus();
            }
            txtContent.setText(orderInfo.getContent() + statusDesc);
            // The count badge appears only for more than one item; application cards show it with
            // empty text.
            if (orderInfo.getCount() > 1) {
                txtCount.setVisibility(View.VISIBLE);
                if (type == 1) {
                    txtCount.setText("" + orderInfo.getCount());
                } else {
                    txtCount.setText("");
                }
            } else {
                txtCount.setVisibility(View.INVISIBLE);
            }
            // Orders open with urlType 0 and applications with urlType 4, both requiring login and
            // without sharing; each click sends its own analytics event.
            viewRoot.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int urlParamsType;
                    if (type == 1) {
                        urlParamsType = 0;
                        Analytics.onEvent(ServiceActivity.this, "1003302000");
                    } else {
                        urlParamsType = 4;
                        Analytics.onEvent(ServiceActivity.this, "1003303000");
                    }
                    String url = getOrderUrl(type, orderInfo);
                    // An empty URL opens nothing.
                    if (!"".equals(url)) {
                        openWebWindow(url, urlParamsType, true, false);
                    }
                }

            });
        } else {
            viewRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the icon from the name of the last production step: six known step names map to icons
     * 01 to 06, compared case-insensitively. An empty list or an unknown name keeps icon 01, and
     * the gear starts rotating in every case.
     */
    private void showZchOrder(View viewGear, ImageView imgIcn, OrderInfo orderInfo) {
        int zchResId;
        zchResId = R.drawable.service_icn_order_zch_01;
        if (orderInfo.getProductionList() != null
                && orderInfo.getProductionList().size() > 0) {
            String proStatus = orderInfo.getProductionList()
                    .get(orderInfo.getProductionList().size() - 1).getName();
            if ("制定生产计划".equalsIgnoreCase(proStatus)) {
                zchResId = R.drawable.service_icn_order_zch_01;
            } else if ("物料准备完成".equalsIgnoreCase(proStatus)) {
                zchResId = R.drawable.service_icn_order_zch_02;
            } else if ("开始生产".equalsIgnoreCase(proStatus)) {
                zchResId = R.drawable.service_icn_order_zch_03;
            } else if ("您的个性化模块组装".equalsIgnoreCase(proStatus)) {
                zchResId = R.drawable.service_icn_order_zch_04;
            } else if ("质量检测".equalsIgnoreCase(proStatus)) {
                zchResId = R.drawable.service_icn_order_zch_05;
            } else if ("生产完成".equalsIgnoreCase(proStatus)) {
                zchResId = R.drawable.service_icn_order_zch_06;
            }
        }
        imgIcn.setImageResource(zchResId);
        startRotate(viewGear);
    }

    /**
     * One full turn per second around the view's centre; a repeat count of -1 repeats forever, and
     * the linear interpolator keeps the speed constant.
     */
    private void startRotate(View viewGear) {
        viewGear.setVisibility(View.VISIBLE);
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(-1);
        animation.setInterpolator(new LinearInterpolator());
        viewGear.setAnimation(animation);
        animation.startNow();
    }

    /**
     * More than one item opens the list page for either type. A single channel "2" order prefers
     * the production URL and falls back to the detail link when that URL is empty; every other
     * single item uses the detail link.
     */
    private String getOrderUrl(int type, OrderInfo orderInfo) {
        String url;
        if (type == 1) {
            if (orderInfo.getCount() > 1) {
                url = orderInfo.getMoreLink();
            } else {
                if ("2".equals(orderInfo.getChannel())) {
                    if (TextUtils.isEmpty(orderInfo.getProductionUrl())) {
                        url = orderInfo.getDetailLink();
                    } else {
                        url = orderInfo.getProductionUrl();
                    }
                } else {
                    url = orderInfo.getDetailLink();
                }
            }
        } else {
            if (orderInfo.getCount() > 1) {
                url = orderInfo.getMoreLink();
            } else {
                url = orderInfo.getDetailLink();
            }
        }
        return url;
    }

    private void renderRecommd(final ServiceRecommResult recommendResult) {
        if (recommendResult != null) {
            // Replaces mRecResult with the server list, which may be null, and stores the more
            // link that the recommendation title opens.
            mRecResult = recommendResult.getPersonalRecommends();
            PreferencesUtils.putString(this, "personRecommMoreLink",
                    recommendResult.getMoreUrl());
            if (mRecResult != null && mRecResult.size() > 0) {
                Collections.sort(mRecResult, new Comparator<ServiceRecommend>() {

                    @Override
                    public int compare(ServiceRecommend lhs, ServiceRecommend rhs) {
                        // Sorts in descending orderCode: codes 3, 7, 5 become 7, 5, 3. Equal codes
                        // keep their order because Collections.sort is stable.
                        return lhs.getOrderCode() < rhs.getOrderCode() ? 1
                                : (lhs.getOrderCode() > rhs.getOrderCode() ? -1 : 0);
                    }
                });
            }
        }
        // Sent even when the result is null, in which case the handler re-renders whatever
        // mRecResult already holds.
        myHandler.sendEmptyMessage(SERVER_RECOMMEND_SUCCESS);
    }

    private void renderUplusLife(final List<ServiceContent> list) {
        // Assigned even for a null or empty list; only a non-empty list replaces the DAO rows and
        // triggers a re-render.
        mConResult = list;
        if (mConResult != null && mConResult.size() > 0) {
            mContentDao.deleteAll();
            // The DAO receives the list as the server sent it, before sorting.
            mContentDao.insertAll(mConResult);
            // Same descending orderCode rule as for recommendations.
            Collections.sort(mConResult, new Comparator<ServiceContent>() {

                @Override
                public int compare(ServiceContent lhs, ServiceContent rhs) {
                    return lhs.getOrderCode() < rhs.getOrderCode() ? 1
                            : (lhs.getOrderCode() > rhs.getOrderCode() ? -1 : 0);
                }
            });
            myHandler.sendEmptyMessage(SERVER_CONTENT_SUCCESS);
        }
    }

    private void renderCommodity(final HDCommResult commResult) {
        // The custom entry's image and texts are updated only when present; otherwise the previous
        // or layout values remain.
        Custom custom = commResult != null ? commResult.getCustom() : null;
        if (custom != null) {
            ImageLoader.getInstance().displayImage(custom.getImageUrl(), imgCustom,
                    ImageUtils.getImageOptions(true, true, R.drawable.service_icn_zch));
            imgCustom.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            txtCustomName.setText(custom.getTitle());
            txtCustomDesc.setText(custom.getSubTitle());
        }
        // A null result clears the commodity rows. Otherwise getCommList must be non-null, because
        // its size drives the loop below.
        if (commResult == null) {
            linComm.removeAllViews();
        } else {
            final List<Commodity> commodities = commResult.getCommList();
            ServiceManager.getInstance().saveCommList(this, commodities);
            if (commResult.getCustom() != null) {
                // The stored custom entry is replaced, not appended, so the cache holds at most
                // the latest one from this path.
                CommodityDao commodityDao = new CommodityDao(this);
                commodityDao.deleteCustom();
                commodityDao.insert(commResult.getCustom());
            }
            // The more URL passes through UrlParser at click time; the listener is set before
            // setMoreIcnEnable because setOnClickListener makes the view clickable, and
            // setMoreIcnEnable then sets clickability from the link.
            txtGuessLikeTitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Analytics.onEvent(ServiceActivity.this, "1003305004");
                    String url = UrlParser.getInstance(ServiceActivity.this).getAppendHairWebsiteUrl(commResult.getMoreLink());
                    openWebWindow(url, 0, false, false);
                }
            });
            boolean isVisible = !TextUtils.isEmpty(commResult.getMoreLink());
            setMoreIcnEnable(txtGuessLikeTitle, isVisible);
            linComm.removeAllViews();
            for (int i = 0; i < commodities.size(); i++) {
                final int index = i;
                final Commodity comm = commodities.get(i);
                View viewComm = LayoutInflater.from(this).inflate(R.layout.service_guess_comm_item, null);
                ImageView imgComm = (ImageView) viewComm.findViewById(R.id.img_comm);
                TextView txtName = (TextView) viewComm.findViewById(R.id.txt_com_name);
                TextView txtDesc = (TextView) viewComm.findViewById(R.id.txt_comm_desc);
                TextView txtPrice = (TextView) viewComm.findViewById(R.id.txt_price);

                txtName.setText(comm.getName());
                txtDesc.setText(comm.getDesc());
                // An empty price hides the price field; otherwise the yen sign is prefixed.
                if (TextUtils.isEmpty(comm.getPrice())) {
                    txtPrice.setVisibility(View.GONE);
                } else {
                    txtPrice.setText("\u00A5" + comm.getPrice());
                }
                ImageLoader.getInstance().displayImage(comm.getImgUrl(), imgComm,
                        ImageUtils.getImageOptions(true, true, R.drawable.icon_server_default));
                imgComm.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                viewComm.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reports index + 1 because 0 belongs to the custom entry, so only the
                        // first four commodities have mapped events.
                        analyticsCommdity(index + 1);
                        openWebWindow(comm.getLinkAddress(), true, comm.getSource(), comm.isShare());
                    }
                });
                linComm.addView(viewComm);
            }
        }
    }

    // 点击商品统计
    private void analyticsCommdity(int index) {
        // Maps positions 0 to 4 to fixed event IDs; any other index sends no event.
        String strAnalytics = null;
        if (index == 0) {
            strAnalytics = "1003305001";
        } else if (index == 1) {
            strAnalytics = "1003305002";
        } else if (index == 2) {
            strAnalytics = "1003305003";
        } else if (index == 3) {
            strAnalytics = "1003305005";
        } else if (index == 4) {
            strAnalytics = "1003305006";
        }
        if (strAnalytics != null) {
            Analytics.onEvent(this, strAnalytics);
        }
    }

    /**
     * setCompoundDrawables uses the drawable's existing bounds, so they are set to its minimum
     * size first or nothing would be drawn. Clickability follows the same flag as the arrow.
     */
    private void setMoreIcnEnable(TextView txtView, boolean isVisible) {
        if (isVisible) {
            Drawable drawable = getResources().getDrawable(R.drawable.arrow_light_gray);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            txtView.setCompoundDrawables(null, null, drawable, null);
        } else {
            txtView.setCompoundDrawables(null, null, null, null);
        }
        txtView.setClickable(isVisible);
    }

    /**
     * A titleId of -1 gives an empty title; keyed pages use urlType 5.
     */
    private void openWebWindow(int titleId, String key, boolean isNeedLogin) {
        String title = titleId == -1 ? "" : getString(titleId);
        WebParam webParam = new WebParam();
        webParam.setKey(key);
        webParam.setUrlType(5);
        webParam.setTitle(title);
        UIUtil.openWebWindow(this, webParam, isNeedLogin);
    }

    /**
     * The URL type is derived by UrlParser from the item's source and login requirement.
     */
    private void openWebWindow(String url, boolean isNeedLogin, int source, boolean isShare) {
        WebParam param = new WebParam();
        param.setUrl(url);
        param.setIsShowShare(isShare);
        param.setUrlType(UrlParser.getUrlTypeBySource(source, isNeedLogin));
        UIUtil.openWebWindow(this, param, isNeedLogin);
    }

    /**
     * For links containing "citycode=" in any case and not needing login, UrlParser fills in the
     * city code first. urlType is 1 when login is needed and 0 otherwise.
     */
    private void openWebWindow(String url, boolean isNeedLogin, boolean isShare) {
        if (url.toLowerCase().contains("citycode=") && !isNeedLogin) {
            url = UrlParser.parseUrlCityCode(this, url);
        }
        int type;
        type = isNeedLogin ? 1 : 0;
        int urlType = type;
        openWebWindow(url, urlType, isNeedLogin, isShare);
    }

    /**
     * Every other overload except the keyed one ends here, wrapping its arguments in a WebParam
     * for UIUtil.
     */
    private void openWebWindow(String url, int urlType, boolean isNeedLogin, boolean isShowShare) {
        WebParam param = new WebParam();
        param.setUrl(url);
        param.setUrlType(urlType);
        param.setIsShowShare(isShowShare);
        UIUtil.openWebWindow(this, param, isNeedLogin);
    }

    /**
     * With network state 0 only a toast is shown. Otherwise the app URL is built from a WebParam,
     * URL-encoded as UTF-8 and placed inside a wrapper page URL along with the type, share flag
     * and recommendation ID. A null app URL yields an empty url parameter.
     */
    private void openRecomWebWindow(String url, String recommId, boolean isNeedLogin, boolean isShare) {
        if (NetManager.getInstance(this).getNetworkState() == 0) {
            new MToast(this, R.string.network_none);
        } else {
            if (url.toLowerCase().contains("citycode=") && !isNeedLogin) {
                url = UrlParser.parseUrlCityCode(this, url);
            }
            int type = isNeedLogin ? 1 : 0;

            int urlType = type;
            WebParam param = new WebParam();
            param.setUrl(url);
            param.setUrlType(urlType);
            param.setIsShowShare(isShare);
            try {
                String appUrl = UrlParser.getInstance(this).getAppUrl(this, param);
                String encodedAppUrl = "";
                if (appUrl != null) {
                    encodedAppUrl = URLEncoder.encode(appUrl, "UTF-8");
                }
                String orginalUrl = "http://uhome.example:7900/saasapp/MB-UZHSH-0000/2016102701/webview.html?url=" +
                        encodedAppUrl +
                        "&type=" + type +
                        "&isShowShare=" + isShare +
                        "&serviceRecommId=" + recommId;


                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("webParam", param);
                intent.putExtra("orginalUrl", orginalUrl);
                // The intent is used only for the login check; the page opens at once when no
                // login is needed or when checkLogin returns true.
                if (!isNeedLogin || UserUtil.checkLogin(this, intent)) {
                    VirtualDomain.getInstance().goToPage(orginalUrl);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 【社区】 查询首页精华
     */
    private void findHomePageGroupEssence() {
        // Blanks userId for logged-out users, which also stops ChangedListener from matching the
        // current user as the removed member.
        if (!userManager.isLogin(this) || TextUtils.isEmpty(userId)) {
            userId = "";
        }
        CommunityManager.getInstance(this).getMainRecommend(new ResultHandler<CommunityRecommendResult>() {


            @Override
            public void onSuccess(CommunityRecommendResult communityRecommendResult) {
                // Assumes a non-null result on success; refreshGroupElites then handles an empty
                // or null list.
                communityElite = communityRecommendResult.getmList();
                refreshGroupElites();
            }

            @Override
            public void onFailure(HDError error, CommunityRecommendResult result) {
                Log.e(TAG, "findHomePageGroupEssence onFailure,error=" + error);
            }
        });
    }

    /**
     * 刷新社区精华
     */
    private void refreshGroupElites() {
        //隐藏社区精华item
        layoutGroupElites1.setVisibility(View.GONE);
        layoutGroupElites2.setVisibility(View.GONE);
        if (communityElite == null || communityElite.size() == 0) {
            Log.e(TAG, "refreshGroupElites communityElite is empty");
            layoutGroupElites.setVisibility(View.GONE);
            return;
        }
        ImageView imgGroup1 = (ImageView) layoutGroupElites1.findViewById(R.id.img_group);
        TextView txtGroupTitle1 = (TextView) layoutGroupElites1.findViewById(R.id.txt_group_title);
        TextView txtGroupDate1 = (TextView) layoutGroupElites1.findViewById(R.id.txt_group_date);

        ImageView imgGroup2 = (ImageView) layoutGroupElites2.findViewById(R.id.img_group);
        TextView txtGroupTitle2 = (TextView) layoutGroupElites2.findViewById(R.id.txt_group_title);
        TextView txtGroupDate2 = (TextView) layoutGroupElites2.findViewById(R.id.txt_group_date);
        int size = communityElite.size();

        for (int i = 0; i < size; i++) {
            layoutGroupElites.setVisibility(View.VISIBLE);
            CommunityRecomendBean elite = communityElite.get(i);
            switch (i) {
                case 0:
                    elitId1 = elite.getCommunityId();
                    layoutGroupElites1.setVisibility(View.VISIBLE);
                    Glide.with(this)
                            .load(elite.getPhotoUrl())
                            .error(R.drawable.iv_distribution_link)
                            .placeholder(R.drawable.ic_error_img)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(imgGroup1);

                    txtGroupTitle1.setText(elite.getContent());
                    txtGroupDate1.setText(dateFormatStyle(elite.getCreateTime()));
                    break;
                case 1:
                    elitId2 = elite.getCommunityId();
                    Glide.with(this)
                            .load(elite.getPhotoUrl())
                            .error(R.drawable.iv_distribution_link)
                            .placeholder(R.drawable.ic_error_img)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(imgGroup2);

                    txtGroupTitle2.setText(elite.getContent());
                    txtGroupDate2.setText(dateFormatStyle(elite.getCreateTime()));
                    layoutGroupElites2.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * 日期格式处理
     *
     * @param date 待处理日期
     * @return 处理后的日期
     */
    private String dateFormatStyle(final String date) {
        SimpleDateFormat sdf1 = null;
        SimpleDateFormat sdf2 = null;
        String aims = "";
        try {
            sdf1 = new SimpleDateFormat("yyyy年MM月dd日");
            sdf2 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            aims = sdf1.format(sdf2.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return aims;
    }

    // 处理天气城市选择结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            weatherController.isLoadWeatherSuccess = true;
            String city = data.getStringExtra("cityName");
            String district = data.getStringExtra("districtName");
            String lng = data.getStringExtra("lng");
            String lat = data.getStringExtra("lat");
            String cityCode = data.getStringExtra("cityCode");
            boolean isByLocation = data.getBooleanExtra("isByLocation", false);
            weatherController.setLocation(city, district, lng, lat, cityCode, isByLocation);
        }
    }

    /**
     * One-button dialog whose right button calls setDeviceListChangeListener, the same call
     * onResume makes for logged-in users.
     */
    private void showAlert(String text) {
        MAlertDialog dialog = new MAlertDialog(this, 1, new MAlertDialog.DialogClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.right_btn:
                        deviceController.setDeviceListChangeListener();
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
        dialog.getMsg().setText(text);
        dialog.getRightButton().setText(R.string.haveknow);
    }

    /**
     * Request code 1 is the weather permission request; on grant the controller's prepared intent
     * is launched with code 1, whose result arrives in onActivityResult, and on denial a toast is
     * shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (weatherController.intent != null) {
                    startActivityForResult(weatherController.intent, 1);
                }
            } else {
                new MToast(this, R.string.permission_read_phone);
            }
        }
    }

    private ChangedListener mChangedListener = new ChangedListener();

    private MyReceiver mAutoLoginReceiver;

    /**
     * On a delete broadcast, the text depends on whether the removed member is the current user;
     * nothing is shown while userId is null. Exit broadcasts always show an alert naming the
     * leaving member.
     */
    private class ChangedListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.galdarix.uhome.uplus.familyMemberDelete".equals(intent.getAction())) {
                if (userId != null) {
                    String text;
                    String familyId = intent.getStringExtra("familyId");
                    String memberId = intent.getStringExtra("memberId");
                    if (userId.equals(memberId)) {
                        String familyName = intent.getStringExtra("familyName");
                        text = "您已经被移出" + familyName + "家庭，您失去了" + familyName + "庭中其他成员设备的控制权";
                        showAlert(text);
                    } else {
                        String familyName = intent.getStringExtra("familyName");
                        String memberName = intent.getStringExtra("memberName");
                        text = memberName + "已经离开" + familyName + "家庭，您失去了该用户拥有设备的控制权";
                        showAlert(text);
                    }
                }
            } else if ("com.galdarix.uhome.uplus.familyMemberExit".equals(intent.getAction())) {
                String familyId = intent.getStringExtra("familyId");
                String memberId = intent.getStringExtra("memberId");
                String familyName = intent.getStringExtra("familyName");
                String memberName = intent.getStringExtra("memberName");
                String text = memberName + "已经退出" + familyName + "家庭，您失去了部分设备的控制权";
                showAlert(text);
            }
        }
    }

    /**
     * Handles only "autoLogin": when the broadcast marks an automatic login, the scan icon is
     * updated. It then always unregisters itself and clears the field so onDestroy skips it.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "autoLogin":
                    boolean isAutoAction = intent.getBooleanExtra("isAutoAction", false);
                    if (isAutoAction) {
                        if (UserManager.getInstance(ServiceActivity.this).isLogin(ServiceActivity.this)) {
                            mainScan.setVisibility(View.VISIBLE);
                        } else {
                            mainScan.setVisibility(View.GONE);
                        }
                    }
                    unregisterReceiver(this);
                    mAutoLoginReceiver = null;
                    break;
            }
        }
    }

    /**
     * Stores the item position and which list to read; the view argument is not kept.
     */
    private class ViewClickItem implements View.OnClickListener {

        private int mPosition;
        private boolean isNeedLocation;

        private ViewClickItem(int position, View view, boolean flag) {
            this.mPosition = position;
            this.isNeedLocation = flag;
        }

        @Override
        public void onClick(View v) {
            // Content tiles and recommendation items are told apart by the clicked view's ID, and
            // each sends a 1-based position statistic.
            switch (v.getId()) {
                case R.id.service_top:
                case R.id.service_main_image:
                    statistics("SERVICE_ECOSPHERE_", mPosition + 1);
                    ServiceContent content = null;
                    // The flag picks the cached list for views built from DAO data and the server
                    // list otherwise; the lists are checked only for emptiness, so the position
                    // must be within the chosen list.
                    if (isNeedLocation) {
                        if (mConTempList != null && mConTempList.size() > 0) {
                            content = mConTempList.get(mPosition);
                        }
                    } else {
                        if (mConResult != null && mConResult.size() > 0) {
                            content = mConResult.get(mPosition);
                        }
                    }
                    if (content != null) {
                        openWebWindow(content.getLinkAddress(), content.getIsLogin() == 1 ? true
                                : false, content.isShare());
                    }
                    break;
                case R.id.service_bottom:
                case R.id.service_bottom_imageitem:
                    statistics("SERVICE_RECOMMEND_", mPosition + 1);
                    // Recommendations open through openRecomWebWindow, which also checks the
                    // network and carries the recommendation ID into the page.
                    if (isNeedLocation) {
                        if (mRecTempList != null && mRecTempList.size() > 0) {
                            ServiceRecommend rec = mRecTempList.get(mPosition);
                            openRecomWebWindow(rec.getLinkAddress(), rec.getId(),
                                    rec.getIsLogin() == 1 ? true : false, rec.isShare());
                        }
                    } else {
                        if (mRecResult != null && mRecResult.size() > 0) {
                            ServiceRecommend rec = mRecResult.get(mPosition);
                            openRecomWebWindow(rec.getLinkAddress(), rec.getId(),
                                    rec.getIsLogin() == 1 ? true : false, rec.isShare());
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }
}
