/*
 * Asks for the password of the phone's current Wi-Fi network and starts configuring a device onto
 * it. The network name is read from WifiManager and shown as the title; pressing connect checks
 * its length, shows a progress dialog and calls HomeManager.scanDevice with the name, password and
 * the device identifier from the intent. The result callback removes the dialog through a handler
 * and opens DeviceInfoActivity on success or WifiErrorActivity on failure, passing the binding
 * mode along. A name of the wrong length goes straight to WifiErrorActivity with error type 1.
 */
package com.galdarix.uhome.uplus.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusDeviceResult;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.HomeManager;
import com.galdarix.uhome.uplus.manager.ResultHandler;
import com.galdarix.uhome.uplus.manager.UserManager;

import java.lang.ref.WeakReference;

public class WifiConnectActivity extends Activity implements View.OnClickListener  {
    private static final String TAG = "WifiConnectActivity";
    
    /**
     * Id of the managed configuration dialog, used by showDialog, onCreateDialog and removeDialog.
     */
    private static final int CONFIGURATION_DIALOG_ID = 1;
 
    private ImageView imgBack;
    private TextView txtWifiTitle;
    private Button btnConnect;
    private EditText editPassword;
    
    private Context mContext;
    
    private UplusApplication app;
    
    
    private WifiManager wifiManager;
    private WifiInfo wifiInfo;
    
    //deviceIdentifier
    private String deviceIdentifier;
    /**
     * Read from "intent_binding_mode" with default 0 and forwarded unchanged to every next screen.
     */
    private int bindingMode;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mContext = this;
        app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
        app.addActivity(this);
        
        setContentView(R.layout.wifi_connect_activity);
        
        imgBack = (ImageView) findViewById(R.id.nav_icon_back);
        txtWifiTitle = (TextView) findViewById(R.id.txt_wifi_title);
        btnConnect = (Button) findViewById(R.id.btn_connect);
        editPassword = (EditText) findViewById(R.id.wifi_password);
        
        imgBack.setOnClickListener(this);
        btnConnect.setOnClickListener(this);
        
        //deviceIdentifier
        Intent intent = this.getIntent();
        deviceIdentifier = intent.getStringExtra("device_identifier");
        
        bindingMode = intent.getIntExtra("intent_binding_mode", 0);
        
        init();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        app.removeActivity(this);
    }
    
    /**
     * Holds only a weak reference to the activity, so a pending message does not keep a finished
     * activity alive; if the activity is gone, the message is ignored.
     */
    private static class NoLeakHandler extends Handler {
        private final WeakReference<WifiConnectActivity> mWifiConnectActivity;

        public NoLeakHandler(WifiConnectActivity activity) {
            mWifiConnectActivity = new WeakReference<WifiConnectActivity>(activity);
        }   

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_DISMISS_CONFIGURE_DIALOG:
                WifiConnectActivity activity = mWifiConnectActivity.get();
                if(activity != null) {
                    // removeDialog dismisses the dialog and forgets it, so the next showDialog
                    // builds a new ConfigurationDialog.
                    activity.removeDialog(CONFIGURATION_DIALOG_ID);
                }
                break;  
            default:
                break;
            }
        }
    }
    
    /**
     * Value 1, matched in NoLeakHandler; as a static constant it can be used there even though it
     * is declared after that class.
     */
    private static final int MSG_DISMISS_CONFIGURE_DIALOG = 1;
    
    /**
     * Created during construction on the main thread, so the no-argument Handler binds to the main
     * looper and the dialog is removed there whichever thread the scan callback runs on.
     */
    private final Handler mHander = new NoLeakHandler(WifiConnectActivity.this);
    
    private void init() {
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();
        String ssid = wifiInfo.getSSID();
        Log.d(TAG, "init original ssid="+ ssid);
        // getSSID usually wraps a readable name in double quotes; they are stripped only when the
        // string has at least 2 characters and starts and ends with a quote, so "\"Home\"" becomes
        // Home.
        if (ssid != null  
                && ssid.length() > 1  
                && ssid.startsWith("\"") && ssid.endsWith("\"")) { 
            ssid = ssid.substring(1, ssid.length()-1);              
        }
        Log.d(TAG, "init AFTER ssid="+ ssid);
        txtWifiTitle.setText(ssid);
    }
    
    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case CONFIGURATION_DIALOG_ID:
            dialog = new ConfigurationDialog(this);
        break;
        default:
            break;
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_connect:
            Intent intent = new Intent();
            String strName = txtWifiTitle.getText().toString();
            int strNameLen = strName.length();
            // The length check uses the displayed, unquoted name and accepts 2 to 31 characters;
            // for example "A" (length 1) or a 32-character name goes to WifiErrorActivity with
            // error type 1, the name, the identifier and the mode.
            if (strNameLen >=2  && strNameLen <=31) {
                //configuration
                showDialog(CONFIGURATION_DIALOG_ID);
                
                String password = editPassword.getText().toString();
                scanDevice(strName, password);
            } else {
                intent.setClass(this, WifiErrorActivity.class);
                intent.putExtra("error_type", 1);
                intent.putExtra("ssid", strName);
                
                intent.putExtra("device_identifier", deviceIdentifier);
                intent.putExtra("intent_binding_mode", bindingMode);
                startActivity(intent);
                finish();   
            }          
            break;
        case R.id.nav_icon_back:
            finish();
            break;
        default:
            break;
        }
    }
    
    private void scanDevice(final String ssid, final String password) {
        Log.d(TAG, "scanDevice ssid="+ ssid);
        UserManager userManager = UserManager.getInstance(this);
        HomeManager homeManager = userManager.getCurrentUser().getHomeManager();
        Log.d(TAG, "scanDevice homeManager="+ homeManager);
        if (homeManager != null) {
            // The callbacks post the dismissal to the handler instead of touching the dialog
            // directly.
            homeManager.scanDevice(ssid, password, deviceIdentifier, new ResultHandler<UplusDeviceResult>() {

                @Override
                public void onSuccess(UplusDeviceResult e) {
                    Log.d(TAG, "scanDevice onSuccess e.getDevice="+ e.getDevice());
                    
                    mHander.sendEmptyMessage(MSG_DISMISS_CONFIGURE_DIALOG);
                    
                    Intent intent = new Intent(WifiConnectActivity.this, DeviceInfoActivity.class);
                    // DeviceInfoActivity receives the found device, info mode 0, the SSID and the
                    // binding mode; this screen then finishes.
                    intent.putExtra("device", e.getDevice());
                    intent.putExtra("intent_device_info_mode", 0);
                    intent.putExtra("ssid", ssid);
                    intent.putExtra("intent_binding_mode", bindingMode);                    
                    startActivity(intent);
                    finish();      
                }
                @Override
                public void onFailure(HDError error, UplusDeviceResult e) {
                    Log.d(TAG, "scanDevice onFailure error="+ error);
                    
                    mHander.sendEmptyMessage(MSG_DISMISS_CONFIGURE_DIALOG);
                    
                    Intent intent = new Intent(WifiConnectActivity.this, WifiErrorActivity.class);
                    // Error type 2 makes WifiErrorActivity show its configuration-error layout;
                    // the device identifier is not forwarded on this path.
                    intent.putExtra("error_type", 2);
                    intent.putExtra("intent_binding_mode", bindingMode); 
                    startActivity(intent);
                    finish();        
                }

                
            });
        } else {
            // Without a home manager nothing is scanned; only the dialog is removed and the user
            // stays on this screen.
            mHander.sendEmptyMessage(MSG_DISMISS_CONFIGURE_DIALOG);
        }
    }
}
