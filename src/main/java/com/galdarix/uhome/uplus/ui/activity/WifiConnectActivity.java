/*
 * Collects the Wi-Fi password needed to bind a device. It shows the SSID of the current
 * connection, pre-fills a password stored for that SSID, and on connect passes it with the binding
 * extras to DeviceTimeCountActivity. An SSID shorter than 2 or longer than 31 characters instead
 * sends the same extras to WifiErrorActivity and closes this screen. The remember-password
 * checkbox is saved per SSID under the bare SSID as its key, while the password is stored under
 * "SSID_" plus the SSID; connect saves or deletes the password according to the checkbox.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.device.DeviceUtil;
import com.galdarix.uhome.uplus.ui.widget.BanPastingEditText;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

public class WifiConnectActivity extends Activity implements
        View.OnClickListener {

    private static final String TAG = "WifiConnectActivity";
    /**
     * The prefix keeps the password key apart from the checkbox key, which is the bare SSID.
     */
    private static final String SSID_PREFIX = "SSID_";
    private ImageView imgBack;
    private Button btnConnect;//连接热点
    private WifiManager wifiManager;
    private WifiInfo wifiInfo;
    private String deviceIdentifier;

    private int bindingMode;
    private TextView txtWifiTitle;//wifi热点名称
    private BanPastingEditText editPassword;//密码输入框

    private CheckBox chkAutoPassword;
    private Context mContext;
    private CheckBox mPasswordVisibility;
    /**
     * This field and mDeviceBindType are only relayed unchanged to the next screen.
     */
    private boolean mDeviceExistList;
    private int mDeviceBindType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.wifi_connect_activity);
        imgBack = (ImageView) findViewById(R.id.nav_icon_back);
        txtWifiTitle = (TextView) findViewById(R.id.txt_wifi_title);
        btnConnect = (Button) findViewById(R.id.btn_connect);
        editPassword = (BanPastingEditText) findViewById(R.id.wifi_password);
        chkAutoPassword = (CheckBox) findViewById(R.id.chk_auto_password);
        mPasswordVisibility = (CheckBox) findViewById(R.id.password_visibility);
        // Switches between visible and masked text, saving the cursor position first and restoring
        // it afterwards so the switch does not move the cursor.
        mPasswordVisibility
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        int index;
                        if (isChecked) {
                            index = editPassword.getSelectionStart();
                            editPassword.setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                            editPassword.setSelection(index);
                        } else {
                            index = editPassword.getSelectionStart();
                            editPassword.setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                            editPassword.setSelection(index);
                        }
                    }
                });
        imgBack.setOnClickListener(this);
        btnConnect.setOnClickListener(this);

        //获取到页面传递过来的数据
        Intent intent = getIntent();
        deviceIdentifier = intent.getStringExtra("device_identifier");
        // Missing extras default to 0 or false.
        bindingMode = intent.getIntExtra("intent_binding_mode", 0);
        mDeviceExistList = intent.getBooleanExtra("from_exist_devicelist", false);
        mDeviceBindType = intent.getIntExtra("intent_binding_type", 0);
        init();
    }

    private void init() {
        String ssid = getSSid();
        txtWifiTitle.setText(ssid);//显示热点名称
        // Shows an empty field when nothing is stored for this SSID.
        editPassword.setText(getWifiPassword(ssid));//显示密码

        // The saved state is applied before the listener is attached, so this initial setChecked
        // does not write it back.
        chkAutoPassword.setChecked(getIsAutoPassword(ssid));//是否记住密码
        chkAutoPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                saveIsAutoPassword(ssid, isChecked);
            }
        });
    }

    private String getSSid() {
        // Each call refreshes wifiManager and wifiInfo and reads the current connection again.
        wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();
        String ssid = wifiInfo.getSSID();//获取连接wifi的热点名称
        Log.d(TAG, "init original ssid=" + ssid);
        // The system reports SSIDs in quotes: "\"Home\"" becomes "Home". Both quotes are
        // checked, so an unquoted name keeps its last character.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {//去掉热点名称两侧的引号
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        Log.d(TAG, "init AFTER ssid=" + ssid);
        return ssid;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        String strName = "";
        switch (v.getId()) {
            case R.id.nav_icon_back:
                finish();
                // The click is still logged after finish, since finish does not end this method.
                AnalyticsV200.bindOnClickEvent(mContext, WifiConnectActivity.class,
                        R.id.nav_icon_back, DeviceUtil.getSaveTempData());
                break;
            case R.id.btn_connect:
                intent = new Intent();
                strName = txtWifiTitle.getText().toString();
                // Checked on the displayed name after quote removal; for example, a 1-character or
                // a 32-character name goes to the error screen.
                if (strName.length() < 2 || strName.length() > 31) {//判断wifi热点的长度是否在2-31位之间
                    intent.setClass(this, WifiErrorActivity.class);
                    intent.putExtra("error_type", 1);
                    intent.putExtra("ssid", strName);
                    intent.putExtra("device_identifier", deviceIdentifier);
                    intent.putExtra("intent_binding_mode", bindingMode);
                    intent.putExtra("from_exist_devicelist", mDeviceExistList);
                    intent.putExtra("intent_binding_type", mDeviceBindType);
                    this.startActivity(intent);
                    finish();
                } else {
                    if (chkAutoPassword.isChecked()) {
                        // Uses a fresh SSID lookup, so if the network changed since init the
                        // password is stored under the new name, not the displayed one.
                        saveWifiPassword(getSSid(), editPassword.getText().toString());
                    } else {
                        deleteWifiPassword(getSSid());
                    }
                    intent.setClass(this, DeviceTimeCountActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("device_identifier", deviceIdentifier);
                    bundle.putInt("intent_binding_mode", bindingMode);
                    // The typed password is passed on whether or not it is remembered.
                    bundle.putString("password", editPassword.getText().toString());
                    bundle.putBoolean("from_exist_devicelist", mDeviceExistList);
                    bundle.putInt("intent_binding_type", mDeviceBindType);
                    intent.putExtras(bundle);

                    // Unlike the error branch, this screen stays open beneath the next one.
                    this.startActivity(intent);
                }

                AnalyticsV200.bindOnClickEvent(mContext, WifiConnectActivity.class,
                        R.id.btn_connect, DeviceUtil.getSaveTempData());
                break;
            default:
                break;
        }
    }

    private String getWifiSaveKey(String ssid) {
        return SSID_PREFIX + ssid;
    }

    private String getWifiPassword(String ssid) {
        return PreferencesUtils.getString(this, getWifiSaveKey(ssid), "");
    }

    private void saveWifiPassword(String ssid, String pass) {
        PreferencesUtils.putString(this, getWifiSaveKey(ssid), pass);
    }

    private void deleteWifiPassword(String ssid) {
        PreferencesUtils.delete(this, getWifiSaveKey(ssid));
    }

    private void saveIsAutoPassword(String ssid, boolean isAuto) {
        // Stored under the bare SSID, separate from the "SSID_" password entry; it defaults to
        // false when absent.
        PreferencesUtils.putBoolean(this, ssid, isAuto);
    }

    private boolean getIsAutoPassword(String ssid) {
        return PreferencesUtils.getBoolean(this, ssid, false);
    }
}
