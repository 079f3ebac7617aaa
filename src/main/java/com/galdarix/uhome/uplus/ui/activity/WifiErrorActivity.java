/*
 * Shows one of two failure screens after device network setup fails, chosen in onCreate from the
 * "error_type" extra: an invalid Wi-Fi name panel or a general configuration failure panel, each
 * with its own abandon and retry buttons. Every click goes through onClick. Abandoning asks for
 * confirmation and then runs returnBegin. Retry on the name panel rechecks the current Wi-Fi name
 * in recheckSsid and, once UIUtil.isSsidIllegal passes it, hands the device identifier and binding
 * extras on to WifiConnectActivity. Values read from the launching intent in onCreate are kept in
 * fields for the later click handlers.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UpActivityManager;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;

/**
 * @Description 配置失败类型说明页面及重试页面
 */
public class WifiErrorActivity extends Activity implements View.OnClickListener {

    private ImageView imgBack;
    private Button btnAbandon1;
    private Button btnRetry1;
    private Button btnAbandon2;
    private Button btnRetry2;
    private View layoutWifiNameError;
    private View layoutBtn1;
    private View layoutConfigurationError;
    private View layoutBtn2;

    /**
     * 1 selects the Wi-Fi name panel; any other value, including the default 0 when the extra is
     * missing, selects the configuration panel.
     */
    private int errorType;
    /**
     * Reassigned each time a dialog is built; the anonymous listeners read this field, so they act
     * on the most recently created dialog.
     */
    private MAlertDialog mAlertDialog = null;
    private Context mContext;
    /**
     * Assigned only when errorType is 1; recheckSsid writes to it, and that method is reached only
     * from btn_retry_1 on the name panel.
     */
    private TextView txtWifiNameTitle;
    /**
     * In returnBegin, modes 1 and 2 go back to the main screen, and any other value only closes
     * the config-failed activities.
     */
    private int bindingMode;

