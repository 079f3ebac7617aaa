/*
 * Dialog form of the same login prompt. It inflates the same layout, binds a DeviceStatus passed
 * to the constructor, and reports the user's choice through a LoginDeviceDialogListener callback
 * instead of a broadcast. It is not cancelable. Each button calls the listener and then cancels
 * the dialog, while the checkbox only reports its new state.
 */
package com.galdarix.uhome.uplus.linkage.device_find.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.uplus.linkage.R;
import com.galdarix.uhome.uplus.linkage.device_find.domain.DeviceStatus;

public class LoginDeviceDialog extends Dialog {

    /**
     * Used without a null check in every click handler, so it must be non-null.
     */
    public LoginDeviceDialogListener listener;

    public LoginDeviceDialog(Context context, final DeviceStatus deviceStatus, LoginDeviceDialogListener listener) {
        super(context, R.style.custom_dialog);
        this.listener = listener;
        init(context, deviceStatus);
    }

    private void init(Context context, final DeviceStatus deviceStatus) {
        setCancelable(false);
        View view = View.inflate(context, R.layout.dialog_login_device, null);
        ImageView ivDeviceIcon = view.findViewById(R.id.iv_device_icon);
        TextView tvDeviceName = view.findViewById(R.id.tv_device_name);
        TextView textCancelLogin = view.findViewById(R.id.tv_cancel_login);
        TextView textGoLogin = view.findViewById(R.id.tv_go_login);
        CheckBox cbNoTipDevice = view.findViewById(R.id.cb_no_tip_device);

        // Unlike the activity, there is no placeholder, no error image and no size override, and a
        // null URL goes straight to Glide.
        Glide.with(context).load(deviceStatus.getDeviceIconUrl())
                .into(ivDeviceIcon);
        setContentView(view);
        // Runs only if the dialog is already visible, which a freshly built one is not, so
        // normally the window type stays the theme default and the caller shows the dialog. From O
        // onward the overlay type is TYPE_APPLICATION_OVERLAY; earlier releases use
        // TYPE_SYSTEM_ALERT.
        if (isShowing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            show();
        }
        getWindow().setGravity(Gravity.BOTTOM);
        // A null device name is passed straight to setText, with no empty-string fallback as in
        // the activity.
        tvDeviceName.setText(deviceStatus.getDeviceName());
        textCancelLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickInjector.viewOnClick(this, view);
                listener.cancelLogin(deviceStatus);
                cancel();
            }
        });
        textGoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickInjector.viewOnClick(this, view);
                listener.goToLogin(deviceStatus);
                cancel();
            }
        });
        cbNoTipDevice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ViewClickInjector.compoundButtonOnChecked(this, compoundButton, b);
                listener.setOnCheckedChangeListener(compoundButton, b, deviceStatus);
            }
        });
    }

    /**
     * Callbacks for the three user actions, each given the device shown; cancelLogin and goToLogin
     * fire just before the dialog cancels itself.
     */
    public interface LoginDeviceDialogListener {
        void cancelLogin(DeviceStatus deviceStatus);

        void goToLogin(DeviceStatus deviceStatus);

        void setOnCheckedChangeListener(CompoundButton compoundButton, boolean b, DeviceStatus deviceStatus);
    }
}
