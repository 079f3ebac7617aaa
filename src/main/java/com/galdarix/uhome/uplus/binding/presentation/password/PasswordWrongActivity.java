/*
 * Lets the user re-enter the Wi-Fi password after a failed attempt and hands it back to the
 * calling activity. onCreate wires up the password field and the confirm, cancel, visibility and
 * save controls, and keeps the confirm button enabled only while the field is non-empty. On
 * confirm, the password is stored or removed in the "MAIN" preference store under a key built from
 * the connected network's SSID. deliverResult then returns action 1 with the password, while
 * cancel returns action 0. Back navigation opens a confirmation dialog instead, and the save
 * checkbox's state is persisted on its own.
 */
package com.galdarix.uhome.uplus.binding.presentation.password;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.UpActivityManager;
import com.galdarix.uhome.uplus.binding.util.AnalyticsUtils;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

public class PasswordWrongActivity extends Activity {
    /**
     * Joined to the SSID to form a per-network password key, so a network named home gives
     * "SSID_home".
     */
    private static final String SSID_PREFIX = "SSID_";
    /**
     * Preference flag holding the save checkbox's last state; reads default to true when it was
     * never written.
     */
    private static final String IS_WIFI_SAVE = "is_wifi_save";
    private CheckBox cbPwd;
    private Button btnOk;
    private EditText editPassword;
    private Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.activity_password_wrong);

        cbPwd = (CheckBox) findViewById(R.id.wrong_auto_password);
        Button btnCancel = (Button) findViewById(R.id.password_wrong_cancel);
        btnOk = (Button) findViewById(R.id.password_wrong_ok);
        editPassword = (EditText) findViewById(R.id.wifi_password);
        editPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Runs after every edit, so clearing the field disables confirm and shows a prompt
                // toast, while typing any character re-enables it.
                if (TextUtils.isEmpty(editPassword.getText().toString())) {
                    btnOk.setEnabled(false);
                } else {
                    btnOk.setEnabled(true);
                }
                String text = editPassword.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    new MToast(ctx, "请您先输入WiFi密码，提高绑定成功率");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnOk.setOnClickListener((view) -> {
            boolean isSave = cbPwd.isChecked();
            storePassword(isSave, editPassword.getText().toString());
            deliverResult(1);

            AnalyticsUtils.onEventTrace(this, "1004192036");
        });
        btnCancel.setOnClickListener((view) -> {
            deliverResult(0);

            AnalyticsUtils.onEventTrace(this, "1004192037");
        });
        CheckBox mPasswordVisibility = (CheckBox) findViewById(R.id.password_visibility);
        mPasswordVisibility.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The caret position is captured first and restored afterwards, because changing the
            // transformation method resets the selection.
            int index = editPassword.getSelectionStart();
            editPassword.setTransformationMethod(
                    isChecked ? HideReturnsTransformationMethod
                            .getInstance()
                            : PasswordTransformationMethod.getInstance());
            editPassword.setSelection(index);
        });
        // The choice is written as soon as the box toggles, whether the user later confirms or
        // cancels.
        cbPwd.setOnCheckedChangeListener((buttonView, isChecked) -> {
            updateIsSavePassWord(isChecked);

        });
        findViewById(R.id.password_wrong_icon_back)
                .setOnClickListener((view) -> this.goBack());
        // This runs after the listener is attached, so if the stored value checks the box, the
        // listener writes that same value back.
        updatePwdIsChecked();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the same non-empty rule as the text watcher on every resume, so the button state
        // and the prompt hold before any typing.
        if (TextUtils.isEmpty(editPassword.getText().toString())) {
            btnOk.setEnabled(false);
        } else {
            btnOk.setEnabled(true);
        }
        String text = editPassword.getText().toString();
        if (TextUtils.isEmpty(text)) {
            new MToast(ctx, "请您先输入WiFi密码，提高绑定成功率");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void updateIsSavePassWord(boolean isSave) {

        UpPreference.Editor preference = UpPreference.getInstance("MAIN");
        preference.putBoolean(IS_WIFI_SAVE, isSave);

    }

    private void updatePwdIsChecked() {
        UpPreference.Editor preference = UpPreference.getInstance("MAIN");
        boolean isSavePassword = preference.getBoolean(IS_WIFI_SAVE, true);
        cbPwd.setChecked(isSavePassword);

    }

    /**
     * The key uses the SSID of the currently connected network. When isSave is false, any stored
     * password for that SSID is deleted, so confirming with the box unchecked also drops an
     * earlier saved password.
     */
    private void storePassword(boolean isSave, String password) {
        WifiManager wifiManager = (WifiManager) this.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String ssid = wifiInfo.getSSID();

            // The SSID may be reported wrapped in double quotes; strip them
            if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                // Drops the first and last characters, so "\"home\"" becomes "home".
                ssid = ssid.substring(1, ssid.length() - 1);
            }

            UpPreference.Editor pref = UpPreference.getInstance("MAIN");

            if (isSave) {
                pref.putString(getWifiKey(ssid), password);
            } else {
                pref.delete(getWifiKey(ssid));
            }
        }
    }

    private String getWifiKey(String ssid) {
        return SSID_PREFIX + ssid;
    }

    /**
     * Action 1 means confirm and carries the password extra, and 0 means cancel and carries none.
     * Both send RESULT_OK, so the caller must read the action extra to tell them apart.
     */
    private void deliverResult(int action) {
        Intent intent = new Intent();
        intent.putExtra("action", action);
        if (action == 1) {
            intent.putExtra("password",
                    editPassword.getText().toString());
        }

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        this.goBack();
    }

    private MAlertDialog mAlertDialog;

    /**
     * Any dialog already open is dismissed first, so repeated back presses replace it rather than
     * stacking dialogs. Only a click on right_btn acts here: it finishes the Wi-Fi binding
     * activities tracked by UpActivityManager and then this one, without setting a result.
     */
    private void goBack() {

        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }

        mAlertDialog = new MAlertDialog(this, 2, (view) -> {
                    if (view.getId() == R.id.right_btn) {
                        UpActivityManager.getInstance()
                                .finishWifiBindActivitys();
                        finish();
                    }
                });
        mAlertDialog.show();

        mAlertDialog.getTitle().setText(getString(R.string.alert_title));
        mAlertDialog.getMsg().setText(R.string.dev_config_tip1);

        mAlertDialog.getLeftButton().setText(R.string.no);
        mAlertDialog.getRightButton().setText(R.string.yes);
    }

}
