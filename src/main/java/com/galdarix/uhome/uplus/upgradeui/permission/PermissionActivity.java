/*
 * Runs one permission request for a caller that started it with the permission array and a
 * listener key as extras. It reports the outcome to the listener that PermissionUtil returns for
 * that key, then finishes. Ordinary runtime permissions go through ActivityCompat. The
 * install-unknown-apps permission opens the system settings screen on Android O and later. A
 * custom notification entry shows a dialog that can lead to notification settings. Results arrive
 * in onRequestPermissionsResult or onActivityResult. A broadcast of the close action dismisses any
 * dialog and ends the activity from outside.
 */
package com.galdarix.uhome.uplus.upgradeui.permission;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.upgrade.api.UpgradeApi;
import com.galdarix.uhome.uplus.upgrade.listener.PermissionListener;
import com.galdarix.uhome.uplus.upgrade.ui.R;
import com.galdarix.uhome.uplus.upgradeui.util.UpgradeUILog;

import java.util.Date;

/**
 * api申请权限
 */

public class PermissionActivity extends Activity {

    /**
     * Intent extra names: LISTENER_TAG carries the listener key and PERMISSION carries the String
     * array to request.
     */
    public static final String LISTENER_TAG = "key";
    public static final String PERMISSION = "permission";

    /**
     * Request codes that tell the result callbacks which request came back: the runtime permission
     * dialog, the install settings screen or the notification settings screen.
     */
    private static final int PERMISSION_REQUEST_CODE = 64;

    private static final int INSTALL_PERMISSION_CODE = 10;

    private static final int NOTIFICATION_PERMISSION_CODE = 11;

    private String key;
    /**
     * True when the next onResume should check and possibly request; it alternates so that a
     * request is made once per round trip.
     */
    private boolean isRequireCheck;
    private String[] permission;
    private AlertDialog dialog;
    private boolean isReceiverRegistered;
    /**
     * Lets another component close this activity with the close action broadcast, dismissing the
     * notification dialog first if it is showing.
     */
    private BroadcastReceiver myBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the permission extra there is nothing to request, so the activity finishes at
        // once and registers no receiver.
        if (getIntent() != null && getIntent().hasExtra(PERMISSION)) {
            isRequireCheck = true;
            permission = getIntent().getStringArrayExtra(PERMISSION);
            key = getIntent().getStringExtra(LISTENER_TAG);
            registerReceiver(myBroadcast, new IntentFilter("com.uhome.haier.action.close_permisson_apply"));
            // Recorded so that onDestroy unregisters only a receiver that was actually registered.
            isReceiverRegistered = true;
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the check runs. If permission is missing, a request starts and the
        // flag is cleared, so the resume after the system dialog or settings screen only sets it
        // back. The result callbacks then report the outcome.
        if (isRequireCheck) {
            if (PermissionUtil.hasPermission(this, permission)) {
                permissionsGranted();
            } else {
                requestPermissions(permission);
                isRequireCheck = false;
            }
        } else {
            isRequireCheck = true;
        }
    }

