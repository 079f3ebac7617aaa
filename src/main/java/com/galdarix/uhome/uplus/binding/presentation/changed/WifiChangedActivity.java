/*
 * Guides the user to put the phone on the right Wi-Fi network during device binding, in one of two
 * modes fixed at launch: the device's hotspot (isShowHotWifi true) or the original router network.
 * onCreate builds the presenter and relies on its constructor calling setPresenter, because
 * presenter.start() runs on the very next line. The presenter reports back through
 * showRouterWifiView and showDeviceWifiView, which set the status icon and the button label. The
 * button label then works as state: a tap goes through presenter.setWifi, and showSettingWifi
 * either proceeds or opens the system Wi-Fi settings. onResume re-checks the SSID after the user
 * returns from settings.
 */
package com.galdarix.uhome.uplus.binding.presentation.changed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.model.WifiInfo;
import com.galdarix.uhome.uplus.binding.util.AnalyticsUtils;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;

/**
 * Description: 设备配网WiFi连接accessPoint界面
 */

public class WifiChangedActivity extends Activity implements WifiChangedContract.View, View.OnClickListener {

    /**
     * Assigned only in setPresenter, so it is null until the presenter constructor in onCreate has
     * run.
     */
    private WifiChangedContract.Presenter presenter;

    /**
     * Public Android action string for the system Wi-Fi settings screen, used by both
     * showSettingWifi and showWifiDialog.
     */
    private String WIFI_SETTINGS = "android.settings.WIFI_SETTINGS";
    /**
     * The same key reads the launch intent extra and the saved instance state, so the mode
     * survives recreation.
     */
    private String IS_SHOW_ROUTER_WIFI = "isShowRouterWifi";

    private ImageView ivWifiStatus;
    private TextView tvOriginWifi;
    private TextView tvWifiName;
    private Button btnWifiStatus;