    /**
     * Read from the intent only on the Wi-Fi name path and otherwise stays null; recheckSsid
     * forwards it unchanged to WifiConnectActivity.
     */
    private String deviceIdentifier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.wifi_error_activity);

        imgBack = (ImageView) findViewById(R.id.nav_icon_back);
        imgBack.setOnClickListener(this);

        btnAbandon1 = (Button) findViewById(R.id.btn_abandon_1);
        btnAbandon1.setOnClickListener(this);
        btnRetry1 = (Button) findViewById(R.id.btn_retry_1);
        btnRetry1.setOnClickListener(this);

        btnAbandon2 = (Button) findViewById(R.id.btn_abandon_2);
        btnAbandon2.setOnClickListener(this);
        btnRetry2 = (Button) findViewById(R.id.btn_retry_2);
        btnRetry2.setOnClickListener(this);

        layoutWifiNameError = findViewById(R.id.layout_wifi_name_error);
        layoutBtn1 = findViewById(R.id.layout_btn_1);
        layoutConfigurationError = findViewById(R.id.layout_configuration_error);
        layoutBtn2 = findViewById(R.id.layout_btn_2);

        Intent intent = getIntent();
        errorType = intent.getIntExtra("error_type", 0);
        if (errorType == 1) { //WIFI名称不合法界面
            String strName = intent.getStringExtra("ssid");
            txtWifiNameTitle = (TextView) findViewById(R.id.wifi_name_title);
            // The title is the network label followed by the raw ssid; if the "ssid" extra is
            // missing, string concatenation appends "null".
            txtWifiNameTitle.setText(getString(R.string.network) + strName);
            layoutWifiNameError.setVisibility(View.VISIBLE);
            layoutBtn1.setVisibility(View.VISIBLE);

            deviceIdentifier = intent.getStringExtra("device_identifier");

        } else { //其他配置错误界面
            layoutConfigurationError.setVisibility(View.VISIBLE);
            layoutBtn2.setVisibility(View.VISIBLE);
        }
        // Read on both branches, so either panel's abandon path honours the binding mode in
        // returnBegin.
        bindingMode = intent.getIntExtra("intent_binding_mode", 0);
    }

    @Override
    public void onClick(View v) {
        // The back icon and retry on the general panel both close this screen and ask
        // UpActivityManager to close the config-failed activities. Both abandon buttons confirm
        // first, and only retry_1 rechecks the network.
        switch (v.getId()) {
            case R.id.nav_icon_back:
            case R.id.btn_retry_2:
                finish();
                UpActivityManager.getInstance().finishConfigFailedActivitys();
                break;
            case R.id.btn_abandon_1:
            case R.id.btn_abandon_2:
                showAlertDialog();
                break;
            case R.id.btn_retry_1:
                recheckSsid();
                break;
        }
    }

    /**
     * Modes 1 and 2 relaunch UPlusMainActivity on tab index 1 with FLAG_ACTIVITY_CLEAR_TOP, so an
     * existing instance in the task comes forward with the activities above it cleared. Other
     * modes close the config-failed activities. In either case this screen finishes at the end.
     */
    private void returnBegin() {
        switch (bindingMode) {
            case 1:
            case 2:
                Intent intent = new Intent(this, UPlusMainActivity.class);
                intent.putExtra("intent_tab_index", 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            default:
                UpActivityManager.getInstance().finishConfigFailedActivitys();
                break;
        }
        finish();
    }

    private void showAlertDialog() {
        // Left "No" only dismisses. Right "Yes" dismisses and then runs returnBegin. The texts are
        // set after show() through the dialog's getters.
        mAlertDialog = new MAlertDialog(this, 2, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.left_btn:
                        mAlertDialog.dismiss();
                        break;
                    case R.id.right_btn:
                        mAlertDialog.dismiss();
                        returnBegin();
                        break;
                }
            }
        });
        mAlertDialog.show();
        mAlertDialog.getTitle().setText(R.string.alert_title);
        mAlertDialog.getMsg().setText(R.string.dlg_msg_give_up_device_binding);
        mAlertDialog.getLeftButton().setText(R.string.no);
        mAlertDialog.getRightButton().setText(R.string.yes);
    }

    private void recheckSsid() {
        // Connectivity is checked first; when Wi-Fi is not connected, the settings dialog is shown
        // instead of reading the name.
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (!mWifi.isConnected()) { //wifi未连接
            showWifiNotConnectedDialog();
        } else {
            String ssid = NetManager.getInstance(this).getSSID();
            // Quoted names are unwrapped, e.g. "\"Home\"" becomes "Home". The length check keeps
            // substring in range, and "\"\"" becomes empty. Both quotes are tested, so an
            // unquoted name keeps its last character.
            if (ssid != null && (ssid.length() > 1) && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            // A still-invalid name replaces the title with the bare ssid, without the network
            // prefix set in onCreate, and the user stays here to try again.
            if (UIUtil.isSsidIllegal(ssid)) { //wifi名称仍不合法，更新显示
                txtWifiNameTitle.setText(ssid);
            } else { //wifi合法，重新调用连接方法
                // The binding extras are copied from the launching intent, with defaults false and
                // 0 when absent. This screen then finishes so it is not returned to.
                Intent intent = new Intent(this, WifiConnectActivity.class);
                intent.putExtra("device_identifier", deviceIdentifier);
                intent.putExtra("intent_binding_mode", bindingMode);
                intent.putExtra("from_exist_devicelist", getIntent().getBooleanExtra("from_exist_devicelist", false));
                intent.putExtra("intent_binding_type", getIntent().getIntExtra("intent_binding_type", 0));
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * 弹出WiFi对话框
     */
    private void showWifiNotConnectedDialog() {
        // Left "abandon" closes only this activity. Right "open" launches the system Wi-Fi
        // settings without dismissing the dialog here, so the user can come back and retry.
        mAlertDialog = new MAlertDialog(this, 2, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.left_btn:
                        WifiErrorActivity.this.finish();
                        break;
                    case R.id.right_btn:
                        startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                        break;
                }
            }
        });
        mAlertDialog.show();
        mAlertDialog.getTitle().setText(R.string.alert_title);
        mAlertDialog.getMsg().setText(R.string.alert_wifi_warn);
        mAlertDialog.getLeftButton().setText(R.string.abandon);
        mAlertDialog.getRightButton().setText(R.string.open);
    }

}
