/*
 * Safety detail screen that shows living-room, bedroom and kitchen pages in a ViewPager with
 * sliding tabs. It acts as the view for SafetyDetailPresenter and forwards every scene-data or
 * alarm update to all three fragments. A local broadcast about device-list changes makes the
 * presenter reload through start.
 */
package com.galdarix.uhome.uplus.device.wholescene.safety;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.flyco.tablayout.SlidingTabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.wholescene.air.BaseFragment;
import com.galdarix.uhome.uplus.device.wholescene.air.LocationAdapter;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneSafeData;

import java.util.ArrayList;
import java.util.List;

public class SafetyDetailActivity extends FragmentActivity implements SafetyDetailContract.View {

    private View statusBar;
    private ImageView ivNavBack;//返回按钮

    private ViewPager viewPager;//房间页面

    private LivingroomFragment livingroomFragment;
    private BedroomFragment bedroomFragment;
    private KitchenFragment kitchenFragment;
    private SafetyDetailContract.Presenter presenter;
    private List<BaseFragment> fragmentList;
    private LocationAdapter adapter;
    private SlidingTabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ws_activity_room_detail);
        initView();
        ImmersionBar.with(this).statusBarView(statusBar).init();
        // The fragments must exist before the presenter is created, because setPresenter calls
        // start, which may push data into them straight away.
        initData();
        // The new instance is not stored here; the presenter field is only assigned through
        // setPresenter.
        new SafetyDetailPresenter(this);
        registerDeviceEventReceiver();
    }

    private BroadcastReceiver deviceEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.galdarix.uhome.uplus.device.DeviceDaemon.RELEVANT_DEVICE_LIST_CHANGED":
                    // Restarts the presenter so that it reloads data after the relevant device
                    // list changes.
                    presenter.start();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        // Unregistering first stops a late broadcast from calling start on a presenter that is
        // being destroyed.
        unregisterDeviceEventReceiver();
        presenter.destroy();
        super.onDestroy();
        // the served ImmersionBar releases the bar itself when the activity is destroyed
    }

    private void initView() {
        statusBar = findViewById(R.id.status_bar);
        ivNavBack = (ImageView) findViewById(R.id.ic_back);
        ivNavBack.setOnClickListener((view) -> {
            onBackPressed();
        });
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
    }

    private void initData() {
        livingroomFragment = new LivingroomFragment();
        bedroomFragment = new BedroomFragment();
        kitchenFragment = new KitchenFragment();
        fragmentList = new ArrayList<>();
        fragmentList.add(livingroomFragment);
        fragmentList.add(bedroomFragment);
        fragmentList.add(kitchenFragment);
        adapter = new LocationAdapter(getSupportFragmentManager());
        adapter.setData(fragmentList);
        // A limit of 3 is at least as large as the page count, so all three room fragments stay
        // alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
    }



    @Override
    public void setPresenter(SafetyDetailContract.Presenter presenter) {
        this.presenter = presenter;
        // Data loading starts as soon as the presenter is attached, not in a later lifecycle
        // callback.
        presenter.start();
    }

    /**
     * 更新数据
     */
    @Override
    public void updateSceneData(SceneSafeData data) {
        // All three rooms receive the same data object.
        livingroomFragment.updateSceneData(data);
        bedroomFragment.updateSceneData(data);
        kitchenFragment.updateSceneData(data);
    }

    /**
     * 更新报警信息
     *
     * @param data
     */
    @Override
    public void updateAlarm(SceneSafeData data) {
        livingroomFragment.updateAlarm(data);
        bedroomFragment.updateAlarm(data);
        kitchenFragment.updateAlarm(data);
    }

    /**
     * 注册广播——设备列表变化通知
     */
    private void registerDeviceEventReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galdarix.uhome.uplus.device.DeviceDaemon.RELEVANT_DEVICE_LIST_CHANGED");
        LocalBroadcastManager.getInstance(this).registerReceiver(deviceEventReceiver, intentFilter);
    }

    private void unregisterDeviceEventReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deviceEventReceiver);
    }
}
