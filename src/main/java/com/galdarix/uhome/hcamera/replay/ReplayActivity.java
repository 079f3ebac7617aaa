/*
 * Hosts two replay pages in a PhotoViewPager, treating page 0 as the cloud tab and page 1 as the
 * SD-card tab; the user switches between them with the title tabs or by swiping. Back presses,
 * restarts and the results of the settings and edit screens are passed on to the page fragments
 * through the ReplayFragment hooks. The activity closes after onChildFinished has been called
 * twice, or when the settings screen returns RESULT_OK. currentPage, set in onPageSelected,
 * decides what the more button does.
 */
package com.galdarix.uhome.hcamera.replay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.cam.HCamManager;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.adapter.TabFragmentAdapter;
import com.galdarix.uhome.hcamera.helper.ExtendInfoManager;
import com.galdarix.uhome.hcamera.history.CameraHistoryAIFragment;
import com.galdarix.uhome.hcamera.set.StorageActivity;
import com.galdarix.uhome.hcamera.storage.StorageVideoAIEditActivity;
import com.galdarix.uhome.hcamera.storage.StorageVideoAiFragment;
import com.galdarix.uhome.hcamera.storage.StorageVideoFragment;
import com.galdarix.uhome.hcommon.base.BaseActivity;
import com.galdarix.uhome.hcommon.util.ToastUtil;
import com.galdarix.uhome.hcommon.widget.CustomPopWindow;

/**
 * 回放整合主页
 */

