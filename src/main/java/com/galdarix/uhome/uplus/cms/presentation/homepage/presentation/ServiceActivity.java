/*
 * Runs the home screen: a pull-to-refresh list of recommended content below a header that holds
 * weather and device panels, with a family picker and entrances to messages, voice, customer
 * service and hiwifi. The activity is the view half of a presenter pair. Gestures call
 * presenter.loadData with a HomePageData built from the stored recommendation times and flags. The
 * presenter answers through showContent, which merges the returned top items and items into the
 * single homePageInfo that the adapter reads. The load flag (0 first page, 1 pull-down refresh, 2
 * load more) decides both the request cursor and where results are inserted. Local login and
 * logout broadcasts update the family label and the device panel.
 */
package com.galdarix.uhome.uplus.cms.presentation.homepage.presentation;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.BaseInjection;
import com.galdarix.uhome.uplus.base.RedPointManager;
import com.galdarix.uhome.uplus.base.location.domain.model.Location;
import com.galdarix.uhome.uplus.base.location.domain.model.Weather;
import com.galdarix.uhome.uplus.cms.HomePageInjection;
import com.galdarix.uhome.uplus.cms.domain.model.HomePageData;
import com.galdarix.uhome.uplus.cms.domain.model.HomePageInfo;
import com.galdarix.uhome.uplus.cms.domain.model.HomePageInfoItems;
import com.galdarix.uhome.uplus.cms.domain.model.HomePageInfoTopItems;
import com.galdarix.uhome.uplus.cms.presentation.R;
import com.galdarix.uhome.uplus.cms.presentation.homepage.adapter.HomePageAdapter;
import com.galdarix.uhome.uplus.cms.presentation.guide.presentation.GuideActivity;
import com.galdarix.uhome.uplus.cms.presentation.homepage.widget.BezierHeader;
import com.galdarix.uhome.uplus.cms.presentation.homepage.widget.HomeWeatherPanel;
import com.galdarix.uhome.uplus.cms.presentation.homepage.widget.WheelSelectDialog;
import com.galdarix.uhome.uplus.device.presentation.homepage.HomeDevicePanel;
import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.redpoint.RedPointImageView;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.util.AuthHelper;
import com.galdarix.uhome.uplus.phone.util.SystemPermissionUtil;
import com.galdarix.uhome.uplus.phone.util.WebParam;
import com.galdarix.uhome.uplus.phone.util.WebViewLauncher;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ServiceActivity extends Activity implements ServiceContract.View {

    private ServicePresenter presenter;

    private LoginOutReceiver loginOutReceiver;
    private LoginReceiver loginReceiver;
    // 构建recycleView
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    /**
     * Stays true until a load with flag 0 succeeds in showContent; while it is true, a pull-down
     * asks for the first page (flag 0) instead of a refresh (flag 1).
     */
    private boolean isFirstLoad = true;

    private RelativeLayout layoutRecommend;
    private ImageView ivRecommendState;
    private View lineRecommend;
    /**
     * The up and down time/flag pairs are the request cursor that castData copies into each
     * request. initData resets them to the current time and 0; otherwise they are copied from
     * homePageInfo.
     */
    private String upRecommendTime;
    private int upRecomFlag;
    /**
     * Accumulated content shown by the list; initData replaces it with an empty instance whose two
     * lists are non-null, so addAll in showContent never meets null.
     */
    private HomePageInfo homePageInfo;
    private String downRecommendTime;
    private int downRecomFlag;
    private WheelSelectDialog selectDialog;
    private HomePageAdapter adapter;
    /**
     * Running sum of every vertical scroll delta; a positive sum means the list has moved away
     * from its starting position.
     */
    private int scrollHeight = 0;//滑动到顶部高度

    private HeaderAndFooterWrapper headerAndFooterWrapper;
    /**
     * Last total reported by a response, sent back unchanged in the next request.
     */
    private int total;
    private Family currentFamily;
    private TextView tvFamily;
    private HomeDevicePanel homeDevicePanel;
    private HomeWeatherPanel homeWeatherPanel;
    private ImageView ivVoice;//声音识别
    private ImageView ivMessage;//消息
    private ImageView ivKefu;

    private View mainHiwifi;
    private ImageView hiwifiRedpoint;
    private TextView hiwifiPointCounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run before the two listener setups because they attach to the views it
        // looks up; initData seeds the cursor fields before any load can be built.
        setContentView(R.layout.service_activity);

        initView();
        iniClickListener();
        initRefreshListener();
        initData();

        // The instance is not kept here; the presenter field is filled only through setPresenter,
        // which must have run before presenter.start() on the next line.
        new ServicePresenter(this, this, new HomePageInjection(getApplicationContext()).provideGetHomePageInfo());

        presenter.start();

        // Both receivers listen on LocalBroadcastManager, so only broadcasts sent inside this
        // process reach them; onDestroy unregisters the same instances.
        loginOutReceiver = new LoginOutReceiver();
        IntentFilter intentFilter = new IntentFilter("com.galdarix.uhome.uplus.intent.action.logout.success");
        LocalBroadcastManager.getInstance(this).registerReceiver(loginOutReceiver, intentFilter);

        loginReceiver = new LoginReceiver();
        IntentFilter loginFilter = new IntentFilter("com.galdarix.uhome.uplus.intent.action.login.success");
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, loginFilter);

        // Runtime permission requests exist only from Android 6.0 (API 23, M) onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        }
    }

    private void initView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        BezierHeader bezierHeader = new BezierHeader(this);
        bezierHeader.setReleaseHit(getResources().getString(R.string.release_hit));
        refreshLayout.setRefreshHeader(bezierHeader);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Writes static fields of ClassicsFooter, so the texts are shared by every footer of that
        // class in the process.
        initClassicsFooterContent();

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        mainHiwifi = findViewById(R.id.layout_main_hiwifi);
        hiwifiRedpoint = findViewById(R.id.iv_main_hiwifi_redpoint);
        hiwifiPointCounts = findViewById(R.id.tv_main_hiwifi_redpoint);
        tvFamily = findViewById(R.id.tv_family);
        ivVoice = findViewById(R.id.iv_voice);
        ivKefu = findViewById(R.id.iv_kefu);
        ivMessage = findViewById(R.id.iv_message);

        RedPointImageView vFlagMine = findViewById(R.id.iv_new_message);
        // Registered under the key "MINE_TAB" so RedPointManager can show or hide this badge by
        // that key.
        RedPointManager.getInstance().registerRedPointView("MINE_TAB", vFlagMine);
    }

    /** 设置中文
     * 或者重新定义文本变量
     */
    private void initClassicsFooterContent() {
        ClassicsFooter.REFRESH_FOOTER_LOADING = getString(R.string.footer_loading);
        ClassicsFooter.REFRESH_FOOTER_RELEASE = getString(R.string.footer_release);
        ClassicsFooter.REFRESH_FOOTER_ALLLOADED = getString(R.string.footer_allloaded);
    }

    private void iniClickListener() {
        tvFamily.setOnClickListener(onClickListener);
        ivMessage.setOnClickListener(onClickListener);
        ivKefu.setOnClickListener(onClickListener);
        ivVoice.setOnClickListener(onClickListener);

        // The hiwifi list screen starts only when checkLogin returns true; the same intent is
        // handed to checkLogin.
        mainHiwifi.setOnClickListener(v -> {
            Intent intent = new Intent("com.galdarix.uhome.uplus.binding.presentation.hiwifi.HiwifiListActivity");
            if (AuthHelper.getInstance().checkLogin(this, intent)) {
                startActivity(intent);
            }
        });
    }

    @Override
    public void showHiwifiEntrance(boolean isShow) {
        mainHiwifi.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showHiwifiOnlineCounts(int counts) {
        // Any non-zero count, negative included, shows the badge with the number as text; zero
        // hides it and clears the text.
        if (counts != 0) {
            hiwifiRedpoint.setVisibility(View.VISIBLE);
            hiwifiPointCounts.setText(counts + "");
        } else {
            hiwifiRedpoint.setVisibility(View.GONE);
            hiwifiPointCounts.setText("");
        }
    }

    @Override
    public void showGuidePage() {
        startActivity(new Intent(this, GuideActivity.class));
    }

    private void initRefreshListener() {
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            // blockingFirst waits on the calling thread until the connectivity use case emits.
            // When offline, the header is closed after a 500 ms delay and a toast is shown instead
            // of loading.
            if (!BaseInjection.provideIsNetConnected().executeUseCase().blockingFirst()) {
                refreshlayout.finishRefresh(500);
                showNetError();
            } else if (isFirstLoad) {
                setRecommendTimeAndFlag(0);
                presenter.loadData(castData(0));
            } else {
                setRecommendTimeAndFlag(1);
                presenter.loadData(castData(1));
            }
        });

        refreshLayout.setOnLoadmoreListener(refreshlayout -> {
            if (!BaseInjection.provideIsNetConnected().executeUseCase().blockingFirst()) {
                refreshlayout.finishLoadmore(500);
                showNetError();
            } else {
                // Load more always reuses the stored cursor with flag 2, so results are appended.
                setRecommendTimeAndFlag(2);
                presenter.loadData(castData(2));
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Example: scroll down 30 then up 30 gives 0, so the label returns to the large
                // size; any positive sum selects the small size.
                scrollHeight = scrollHeight + dy;
                if (scrollHeight > 0) {
                    upSlideAnimation();
                } else {
                    downSlideAnimation();
                }
            }
        });
    }

    /**
     * Snapshot of the cursor fields at call time; setRecommendTimeAndFlag must run first so the
     * fields match the chosen flag.
     */
    private HomePageData castData(int loadFlag) {
        HomePageData data = new HomePageData();
        data.setUpRecommendTime(upRecommendTime);
        data.setUpRecomFlag(upRecomFlag);
        data.setDownRecommendTime(downRecommendTime);
        data.setDownRecomFlag(downRecomFlag);
        data.setLoadflag(loadFlag);
        data.setTotal(total);
        return data;
    }

    private void initData() {
        // Both cursor times use the pattern "yyyy-MM-dd HH:mm:ss" in the device's default locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        upRecommendTime = format.format(new Date());
        upRecomFlag = 0;
        // Replacing the object drops everything loaded so far; the adapter keeps its old list
        // references until setAdapter reassigns them.
        homePageInfo = new HomePageInfo();
        //设置为不为null
        homePageInfo.setTopItems(new ArrayList<>());
        homePageInfo.setItems(new ArrayList<>());
        downRecommendTime = format.format(new Date());
        downRecomFlag = 0;
    }

    private void downSlideAnimation() {
        // setTextSize(float) takes scaled pixels: 22 sp when the list sits at its start, 18 sp
        // once scrolled.
        int maxTextSize = 22;
        tvFamily.setTextSize(maxTextSize);
    }

    private void upSlideAnimation() {
        int minTextSize = 18;
        tvFamily.setTextSize(minTextSize);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the family name and hiwifi state are re-read
        // after other screens may have changed them.
        presenter.refreshCurrentFamily();
        presenter.refreshHiwifiState();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginOutReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
        // Also asks the presenter to drop its hiwifi count receiver, which the activity does not
        // own.
        presenter.unregisterHiwifiOnlineCountsReceiver();
    }

    @Override
    public void setPresenter(ServiceContract.Presenter presenter) {
        // Any Presenter that is not a ServicePresenter throws ClassCastException here.
        this.presenter = (ServicePresenter) presenter;
    }

    /**
     * 显示是否屏蔽推荐DIalog
     */
    private void showGoneRecommendTipDialog() {
        // Only the right button hides recommendations; the left button just closes the dialog.
        MAlertDialog dialog = new MAlertDialog(this, 2, v -> {
            if (v.getId() == R.id.right_btn) {
                goneRecommendItems();
                // Turning off both gestures keeps a refresh or load-more from refilling the list
                // after it has been hidden.
                refreshLayout.setEnableRefresh(false);
                refreshLayout.setEnableLoadmore(false);
            }
        });
        dialog.show();
        // Button and message texts are set after show().
        dialog.getLeftButton().setText(R.string.no);
        dialog.getRightButton().setText(R.string.yes);
        dialog.getMsg().setText(R.string.recommend_gone_hit);
    }

    /**
     * 屏蔽推荐
     */
    private void goneRecommendItems() {
        // Empties the lists the adapter currently holds; the wrapper is notified because the
        // RecyclerView is bound to the wrapper, not to the adapter.
        adapter.items.clear();
        adapter.topItems.clear();
        headerAndFooterWrapper.notifyDataSetChanged();
        layoutRecommend.setVisibility(View.GONE);
        lineRecommend.setVisibility(View.GONE);
        ivRecommendState.setImageResource(R.drawable.home_recommend_gone);
    }

    @Override
    public void showChooseFamily(List<Family> families) {
        // Re-enables the label that onClick disabled while families were fetched; with an empty
        // list no dialog opens, but the label is still re-enabled.
        tvFamily.setClickable(true);
        if (families.size() > 0) {
            List<String> familyNameList = getNameList(families);

            selectDialog = new WheelSelectDialog(this, familyNameList);
            selectDialog.show();

            // getCurrentIndex returns 0 both when nothing matches and when the first family
            // matches, so either branch selects row 0 in that case.
            int index = getCurrentIndex(families);
            if (index > 0) {
                selectDialog.setSelectIndex(index);
            } else {
                selectDialog.setSelectIndex(0);
            }

            selectDialog.setOnClickListener(v -> {
                if (v.getId() == R.id.tv_cancel) {
                    if (selectDialog.isShowing()) {
                        selectDialog.dismiss();
                    }
                }

                if (v.getId() == R.id.tv_ok) {
                    selectDialog.dismiss();
                    // The selected index is read after dismiss and is used to index the same
                    // families list the dialog was built from.
                    int selectIndex = selectDialog.getSelectIndex();
                    tvFamily.setText(families.get(selectIndex).getFamilyName());
                    updateCurrentFamily(families, selectIndex);
                }
            });
        }
    }

    /**
     * Linear search by familyId; TextUtils.equals treats two nulls as equal. Example: ids [a, b,
     * c] with current b returns 1, and no match or a null currentFamily returns 0.
     */
    private int getCurrentIndex(List<Family> families) {
        int index = 0;
        if (currentFamily != null) {
            for (int i = 0; i < families.size(); i++) {
                if (TextUtils.equals(families.get(i).getFamilyId(), currentFamily.getFamilyId())) {
                    index = i;
                    break;
                }
            }

            return index;
        } else {
            return index;
        }
    }

    private void updateCurrentFamily(List<Family> families, int selectIndex) {
        Analytics.onEvent(this, "1003305001");
        // Stored before the presenter call, so the picker later opens on this family.
        currentFamily = families.get(selectIndex);
        presenter.refreshCurrentFamily(families, selectIndex);
    }

    private List<String> getNameList(List<Family> families) {
        List<String> list = new ArrayList<>();
        for (Family f : families) {
            list.add(f.getFamilyName());
        }
        return list;
    }

    @Override
    public void showContent(HomePageInfo homePageInfo, int loadFlag, boolean success, boolean isNetError) {
        if (success && loadFlag == 0) {
            isFirstLoad = false;
        }
        total = homePageInfo.getTotal();
        if (!isNetError) {
            this.homePageInfo.setUpRecomFlag(homePageInfo.getUpRecomFlag());
            this.homePageInfo.setUpRecommendTime(homePageInfo.getUpRecommendTime());
            this.homePageInfo.setDownRecomFlag(homePageInfo.getDownRecomFlag());
            this.homePageInfo.setDownRecommendTime(homePageInfo.getDownRecommendTime());
        }

        // Flags 0 and 1 insert the new items at index 0 ahead of the old ones; flag 2 appends.
        // Example: holding [A, B], a refresh returning [C] gives [C, A, B], then load more
        // returning [D] gives [C, A, B, D].
        if (loadFlag == 0 || loadFlag == 1) {
            checkIsLatest(isNetError, homePageInfo, success);
            this.homePageInfo.getTopItems().addAll(0, homePageInfo.getTopItems());
            this.homePageInfo.getItems().addAll(0, homePageInfo.getItems());
            refreshLayout.finishRefresh();
        } else {
            this.homePageInfo.getItems().addAll(homePageInfo.getItems());
            this.homePageInfo.getTopItems().addAll(homePageInfo.getTopItems());

            // A page of 20 or more combined entries leaves load-more open. A smaller page closes
            // it as "no more data" unless the cause was a network error. Example: 12 items plus 3
            // top items is 15 with no error, so no more data.
            if (homePageInfo.getItems().size() + homePageInfo.getTopItems().size() >= 20) {
                refreshLayout.finishLoadmore();
            } else if (isNetError) {
                refreshLayout.finishLoadmore();
            } else {
                refreshLayout.finishLoadmoreWithNoMoreData();
            }
        }
        setAdapter();
    }

    //根据加载类型来设置请求参数
    private void setRecommendTimeAndFlag(int loadFlag) {
        // Flag 0 resets the cursor and re-reads location; flag 1 takes the cursor from the last
        // response and re-reads location; flag 2 takes the cursor only.
        if (loadFlag == 0) {
            //请求第一页时重置参数
            initData();
            presenter.getLocationInfo();
        } else {
            upRecommendTime = homePageInfo.getUpRecommendTime();
            upRecomFlag = homePageInfo.getUpRecomFlag();
            downRecommendTime = homePageInfo.getDownRecommendTime();
            downRecomFlag = homePageInfo.getDownRecomFlag();
            if (loadFlag == 1) {
                presenter.getLocationInfo();
            }
        }
    }

    //判断是否是最新数据
    private void checkIsLatest(boolean isNetError, HomePageInfo homePageInfo, boolean success) {
        // The "latest content" toast needs a success without network error and both returned lists
        // empty.
        if (success && homePageInfo.getTopItems().isEmpty() && homePageInfo.getItems().isEmpty() && !isNetError) {
            new MToast(this, getResources().getString(R.string.toast_the_latest_content));
        }
    }

    //设置适配器，添加dateBean实体类,并设置适配器更新
    private void setAdapter() {
        // The first call builds the adapter, its wrapper and the header once. Later calls point
        // the adapter at homePageInfo's current lists, which initData may have replaced, and then
        // call exceptDeleteData.
        if (adapter == null) {
            adapter = new HomePageAdapter(this, homePageInfo);
            headerAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
            adapter.setHeaderAndFooterWrapper(headerAndFooterWrapper);

            // Inflated against recyclerView for its layout params but not attached, because the
            // wrapper adds it as the header row.
            View view = LayoutInflater.from(this).inflate(R.layout.item_home_header, recyclerView, false);
            initWeather(view);
            // initDevice calls refreshDeviceList, which does nothing until homeDevicePanel has
            // been assigned here.
            initDevice(view);
            initHeaderView(view);

            headerAndFooterWrapper.addHeaderView(view);
            recyclerView.setAdapter(headerAndFooterWrapper);
            headerAndFooterWrapper.notifyDataSetChanged();
            initAdapterClick(adapter);
        } else {
            adapter.topItems = homePageInfo.getTopItems();
            adapter.items = homePageInfo.getItems();
            adapter.exceptDeleteData();
            headerAndFooterWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void showNetError() {
        new MToast(this, getResources().getString(R.string.network_none));
    }

    @Override
    public void showFamily(Family family, boolean success) {
        // The label changes only when no family is set or the id differs, so repeated results for
        // the same family leave it untouched.
        if (currentFamily == null || !TextUtils.equals(family.getFamilyId(), currentFamily.getFamilyId())) {
            currentFamily = family;
            tvFamily.setText(family.getFamilyName());
        }
    }

    @Override
    public void refreshDeviceList() {
        // The panel exists only after setAdapter has built the header, so earlier calls do
        // nothing.
        if (homeDevicePanel != null) {
            homeDevicePanel.setDeviceListChangeListener();
            setViewStatus();
        }
    }

    @Override
    public void resetDeviceList() {
        if (homeDevicePanel != null) {
            homeDevicePanel.resetDeviceListInfo();
            setViewStatus();
        }
    }

    /**
     * 设置设备状态
     */
    private void setViewStatus() {
        try {
            // Blocks until the login use case emits; any exception is printed and the panel keeps
            // its previous state.
            boolean isLogin = UserInjection.provideIsLogin().executeUseCase().blockingFirst();
            homeDevicePanel.setViewStatus(isLogin);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initAdapterClick(HomePageAdapter adapter) {
        adapter.setOnItemClickListener((view, position) -> {
            // position 0 is the header view
            position = position - 1;
            String tmpUrl;
            String tmpTitle;
            List<HomePageInfoTopItems> topItems = homePageInfo.getTopItems();
            List<HomePageInfoItems> infoItems = homePageInfo.getItems();
            if (position < topItems.size()) {
                tmpUrl = topItems.get(position).getItem().getDetailsUrl();
                tmpTitle = topItems.get(position).getItem().getTitle();
            } else {
                tmpUrl = infoItems.get(position - topItems.size()).getItem().getDetailsUrl();
                tmpTitle = infoItems.get(position - topItems.size()).getItem().getTitle();
            }
            WebViewLauncher.getInstance().launchWebView(this, tmpUrl, new WebParam(tmpTitle, true, true, false));
        });
    }

    private void initHeaderView(View view) {
        // The same image is both the click target for hiding recommendations and the icon that
        // shows they are hidden.
        view.findViewById(R.id.iv_recommend_gone).setOnClickListener(onClickListener);
        layoutRecommend = view.findViewById(R.id.layout_recommend);
        ivRecommendState = view.findViewById(R.id.iv_recommend_gone);
        lineRecommend = view.findViewById(R.id.line_recommend);
    }

    private void initWeather(View headView) {
        LinearLayout.LayoutParams lparams;
        ViewGroup layoutScene = headView.findViewById(R.id.layout_weather);

        // Inflated without a parent, so MATCH_PARENT params are set before adding it to the
        // weather container.
        View card = LayoutInflater.from(this).inflate(R.layout.service_activity_weather, null);
        lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        card.setLayoutParams(lparams);
        layoutScene.addView(card);
        // The panel gets the presenter; its intent field is later read in
        // onRequestPermissionsResult.
        homeWeatherPanel = new HomeWeatherPanel(this, card, presenter);
    }

    private void initDevice(View headView) {
        ViewGroup layoutDevice = headView.findViewById(R.id.layout_devices);
        homeDevicePanel = new HomeDevicePanel(this);
        View card = homeDevicePanel.getView();
        layoutDevice.addView(card);

        refreshDeviceList();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The ids are compared one after another, and at most one of them matches a given
            // view.
            int i = v.getId();
            if (i == R.id.tv_family) {
                Intent intent = new Intent();
                intent.setAction("com.galdarix.uhome.uplus.main.MainActivity");
                intent.putExtra("intent_tab_index", 0);
                if (AuthHelper.getInstance().checkLogin(ServiceActivity.this, intent)) {
                    // The label stays disabled until showChooseFamily re-enables it, so taps
                    // cannot pile up further family requests.
                    tvFamily.setClickable(false);
                    presenter.showChooseFamily();
                }

            }
            if (i == R.id.iv_recommend_gone) {
                showGoneRecommendTipDialog();
            }
            if (i == R.id.iv_message) {
                
                Analytics.onEvent(ServiceActivity.this, "1003202002");
                Intent intent = new Intent();
                intent.setAction("com.galdarix.uhome.uplus.messagecenter.presentation.MessageCenterActivity");
                if (AuthHelper.getInstance().checkLogin(ServiceActivity.this, intent)) {
                    startActivity(intent);
                }
            }
            if (i == R.id.iv_kefu) {
                
                Analytics.onEvent(ServiceActivity.this, "1003305005");
                initKefu();
            }
            if (i == R.id.iv_voice) {
                Analytics.onEvent(ServiceActivity.this, "1003305002");

                Intent intent = new Intent();
                // The voice screen is started with FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("com.galdarix.uhome.uplus.shake.presentation.voice.VoiceActivity");
                if (AuthHelper.getInstance().checkLogin(ServiceActivity.this,intent)) {
                    startActivity(intent);
                }

            }
        }
    };

    private void initKefu() {
        Intent intent = new Intent();
        intent.setAction("com.galdarix.uhome.uplus.cms.presentation.xiaoneng.KeFuEntranceActivity");
        if (AuthHelper.getInstance().checkLogin(this, intent)) {
            startActivity(intent);
        }
    }

    private void updateFamilyAndData() {
        presenter.refreshCurrentFamily();
    }

    private void unsetFamilyAndData() {
        // After logout a placeholder family becomes current so currentFamily is non-null; a later
        // showFamily with a different id replaces it.
        tvFamily.setText(getResources().getString(R.string.my_family));
        Family family = new Family();
        family.setFamilyId("");
        family.setFamilyName(getResources().getString(R.string.my_family));
        currentFamily = family;

        // An open picker still lists the logged-out account's families, so it is dismissed and
        // released.
        if (selectDialog != null && selectDialog.isShowing()) {
            selectDialog.dismiss();
            selectDialog = null;
        }
        if (homeDevicePanel != null) {
            homeDevicePanel.setViewStatus(false);
            homeDevicePanel.resetDeviceListInfo();
        }
    }

    @Override
    public void refreshWeather(boolean isSuccess, double lat, double lng, Weather weather) {
        homeWeatherPanel.refreshWeather(isSuccess, lat, lng, weather);
    }

    //更新登陆成功后的数据
    class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateFamilyAndData();
            presenter.refreshHiwifiState();
            if (homeDevicePanel != null) {
                homeDevicePanel.setViewStatus(true);
            }
        }
    }

    class LoginOutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            unsetFamilyAndData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the startActivityForResult call in onRequestPermissionsResult.
        // With RESULT_OK the extras are read without a null check on data, and coordinates arrive
        // as strings.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Location location = new Location();
            String city = data.getStringExtra("cityName");
            String district = data.getStringExtra("districtName");
            String lng = data.getStringExtra("lng");
            String lat = data.getStringExtra("lat");
            String cityCode = data.getStringExtra("cityCode");
            boolean isByLocation = data.getBooleanExtra("isByLocation", false);
            location.setCityName(city);
            location.setDistrictName(district);
            location.setLng(lng);
            location.setLat(lat);
            location.setCityCode(cityCode);
            location.setByLocation(isByLocation);
            homeWeatherPanel.setLocation(location);
        }
    }

    public void checkPermissions() {
        String[] permissions = new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};

        // Asks for fine and coarse location through SystemPermissionUtil with request code 4;
        // state holds the returned result.
        boolean state = SystemPermissionUtil.permission(this, permissions, 4);

        if (!state) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles request code 1 and reads only the first grant result. On a grant, the weather
        // panel's pending intent (if any) starts for result with code 1; a denial shows a toast.
        if (requestCode == 1 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (homeWeatherPanel.intent != null) {
                    startActivityForResult(homeWeatherPanel.intent, 1);
                }
            } else {
                new MToast(this, R.string.permission_read_phone);
            }
        }
    }
}
