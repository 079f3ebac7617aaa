/*
 * Shows one of two Wi-Fi failures chosen by the "error_type" extra: type 1 is an unusable network
 * name with its own retry and abandon buttons, and any other value is a configuration failure with
 * a second pair. Retrying after a name error rechecks the current connection and returns to
 * WifiConnectActivity once the name is no longer flagged by UIUtil.isSsidIllegal; retrying after a
 * configuration failure just closes this screen. Abandoning asks for confirmation, then returns to
 * the main screen or the device list according to the binding mode, clearing the activities above
 * it.
 */
package com.galdarix.uhome.uplus.ui;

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
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.manager.NetManager;
import com.galdarix.uhome.uplus.util.UIUtil;
import com.galdarix.uhome.uplus.widget.MAlertDialog;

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
    
    private TextView txtWifiNameTitle;
    
    private Context mContext;
    
    private UplusApplication app;
    
    /**
     * 1 means a network-name error; any other value, including the default 0 and the 2 sent by
     * WifiConnectActivity, shows the configuration error.
     */
    private int errorType;
    
    //deviceIdentifier
    private String deviceIdentifier;
    
    private int bindingMode;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mContext = this;
        app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
        app.addActivity(this);
        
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
        if (errorType == 1) {
            String strName = intent.getStringExtra("ssid");
            
            // The title view is looked up only for type 1; recheckSsid writes to it and is reached
            // from btn_retry_1, the retry button shown for this type.
            txtWifiNameTitle = (TextView) findViewById(R.id.wifi_name_title);
            txtWifiNameTitle.setText(getString(R.string.network) + strName);
            
            layoutWifiNameError.setVisibility(View.VISIBLE);
            layoutBtn1.setVisibility(View.VISIBLE);
            
            //deviceIdentifier
            deviceIdentifier = intent.getStringExtra("device_identifier");
            
        } else {
            layoutConfigurationError.setVisibility(View.VISIBLE);
            layoutBtn2.setVisibility(View.VISIBLE);
        }
        
        // Read for both types, since returnBegin and recheckSsid both forward it.
        bindingMode = intent.getIntExtra("intent_binding_mode", 0);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        app.removeActivity(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.nav_icon_back:
        // Retry after a configuration failure only closes this screen, returning to whatever
        // activity lies beneath it.
        case R.id.btn_retry_2:
            finish();
            break;
        case R.id.btn_abandon_1:
        case R.id.btn_abandon_2:
            showAlertDialog();
            break;
        case R.id.btn_retry_1:
            recheckSsid();
            break;
        default:
            break;
        }
    }

    private void returnBegin() {
        Intent intent;
        // Binding mode 1 returns to UPlusMainActivity; any other value, including the default 0,
        // returns to DeviceListActivity. FLAG_ACTIVITY_CLEAR_TOP finishes the activities above the
        // target if it is already in the task.
        if (bindingMode == 1) {
            intent = new Intent(this, UPlusMainActivity.class);            
        } else {//return to DeviceListActivity 
            intent = new Intent(this, DeviceListActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        
        finish();
    }
    
    /**
     * Shared by both dialogs; each listener reads it when a button is pressed, so it refers to the
     * dialog created most recently.
     */
    private MAlertDialog mAlertDialog = null;
    
    private void showAlertDialog() {
        mAlertDialog = new MAlertDialog(this,2,new com.galdarix.uhome.uplus.widget.MAlertDialog.DialogClickListener(){

            @Override
            public void onClick(View view) {   
                switch (view.getId()) {
                    // The left button is labelled no and only closes the dialog; the right,
                    // labelled yes, closes it and leaves the binding flow through returnBegin.
                    case R.id.left_btn:
                        mAlertDialog.dismiss();
                        break;
                    case R.id.right_btn:
                        mAlertDialog.dismiss();
                        returnBegin();
                        break;    
                    default:
                        break;
                }
            }
        });
        mAlertDialog.show();
        mAlertDialog.getTitle().setText(R.string.alert_title);
        mAlertDialog.getMsg().setText(R.string.if_abandon_binding);
        mAlertDialog.getLeftButton().setText(R.string.no);
        mAlertDialog.getRightButton().setText(R.string.yes);
    }
    
    private void recheckSsid() {
        ConnectivityManager connManager =(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // With Wi-Fi disconnected, the user is offered to give up or open the settings instead of
        // rechecking.
        if(!mWifi.isConnected()) {
            showWifiNotConnectedDialog();
        } else {
            NetManager mNetManager = NetManager.getInstance(this);
            String ssid = mNetManager.getSSID();
            // Strips surrounding double quotes the same way WifiConnectActivity does, so
            // "\"Home\"" is checked as Home.
            if (ssid != null  
                    && ssid.length() > 1  
                    && ssid.startsWith("\"") && ssid.endsWith("\"")) { 
                ssid = ssid.substring(1, ssid.length()-1);              
            }
            // A flagged name keeps this screen and shows the current name; any other name restarts
            // WifiConnectActivity with the identifier and binding mode.
            if(UIUtil.isSsidIllegal(ssid)) {
                txtWifiNameTitle.setText(ssid);                
            } else {
                Intent intent = new Intent(this, WifiConnectActivity.class);
                
                //deviceIdentifier
                intent.putExtra("device_identifier", deviceIdentifier);
                intent.putExtra("intent_binding_mode", bindingMode); 
                startActivity(intent);
                finish();
            }
        }        
    }  
    
    private void showWifiNotConnectedDialog() {
        mAlertDialog = new MAlertDialog(this,2,new com.galdarix.uhome.uplus.widget.MAlertDialog.DialogClickListener(){

            @Override
            public void onClick(View view) {   
                switch (view.getId()) {
                    // Left, labelled abandon, finishes this screen; right, labelled open, opens
                    // the system Wi-Fi settings without finishing this screen.
                    case R.id.left_btn:
                        finish();
                        break;
                    case R.id.right_btn:          
                        startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                        break;    
                    default:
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
