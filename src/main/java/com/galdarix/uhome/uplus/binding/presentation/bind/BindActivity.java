/*
 * Hosts the binding screen. It chooses a fragment and a presenter from the bind type of the cached
 * product info, keeps the screen on during binding and closes the earlier guide, hotspot and Wi-Fi
 * pages. The presenter type comes from the bind type plus the isHotPoint intent extra. The
 * fragment comes from one of four creators, each reusing a fragment already in its container after
 * recreation. The created fragment is handed to the presenter as its view. The back key is
 * ignored. onStart and onStop send page appear and disappear events only when the presenter is a
 * NewStepPresenter.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl;
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.presentation.connecthotpoint.ConnectHotPointActivity;
import com.galdarix.uhome.uplus.binding.presentation.nearbind.NearBindGuideActivity;
import com.galdarix.uhome.uplus.binding.presentation.steps.GuideHomeActivity;
import com.galdarix.uhome.uplus.binding.presentation.wifi.WifiConnectActivity;
import com.galdarix.uhome.uplus.binding.presentation.wifi.WifiConnectDialogActivity;
import com.galdarix.uhome.uplus.binding.presentation.wifilist.WiFiListActivity;
import com.galdarix.uhome.uplus.binding.util.BindLifecycleManager;
import com.galdarix.uhome.uplus.binding.util.FixClassLoaderUtilKt;

public class BindActivity extends FragmentActivity {

    private BindContract.Presenter presenter;
    /**
     * Default refer page id, kept when the intent extra is absent.
     */
    private String referPageId = "novalue";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, which restores fragments from savedInstanceState.
        FixClassLoaderUtilKt.fixBundleClassLoader(this, savedInstanceState, BindPageUrl.SHOW_BIND_PROCESS_NATIVE.getUrl());
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        String bindType = DeviceBindDataCache.getInstance().getProductInfo().getBindType();
        // With no bind type the activity returns before setContentView, leaving an empty screen
        // with presenter null; the null checks in onStart and onStop cover this case.
        if (TextUtils.isEmpty(bindType)) {
            return;
        }

        setContentView(R.layout.activity_bind);

        boolean isHotPoint = false;

        if (getIntent() != null) {
            isHotPoint = getIntent().getBooleanExtra("isHotPoint", false);
            referPageId = getIntent().getStringExtra("gio_refer_page_url");
            if (referPageId == null) {
                referPageId = "novalue";
            }
        }

        // A null result means no fragment is created and presenter stays null.
        PresenterType presenterType = PresenterType.Companion.getPresenterType(bindType, isHotPoint);

        if (presenterType != null) {
            // The fragment kind is chosen from bindType alone, separately from presenterType;
            // create receives it cast to BindContract.View.
            Fragment bindFragment = createFragment(bindType);
            presenter = presenterType.create(getApplication(), (BindContract.View) bindFragment);
        }

        // 绑定前先finish掉相关页面.
        BindLifecycleManager.Companion.getManager().finish(NearBindGuideActivity.class.getName(), 0);

        // These finish calls run whether or not a presenter was created.
        BindLifecycleManager.Companion.getManager().finish(GuideHomeActivity.class.getName(), 0);
        BindLifecycleManager.Companion.getManager().finish(WifiConnectActivity.class.getName(), 0);
        BindLifecycleManager.Companion.getManager().finish(WifiConnectDialogActivity.class.getName(), 0);
        BindLifecycleManager.Companion.getManager().finish(ConnectHotPointActivity.class.getName(), 0);
        BindLifecycleManager.Companion.getManager().finish(WiFiListActivity.class.getName(), 0);
    }

    /**
     * The empty body swallows the back key; leaving this screen must go through the fragment or
     * presenter.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // instanceof already excludes null; only NewStepPresenter gets page events, and the cast
        // assumes it implements AnalyticsPresenter.
        if (presenter != null && presenter instanceof NewStepPresenter) {
            String referPage = BindPageUrl.SHOW_BIND_PROCESS_NATIVE.getUrl();
            ((BindContract.AnalyticsPresenter) presenter).gioPageAppear(referPage, referPageId);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null && presenter instanceof NewStepPresenter) {
            ((BindContract.AnalyticsPresenter) presenter).gioPageDisappear();
        }
    }


    /**
     * The checks run in order: progress types, then NB_IOT and 4G softAP, then new-step types; any
     * other value, unknown ones included, gets StepFragment. For example "SoftAP" yields
     * NewStepFragment and "NB_IOT@softAP" yields MultipleFragment.
     */
    private Fragment createFragment(String bindType) {
        if (isUseProgressBindType(bindType)) {
            return createSearchBindFragment();
        } else if ("NB_IOT@softAP".equals(bindType) || "4G@softAP".equals(bindType)) {
            return createMultipleBindFragment();
        } else if (isUseNewStepBindType(bindType)) {
            return createNewStepBindFragment();
        } else {
            return createStepBindFragment();
        }
    }

    /**
     * Bind types shown on the search-style progress screen; matching is exact and case-sensitive.
     */
    private boolean isUseProgressBindType(String bindType) {
        return "NewDirectLink@code".equals(bindType)
                || "BT".equals(bindType)
                || "BLE".equals(bindType)
                || "BLEBroadcast".equals(bindType)
                || "gatewayLink@safety_Risco".equals(bindType)
                || "gatewayLink@safety_bosheng_music".equals(bindType)
                || "BLEMesh".equals(bindType)
                || "NewDirectLink@withoutVerification".equals(bindType);
    }

    /**
     * Bind types shown on the new step screen.
     */
    private boolean isUseNewStepBindType(String bindType) {
        return "BLE&SoftAP".equals(bindType)
                || "SoftAP".equals(bindType)
                || "SoftAPOnly".equals(bindType)
                || "SmartLink".equals(bindType)
                || "SmartAP".equals(bindType);
    }

    /**
     * 创建配置步骤Fragment *
     */
    private Fragment createStepBindFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Looking in the container first reuses a fragment restored after recreation instead of
        // adding a duplicate.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_Step);
        if (fragment == null) {
            StepFragment stepFragment = new StepFragment();
            fragment = stepFragment;
            fragmentManager.beginTransaction().add(R.id.fl_Step, fragment).commit();
        }
        return fragment;
    }

    /**
     * 创建配置搜索Fragment *
     */
    private Fragment createSearchBindFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Uses its own fl_search container, so it never reuses a step fragment.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_search);
        if (fragment == null) {
            ProgressFragment searchFragment = new ProgressFragment();
            fragment = searchFragment;
            fragmentManager.beginTransaction().add(R.id.fl_search, fragment).commit();
        }
        return fragment;
    }

    /**
     * 创建多设备配置Fragment *
     */
    private Fragment createMultipleBindFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_multiple);
        if (fragment == null) {
            MultipleFragment multipleFragment = new MultipleFragment();
            fragment = multipleFragment;
            fragmentManager.beginTransaction().add(R.id.fl_multiple, fragment).commit();
        }
        return fragment;
    }

    /**
     * 创建新版配置步骤Fragment *
     */
    private Fragment createNewStepBindFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Shares the fl_Step container with createStepBindFragment; whatever fragment already sits
        // there is returned as is.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_Step);
        if (fragment == null) {
            NewStepFragment newStepFragment = new NewStepFragment();
            fragment = newStepFragment;
            fragmentManager.beginTransaction().add(R.id.fl_Step, fragment).commit();
        }
        return fragment;
    }
}
