/*
 * Runs the Wi-Fi step of device binding. It shows the chosen network name, takes its password, and
 * offers notices and bottom dialogs that ask the user to turn on Wi-Fi or location, grant location
 * permission, or pick another network. Each click and lifecycle event goes to a
 * WifiConnectContract.Presenter, which calls back the public View methods here to change text,
 * visibility, dialogs and navigation. The presenter arrives only through setPresenter, so every
 * use is guarded. The settings screens, the Wi-Fi list and the find-password page are opened for a
 * result, and onActivityResult passes what they return back to the presenter.
 */
package com.galdarix.uhome.uplus.binding.presentation.wifi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.galdarix.uhome.uplus.binding.ApplicationUtils;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace;
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl;
import com.galdarix.uhome.uplus.binding.behavior.GioUtilsKt;
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute;
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.discovery.SDKDiscoverInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.wifi.WifiHelper;
import com.galdarix.uhome.uplus.binding.presentation.bind.BindActivity;
import com.galdarix.uhome.uplus.binding.presentation.connecthotpoint.ConnectHotPointActivity;
import com.galdarix.uhome.uplus.binding.presentation.home.CheckPermissionAndSwitchHelper;
import com.galdarix.uhome.uplus.binding.presentation.qrcode.DevScanActivity;
import com.galdarix.uhome.uplus.binding.presentation.steps.GuideHomeActivity;
import com.galdarix.uhome.uplus.binding.presentation.wifilist.WiFiListActivity;
import com.galdarix.uhome.uplus.binding.util.BindingHelpH5Util;
import com.galdarix.uhome.uplus.binding.util.Log;
import com.galdarix.uhome.uplus.binding.util.StandardUtil;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;

/**
 * Acts as the View side of the contract. Beyond forwarding events, its own logic covers choosing
 * between the Wi-Fi panel and the settings screen, swapping dialog button roles by notice type,
 * and a one-second double-tap filter on the connect button.
 */
public class WifiConnectActivity extends Activity implements WifiConnectContract.View {

    /**
     * Extra read from the launching intent in onCreate. Its value goes to the presenter
     * constructor and is forwarded to ConnectHotPointActivity under that page's own key.
     */
    public static final String EXTRA_NEAR_BIND_GUIDE_DISCOVER_ID = "extra_is_near_bind_guide_process";

    /**
     * Window in milliseconds used by isFastClick. A connect tap that comes less than 1000 ms after
     * the previous tap is ignored.
     */
    private static final int MIN_DELAY_TIME = 1000;
    /**
     * The request codes are all distinct, so onActivityResult can tell which screen returned. The
     * Wi-Fi list uses this one.
     */
    private static final int REQUEST_CODE_WIFILIST = 4000;
    public static final int REQUEST_CODE_FIND_PASSWORD = 5000;
    /**
     * Used only when the location switch dialog was shown with firstTime true. On return,
     * onActivityResult rechecks the switches if location is now on.
     */
    private static final int REQUEST_CODE_LOCATION = 3000;
    /**
     * The settings code and the panel code below are used only when showWifiPanelOrSetting is
     * asked for a result. Both land in the same onActivityResult branch.
     */
    private static final int REQUEST_CODE_WIFI_SETTING = 6000;
    private static final int REQUEST_CODE_WIFI_PANEL = 7000;

    /**
     * Filled only by setPresenter and null until then. That is why the listeners, lifecycle
     * callbacks and View methods check it before use.
     */
    private WifiConnectContract.Presenter presenter;

    private EditText etPassword;
    private TextView tvSsid;
    private Button btnConnect;
    /**
     * Replaced on every showLoadingDialog and set back to null by hideLoadingDialog.
     */
    private MProgressDialog mProgressDialog;
    /**
     * Holds the hot-spot hint dialog, so a new request is dropped while this one is still showing.
     */
    private MAlertDialog mAlertDialog;

    private ImageView help;
    private TextView wifiTypeTitle;
    private TextView wifiTypeSubtitle;
    private LinearLayout ssidNoticeContainer;
    private TextView wifiSsidNotice;
    private LinearLayout switchPermissionNoticeContainer;
    private TextView switchPermissionNotice;

    private View layoutPassword;
    private TextView tvFindPassword;
    private TextView tvHotPointEntrance;
    private TextView tvWhatIs24G5GWifi;