    private void requestPermissions(String[] permissions) {
        if (permissions != null) {
            // Only the first special entry found is handled, and the method then returns without
            // requesting the rest of the array. On Android below O the install entry is not
            // special, so the loop goes on and it reaches the normal runtime request.
            for (String permission : permissions) {
                if (permission.equalsIgnoreCase(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        toInstallPermissionSettingIntent();
                        return;
                    }
                }else if(permission.equals("com.uhome.haier.PERMISSION_NOTIFICATION")){
                    showNotificationPermissionDialog();
                    return;
                }
            }
        }
        // The whole array is passed, including any special entry that was not handled above.
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Granted only when every result is a grant and PermissionUtil also confirms the
            // permissions; either check failing reports denial.
            if (PermissionUtil.isGranted(grantResults)) {
                if (PermissionUtil.hasPermission(this, permissions)) {
                    permissionsGranted();
                } else {
                    permissionsDenied();
                }
            } else {
                permissionsDenied();
            }
        } else {
            permissionsDenied();
        }
    }

    private void showNotificationPermissionDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(PermissionActivity.this,R.style.dialog_deflaut);
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_notification_permission,null);
        builder.setView(layout);
        dialog = builder.create();
        // Not cancelable, so the user must press one of the two buttons.
        dialog.setCancelable(false);
        CheckBox checkBox = layout.findViewById(R.id.cb_forbid);
        layout.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            // Both buttons save the checkbox state as the notification forbid flag before doing
            // anything else.
            UpgradeApi.getInstance().setNotificationApplyForbid(checkBox.isChecked());
            // Opens the notification settings; the outcome is reported in onActivityResult under
            // NOTIFICATION_PERMISSION_CODE.
            gotoSet(PermissionActivity.this);
            dialog.dismiss();
        });
        layout.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            UpgradeApi.getInstance().setNotificationApplyForbid(checkBox.isChecked());
            dialog.dismiss();
            // Cancel finishes without calling the listener.
            finish();
        });
        // The request time is stored only when the dialog is actually shown.
        if (dialog != null && !dialog.isShowing()) {
            UpgradeApi.getInstance().setNotificationApplyTime(new Date());
            dialog.show();
        }
    }

    private void permissionsDenied() {
        PermissionListener listener = PermissionUtil.fetchListener(key);
        if (listener != null) {
            // Both permissionsDenied and permissionsGranted pass the requested array from the
            // extras, not the array that the system callback reported.
            listener.permissionDenied(permission);
        }
        finish();
    }

    private void permissionsGranted() {
        PermissionListener listener = PermissionUtil.fetchListener(key);
        if (listener != null) {
            listener.permissionGranted(permission);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        PermissionUtil.fetchListener(key);
        if (isReceiverRegistered) {
            unregisterReceiver(myBroadcast);
            isReceiverRegistered = false;
        }
        myBroadcast = null;
        super.onDestroy();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void toInstallPermissionSettingIntent() {
        // The package URI points the settings screen at this app's own entry.
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, INSTALL_PERMISSION_CODE);
    }

    private void gotoSet(Context context){
        try {
            Intent intent = new Intent();
            // android 8.0引导
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());

            }
            // android 5.0-7.1
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);

            }
            // 其他--跳转到该应用管理的详情页
            else {

                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);

            }
            // 跳转到相应页面
            startActivityForResult(intent,NOTIFICATION_PERMISSION_CODE);

        } catch (Exception e) {
            // Any exception while starting the settings screen, such as no activity to handle the
            // intent, shows a toast asking the user to enable notification permission in phone
            // settings; the listener is not called on this path.
            new MToast(context, "请到手机设置中开启通知栏权限");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UpgradeUILog.logger().info("onActivityResult requestCode = {} resultCode ={}", requestCode, resultCode);
        if (requestCode == INSTALL_PERMISSION_CODE) {
            // Only RESULT_OK reports a grant. Any other result shows a toast saying install
            // permission is missing, and the listener is not called.
            if (resultCode == RESULT_OK) {
                PermissionListener listener = PermissionUtil.fetchListener(key);
                if (listener != null) {
                    listener.permissionGranted(permission);
                }
            } else {
               new MToast(this,"您没有安装权限");
            }
        }else if(requestCode == NOTIFICATION_PERMISSION_CODE){
            PermissionListener listener = PermissionUtil.fetchListener(key);
            if (listener != null) {
                // The notification outcome is judged by the current notification state, not by the
                // result code of the settings screen.
                if (PermissionUtil.isNotificationEnabled(PermissionActivity.this)){
                    listener.permissionGranted(permission);
                }else {
                    listener.permissionDenied(permission);
                }
            }
        }
        // Finishes for every request code, including ones this class did not start.
        finish();
    }
}
