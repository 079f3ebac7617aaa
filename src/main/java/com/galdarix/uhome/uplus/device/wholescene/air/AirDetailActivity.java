/*
 * Shows a room-by-room air screen as swipeable pages with tabs: a living-room page and a bedroom
 * page always, plus an other-room page only when the presenter reports data for it. In onCreate
 * the views are bound, the status bar is styled, and the presenter is built and started. The
 * presenter loads data in the background and calls refreshAirRoom, which rebuilds the page list
 * and pager adapter. A local broadcast about a changed device list makes the presenter run again.
 * onDestroy disposes the presenter's work and unregisters the receiver.
 */
package com.galdarix.uhome.uplus.device.wholescene.air;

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
import com.galdarix.uhome.uplus.device.wholescene.WholeSceneInjection;

import java.util.ArrayList;
import java.util.List;

public class AirDetailActivity extends FragmentActivity implements AirDetailContract.View {
    private ViewPager viewPager;
    /**
     * Page order is living room, bedroom, then the optional other room. The list is kept across
     * refreshes, so more than two entries means the other-room page is present.
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();
    private SlidingTabLayout tabLayout;
    private LocationAdapter adapter;
    private View statusBar;
    private ImageView ivNavBack;

    /**
     * 卧室
     */
    private BedroomFragment bedroomFragment;
    /**
     * 客厅
     */
    private LivingRoomFragment livingRoomFragment;
    /**
     * 其他房间
     */
    private OtherRoomFragment otherRoomFragment;

    private AirDetailPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ws_activity_room_detail);
        initView();
        ImmersionBar.with(this).statusBarView(statusBar).init();
        // The presenter constructor calls setPresenter on this view, which assigns this same field
        // again. start loads data asynchronously and later calls refreshAirRoom.
        presenter = new AirDetailPresenter(this, WholeSceneInjection.provideGetAirDeviceListForOtherRoom());
        presenter.start();

        // The receiver is registered after the presenter exists, because onReceive calls
        // presenter.start.
        registerDeviceEventReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the pending subscriptions stops late results from reaching refreshAirRoom
        // after the activity is gone.
        presenter.destroy();
        unregisterDeviceEventReceiver();
        // the served ImmersionBar releases the bar itself when the activity is destroyed
    }

    private void initView() {
        statusBar = findViewById(R.id.status_bar);
        ivNavBack = (ImageView) findViewById(R.id.ic_back);
        ivNavBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
    }

    @Override
    public void setPresenter(AirDetailContract.Presenter presenter) {
        // The cast accepts only AirDetailPresenter; any other Presenter implementation throws
        // ClassCastException here.
        this.presenter = (AirDetailPresenter) presenter;
    }

    private BroadcastReceiver deviceEventReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // When the relevant device list changes, the presenter fetches the family and the
                // air data again, and the pager is rebuilt from the result.
                case "com.galdarix.uhome.uplus.device.DeviceDaemon.RELEVANT_DEVICE_LIST_CHANGED":
                    presenter.start();
                    break;
                default:
                    break;
            }
        }
    };

    private void registerDeviceEventReceiver() {

        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("com.galdarix.uhome.uplus.device.DeviceDaemon.RELEVANT_DEVICE_LIST_CHANGED");
        // LocalBroadcastManager delivers only broadcasts sent within this app process.
        LocalBroadcastManager.getInstance(this).registerReceiver(deviceEventReceiver, intentFilter);

    }

    private void unregisterDeviceEventReceiver() {

        LocalBroadcastManager.getInstance(this).unregisterReceiver(deviceEventReceiver);

    }

    @Override
    public void refreshAirRoom(boolean includeOther) {
        // Ensures the fragments exist before they are added; the other-room fragment is created
        // only when includeOther is true.
        createFragment(includeOther);
        if (fragmentList.isEmpty()) {
            fragmentList.add(livingRoomFragment);
            fragmentList.add(bedroomFragment);
            if (includeOther) {
                fragmentList.add(otherRoomFragment);
            }
        } else {
            // With [living, bedroom] and includeOther true, the other-room page is appended,
            // giving three pages. With three pages and includeOther false, it is removed, leaving
            // two. Two pages with false, or three with true, stay as they are.
            if (fragmentList.size() <= 2) {
                if (includeOther) {
                    fragmentList.add(otherRoomFragment);
                }
            } else if (fragmentList.size() > 2) {
                if (!includeOther) {
                    fragmentList.remove(otherRoomFragment);
                }
            }
        }
        // Every refresh creates a new adapter and rebinds the tab layout, so the tabs follow the
        // current page list.
        adapter = new LocationAdapter(getSupportFragmentManager());
        adapter.setData(fragmentList);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
    }

    private void createFragment(boolean includeOther) {
        if (livingRoomFragment == null) {
            livingRoomFragment = new LivingRoomFragment();
        }
        if (bedroomFragment == null) {
            bedroomFragment = new BedroomFragment();
        }
        // This field stays null until the first refresh with includeOther true. After that it is
        // kept, so it can be added again later.
        if (otherRoomFragment == null) {
            if (includeOther) {
                otherRoomFragment = new OtherRoomFragment();
            }
        }
    }
}
