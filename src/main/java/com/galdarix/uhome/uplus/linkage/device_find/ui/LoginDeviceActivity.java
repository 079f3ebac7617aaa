/*
 * Bottom-anchored, dialog-styled activity that shows a discovered device's icon and name and asks
 * the user whether to log in. It reads a DeviceStatus parcel from the launching intent's
 * "deviceStatus" extra; if that is missing, it reports "key_device_later" and closes at once. Each
 * button and the no-tip checkbox answer through a package-scoped "action_login_event" broadcast
 * that carries the device and the chosen action, so a receiver in the same app must act on the
 * outcome. Back presses are ignored, which leaves the two buttons as the only way to close it from
 * the UI.
 */
package com.galdarix.uhome.uplus.linkage.device_find.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.uplus.linkage.R;
import com.galdarix.uhome.uplus.linkage.device_find.domain.DeviceStatus;
import com.galdarix.uhome.uplus.linkage.utils.LogUtils;

public class LoginDeviceActivity extends Activity {
    private static final String TAG = "LoginDeviceActivity";

    ImageView ivDeviceIcon;

    TextView tvDeviceName;

    TextView textCancelLogin;

    TextView textGoLogin;

    CheckBox cbNoTipDevice;

    /**
     * Null until initView unpacks it; sendBroadcastEvent attaches it as-is, so the early-exit
     * broadcast carries null.
     */
    DeviceStatus deviceStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login_device);
        initView();
    }

    private void initView() {
        // Any failure here, such as a null extras bundle or a bad parcel, is swallowed and leaves
        // deviceStatus null, which the check below handles.
        try {
            Bundle extras = getIntent().getExtras();
            LogUtils.d(TAG, " extras classLoader = " + extras.getClassLoader() + "; DeviceStatus classLoader = " + DeviceStatus.class.getClassLoader());
            // The extras may be unparcelled with a class loader that cannot see DeviceStatus,
            // which is what the log line above compares; switching to DeviceStatus's loader lets
            // getParcelable rebuild the object.
            extras.setClassLoader(DeviceStatus.class.getClassLoader());
            deviceStatus = extras.getParcelable("deviceStatus");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == deviceStatus) {
            // Reports the prompt as deferred and finishes before any view is bound, so the
            // listeners below are never set.
            sendBroadcastEvent("key_device_later", false);
            LogUtils.d(TAG, "LoginDeviceActivity  deviceStatus is null");
            finish();
            return;
        }

        ivDeviceIcon = findViewById(R.id.iv_device_icon);
        tvDeviceName = findViewById(R.id.tv_device_name);
        textCancelLogin = findViewById(R.id.tv_cancel_login);
        textGoLogin = findViewById(R.id.tv_go_login);
        cbNoTipDevice = findViewById(R.id.cb_no_tip_device);
        // A null URL becomes an empty string so Glide always gets a non-null model; the
        // placeholder and the error image are both icon_default, and the image is sized dp_106
        // square.
        Glide.with(this).load(deviceStatus.getDeviceIconUrl() == null ? "" : deviceStatus.getDeviceIconUrl())
                .placeholder(R.drawable.icon_default)
                .error(R.drawable.icon_default)
                .override((int) getResources().getDimension(R.dimen.dp_106), (int) getResources().getDimension(R.dimen.dp_106))
                .into(ivDeviceIcon);
        tvDeviceName.setText(deviceStatus.getDeviceName() != null ? deviceStatus.getDeviceName() : "");

        textCancelLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the click to GrowingIO autotracking before the prompt's own handling.
                ViewClickInjector.viewOnClick(this, v);
                sendBroadcastEvent("key_device_later", false);
                finish();
            }
        });
        textGoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                sendBroadcastEvent("key_device_login", false);
                finish();
            }
        });
        cbNoTipDevice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ViewClickInjector.compoundButtonOnChecked(this, buttonView, isChecked);
                // The buttons always send false for key_login_check, so a receiver learns the
                // checkbox state only from this event; toggling keeps the activity open.
                sendBroadcastEvent("key_device_no_tip", isChecked);
            }
        });


        // Styles the activity as a bottom sheet: transparent background, bottom-centred, full
        // width, content height, with a custom enter and exit animation.
        final Window window = getWindow();
        if (null != window) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setWindowAnimations(R.style.custom_animation);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private void sendBroadcastEvent(String action, boolean isChecked) {
        Intent intent = new Intent("action_login_event");
        // Limits delivery to receivers in this app's package.
        intent.setPackage(getPackageName());
        intent.putExtra("key_device_status", deviceStatus);
        intent.putExtra("key_login_event", action);
        intent.putExtra("key_login_check", isChecked);
        sendBroadcast(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including the early exit in initView, so the closing animation is
        // always applied.
        overridePendingTransition(R.anim.tranlate_dialog_silent, R.anim.tranlate_dialog_out);
    }

    /**
     * Empty so that back cannot close the prompt without sending a broadcast.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onNewIntent(Intent intent) {
        // GrowingIO hook that records the new intent before normal handling.
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // GrowingIO hook that records the menu selection before default handling.
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }
}