public class ReplayActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private PhotoViewPager viewPager;

    private ImageView backButton;
    private ImageView settingButton;
    private RelativeLayout titleBarLayout;

    private LinearLayout sdcardTitle, cloudTitle;
    private View cloudStorageLine,sdcardStorageLine;

    private TabFragmentAdapter pagerAdapter;
    private ReplayFragment historyFragment;
    ReplayFragment storageFragment;
    CustomPopWindow popWindow;
    /**
     * Index of the page last reported by onPageSelected; it stays 0 until a page change is
     * reported, so the more button starts in cloud-tab mode.
     */
    private int currentPage = 0;

    /**
     * Read from the isYunOpen extra in onCreate; while false, the popup's edit entry only shows a
     * toast.
     */
    public boolean hasCloudService = false;

    /**
     * Counts onChildFinished calls, not distinct children, and is never reset, so two calls from
     * the same fragment also close the activity.
     */
    private int finishCount = 0;
    HCamManager cameraManager;

    public final void onChildFinished() {
        finishCount++;
        //两个子页面都结束后关闭
        if (finishCount >= 2) {
            finish();
        }
    }

    /**
     * Routes results by request code: REQUEST_REFRESH with RESULT_OK refreshes the storage
     * fragment after editing, and REQUEST_EXIT with RESULT_OK closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == StorageVideoFragment.REQUEST_REFRESH && resultCode == Activity.RESULT_OK){
            storageFragment.onEditResult();
        }

        if (requestCode == StorageVideoFragment.REQUEST_EXIT && resultCode == Activity.RESULT_OK){
            finish();
        }

        // Result code 1 is Activity.RESULT_FIRST_USER; both settings paths start StorageActivity
        // with REQUEST_EXIT, so a settings result from the SD-card tab also reaches
        // storageFragment.
        if (requestCode == StorageVideoFragment.REQUEST_EXIT && resultCode == 1){
            storageFragment.onStorageSettingResult();
        }
    }

    /**
     * super.onBackPressed is not called, so the back key never closes the activity directly; each
     * fragment gets the event, and the screen finishes only through onChildFinished or a result.
     */
    @Override
    public void onBackPressed() {
        historyFragment.onBackClick();
        storageFragment.onBackClick();
    }

    @Override
    public void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        if (v.getId() == R.id.replay_back) {
            historyFragment.onBackClick();
            storageFragment.onBackClick();
        } else if (v.getId() == R.id.replay_setting) {
            // On page 0 the more button opens a popup with settings and edit entries; on any other
            // page it goes straight to settings.
            if (currentPage == 0) {
                View contentView = LayoutInflater.from(this).inflate(R.layout.popup_replay, null);
                // A new popup is built on each click and kept in popWindow, which the item
                // listeners below use to dismiss it.
                popWindow = new CustomPopWindow.PopupWindowBuilder(this)
                        .setView(contentView)
                        .setFocusable(true)
                        .setTouchable(true)
                        .enableBackgroundDark(true)
                        .setOutsideTouchable(true)
                        .create();
                TextView settings = contentView.findViewById(R.id.tv_setting);
                TextView tvEdit = contentView.findViewById(R.id.tv_edit);
                settings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewClickInjector.viewOnClick(this, v);
                        // Settings need a connected camera; otherwise a toast is shown and the
                        // popup stays open.
                        if (cameraManager.getConnectStatus() == HCamManager.ConnectionStatus.CONNECTED) {
                            // Tracking is skipped when no ExtendInfoManager instance exists, so
                            // navigation does not depend on it.
                            if (ExtendInfoManager.getInstance() != null) {
                                ExtendInfoManager.getInstance().trackClick("http://app.example/camera/cloudstorage",
                                        "0007",
                                        "云存储-非全屏-设置", "云存储回放（非全屏）");
                            }
                            startActivityForResult(new Intent(getBaseContext(), StorageActivity.class), StorageVideoFragment.REQUEST_EXIT);
                            popWindow.dissmiss();
                        } else {
                            ToastUtil.showShort(getApplicationContext(), "摄像机尚未连接");
                        }
                    }
                });
                tvEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewClickInjector.viewOnClick(this, v);
                        if (!hasCloudService) {
                            ToastUtil.showShortCustomToast(ReplayActivity.this, "未开通云存储服务");
                        } else {
                            if (ExtendInfoManager.getInstance() != null) {
                                ExtendInfoManager.getInstance().trackClick("http://app.example/camera/cloudstorage",
                                        "0006",
                                        "云存储-非全屏-编辑", "云存储回放（非全屏）");
                            }
                            Intent intent = new Intent(getBaseContext(), StorageVideoAIEditActivity.class);
                            // The day is a long from storageFragment.getSelectDay(), whose
                            // ReplayFragment default is the current time in milliseconds.
                            intent.putExtra("selectDay", storageFragment.getSelectDay());
                            startActivityForResult(intent, StorageVideoFragment.REQUEST_REFRESH);
                            popWindow.dissmiss();
                        }
                    }
                });
                popWindow.showAsDropDown(settingButton, 0, 5);
            } else {
                if (cameraManager.getConnectStatus() == HCamManager.ConnectionStatus.CONNECTED) {
                    if (ExtendInfoManager.getInstance() != null) {
                        ExtendInfoManager.getInstance().trackClick("http://app.example/camera/SDcardstorage",
                                "0006",
                                "SD卡（非全屏）-设置", "SD卡回放（非全屏）");
                    }
                    startActivityForResult(new Intent(getBaseContext(), StorageActivity.class), StorageVideoFragment.REQUEST_EXIT);
                } else {
                    ToastUtil.showShort(getApplicationContext(), "摄像机尚未连接");
                }
            }

        } else if (v.getId() == R.id.ll_cloud_title) {
            // Tab clicks only move the pager; the underline and currentPage follow through
            // onPageSelected when the page changes.
            viewPager.setCurrentItem(0);
        } else if (v.getId() == R.id.ll_sdcard_title) {
            viewPager.setCurrentItem(1);
        }
    }
    /**
     * Mirrors the last orientation seen by onConfigurationChanged; it starts false even if the
     * activity is created in landscape, because only that callback sets it.
     */
    public boolean isLandscape = false;

    /**
     * Called only when the activity handles orientation changes itself instead of being recreated;
     * landscape hides the title bar and disables swiping so drags do not change tab, and portrait
     * restores both.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            titleBarLayout.setVisibility(View.GONE);
            isLandscape = true;
            viewPager.setScrollable(false);
        } else {
            titleBarLayout.setVisibility(View.VISIBLE);
            isLandscape = false;
            viewPager.setScrollable(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If the base onCreate throws, the activity finishes and returns before any view or
        // fragment is set up, so every field here stays unset.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            finish();
            return;
        }
        setContentView(R.layout.activity_tuya_replay);
        backButton = (ImageView) findViewById(R.id.replay_back);
        settingButton = (ImageView) findViewById(R.id.replay_setting);
        viewPager = (PhotoViewPager) findViewById(R.id.view_pager);
        titleBarLayout = (RelativeLayout) findViewById(R.id.titalbar_layout);
        cloudStorageLine = findViewById(R.id.cloud_storage_line);
        sdcardStorageLine = findViewById(R.id.sdcard_storage_line);
        sdcardTitle = (LinearLayout) findViewById(R.id.ll_sdcard_title);
        cloudTitle = (LinearLayout) findViewById(R.id.ll_cloud_title);

        settingButton.setImageResource(R.drawable.camera_more);
        backButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        sdcardTitle.setOnClickListener(this);
        cloudTitle.setOnClickListener(this);

        hasCloudService = getIntent().getBooleanExtra("isYunOpen", false);
        cameraManager = HCamManager.getCameraManager();

        historyFragment = new CameraHistoryAIFragment();
        storageFragment = new StorageVideoAiFragment();

        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), storageFragment, historyFragment);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(this);

        // Pushes the title bar down by the platform status_bar_height dimension, looked up by
        // name; the cast requires the title bar's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleBarLayout.getLayoutParams();
        Resources resources = getResources();
        params.topMargin = resources.getDimensionPixelSize(resources.getIdentifier
                ("status_bar_height", "dimen", "android"));
        titleBarLayout.setLayoutParams(params);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Records the page for the more button and moves the underline: position 0 shows the cloud
     * line, any other position the SD-card line.
     */
    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        if (position == 0) {
            cloudStorageLine.setVisibility(View.VISIBLE);
            sdcardStorageLine.setVisibility(View.INVISIBLE);
        } else {
            cloudStorageLine.setVisibility(View.INVISIBLE);
            sdcardStorageLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Passes the restart to both fragments after the base call, for example on returning from a
     * settings or edit screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        historyFragment.onPageRestart();
        storageFragment.onPageRestart();
    }
}
