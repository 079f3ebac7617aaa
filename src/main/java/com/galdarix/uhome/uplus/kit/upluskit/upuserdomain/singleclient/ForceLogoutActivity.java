/*
 * Presents a non-cancelable dialog with a logout title, a message and a re-login button;
 * KickedReceiver starts it after a successful logout. The dialog is created in onCreate but filled
 * and shown in onResume, and its button opens the login page through VirtualDomain before
 * finishing. GrowingIO injector calls report new intents, menu selections and clicks.
 */
package com.galdarix.uhome.uplus.kit.upluskit.upuserdomain.singleclient;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.MenuItem;

import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.growingio.android.sdk.autotrack.inject.UtilsInjector;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.uplus.kit.upluskit.R;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitLog;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.vdn.VirtualDomain;

public class ForceLogoutActivity extends Activity implements DialogInterface.OnCancelListener {

    private static final String LOGIN_URL = "mpaas://usercenter";
    private static final String TAG = "ForeLogoutActivity";
    private MAlertDialog dialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new MAlertDialog(this, 1);
        dialog.setCancelable(false);
        dialog.setOnCancelListener(this);
    }

    @Override
    protected void onResume() {
        UPlusKitLog.logger().info("onResume");
        super.onResume();
        // With the screen off nothing is shown here; the dialog appears on a later onResume once
        // the screen is on.
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();
        if (isScreenOn) {
            dialog.show();
            dialog.getTitle().setText(R.string.upluskit_device_logout);
            dialog.getMsg().setText(R.string.upluskit_device_logout_info);
            dialog.getRightButton().setText(R.string.upluskit_re_login);
            dialog.getRightButton().setOnClickListener((v) -> {
                ViewClickInjector.viewOnClick(null, v);
                loginOutFinish();
                UtilsInjector.log("[GenerateDynamicMethod]", "lambda$onResume$0$GIO0");
            });
        }
    }

    private void loginOutFinish() {
        // Only on Android 10 is navigation posted 300 ms later, while dismissal and finish happen
        // at once, so there the login page opens after this activity is gone.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            new Handler().postDelayed(() -> {
                UPlusKitLog.logger().info(TAG, "go to LoginPage");
                VirtualDomain.getInstance().goToPage(LOGIN_URL);
            }, 300L);
        } else {
            VirtualDomain.getInstance().goToPage(LOGIN_URL);
        }
        dialog.dismiss();
        finish();
    }

    protected void onDestroy() {
        UPlusKitLog.logger().info(TAG, "onDestroy");
        // Dismissing here keeps the dialog window from outliving the activity if it is destroyed
        // before the button is pressed.
        dialog.dismiss();
        super.onDestroy();
    }

    /**
     * The dialog cannot be cancelled by the back key or an outside touch, so this finish runs only
     * if it is cancelled in code.
     */
    public void onCancel(DialogInterface dialog) {
        finish();
    }

    public void onNewIntent(Intent intent) {
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }
}