    /**
     * Discovery id from the launching intent, or null if the extra is absent. It is kept so it can
     * be passed on when the hot-spot page is opened.
     */
    private String nearBindGuideDiscoverId;
    /**
     * Referrer ids read from the intent in onCreate. They are reported as the previous page on
     * every onStart, and gioReferPageId is also sent with back clicks.
     */
    private String referPageid;
    private String gioReferPageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_connect);
        // The padding view is sized to the status bar height so the layout starts below the bar.
        // ImmersionBar then ties the bar to this view and uses dark icons over it.
        View statusBarView = findViewById(R.id.status_padding_view);
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        layoutParams.height = StandardUtil.getStatusBarHeight(this);
        statusBarView.setLayoutParams(layoutParams);
        ImmersionBar.with(this)
                .statusBarView(statusBarView)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
        // The toolbar back arrow reports to both trackers, including analyticsClickNavbarPop,
        // which hardware back does not send. It then hides the soft keyboard before finishing
        // through exit().
        findViewById(R.id.nav_icon_back).setOnClickListener(view -> {
            if (presenter != null) {
                presenter.analyticsClickNavbarPop();
                presenter.gioClickBack(gioReferPageId);
            }
            hideInput();
            exit();
        });
        help = findViewById(R.id.help);
        // Both help entries open the same help page key and differ only in the type argument
        // passed along with it.
        help.setOnClickListener(v -> {
            BindingHelpH5Util.INSTANCE.goToBindingHelpPage("helpCenterAboutWIFI", WifiConnectActivity.this, "type=0");
            if (null != presenter) {
                presenter.gioClickHelp();
            }
        });
        wifiTypeTitle = findViewById(R.id.tv_wifi_type_tip_title);
        wifiTypeSubtitle = findViewById(R.id.tv_wifi_type_tip_subtitle);
        switchPermissionNoticeContainer = findViewById(R.id.switch_permission_notice);
        ssidNoticeContainer = findViewById(R.id.ssid_notice);
        wifiSsidNotice = findViewById(R.id.tv_ssid_notice);
        switchPermissionNotice = findViewById(R.id.tv_switch_permission_notice);
        tvWhatIs24G5GWifi = findViewById(R.id.tv_what_is_24g_5g_wifi_link);
        tvWhatIs24G5GWifi.setOnClickListener(v -> BindingHelpH5Util.INSTANCE.goToBindingHelpPage("helpCenterAboutWIFI", WifiConnectActivity.this, "type=3"));
        // Tapping the SSID row starts network selection. The presenter picks the actual target
        // page from the "selectWifi" key; the connect button calls the same method with "connect".
        findViewById(R.id.lin_wifi).setOnClickListener(v -> {
            if (presenter != null) {
                presenter.judgeJumpPageCondition("selectWifi");
                presenter.analyticsClickChangeWifi();
                presenter.gioTraceClickChangeWifi();
            }

        });
        tvFindPassword = findViewById(R.id.tv_find_password);
        tvFindPassword.setOnClickListener(v -> {
            if (presenter != null) {
                presenter.gioTraceClickFindPassword(BindPageUrl.BIND_CONFIG_PWD.getUrl());
                presenter.findPassword();
            }

        });
        layoutPassword = findViewById(R.id.lin_password);
        etPassword = findViewById(R.id.et_password);
        tvSsid = findViewById(R.id.tv_wifi);
        // Any SSID change re-runs presenter.verify with both current values. That covers changes
        // made by showSsid from the presenter and the clearing done in onActivityResult, so the
        // presenter rechecks the pair after every change.
        tvSsid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                presenter.verify(tvSsid.getText().toString(), etPassword.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Same recheck for the password, whether the user types it or showPassword fills it after
        // the find-password page returns.
        etPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (presenter != null) {
                    presenter.verify(tvSsid.getText().toString(),
                            etPassword.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnConnect = findViewById(R.id.btn_connect);
        // isFastClick is evaluated first. It records the tap time even when the presenter is null,
        // and a tap within one second of the last one is dropped.
        btnConnect.setOnClickListener(view -> {
            if (!isFastClick() && presenter != null) {
                presenter.judgeJumpPageCondition("connect");
            }
        });
        tvHotPointEntrance = findViewById(R.id.tv_hot_point_entrance);
        tvHotPointEntrance.setOnClickListener(view -> {
            if (presenter != null) {
                presenter.connectHotPoint();
            }
        });
        ((CheckBox) findViewById(R.id.cb_pwd_show)).setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Switching the transformation method can move the cursor, so the selection start is
            // saved first and restored afterwards.
            int index = etPassword.getSelectionStart();
            etPassword.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
            etPassword.setSelection(index);
            //埋点
            if (presenter != null) {
                // The two trackers get opposite flags for the same toggle: the first receives
                // whether the password is now hidden, the second whether it is now shown.
                presenter.analyticsClickShowPwd(!isChecked);
                presenter.gioClickShowPassword(isChecked);
            }
        });
        Intent intentReceived = getIntent();
        // getIntent() is checked here, but the referrer extras below read it without a check.
        if (intentReceived != null) {
            nearBindGuideDiscoverId = intentReceived.getStringExtra(EXTRA_NEAR_BIND_GUIDE_DISCOVER_ID);
        }
        // The new presenter is not stored here. The field is filled only if setPresenter is called
        // during this constructor; otherwise presenter stays null and create and start below are
        // skipped.
        new WifiConnectPresenter(this, this, this, nearBindGuideDiscoverId);
        if (presenter != null) {
            presenter.create();
        }

        // These ids are read after presenter.create(), so they are still null while create runs.
        // They must be in place before onStart reports the page appearance.
        referPageid = getIntent().getStringExtra("referpageid");
        gioReferPageId = getIntent().getStringExtra("gio_refer_page_url");

        if (presenter != null) {
            // When ignore() is true the page skips itself: judgeBindPage(false) runs, the activity
            // finishes and start() never runs. Because finish() is called inside onCreate, Android
            // goes straight to onDestroy, and the onStart and onStop analytics do not fire.
            if (presenter.ignore()) {
                presenter.judgeBindPage(false);
                finish();
                return;
            }
            presenter.start();
        }
    }

    /**
     * Any failure, such as a missing input service, is logged and swallowed, so the back arrow
     * still closes the page.
     */
    private void hideInput() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            Log.logger().info("BindingDevice WifiConnectActivity, hideInput");
            imm.hideSoftInputFromWindow(etPassword.getWindowToken(), 0);
        } catch (Exception e) {
            Log.logger().error("BindingDevice WifiConnectActivity, hideInput exception, e = ", e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again each time the page returns from another screen or from the
        // background. The page-appear events are therefore sent once per return to the foreground,
        // not once per creation.
        if (presenter != null) {
            presenter.onStart();

            //埋点
            presenter.analyticsPageAppear(referPageid);
            //GIO
            presenter.gioTracePageAppear(BindPageUrl.BIND_CONFIG_PWD.getUrl(), gioReferPageId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            // Mirrors onStart: the disappear events fire every time the page leaves the
            // foreground, including when another binding screen is opened on top of it.
            presenter.stop();

            //埋点
            presenter.analyticsPageDisappear();

            presenter.gioPageDisappear();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        //back eve 上报
        if (null != presenter) {
            // Hardware back only reports the click, then the default handling finishes the
            // activity. Unlike the toolbar arrow, it does not hide the keyboard or call
            // analyticsClickNavbarPop.
            presenter.gioClickBack(gioReferPageId);
        }
        super.onBackPressed();
    }

    @Override
    public void showWifiTypeTitle(String title) {
        wifiTypeTitle.setText(title);
    }

    @Override
    public void showWifiTypeSubtitle(String subTitle) {
        if (wifiTypeSubtitle != null) {
            wifiTypeSubtitle.setText(subTitle);
        }
    }

    @Override
    public void hideWifiTypeNotice() {
        // Hides the SSID notice row and the 2.4G/5G explanation link together, so neither is left
        // visible once the network type is fine.
        if (ssidNoticeContainer != null) {
            ssidNoticeContainer.setVisibility(View.GONE);
        }
        if (tvWhatIs24G5GWifi != null) {
            tvWhatIs24G5GWifi.setVisibility(View.GONE);
        }
    }

    @Override
    public void showWifiType(String text, WifiConnectNoticeType type) {
        // The notice is reported as shown before the views change, so the event fires even if the
        // notice views are missing.
        if (presenter != null) {
            presenter.gioWifiConnectShowNotice(type);
        }
        if (wifiSsidNotice != null) {
            wifiSsidNotice.setText(text);
        }
        if (ssidNoticeContainer != null) {
            ssidNoticeContainer.setVisibility(View.VISIBLE);
            // The click listener is replaced on every call and captures the current type. AP
            // notices only report the click; every other type asks the presenter for the Wi-Fi
            // list with getWiFiList(false, false, type).
            ssidNoticeContainer.setOnClickListener(v -> {
                //去wifi列表
                if (type != WifiConnectNoticeType.AP) {
                    if (null != presenter) {
                        presenter.getWiFiList(false, false,type);
                    }
                }
                //GIO
                if (null != presenter) {
                    presenter.gioWifiConnectClickNotice(type, "0");
                }
            });
        }
        if (tvWhatIs24G5GWifi != null) {
            // The explanation link is visible only for WIFI_5G notices and hidden for all other
            // types.
            if (type == WifiConnectNoticeType.WIFI_5G) {
                tvWhatIs24G5GWifi.setVisibility(View.VISIBLE);
            } else {
                tvWhatIs24G5GWifi.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showSsid(String ssid) {
        // Setting the text fires the SSID watcher, so every presenter call to showSsid leads back
        // into presenter.verify.
        tvSsid.setText(ssid);
    }

    @Override
    public void showPassword(String password) {
        etPassword.setText(password);
    }

    @Override
    public void showPasswordLayout() {
        //GIO
        if (presenter != null) {
            presenter.gioTraceShowFindPassword(BindPageUrl.BIND_CONFIG_PWD.getUrl());
        }
        // The password field and the find-password link are always shown or hidden as a pair by
        // this method and hidePasswordLayout.
        layoutPassword.setVisibility(View.VISIBLE);
        tvFindPassword.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePasswordLayout() {
        layoutPassword.setVisibility(View.GONE);
        tvFindPassword.setVisibility(View.GONE);
    }

    @Override
    public void showConnectButtonEnabled(boolean enabled) {
        // Reapplies the filled style and white text every time, which undoes
        // showConnectButtonStroke. Only the enabled state follows the argument.
        btnConnect.setBackgroundResource(R.drawable.shape_btn_wifi_connect_selector);
        btnConnect.setTextColor(getResources().getColor(R.color.white));
        btnConnect.setEnabled(enabled);
    }

    @Override
    public void showConnectButtonStroke() {
        // The outlined style is always left enabled, whatever the last verification result was.
        btnConnect.setBackgroundResource(R.drawable.bg_reset_device);
        btnConnect.setTextColor(getResources().getColor(R.color.light_blue));
        btnConnect.setEnabled(true);
    }

    @Override
    public void showNoPermissionsView() {
        new MToast(this, getString(R.string.bind_hit));
    }

    @Override
    public void showHotPointEntranceView() {
        tvHotPointEntrance.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideHotPointEntranceView() {
        tvHotPointEntrance.setVisibility(View.GONE);
    }

    @Override
    public void showPermissionAndSwitchNotice(CheckPermissionAndSwitchHelper.PermissionAndSwitchState permissionAndSwitchState, boolean is5G) {
        // Picks the message by state. WIFI_NOT_ENABLE uses the 5G wording when is5G is true, and
        // both location states have fixed texts.
        String textStr = "";
        switch (permissionAndSwitchState) {
            case WIFI_NOT_ENABLE:
                textStr = is5G ? getString(R.string.wifi_switch_notice_5g) : getString(R.string.wifi_switch_notice);
                break;
            case LOCATION_NOT_ENABLE:
                textStr = getString(R.string.nearby_device_location_disable_text);
                break;
            case LOCATION_PERMISSION_DISALLOWED:
                textStr = getString(R.string.location_permission_dialog_title);
                break;
        }
        final String finalTextStr = textStr;

        if (switchPermissionNotice != null) {
            switchPermissionNotice.setText(finalTextStr);
        }
        if (switchPermissionNoticeContainer != null) {
            switchPermissionNoticeContainer.setVisibility(View.VISIBLE);
            // Each state opens its target without a request code, so unlike the firstTime dialogs
            // no onActivityResult follows. The Wi-Fi state uses the panel or settings screen, the
            // location switch opens location settings, and the permission state is handed to
            // presenter.applyLocationPermission(false).
            switchPermissionNoticeContainer.setOnClickListener(v -> {
                //点击跳转系统设置授予权限或打开开关
                switch (permissionAndSwitchState) {
                    case WIFI_NOT_ENABLE:
                        Log.logger().debug("BindingDevice WifiConnectActivity click WifiSwitchNotice");
                        if (null != presenter) {
                            presenter.gioClickWifiSwitchNotice("0");
                        }
                        showWifiPanelOrSetting(false);
                        break;
                    case LOCATION_NOT_ENABLE:
                        Log.logger().debug("BindingDevice WifiConnectActivity click LocationSwitchNotice");
                        if (null != presenter) {
                            presenter.gioClickLocationSwitchNotice("0");
                        }
                        Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        ApplicationUtils.startSystemActivity(this, locationIntent);
                        break;
                    case LOCATION_PERMISSION_DISALLOWED:
                        Log.logger().debug("BindingDevice WifiConnectActivity click LocationPermissionNotice");
                        if (null != presenter) {
                            presenter.gioClickLocationPermissionNotice("0");
                            presenter.applyLocationPermission(false);
                        }
                        break;
                }
            });
        }
        // The show event is sent on every call, so a notice refreshed twice for the same state is
        // counted twice.
        if (null != presenter) {
            switch (permissionAndSwitchState) {
                case WIFI_NOT_ENABLE:
                    presenter.gioShowWifiSwitchNotice();
                    break;
                case LOCATION_NOT_ENABLE:
                    presenter.gioShowLocationSwitchNotice();
                    break;
                case LOCATION_PERMISSION_DISALLOWED:
                    presenter.gioShowLocationPermissionNotice();
                    break;
            }
        }
    }

    @Override
    public void hidePermissionAndSwitchNotice() {
        // Hides only the container. Its text and click listener stay and are replaced on the next
        // showPermissionAndSwitchNotice.
        switchPermissionNoticeContainer.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingDialog() {
        // Each call builds a new dialog and overwrites the reference. hideLoadingDialog can
        // dismiss only the dialog referenced at that moment.
        mProgressDialog = new MProgressDialog(this);
        mProgressDialog.show(R.string.please_get_wifi, false);
    }

    @Override
    public void hideLoadingDialog() {
        // Dismisses only a dialog that is still showing, then clears the reference so a second
        // hide does nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    @Override
    public void showHotPointHintDialog() {
        // A hint dialog that is still showing blocks a new one. A dismissed one is simply replaced
        // by a fresh dialog.
        if (mAlertDialog != null) {
            if (mAlertDialog.isShowing()) {
                return;
            }
        }

        // The left button continues to the hot-spot page after reporting, and the right button
        // only reports the cancel.
        WorkerConfirmDialog confirmDialog = new WorkerConfirmDialog(this, v -> {
            if (v.getId() == R.id.left_btn) {
                if (null != presenter) {
                    presenter.gioHotspotDialogClickOk();
                }
                jumpConnectHotPointPage();
            } else if (v.getId() == R.id.right_btn) {
                if (null != presenter) {
                    presenter.gioHotspotDialogClickCancel();
                }
            }
        });

        mAlertDialog = confirmDialog;
        mAlertDialog.show();
        mAlertDialog.setCancelable(false);
        confirmDialog.setTitleText(R.string.common_scan_result);
        confirmDialog.setContent(R.string.connect_hot_point_work);
        confirmDialog.setLeftButtonText(R.string.dialog_signal_level_continue);
        confirmDialog.setRightButtonText(R.string.cancel);

        if (null != presenter) {
            presenter.gioShowHotspotDialog();
        }
    }

    @Override
    public void showWiFiSwitchDialog(boolean firstTime) {
        Log.logger().debug("BindingDevice WifiConnectActivity showWiFiSwitchDialog firstTime=" + firstTime);
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View customizeAlertDialogContentView = inflater.inflate(
                R.layout.dialog_wifi_location_switch, null);
        alertDialog.setView(customizeAlertDialogContentView);
        alertDialog.setCancelable(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        if (null != window) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_open);
            window.setBackgroundDrawableResource(R.drawable.bg_dialog_wifi_notice_res);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        TextView tvTitle = customizeAlertDialogContentView.findViewById(R.id.title);
        // Uses the 5G wording when the presenter reports 5G support. With no presenter, the plain
        // Wi-Fi title is used.
        if (null != presenter && presenter.isSupport5G()) {
            tvTitle.setText(R.string.wifi_switch_dialog_title_5g);
        } else {
            tvTitle.setText(R.string.wifi_switch_dialog_title);
        }
        TextView tvContent = customizeAlertDialogContentView.findViewById(R.id.content);
        tvContent.setText(R.string.wifi_switch_dialog_content);

        Button btnLeft = customizeAlertDialogContentView.findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(v -> {
            Log.logger().debug("BindingDevice WifiConnectActivity WiFiSwitchDialog click cancel");
            if (null != presenter) {
                presenter.gioClickWiFiSwitchDialogCancel();
            }
            alertDialog.dismiss();
        });
        Button btnRight = customizeAlertDialogContentView.findViewById(R.id.btn_right);
        btnRight.setOnClickListener(v -> {
            Log.logger().debug("BindingDevice WifiConnectActivity WiFiSwitchDialog click turn on");
            if (null != presenter) {
                presenter.gioClickWiFiSwitchDialogTurnOn();
            }
            // firstTime decides whether Wi-Fi opens for a result. When true, onActivityResult
            // rechecks the switches on return; when false, nothing is called back.
            showWifiPanelOrSetting(firstTime);
            alertDialog.dismiss();
        });

        if (null != presenter) {
            presenter.gioShowWiFiSwitchDialog();
        }
    }

    @Override
    public void showLocationSwitchDialog(boolean firstTime) {
        Log.logger().debug("BindingDevice WifiConnectActivity showLocationSwitchDialog firstTime=" + firstTime);
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View customizeAlertDialogContentView = inflater.inflate(
                R.layout.dialog_wifi_location_switch, null);
        alertDialog.setView(customizeAlertDialogContentView);
        alertDialog.setCancelable(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        if (null != window) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_open);
            window.setBackgroundDrawableResource(R.drawable.bg_dialog_wifi_notice_res);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        TextView tvTitle = customizeAlertDialogContentView.findViewById(R.id.title);
        tvTitle.setText(R.string.nearby_device_location_disable_text);
        TextView tvContent = customizeAlertDialogContentView.findViewById(R.id.content);
        tvContent.setText(R.string.location_switch_dialog_content);

        Button btnLeft = customizeAlertDialogContentView.findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(v -> {
            Log.logger().debug("BindingDevice WifiConnectActivity LocationSwitchDialog click cancel");
            if (null != presenter) {
                presenter.gioClickLocationSwitchDialogCancel();
            }
            alertDialog.dismiss();
        });
        Button btnRight = customizeAlertDialogContentView.findViewById(R.id.btn_right);
        btnRight.setOnClickListener(v -> {
            Log.logger().debug("BindingDevice WifiConnectActivity LocationSwitchDialog click turn on");
            if (null != presenter) {
                presenter.gioClickLocationSwitchDialogTurnOn();
            }
            Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Only the firstTime case passes REQUEST_CODE_LOCATION. On return, onActivityResult
            // rechecks only if presenter.isLocationEnabled() is true.
            if (firstTime) {
                ApplicationUtils.startSystemActivity(this, locationIntent, REQUEST_CODE_LOCATION);
            } else {
                ApplicationUtils.startSystemActivity(this, locationIntent);
            }
            alertDialog.dismiss();
        });

        if (null != presenter) {
            presenter.gioShowLocationSwitchDialog();
        }
    }

    @Override
    public void showPasswordVerifyErrorToast() {
        new MToast(this, R.string.wifi_pwd_verify_err_ap);
    }

    /**
     * 显示wifi设置面板或跳转到wifi设置页面
     *
     * @param forResult 是否需要回调
     */
    private void showWifiPanelOrSetting(boolean forResult) {
        //Android版本大于28，则跳转wifi面板，否则跳转Wifi设置界面
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            try {
                Intent intent = new Intent(Settings.Panel.ACTION_WIFI);
                if (forResult) {
                    startActivityForResult(intent, REQUEST_CODE_WIFI_PANEL);
                } else {
                    startActivity(intent);
                }
            } catch (Exception e) {
                Log.logger().debug("BindingDevice WifiConnectActivity jump WIFI setting panel exception=" + e.getMessage());
                e.printStackTrace();
                if (forResult) {
                    jumpSettingPageForResult();
                } else {
                    jumpSettingPage();
                }
            }
        } else {
            if (forResult) {
                jumpSettingPageForResult();
            } else {
                jumpSettingPage();
            }
        }
    }

    @Override
    public void showWifiSettingPanel(WifiConnectPresenter.OnShowWifiSettingPanelFailListener listener) {
        try {
            Intent intent = new Intent(Settings.Panel.ACTION_WIFI);
            startActivity(intent);
            Log.logger().debug("BindingDevice WifiConnectActivity jump WIFI setting panel success");
        } catch (Exception e) {
            Log.logger().debug("BindingDevice WifiConnectActivity jump WIFI setting panel exception=" + e.getMessage());
            e.printStackTrace();
            if (null != listener) {
                listener.onFail();
            }
        }
    }

    @Override
    public void showWiFiTypeNoticeDialog(WifiConnectNoticeType type) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View customizeAlertDialogContentView = inflater.inflate(
                R.layout.dialog_wifi_type_notice, null);
        alertDialog.setView(customizeAlertDialogContentView);
        alertDialog.setCancelable(false);
        alertDialog.show();

        //埋点
        if (null != presenter) {
            presenter.gioWiFiTypeNoticeDialogShow();
        }

        Window window = alertDialog.getWindow();
        if (null != window) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_open);
            window.setBackgroundDrawableResource(R.drawable.bg_dialog_wifi_notice_res);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        TextView tvTitle = customizeAlertDialogContentView.findViewById(R.id.title);
        switch (type) {
            case EAP:
                tvTitle.setText(R.string.wifi_eap_dialog_title);
                break;
            case CAPTIVE_PORTAL:
                tvTitle.setText(R.string.wifi_captive_portal_dialog_title);
                break;
            case WIFI_5G:
                tvTitle.setText(R.string.wifi_5g_dialog_title);
                break;
            case WIFI_NO_PASSWORD:
                tvTitle.setText(R.string.wifi_no_password_dialog_title);
                break;
        }

        Button btnLeft = customizeAlertDialogContentView.findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(v -> {
            // Button roles swap for WIFI_NO_PASSWORD: the left button selects a network through
            // the panel or settings. For every other type the left button only cancels.
            if (type == WifiConnectNoticeType.WIFI_NO_PASSWORD) {
                if (null != presenter) {
                    presenter.gioWiFiTypeNoticeDialogClickSelect();
                }
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    showWifiSettingPanel(() -> jumpSettingPage());
                } else {
                    jumpSettingPage();
                }
            } else {
                //GIO
                if (null != presenter) {
                    presenter.gioWiFiTypeNoticeDialogClickCancel();
                }
            }
            alertDialog.dismiss();
        });
        Button btnRight = customizeAlertDialogContentView.findViewById(R.id.btn_right);
        btnRight.setOnClickListener(v -> {
            // For WIFI_NO_PASSWORD the right button acts as OK and only reports the cancel. For
            // every other type it is the one that opens the Wi-Fi panel or settings.
            if (type == WifiConnectNoticeType.WIFI_NO_PASSWORD) {
                //GIO
                if (null != presenter) {
                    presenter.gioWiFiTypeNoticeDialogClickCancel();
                }
            } else {
                //GIO
                if (null != presenter) {
                    presenter.gioWiFiTypeNoticeDialogClickSelect();
                }

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    showWifiSettingPanel(() -> jumpSettingPage());
                } else {
                    jumpSettingPage();

                }
            }
            alertDialog.dismiss();
        });
        // For the no-password case, the labels and the outlined style are applied after the
        // listeners are set, so that the visible text matches the swapped roles.
        if (type == WifiConnectNoticeType.WIFI_NO_PASSWORD) {
            btnLeft.setText(R.string.select_wifi);
            btnRight.setText(R.string.dev_ok);
            btnRight.setBackgroundResource(R.drawable.bg_reset_device);
            btnRight.setTextColor(getResources().getColor(R.color.light_blue));
        }
    }

    @Override
    public void jumpFindPasswordPage(String ssid, String bssid, String passwordType) {
        Intent intent = new Intent(this, FindPasswordDialogActivity.class);
        intent.putExtra("gio_refer_page_url", BindPageUrl.BIND_CONFIG_PWD.getUrl());
        intent.putExtra("extra_find_password_ssid", ssid);
        intent.putExtra("extra_find_password_bssid", bssid);
        intent.putExtra("extra_find_password_password", getCurrentPassword());
        intent.putExtra("extra_find_password_password_type", passwordType);
        startActivityForResult(intent, REQUEST_CODE_FIND_PASSWORD);
    }

    @Override
    public void jumpConnectHotPointPage() {
        Intent intent = new Intent(this, ConnectHotPointActivity.class);
        intent.putExtra("extra_near_bind_guide_discover_id", nearBindGuideDiscoverId);
        intent.putExtra("referpageid", BindPageAttribute.PAGE_BIND_BINDING.getPageId());
        intent.putExtra("gio_refer_page_url", BindPageUrl.BIND_CONFIG_PWD.getUrl());
        startActivity(intent);
    }

    @Override
    public void jumpBatchBindPage() {

    }

    @Override
    public void jumpConfigPage(String ssid, String bssid) {
        if (null != presenter && presenter.isUseNewStepBindType()) {
            //GIO
            ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
            String retMAC = SDKDiscoverInfo.Companion.getMacSuffix(productInfo.getDeviceId());
            String selectedSSID = tvSsid.getText().toString();
            // These are exact string comparisons. Only "SoftAP" and "BLE&SoftAP" also send
            // deviceSettingResult; every other bind type sends just the switch type and the
            // network result.
            if ("SoftAP".equals(productInfo.getBindType()) || "BLE&SoftAP".equals(productInfo.getBindType())) {
                if (null != BehaviorTrace.getApi()) {
                    GioUtilsKt.gioSelectModelSwitchType(BindPageUrl.SHOW_BIND_PROCESS_NATIVE.getUrl(), retMAC, "1");
                    BehaviorTrace.getApi().networkSettingResult(BindPageUrl.SHOW_BIND_PROCESS_NATIVE.getUrl(), ssid, bssid, retMAC, selectedSSID);
                    BehaviorTrace.getApi().deviceSettingResult(BindPageUrl.SHOW_BIND_PROCESS_NATIVE.getUrl(), retMAC);
                }
            } else {
                if (null != BehaviorTrace.getApi()) {
                    GioUtilsKt.gioSelectModelSwitchType(BindPageUrl.SHOW_BIND_PROCESS_NATIVE.getUrl(), retMAC, "1");
                    BehaviorTrace.getApi().networkSettingResult(BindPageUrl.SHOW_BIND_PROCESS_NATIVE.getUrl(), ssid, bssid, retMAC, selectedSSID);
                }
            }
        }

        // Starting BindActivity and then finishing removes this page from the back stack, so going
        // back from binding does not return here.
        Intent intent = new Intent(this, BindActivity.class);
        intent.putExtra("referpageid", BindPageAttribute.PAGE_WIFI_WIFICONNECT.getPageId());
        intent.putExtra("gio_refer_page_url", BindPageUrl.BIND_CONFIG_PWD.getUrl());
        startActivity(intent);
        finish();
    }

    @Override
    public void jumpQrCodePage() {
        // Unlike jumpConfigPage, this page is not finished, so back from the scan page returns
        // here.
        Intent intent = new Intent(this, DevScanActivity.class);
        intent.putExtra("referpageid", BindPageAttribute.PAGE_WIFI_WIFICONNECT.getPageId());
        intent.putExtra("gio_refer_page_url", BindPageUrl.BIND_CONFIG_PWD.getUrl());
        startActivity(intent);
    }

    @Override
    public void jumpWiFiListPage(String ssid, String bssid, WifiConnectNoticeType type) {
        Intent intent = new Intent(this, WiFiListActivity.class);
        intent.putExtra("wifi_name", ssid);
        intent.putExtra("wifi_bssid", bssid);
        intent.putExtra("wifi_notice_type", type.name());
        intent.putExtra("referpageid", BindPageAttribute.PAGE_WIFI_WIFICONNECT.getPageId());
        intent.putExtra("gio_refer_page_url", BindPageUrl.BIND_CONFIG_PWD.getUrl());
        startActivityForResult(intent, REQUEST_CODE_WIFILIST);
    }

    @Override
    public void jumpSettingPage() {
        Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        ApplicationUtils.startSystemActivity(this, wifiIntent);
    }

    private void jumpSettingPageForResult() {
        Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        ApplicationUtils.startSystemActivity(this, wifiIntent, REQUEST_CODE_WIFI_SETTING);
    }

    @Override
    public void jumpGuidePage(String ssid, String bssid) {

        //GIO
        if (null != BehaviorTrace.getApi()) {
            ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
            String retMAC = SDKDiscoverInfo.Companion.getMacSuffix(productInfo.getDeviceId());
            String selectedSSID = tvSsid.getText().toString();
            GioUtilsKt.gioSelectModelSwitchType(BindPageUrl.BIND_GUIDE.getUrl(), retMAC, "1");
            BehaviorTrace.getApi().networkSettingResult(BindPageUrl.BIND_GUIDE.getUrl(), ssid, bssid, retMAC, selectedSSID);
        }

        Intent intent = new Intent(this, GuideHomeActivity.class);
        intent.putExtra("activity_flag", 0);
        intent.putExtra("referpageid", BindPageAttribute.PAGE_WIFI_WIFICONNECT.getPageId());
        intent.putExtra("gio_refer_page_url", BindPageUrl.BIND_CONFIG_PWD.getUrl());
        startActivity(intent);
    }

    @Override
    public void showBtnText(String text) {
        btnConnect.setText(text);
    }

    @Override
    public String getCurrentPassword() {
        return etPassword.getText().toString();
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    public void connect() {
        if (presenter != null) {
            presenter.connect(tvSsid.getText().toString(),
                    etPassword.getText().toString(), true);
        }
    }

    @Override
    public void setPresenter(WifiConnectContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.logger().debug("BindingDevice WifiConnectActivity onActivityResult requestCode=" + requestCode);
        if (requestCode == REQUEST_CODE_LOCATION) {
            if (null != presenter && presenter.isLocationEnabled()) {
                presenter.checkSwitchPermissionOnFirstTime();
            }
        } else if (requestCode == REQUEST_CODE_WIFILIST) {
            // If Wi-Fi is off on return, the SSID is cleared, which fires the watcher and re-runs
            // verify with an empty name.
            if (!WifiHelper.isWiFiOpened(this)) {
                showSsid("");
            } else {
                // Null data, such as when the user backed out of the list, leaves the selection
                // unchanged. Otherwise isWiFiListBack(true) is set before the selection is stored
                // and checked.
                if (null != data) {
                    String selectedSsid = data.getStringExtra("wifi_name");
                    String selectedBssid = data.getStringExtra("wifi_bssid");
                    if (null != presenter) {
                        presenter.isWiFiListBack(true);
                        presenter.setWifiInfoSelected(selectedSsid, selectedBssid);
                        presenter.checkWifiInfoSelected(selectedSsid, selectedBssid);
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_FIND_PASSWORD) {
            // The found password is written into the field, which re-runs verify through the
            // watcher, and is then cached by the presenter.
            if (null != data) {
                String password = data.getStringExtra("extra_find_password_password");
                showPassword(password);
                if (null != presenter) {
                    presenter.cachePasswordTypeFind(password);
                }
            }
        } else if (requestCode == REQUEST_CODE_WIFI_SETTING || requestCode == REQUEST_CODE_WIFI_PANEL) {
            // Rechecks the switches only if Wi-Fi is now on. If the user returns with Wi-Fi still
            // off, nothing happens here.
            boolean isWiFiOpened = WifiHelper.isWiFiOpened(this);
            Log.logger().debug("BindingDevice WifiConnectActivity onActivityResult isWiFiOpened=" + isWiFiOpened);
            if (isWiFiOpened) {
                if (null != presenter) {
                    presenter.checkSwitchPermissionOnFirstTime();
                }
            }
        }
    }

    //1s快速点击判定
    private long lastClickTime;

    /**
     * lastClickTime is updated even when a tap counts as fast, so steady tapping stays blocked.
     * Example: a tap at 10,000 ms after one at 0 gives a gap of 10,000 ≥ 1000, so it passes. A tap
     * at 10,500 gives 500 < 1000, so it is blocked. A tap at 11,400 gives 900 < 1000, so it is
     * blocked too.
     */
    private boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean isFastClick = false;
        if (time - lastClickTime < MIN_DELAY_TIME) {
            isFastClick = true;
        }
        lastClickTime = time;
        return isFastClick;
    }

    private String getTipTypeContent() {
        // Substitutes the cached product's app type name into the 2.4G content format string.
        return String.format(getString(R.string.wifi_type_24g_content),
                DeviceBindDataCache.getInstance().getProductInfo().getAppTypeName());
    }
}
