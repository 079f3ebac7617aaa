/*
 * Shows the Wi-Fi connection screen for device binding as a dialog-style activity and acts as the
 * view side of WifiConnectContract. onCreate builds the views, creates either the QC presenter or
 * the standard presenter from the extra_type extra, and then either finishes at once or starts the
 * presenter. Lifecycle callbacks are forwarded to the presenter together with page tracking. The
 * presenter drives the screen through the View methods: SSID, password, notices, button state,
 * dialogs and page jumps. Clicks and text edits flow back to the presenter. System settings, the
 * Wi-Fi list and the find-password screen are opened for a result, and onActivityResult routes
 * each outcome back by request code.
 */
package com.galdarix.uhome.uplus.binding.presentation.wifi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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

import com.growingio.android.sdk.autotrack.inject.DialogInjector;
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
import com.galdarix.uhome.uplus.binding.presentation.blebatchbind.BleBatchBindActivity;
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
 * wifi连接 DialogActivity
 */
public class WifiConnectDialogActivity extends Activity implements WifiConnectContract.View {

    /**
     * Holds the hotspot hint dialog so that a second request while it is still showing is ignored
     * instead of stacking another dialog.
     */
    private MAlertDialog mAlertDialog;
    private TextView tvHotPointEntrance; //“连接热点”入口
    /**
     * Set by showLoadingDialog and reset to null by hideLoadingDialog, so only the most recently
     * shown progress dialog can be dismissed.
     */
    private MProgressDialog mProgressDialog;
    private Button btnConnect;

    // 延时1秒，防止进行重复点击
    private long lastClickTime;
    /**
     * Window in milliseconds used by isFastClick: a connect click that comes less than this long
     * after the previous click is dropped.
     */
    private static final int MIN_DELAY_TIME = 1000;

    private EditText etPassword;
    private TextView tvSsid;
    private TextView tvWhatIs24G5GWifi;
    private ImageView help;

    /**
     * This class assigns the field only in setPresenter, and the presenters created in onCreate
     * are not stored here, so every use checks for null.
     */
    private WifiConnectContract.Presenter presenter;

    private TextView tvFindPassword; //点击查询密码
    private View layoutPassword; //密码模块

    /**
     * Request codes for startActivityForResult, matched in onActivityResult, so each value must
     * stay distinct. The location, Wi-Fi setting and Wi-Fi panel codes lead to a switch and
     * permission recheck, while the list and find-password codes carry data back.
     */
    private static final int REQUEST_CODE_LOCATION = 3000;
    private static final int REQUEST_CODE_WIFILIST = 4000;
    private static final int REQUEST_CODE_FIND_PASSWORD = 5000;
    private static final int REQUEST_CODE_WIFI_SETTING = 6000;
    private static final int REQUEST_CODE_WIFI_PANEL = 7000;

    /**
     * Intent extra read in onCreate. A value equal to TYPE_QC selects QCWifiConnectPresenter; any
     * other value, including a missing extra, selects WifiConnectPresenter.
     */
    public static final String EXTRA_TYPE = "extra_type";
    public static final String TYPE_QC = "1";

    /**
     * Referrer ids read from the launching intent's extras and passed to the page-appear and
     * back-click tracking; both stay null when the extras are absent.
     */
    private String referPageid;
    private String gioReferPageId;

    /**
     * Notice rows whose click listeners are rebound each time showWifiType or
     * showPermissionAndSwitchNotice runs, so the latest call's state decides what a tap does.
     */
    private LinearLayout ssidNoticeContainer;
    private TextView wifiSsidNotice;
    private LinearLayout switchPermissionNoticeContainer;
    private TextView switchPermissionNotice;

    private TextView wifiTypeSubtitle;