    /**
     * Hotspot name given by showRouterWifiView, later used as the prefix the connected SSID must
     * start with.
     */
    private String hotWifi;
    /**
     * SSID the phone was on when the screen opened, compared against in router mode.
     */
    private String originWifi;
    private boolean isShowHotWifi;//是否显示热点wifi
    private MAlertDialog mAlertDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_connect_guide_activity);
        ivWifiStatus = (ImageView) findViewById(R.id.wifi_status_icon);
        tvOriginWifi = (TextView) findViewById(R.id.wifi_origin_name);
        tvWifiName = (TextView) findViewById(R.id.wifi_name);
        btnWifiStatus = (Button) findViewById(R.id.btn_wifi_status);
        // After recreation the saved mode wins over the intent extra; both default to router mode
        // (false).
        if (savedInstanceState != null){
            isShowHotWifi = savedInstanceState.getBoolean(IS_SHOW_ROUTER_WIFI, false);
        }else {
            isShowHotWifi = getIntent().getBooleanExtra(IS_SHOW_ROUTER_WIFI, false);
        }
        ImageView ivBack = (ImageView) findViewById(R.id.dev_config_back);
        ivBack.setOnClickListener(this);
        btnWifiStatus.setOnClickListener(this);
        new WifiChangedPresenter(this, this, isShowHotWifi);
        presenter.start();
        // A name already stored in WifiInfo takes priority, otherwise the phone's current SSID
        // from the presenter is used.
        if(WifiInfo.getWifiName() != null) {
            originWifi = WifiInfo.getWifiName();
        }else{
            originWifi = presenter.getSsid();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_wifi_status) {
            presenter.setWifi();
        }
        // The back icon does not finish directly; it asks for confirmation, then records a trace
        // event whose id depends on the mode.
        if (view.getId() == R.id.dev_config_back) {
            goBack();
            if(isShowHotWifi){
                AnalyticsUtils.onEventTrace(this, "1004192032");
            }else {
                AnalyticsUtils.onEventTrace(this, "1004192038");
            }

        }
    }

    /**
     * 返回操作
     */
    private void goBack(){
        // Any earlier dialog is dismissed first, so repeated back presses never stack dialogs.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        // Only the right button cancels the bind through the presenter and closes the screen; any
        // other button leaves the activity open.
        mAlertDialog = new MAlertDialog(this, 2, view -> {
            int id = view.getId();
            if (id == R.id.right_btn) {
                presenter.cancelBind();
                finish();
            }
        });
        mAlertDialog.show();
        mAlertDialog.getTitle().setText(getString(R.string.alert_title));
        mAlertDialog.getMsg().setText(R.string.dev_config_tip1);
        mAlertDialog.getLeftButton().setText(R.string.no);
        mAlertDialog.getRightButton().setText(R.string.yes);
    }

    @Override
    public void onBackPressed() {
        // The system back key shows the same confirmation but records no trace event.
        goBack();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(IS_SHOW_ROUTER_WIFI, isShowHotWifi);
    }

    @Override
    public void setPresenter(WifiChangedContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showRouterWifiView(String wifiName, String deviceName) {
        // Stored before any showDeviceWifiView call in hotspot mode needs it as a prefix.
        hotWifi = wifiName;
        tvOriginWifi.setText(String.format(getString(R.string.wifi_router_name), wifiName));
        tvWifiName.setText(deviceName);
        ivWifiStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.wifi_smile_wait));
    }

    @Override
    public void showDeviceWifiView(String deviceName) {
        String wifiTips = String.format(getString(R.string.wifi_already_connect), deviceName);
        tvOriginWifi.setText(wifiTips);
        tvWifiName.setText(deviceName);
        if(isShowHotWifi) {
            // Example with hotWifi "Dev-1": connected name "Dev-1A" starts with it and gives the
            // ok icon and next step; "HomeNet" or an empty name keeps the wait icon and asks the
            // user to set Wi-Fi.
            if (TextUtils.isEmpty(deviceName) || !deviceName.startsWith(hotWifi)) {
                tvOriginWifi.setText(String.format(getString(R.string.wifi_router_name), hotWifi));
                ivWifiStatus.setImageDrawable(
                        ContextCompat.getDrawable(this, R.drawable.wifi_smile_wait));
                btnWifiStatus.setText(getString(R.string.set_wifi));
            } else {
                btnWifiStatus.setText(getString(R.string.next_step));
                ivWifiStatus.setImageDrawable(
                        ContextCompat.getDrawable(this, R.drawable.wifi_smile_ok));
            }
        }else {
            // In router mode the icon only reflects whether the phone is back on the original
            // network, while the button always offers next step.
            if(TextUtils.equals(originWifi, deviceName)){
                ivWifiStatus.setImageDrawable(
                        ContextCompat.getDrawable(this, R.drawable.wifi_smile_ok));
            }else {
                ivWifiStatus.setImageDrawable(
                        ContextCompat.getDrawable(this, R.drawable.wifi_smile_wait));
            }
            btnWifiStatus.setText(getString(R.string.next_step));
        }
    }

    @Override
    public void showSettingWifi() {
        // The button text is compared with the next-step string to decide the action, so every
        // place that sets the label also steers this branch.
        if (btnWifiStatus.getText().toString().equals(getString(R.string.next_step))) {
            // In router mode, a phone on some other non-empty network gets a warning dialog
            // instead of finishing.
            if (!isShowHotWifi && !TextUtils.isEmpty(presenter.getSsid())
                    && !presenter.getSsid().equals(originWifi)) {
                showWifiDialog();
            } else {
                // RESULT_OK tells the launching screen the Wi-Fi step is done.
                setResult(RESULT_OK);
                finish();
                if(!isShowHotWifi) {
                    AnalyticsUtils.onEventTrace(this, "1004192039");
                }
            }
        } else {
            startActivity(new Intent(WIFI_SETTINGS));
            if (isShowHotWifi)
                AnalyticsUtils.onEventTrace(this, "1004192033");
        }

    }

    private void showWifiDialog(){
        // This local dialog shadows the field, so it never touches the back-confirmation dialog;
        // its button opens Wi-Fi settings.
        MAlertDialog mAlertDialog = new MAlertDialog(this, 1,
                v -> {
                    startActivity(new Intent(WIFI_SETTINGS));
        });
        mAlertDialog.show();
        mAlertDialog.getTitle().setText(getString(R.string.alert_title));
        mAlertDialog.getMsg().setText(getString(R.string.wifi_already_tips));
        mAlertDialog.getRightButton().setText(getString(R.string.ok));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again after returning from Wi-Fi settings; it can only switch the button to next
        // step and never back. In hotspot mode it checks the SSID prefix against the cached
        // product's device Wi-Fi name.
        if (isShowHotWifi) {
            ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
            String ssid = presenter.getSsid();
            if (!TextUtils.isEmpty(ssid) && ssid.startsWith(productInfo.getDeviceWifiName())) {
                btnWifiStatus.setText(getString(R.string.next_step));
            }
        }else {
            // Router mode needs an exact match with the original SSID.
            if(presenter.getSsid().equals(originWifi)){
                btnWifiStatus.setText(getString(R.string.next_step));
            }
        }
    }
}
