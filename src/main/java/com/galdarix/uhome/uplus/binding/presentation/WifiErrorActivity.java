/*
 * Error screen for Wi-Fi binding, laid out by the "error_type" extra: 1 shows the network-name
 * error with its abandon and retry pair, and any other value shows the configuration error with a
 * second pair. Abandon asks for confirmation and, on yes, leaves through returnBegin. Retry on the
 * name error checks the current Wi-Fi connection: if it is down, a dialog offers the system
 * settings; if the name is still rejected, that name is shown; otherwise WifiConnectActivity
 * starts with the same device identifier and binding mode. Retry on the configuration error and
 * back only finish.
 */
package com.galdarix.uhome.uplus.binding.presentation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.BaseInjection;
import com.galdarix.uhome.uplus.base.net.GetNetState;
import com.galdarix.uhome.uplus.base.net.NetState;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.presentation.wifi.WifiConnectActivity;
import com.galdarix.uhome.uplus.binding.util.BindingUtils;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;

public class WifiErrorActivity extends Activity implements View.OnClickListener {

    private ImageView imgBack;
    private TextView txtWifiNameTitle;
    private Button btnAbandon1;
    private Button btnRetry1;
    private Button btnAbandon2;
    private Button btnRetry2;
    private View layoutWifiNameError;
    private View layoutBtn1;
    private View layoutConfigurationError;
    private View layoutBtn2;

    /**
     * Comes from "intent_binding_mode", 0 if absent. Only 1 and 2 return to the main screen on
     * abandon, and the value is forwarded to WifiConnectActivity on a successful retry.
     */
    private int bindingMode;
    private int errorType;
    /**
     * Read only when the error type is 1; null otherwise.
     */
    private String deviceIdentifier;
    private MAlertDialog mAlertDialog = null;
    private Context mContext = null;
    private GetNetState getNetState ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseInjection.injectContext(this);
        getNetState = BaseInjection.provideGetNetState();
        mContext = this;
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
        // Defaults to 0 when the extra is missing, which picks the configuration-error layout, as
        // any value other than 1 does.
        errorType = intent.getIntExtra("error_type",0);
        if(errorType==1){
            String strName = intent.getStringExtra("ssid");
            txtWifiNameTitle = (TextView) findViewById(R.id.wifi_name_title);
            // A missing "ssid" extra shows as the text "null" after the prefix.
            txtWifiNameTitle.setText(getString(R.string.network) + strName);
            layoutWifiNameError.setVisibility(View.VISIBLE);
            layoutBtn1.setVisibility(View.VISIBLE);
            deviceIdentifier = intent.getStringExtra("device_identifier");
        }else {
            layoutConfigurationError.setVisibility(View.VISIBLE);
            layoutBtn2.setVisibility(View.VISIBLE);
        }
        bindingMode = intent.getIntExtra("intent_binding_mode", 0);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_abandon_1 || i == R.id.btn_abandon_2) {
            showAlertDialog();
        } else if (i == R.id.btn_retry_1) {
            recheckSsid();
        } else if (i == R.id.btn_retry_2 || i == R.id.nav_icon_back) {
            finish();
        }
    }

    private void returnBegin() {
        // Modes 1 and 2 start the main screen by its action string on tab 1 with CLEAR_TOP, which
        // removes activities above an existing instance; other modes only finish.
        switch (bindingMode) {
            case 1:
            case 2:
                Intent intent = new Intent();
                intent.setAction("com.galdarix.uhome.uplus.main.MainActivity");
                intent.putExtra("intent_tab_index", 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            default:
                break;
        }

        finish();
    }

    private void showAlertDialog() {
        mAlertDialog = new MAlertDialog(this, 2, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View view) {
                int i = view.getId();
                if (i == R.id.left_btn) {
                    // "No" only dismisses the dialog. "Yes" dismisses it and leaves through
                    // returnBegin, which finishes the activity.
                    mAlertDialog.dismiss();
                } else if (i == R.id.right_btn) {
                    mAlertDialog.dismiss();
                    returnBegin();
                }
            }
        });
        mAlertDialog.show();
        mAlertDialog.getTitle().setText(R.string.alert_title);
        mAlertDialog.getMsg().setText(R.string.give_up_device_binding);
        mAlertDialog.getLeftButton().setText(R.string.no);
        mAlertDialog.getRightButton().setText(R.string.yes);
    }

    private void recheckSsid() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (!mWifi.isConnected()) {
            showWifiNotConnectedDialog();
        } else {
            // blockingFirst holds the calling thread, here the UI thread from onClick, until
            // GetNetState emits its first NetState.
            NetState netState = getNetState.executeUseCase().blockingFirst();
            String ssid = netState.getSsid();
            // Strip the surrounding quotes from the SSID
            if (ssid != null && ssid.length() > 1) {
                // Both ends must be quotes: "\"HomeNet\"" becomes "HomeNet" and "\"\"" becomes
                // empty, while an unquoted name, or a lone quote excluded by the length check, is
                // kept as is.
                if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
            }

            // A rejected name replaces the whole title text, dropping the prefix set in onCreate,
            // and the screen stays for another retry; an accepted name moves on and finishes this
            // screen.
            if (BindingUtils.isSsidIllegal(ssid)) {
                txtWifiNameTitle.setText(ssid);
            } else {
                Intent wifiConnectIntent = new Intent(this, WifiConnectActivity.class);
                wifiConnectIntent.putExtra("device_identifier", deviceIdentifier);
                wifiConnectIntent.putExtra("intent_binding_mode", bindingMode);
                startActivity(wifiConnectIntent);
                finish();
            }
        }
    }

    private void showWifiNotConnectedDialog() {
        // The left button finishes this screen; the right opens the system Wi-Fi settings without
        // finishing, so the user can come back and retry after connecting.
        mAlertDialog = new MAlertDialog(this, 2, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View view) {
                int i = view.getId();
                if (i == R.id.left_btn) {
                    finish();
                } else if (i == R.id.right_btn) {
                    Intent intentWifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intentWifi);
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