    /**
     * The order matters: views are looked up in initView, then the presenter is created, then it
     * is told to create and start. View methods the presenter calls during create or start
     * therefore find their fields already set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_connect_dialog);

        // 状态栏透明
        View statusPadding = findViewById(R.id.status_padding_view);
        // Sizes the placeholder view to the status bar height so content starts below the status
        // bar; ImmersionBar is then given this same view as its status bar view.
        ViewGroup.LayoutParams layoutParams = statusPadding.getLayoutParams();
        layoutParams.height = StandardUtil.getStatusBarHeight(this);
        statusPadding.setLayoutParams(layoutParams);
        ImmersionBar.with(this)
                .statusBarView(statusPadding)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();

        // The close button sends tracking first, then hides the keyboard, then calls exit, which
        // clears the batch-bind flag and finishes without an animation.
        findViewById(R.id.close).setOnClickListener(v -> {
            if (presenter != null) {
                presenter.analyticsClickNavbarPop();
                presenter.gioClickBack(gioReferPageId);
            }
            hideInput();
            exit();
        });

        help = findViewById(R.id.help);
        help.setOnClickListener(v -> {
            // Opens the binding help page under the key helpCenterAboutWIFI with "type=0"; the
            // 2.4G/5G link in initView uses the same key with "type=3".
            BindingHelpH5Util.INSTANCE.goToBindingHelpPage("helpCenterAboutWIFI", this, "type=0");
            if (presenter != null) {
                presenter.gioClickHelp();
            }
        });

        initView();

        Intent intent = getIntent();
        if (intent != null && TextUtils.equals(intent.getStringExtra(EXTRA_TYPE), TYPE_QC)) {
            // The new presenter is not kept in a variable; the presenter field becomes non-null
            // only if setPresenter is called, which is why every following use checks for null.
            new QCWifiConnectPresenter(this, this, this);
        } else {
            new WifiConnectPresenter(this, this, this);
        }
        if (presenter != null) {
            presenter.create();
        }
        // These extras are read after create(), and before onStart passes them to page-appear
        // tracking.
        referPageid = getIntent().getStringExtra("referpageid");
        gioReferPageId = getIntent().getStringExtra("gio_refer_page_url");
        if (presenter != null) {
            // When ignore() is true, judgeBindPage(false) picks the next page and this screen
            // finishes without start(). Because finish() runs inside onCreate, Android goes
            // straight to onDestroy, so the onStart tracking does not fire.
            if (presenter.ignore()) {
                presenter.judgeBindPage(false);
                finish();
            } else {
                presenter.start();
            }
        }
    }

    private void initView() {
        wifiTypeSubtitle = findViewById(R.id.tv_wifi_type_tip_subtitle);
        switchPermissionNoticeContainer = findViewById(R.id.switch_permission_notice);
        ssidNoticeContainer = findViewById(R.id.ssid_notice);
        wifiSsidNotice = findViewById(R.id.tv_ssid_notice);
        switchPermissionNotice = findViewById(R.id.tv_switch_permission_notice);
        tvWhatIs24G5GWifi = findViewById(R.id.tv_what_is_24g_5g_wifi_link);
        // The 2.4G/5G explanation link is only visible while a WIFI_5G notice is shown (see
        // showWifiType).
        tvWhatIs24G5GWifi.setOnClickListener(v -> {
            BindingHelpH5Util.INSTANCE.goToBindingHelpPage("helpCenterAboutWIFI", WifiConnectDialogActivity.this, "type=3");
        });
        // Tapping the Wi-Fi row asks the presenter to decide the next page for "selectWifi"; the
        // connect button calls the same method with "connect".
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
                presenter.gioTraceClickFindPassword(BindPageUrl.BIND_CONFIG_PWD_POP.getUrl());
                presenter.findPassword();
            }
        });
        layoutPassword = findViewById(R.id.lin_password);
        etPassword = findViewById(R.id.et_password);
        tvSsid = findViewById(R.id.tv_wifi);
        // Both watchers re-run verify with the current SSID and password on every change. This
        // includes programmatic setText from showSsid, showPassword and the Wi-Fi list result, so
        // the presenter can restate the button whenever either field changes.
        tvSsid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                if (presenter != null) {
                    // Reads both fields instead of using s, so one verify call serves both the
                    // SSID and the password watcher.
                    presenter.verify(tvSsid.getText().toString(), etPassword.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                if (presenter != null) {
                    presenter.verify(tvSsid.getText().toString(), etPassword.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btnConnect = findViewById(R.id.btn_connect);
        btnConnect.setOnClickListener(v -> {
            // isFastClick is evaluated first, so lastClickTime is updated on every click, even
            // when the presenter is null.
            if (!isFastClick() && presenter != null) {
                presenter.judgeJumpPageCondition("connect");
            }
        });
        tvHotPointEntrance = findViewById(R.id.tv_hot_point_entrance);
        tvHotPointEntrance.setOnClickListener(v -> {
            if (presenter != null) {
                presenter.connectHotPoint();
            }
        });

        CheckBox cbPwdShow = findViewById(R.id.cb_pwd_show);
        cbPwdShow.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Changing the transformation method can move the cursor, so the selection start is
            // saved before the change and restored after it.
            int position = etPassword.getSelectionStart();
            etPassword.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            etPassword.setSelection(position);
            if (presenter != null) {
                // Passes the inverse of isChecked: true when the box was just unchecked and the
                // password is masked again.
                presenter.analyticsClickShowPwd(!isChecked);
            }
        });
    }

    private void hideInput() {
        try {
            // Any failure while getting the input service or hiding the keyboard is logged and
            // swallowed, so the close path still reaches exit.
            InputMethodManager imm = (InputMethodManager)getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            Log.logger().info("BindingDevice WifiConnectDialogActivity, hideInput");
            imm.hideSoftInputFromWindow(etPassword.getWindowToken(),
                    0); // 隐藏键盘
        } catch (Exception e) {
            Log.logger().error("BindingDevice WifiConnectDialogActivity, hideInput exception, e = ", e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (presenter != null) {
            // The presenter gets onStart before the page-appear events; onStop mirrors this by
            // calling stop before the disappear events.
            presenter.onStart();
            presenter.analyticsPageAppear(referPageid);
            presenter.gioTracePageAppear(BindPageUrl.BIND_CONFIG_PWD_POP.getUrl(), gioReferPageId);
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
            presenter.stop();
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

    /**
     * Shows the Wi-Fi type notice row with the given text and reports the notice to tracking on
     * every call, before the row is made visible.
     */
    @Override
    public void showWifiType(String ssid, WifiConnectNoticeType noticeType) {
        if (presenter != null) {
            presenter.gioWifiConnectShowNotice(noticeType);
        }

        if (wifiSsidNotice != null) {
            wifiSsidNotice.setText(ssid);
        }

        if (ssidNoticeContainer != null) {
            ssidNoticeContainer.setVisibility(View.VISIBLE);
            // A new listener replaces the previous one on each call, so a tap uses the noticeType
            // of the latest call. For AP the tap is only tracked; for every other type it also
            // fetches the Wi-Fi list with getWiFiList(false, false, noticeType).
            ssidNoticeContainer.setOnClickListener(view -> {
                if (noticeType != WifiConnectNoticeType.AP) { //AP模式不获取WiFi列表
                    if (presenter != null) {
                        presenter.getWiFiList(false, false, noticeType);
                    }
                }
                if (presenter != null) {
                    presenter.gioWifiConnectClickNotice(noticeType, "0");
                }
            });
        }

        if (tvWhatIs24G5GWifi != null) {
            // The 2.4G/5G help link is shown only for WIFI_5G and hidden for every other type;
            // hideWifiTypeNotice also hides it.
            if (noticeType == WifiConnectNoticeType.WIFI_5G) {
                tvWhatIs24G5GWifi.setVisibility(View.VISIBLE);
            } else {
                tvWhatIs24G5GWifi.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Setting the text fires the SSID watcher, so the presenter re-verifies right after it pushes
     * a new SSID.
     */
    @Override
    public void showSsid(String ssid) {
        tvSsid.setText(ssid);
    }

    @Override
    public void showPassword(String password) {
        etPassword.setText(password);
    }

    /**
     * The password entry and the find-password link are always shown or hidden together; only
     * showing them reports tracking.
     */
    @Override
    public void showPasswordLayout() {
        if (presenter != null) {
            presenter.gioTraceShowFindPassword(BindPageUrl.BIND_CONFIG_PWD_POP.getUrl());
        }
        layoutPassword.setVisibility(View.VISIBLE);
        tvFindPassword.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePasswordLayout() {
        layoutPassword.setVisibility(View.GONE);
        tvFindPassword.setVisibility(View.GONE);
    }

    /**
     * Restores the filled style, then sets enabled from the argument. showConnectButtonStroke
     * instead switches to the outlined style and always enables the button, so the latest of the
     * two calls decides the look.
     */
    @Override
    public void showConnectButtonEnabled(boolean isEnabled) {
        btnConnect.setBackgroundResource(R.drawable.shape_btn_wifi_connect_selector);
        btnConnect.setTextColor(getResources().getColor(R.color.white));
        btnConnect.setEnabled(isEnabled);
    }

    @Override
    public void showConnectButtonStroke() {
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

    /**
     * Picks the notice text from the state; for WIFI_NOT_ENABLE the text also depends on
     * isSupport5G.
     */
    @Override
    public void showPermissionAndSwitchNotice(final CheckPermissionAndSwitchHelper.PermissionAndSwitchState state, boolean isSupport5G) {
        // Stays empty for any state outside the three handled cases, and the container is still
        // made visible with that empty text.
        String noticeContent = "";
        switch (state) {
            case WIFI_NOT_ENABLE:
                noticeContent = getString(isSupport5G ? R.string.wifi_switch_notice_5g : R.string.wifi_switch_notice);
                break;
            case LOCATION_NOT_ENABLE:
                noticeContent = getString(R.string.nearby_device_location_disable_text);
                break;
            case LOCATION_PERMISSION_DISALLOWED:
                noticeContent = getString(R.string.location_permission_dialog_title);
                break;
            default:
                break;
        }
        if (switchPermissionNotice != null) {
            switchPermissionNotice.setText(noticeContent);
        }
        if (switchPermissionNoticeContainer != null) {
            switchPermissionNoticeContainer.setVisibility(View.VISIBLE);
            // The listener switches on the captured state. Wi-Fi off opens the Wi-Fi panel or
            // settings with isFirstTime false, so no result comes back. Location off opens the
            // system location settings. A denied permission asks the presenter to request it with
            // false.
            switchPermissionNoticeContainer.setOnClickListener(view -> {
                switch (state) {
                    case WIFI_NOT_ENABLE:
                        Log.logger().debug("BindingDevice WifiConnectDialogActivity click WifiSwitchNotice");
                        if (presenter != null) {
                            presenter.gioClickWifiSwitchNotice("0");
                        }
                        showWifiPanelOrSetting(false);
                        break;
                    case LOCATION_NOT_ENABLE:
                        Log.logger().debug("BindingDevice WifiConnectDialogActivity click LocationSwitchNotice");
                        if (presenter != null) {
                            presenter.gioClickLocationSwitchNotice("0");
                        }
                        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        ApplicationUtils.startSystemActivity(WifiConnectDialogActivity.this, intent);
                        break;
                    case LOCATION_PERMISSION_DISALLOWED:
                        Log.logger().debug("BindingDevice WifiConnectDialogActivity click LocationPermissionNotice");
                        if (presenter != null) {
                            presenter.gioClickLocationPermissionNotice("0");
                            presenter.applyLocationPermission(false);
                        }
                        break;
                    default:
                        break;
                }
            });
        }

        // After the listener is wired, the show event for the state is reported; the default case
        // reports nothing.
        if (presenter != null) {
            switch (state) {
                case WIFI_NOT_ENABLE:
                    presenter.gioShowWifiSwitchNotice();
                    break;
                case LOCATION_NOT_ENABLE:
                    presenter.gioShowLocationSwitchNotice();
                    break;
                case LOCATION_PERMISSION_DISALLOWED:
                    presenter.gioShowLocationPermissionNotice();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void hidePermissionAndSwitchNotice() {
        // Unlike the show method there is no null check here, so this depends on initView having
        // found the container.
        switchPermissionNoticeContainer.setVisibility(View.GONE);
    }

    /**
     * A new dialog replaces the field on each call, and hideLoadingDialog only dismisses the one
     * stored last, so each show should be paired with one hide.
     */
    @Override
    public void showLoadingDialog() {
        mProgressDialog = new MProgressDialog(this);
        mProgressDialog.show(R.string.please_get_wifi, false);
    }

    @Override
    public void hideLoadingDialog() {
        if ((mProgressDialog != null) && (mProgressDialog.isShowing())) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    @Override
    public void showHotPointHintDialog() {
        // While the previous hint dialog is still showing, the call returns early and neither a
        // new dialog nor the show tracking happens.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            return;
        }

        // The left button tracks the action and opens the hotspot connection page; the right
        // button only tracks the cancel.
        mAlertDialog = new WorkerConfirmDialog(WifiConnectDialogActivity.this, view -> {
            if (view.getId() == R.id.left_btn) {
                if (presenter != null) {
                    presenter.gioHotspotDialogClickOk();
                }

                jumpConnectHotPointPage();
            } else if (view.getId() == R.id.right_btn) {
                if (presenter != null) {
                    presenter.gioHotspotDialogClickCancel();
                }
            }
        });
        // Texts are set after show() through casts, because the field's declared type is
        // MAlertDialog and the setters belong to WorkerConfirmDialog.
        mAlertDialog.show();
        // Not cancelable, so a back press or an outside tap does not dismiss it and only its
        // buttons act.
        mAlertDialog.setCancelable(false);
        ((WorkerConfirmDialog) mAlertDialog).setTitleText(R.string.common_scan_result);
        ((WorkerConfirmDialog) mAlertDialog).setContent(R.string.connect_hot_point_work);
        ((WorkerConfirmDialog) mAlertDialog).setLeftButtonText(R.string.dialog_signal_level_continue);
        ((WorkerConfirmDialog) mAlertDialog).setRightButtonText(R.string.cancel);

        if (presenter != null) {
            presenter.gioShowHotspotDialog();
        }
    }

    /**
     * Asks the user to turn on Wi-Fi in a bottom sheet built from dialog_wifi_location_switch.
     * setCancelable(false) leaves the two buttons as the only way out, and both dismiss it.
     */
    @Override
    public void showWiFiSwitchDialog(final boolean isFirstTime) {
        Log.logger().debug("BindingDevice WifiConnectDialogActivity showWiFiSwitchDialog firstTime=" + isFirstTime);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View wifiSwitchDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_wifi_location_switch, null);
        dialog.setView(wifiSwitchDialogView);
        dialog.setCancelable(false);
        dialog.show();
        // Reports the shown dialog to the DialogInjector hook from the growingio autotrack
        // library; the other two bottom dialogs do the same right after show().
        DialogInjector.alertDialogShow(dialog);
        Window window = dialog.getWindow();
        // getWindow may return null. When a window is present, it is placed at the bottom, full
        // width and content height, and its attributes are changed after show().
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_open);
            window.setBackgroundDrawableResource(R.drawable.bg_dialog_wifi_notice_res);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        TextView title = wifiSwitchDialogView.findViewById(R.id.title);
        // Uses the 5G title only when the presenter exists and reports 5G support; otherwise the
        // plain title is used.
        if (presenter != null && presenter.isSupport5G()) {
            title.setText(R.string.wifi_switch_dialog_title_5g);
        } else {
            title.setText(R.string.wifi_switch_dialog_title);
        }
        TextView content = wifiSwitchDialogView.findViewById(R.id.content);
        content.setText(R.string.wifi_switch_dialog_content);
        Button btnCancel = wifiSwitchDialogView.findViewById(R.id.btn_left);
        btnCancel.setOnClickListener(v -> {
            Log.logger().debug("BindingDevice WifiConnectDialogActivity WiFiSwitchDialog click cancel");
            if (presenter != null) {
                presenter.gioClickWiFiSwitchDialogCancel();
            }
            dialog.dismiss();
        });
        Button btnTurnOn = wifiSwitchDialogView.findViewById(R.id.btn_right);
        btnTurnOn.setOnClickListener(v -> {
            Log.logger().debug("BindingDevice WifiConnectDialogActivity WiFiSwitchDialog click turn on");
            if (presenter != null) {
                presenter.gioClickWiFiSwitchDialogTurnOn();
            }
            // Passes isFirstTime through, so the first-time flow opens the panel or settings for a
            // result and onActivityResult can recheck once Wi-Fi is on.
            showWifiPanelOrSetting(isFirstTime);
            dialog.dismiss();
        });
        if (presenter != null) {
            presenter.gioShowWiFiSwitchDialog();
        }
    }

    /**
     * Same layout and window setup as the Wi-Fi switch dialog, but with location texts and a jump
     * to the system location settings.
     */
    @Override
    public void showLocationSwitchDialog(final boolean isFirstTime) {
        Log.logger().debug("BindingDevice WifiConnectDialogActivity showLocationSwitchDialog firstTime=" + isFirstTime);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View locationSwitchDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_wifi_location_switch, null);
        dialog.setView(locationSwitchDialogView);
        dialog.setCancelable(false);
        dialog.show();
        DialogInjector.alertDialogShow(dialog);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_open);
            window.setBackgroundDrawableResource(R.drawable.bg_dialog_wifi_notice_res);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        TextView title = locationSwitchDialogView.findViewById(R.id.title);
        title.setText(R.string.nearby_device_location_disable_text);
        TextView content = locationSwitchDialogView.findViewById(R.id.content);
        content.setText(R.string.location_switch_dialog_content);
        Button btnCancel = locationSwitchDialogView.findViewById(R.id.btn_left);
        btnCancel.setOnClickListener(v -> {
            Log.logger().debug("BindingDevice WifiConnectDialogActivity LocationSwitchDialog click cancel");
            if (presenter != null) {
                presenter.gioClickLocationSwitchDialogCancel();
            }
            dialog.dismiss();
        });
        Button btnTurnOff = locationSwitchDialogView.findViewById(R.id.btn_right);
        btnTurnOff.setOnClickListener(v -> {
            Log.logger().debug("BindingDevice WifiConnectDialogActivity LocationSwitchDialog click turn on");
            if (presenter != null) {
                presenter.gioClickLocationSwitchDialogTurnOn();
            }
            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Only the first-time flow waits for a result under REQUEST_CODE_LOCATION;
            // onActivityResult then re-runs the first-time check if location is now enabled.
            if (isFirstTime) {
                ApplicationUtils.startSystemActivity(this, intent, REQUEST_CODE_LOCATION);
            } else {
                ApplicationUtils.startSystemActivity(this, intent);
            }
            dialog.dismiss();
        });
        if (presenter != null) {
            presenter.gioShowLocationSwitchDialog();
        }
    }

    @Override
    public void showPasswordVerifyErrorToast() {
        new MToast(this, R.string.wifi_pwd_verify_err_ap);
    }

    /**
     * Build.VERSION_CODES.P is API 28, so the Settings.Panel path is used from API 29 on, the
     * level that added Settings.Panel; older versions go straight to the full Wi-Fi settings. For
     * example, on API 28 with isFirstTime true, jumpSettingPageForResult runs with
     * REQUEST_CODE_WIFI_SETTING.
     */
    private void showWifiPanelOrSetting(boolean isFirstTime) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            try {
                Intent wifiSettingsIntent = new Intent(android.provider.Settings.Panel.ACTION_WIFI);
                if (isFirstTime) {
                    startActivityForResult(wifiSettingsIntent, REQUEST_CODE_WIFI_PANEL);
                } else {
                    startActivity(wifiSettingsIntent);
                }
            } catch (Exception e) {
                Log.logger().debug("BindingDevice WifiConnectDialogActivity jump WIFI setting panel exception=" + e.getMessage());
                e.printStackTrace();
                if (isFirstTime) {
                    jumpSettingPageForResult();
                } else {
                    jumpSettingPage();
                }
            }
        } else {
            if (isFirstTime) {
                jumpSettingPageForResult();
            } else {
                jumpSettingPage();
            }
        }
    }

    /**
     * Opens the Wi-Fi panel without a result. On any exception the listener's onFail is the
     * fallback, which callers in this class use to open the full Wi-Fi settings; with a null
     * listener the failure is only logged.
     */
    @Override
    public void showWifiSettingPanel(final WifiConnectPresenter.OnShowWifiSettingPanelFailListener listener) {
        try {
            startActivity(new Intent(android.provider.Settings.Panel.ACTION_WIFI));
            Log.logger().debug("BindingDevice WifiConnectDialogActivity jump WIFI setting panel success");
        } catch (Exception e) {
            Log.logger().debug("BindingDevice WifiConnectDialogActivity jump WIFI setting panel exception=" + e.getMessage());
            e.printStackTrace();
            if (listener != null) {
                listener.onFail();
            }
        }
    }

    /**
     * Explains a Wi-Fi type the device cannot use and offers to pick another network. Tracking is
     * reported before the window is styled.
     */
    @Override
    public void showWiFiTypeNoticeDialog(final WifiConnectNoticeType noticeType) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View noticeDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_wifi_type_notice, null);
        dialog.setView(noticeDialogView);
        dialog.setCancelable(false);
        dialog.show();
        DialogInjector.alertDialogShow(dialog);
        if (presenter != null) {
            presenter.gioWiFiTypeNoticeDialogShow();
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_open);
            window.setBackgroundDrawableResource(R.drawable.bg_dialog_wifi_notice_res);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        TextView title = noticeDialogView.findViewById(R.id.title);
        // Sets the title for EAP, CAPTIVE_PORTAL, WIFI_5G and WIFI_NO_PASSWORD; any other type
        // keeps the layout's default title.
        switch (noticeType) {
            case EAP:
                title.setText(R.string.wifi_eap_dialog_title);
                break;
            case CAPTIVE_PORTAL:
                title.setText(R.string.wifi_captive_portal_dialog_title);
                break;
            case WIFI_5G:
                title.setText(R.string.wifi_5g_dialog_title);
                break;
            case WIFI_NO_PASSWORD:
                title.setText(R.string.wifi_no_password_dialog_title);
                break;
            default:
                break;
        }

        Button btnLeft = noticeDialogView.findViewById(R.id.btn_left);
        // The button roles swap for WIFI_NO_PASSWORD: the left button opens the panel or settings
        // and the right one only acknowledges. For every other type the left button cancels and
        // the right one opens the panel or settings. Either button dismisses the dialog.
        btnLeft.setOnClickListener(v -> {
            if (noticeType == WifiConnectNoticeType.WIFI_NO_PASSWORD) {
                if (presenter != null) {
                    presenter.gioWiFiTypeNoticeDialogClickSelect();
                }
                // On API 29 and above the panel is tried first, with the full settings as the
                // fallback through the listener; earlier versions open the settings directly.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    showWifiSettingPanel(() -> {
                        jumpSettingPage();
                    });
                } else {
                    jumpSettingPage();
                }
            } else {
                if (presenter != null) {
                    presenter.gioWiFiTypeNoticeDialogClickCancel();
                }
            }
            dialog.dismiss();
        });
        Button btnRight = noticeDialogView.findViewById(R.id.btn_right);
        btnRight.setOnClickListener(v -> {
            if (noticeType == WifiConnectNoticeType.WIFI_NO_PASSWORD) {
                if (presenter != null) {
                    presenter.gioWiFiTypeNoticeDialogClickCancel();
                }
            } else {
                if (presenter != null) {
                    presenter.gioWiFiTypeNoticeDialogClickSelect();
                }
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    showWifiSettingPanel(() -> {
                        jumpSettingPage();
                    });
                } else {
                    jumpSettingPage();
                }
            }
            dialog.dismiss();
        });
        // Button labels and the outlined style are applied only for WIFI_NO_PASSWORD, to match the
        // swapped roles; other types keep the layout's texts.
        if (noticeType == WifiConnectNoticeType.WIFI_NO_PASSWORD) {
            btnLeft.setText(R.string.select_wifi);
            btnRight.setText(R.string.dev_ok);
            btnRight.setBackgroundResource(R.drawable.bg_reset_device);
            btnRight.setTextColor(getResources().getColor(R.color.light_blue));
        }
    }

    /**
     * Sends the password currently typed in the field. FindPasswordDialogActivity's result is read
     * back under the same password extra key in onActivityResult.
     */
    @Override
    public void jumpFindPasswordPage(String ssid, String bssid, String passwordType) {
        Intent findPasswordIntent = new Intent(this, FindPasswordDialogActivity.class);
        findPasswordIntent.putExtra("extra_find_password_ssid", ssid);
        findPasswordIntent.putExtra("extra_find_password_bssid", bssid);
        findPasswordIntent.putExtra("extra_find_password_password", getCurrentPassword());
        findPasswordIntent.putExtra("extra_find_password_password_type", passwordType);
        findPasswordIntent.putExtra("gio_refer_page_url", BindPageUrl.BIND_CONFIG_PWD_POP.getUrl());
        startActivityForResult(findPasswordIntent, REQUEST_CODE_FIND_PASSWORD);
    }

    /**
     * Started without a result and without finishing, so this screen stays underneath.
     */
    @Override
    public void jumpConnectHotPointPage() {
        Intent intent = new Intent(this, ConnectHotPointActivity.class);
        intent.putExtra("referpageid", BindPageAttribute.PAGE_BIND_BINDING.getPageId());
        intent.putExtra("gio_refer_page_url", BindPageUrl.BIND_CONFIG_PWD_POP.getUrl());
        startActivity(intent);
    }

    /**
     * Moves on to BindActivity and finishes this screen in every case, so back from there does not
     * return here.
     */
    @Override
    public void jumpConfigPage(String errCode, String errMessage) {
        // Tracking runs only for the new step bind type. Both branches report the model switch and
        // the network setting result with the device id suffix and the on-screen SSID; the
        // "SoftAP" and "BLE&SoftAP" bind types also report deviceSettingResult.
        if (presenter != null && presenter.isUseNewStepBindType()) {
            // Reads ProductInfo from the shared cache, so this path depends on the cache already
            // holding product info.
            ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
            String sn8 = SDKDiscoverInfo.Companion.getMacSuffix(productInfo.getDeviceId());
            String ssid = tvSsid.getText().toString();
            if ("SoftAP".equals(productInfo.getBindType()) || "BLE&SoftAP".equals(productInfo.getBindType())) {
                if (BehaviorTrace.getApi() != null) {
                    GioUtilsKt.gioSelectModelSwitchType(BindPageUrl.SHOW_BIND_PROCESS_NATIVE.getUrl(), sn8, "1");
                    BehaviorTrace.getApi().networkSettingResult(BindPageUrl.SHOW_BIND_PROCESS_NATIVE.getUrl(), errCode, errMessage, sn8, ssid);
                    BehaviorTrace.getApi().deviceSettingResult(BindPageUrl.SHOW_BIND_PROCESS_NATIVE.getUrl(), sn8);
                }
            } else {
                if (BehaviorTrace.getApi() != null) {
                    GioUtilsKt.gioSelectModelSwitchType(BindPageUrl.SHOW_BIND_PROCESS_NATIVE.getUrl(), sn8, "1");
                    BehaviorTrace.getApi().networkSettingResult(BindPageUrl.SHOW_BIND_PROCESS_NATIVE.getUrl(), errCode, errMessage, sn8, ssid);
                }
            }
        }
        Intent intent = new Intent(this, BindActivity.class);
        intent.putExtra("referpageid", BindPageAttribute.PAGE_WIFI_WIFICONNECT.getPageId());
        intent.putExtra("gio_refer_page_url", BindPageUrl.BIND_CONFIG_PWD_POP.getUrl());
        startActivity(intent);
        finish();
    }

    /**
     * Opens QR scanning and keeps this screen in the back stack.
     */
    @Override
    public void jumpQrCodePage() {
        Intent intent = new Intent(this, DevScanActivity.class);
        intent.putExtra("referpageid", BindPageAttribute.PAGE_WIFI_WIFICONNECT.getPageId());
        intent.putExtra("gio_refer_page_url", BindPageUrl.BIND_CONFIG_PWD_POP.getUrl());
        startActivity(intent);
    }

    /**
     * noticeType is sent as its enum name string; the chosen SSID and BSSID come back under
     * REQUEST_CODE_WIFILIST.
     */
    @Override
    public void jumpWiFiListPage(String ssid, String bssid, WifiConnectNoticeType noticeType) {
        Intent intent = new Intent(this, WiFiListActivity.class);
        intent.putExtra("wifi_name", ssid);
        intent.putExtra("wifi_bssid", bssid);
        intent.putExtra("wifi_notice_type", noticeType.name());
        intent.putExtra("referpageid", BindPageAttribute.PAGE_WIFI_WIFICONNECT.getPageId());
        intent.putExtra("gio_refer_page_url", BindPageUrl.BIND_CONFIG_PWD_POP.getUrl());
        startActivityForResult(intent, REQUEST_CODE_WIFILIST);
    }

    /**
     * Opens the full Wi-Fi settings without a result; jumpSettingPageForResult uses the same
     * intent with REQUEST_CODE_WIFI_SETTING.
     */
    @Override
    public void jumpSettingPage() {
        Intent wifiSettingsIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        ApplicationUtils.startSystemActivity(this, wifiSettingsIntent);
    }

    private void jumpSettingPageForResult() {
        Intent wifiSettingsIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        ApplicationUtils.startSystemActivity(this, wifiSettingsIntent, REQUEST_CODE_WIFI_SETTING);
    }

    /**
     * 跳转到蓝牙批量绑定的页面
     */
    @Override
    public void jumpBatchBindPage() {
        // Opens the BLE batch bind page. The no-animation flag and overridePendingTransition(0, 0)
        // both suppress the transition, and this screen is not finished.
        Intent intent = new Intent(this, BleBatchBindActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("referpageid", BindPageAttribute.PAGE_WIFI_WIFICONNECT.getPageId());
        intent.putExtra("gio_refer_page_url", BindPageUrl.BIND_CONFIG_PWD_POP.getUrl());
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void jumpGuidePage(String errCode, String errMessage) {
        // Tracking runs only when BehaviorTrace has an API instance and reports under the
        // BIND_GUIDE page URL; the guide page is opened either way.
        if (BehaviorTrace.getApi() != null) {
            ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
            String sn8 = SDKDiscoverInfo.Companion.getMacSuffix(productInfo.getDeviceId());
            String ssid = tvSsid.getText().toString();
            GioUtilsKt.gioSelectModelSwitchType(BindPageUrl.BIND_GUIDE.getUrl(), sn8, "1");
            BehaviorTrace.getApi().networkSettingResult(BindPageUrl.BIND_GUIDE.getUrl(), errCode, errMessage, sn8, ssid);
        }
        Intent intent = new Intent(this, GuideHomeActivity.class);
        intent.putExtra("activity_flag", 0);
        intent.putExtra("referpageid", BindPageAttribute.PAGE_WIFI_WIFICONNECT.getPageId());
        intent.putExtra("gio_refer_page_url", BindPageUrl.BIND_CONFIG_PWD_POP.getUrl());
        startActivity(intent);
    }

    @Override
    public void showBtnText(String text) {
        btnConnect.setText(text);
    }

    /**
     * Read by the presenter and by jumpFindPasswordPage, so the field is the single source of the
     * typed password.
     */
    @Override
    public String getCurrentPassword() {
        return etPassword.getText().toString();
    }

    /**
     * exit and onBackPressed both clear the batch-bind flag in the shared cache before leaving;
     * overridePendingTransition after finish suppresses the close animation.
     */
    @Override
    public void exit() {
        DeviceBindDataCache.getInstance().setBleBatchBind(false);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        DeviceBindDataCache.getInstance().setBleBatchBind(false);
        if (presenter != null) {
            presenter.gioClickBack(gioReferPageId);
        }
        super.onBackPressed();
    }

    /**
     * Lets the presenter start a connection with the values on screen, passing true as the third
     * argument.
     */
    @Override
    public void connect() {
        if (presenter != null) {
            presenter.connect(tvSsid.getText().toString(), etPassword.getText().toString(), true);
        }
    }

    /**
     * The only place the presenter field is assigned.
     */
    @Override
    public void setPresenter(WifiConnectContract.Presenter p) {
        presenter = p;
    }

    /**
     * resultCode is never checked. Each branch reads the current system state or the returned data
     * instead, so a cancelled screen is handled the same way as a completed one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.logger().debug("BindingDevice WifiConnectDialogActivity onActivityResult requestCode=" + requestCode);

        if (requestCode == REQUEST_CODE_LOCATION) {
            // After the location settings, the first-time check is re-run only if location is now
            // enabled.
            if (presenter != null && presenter.isLocationEnabled()) {
                presenter.checkSwitchPermissionOnFirstTime();
            }
        } else if (requestCode == REQUEST_CODE_WIFILIST) {
            // If Wi-Fi was turned off in the meantime, the SSID is cleared, which also re-runs
            // verify through the watcher. Otherwise a returned selection is flagged as coming from
            // the list, stored, then checked, in that order. A null data leaves everything
            // unchanged.
            if (!WifiHelper.isWiFiOpened(WifiConnectDialogActivity.this)) {
                showSsid("");  // 如果WIFI模块未打开，将ssid置空
            } else {
                if (data != null) {
                    String selectSsid = data.getStringExtra("wifi_name");
                    String selectBssid = data.getStringExtra("wifi_bssid");
                    if (presenter != null) {
                        presenter.isWiFiListBack(true);
                        presenter.setWifiInfoSelected(selectSsid, selectBssid);
                        presenter.checkWifiInfoSelected(selectSsid, selectBssid);
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_FIND_PASSWORD) {
            if (data != null) {
                String password = data.getStringExtra("extra_find_password_password");
                // showPassword fires the password watcher, so verify runs before the password type
                // is cached.
                showPassword(password);
                if (presenter != null) {
                    presenter.cachePasswordTypeFind(password);
                }
            }
        } else if (requestCode == REQUEST_CODE_WIFI_SETTING || requestCode == REQUEST_CODE_WIFI_PANEL) {
            // After the settings or the panel, only whether Wi-Fi is now on matters; if it is
            // still off, nothing happens.
            boolean isWiFiOpened = WifiHelper.isWiFiOpened(this);
            Log.logger().debug("BindingDevice WifiConnectDialogActivity onActivityResult isWiFiOpened=" + isWiFiOpened);
            if (isWiFiOpened) {
                if (presenter != null) {
                    presenter.checkSwitchPermissionOnFirstTime();
                }
            }
        }
    }

    /**
     * For example, with lastClickTime at 10 000 ms, a click at 10 400 gives 400 < 1000 and is a
     * fast click. The timestamp still moves to 10 400, so a click at 11 200 (800 later) is blocked
     * too. Steady clicks under a second apart stay blocked.
     */
    private boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isFastClick = (currentTime - lastClickTime) < MIN_DELAY_TIME;
        lastClickTime = currentTime;
        return isFastClick;
    }

    /**
     * Formats the 2.4G content string with the app type name of the cached ProductInfo.
     */
    private String getTipTypeContent() {
        String wifiTipTitle;
        wifiTipTitle = String.format(getString(R.string.wifi_type_24g_content), DeviceBindDataCache.getInstance().getProductInfo().getAppTypeName());
        return wifiTipTitle;
    }

    @Override
    public void showWifiTypeTitle(String title) {
        //占位实现
    }

    /**
     * Shows the given text as the subtitle; nothing happens if the view was not found.
     */
    @Override
    public void showWifiTypeSubtitle(String hotspotName) {
        if (wifiTypeSubtitle != null) {
            wifiTypeSubtitle.setText(hotspotName);
        }
    }

    /**
     * Hides the notice row and the 5G link, but the row's click listener stays set until the next
     * showWifiType call.
     */
    @Override
    public void hideWifiTypeNotice() {
        if (ssidNoticeContainer != null) {
            ssidNoticeContainer.setVisibility(View.GONE);
        }
        if (tvWhatIs24G5GWifi != null) {
            tvWhatIs24G5GWifi.setVisibility(View.GONE);
        }
    }
}
