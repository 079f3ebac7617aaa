/*
 * Shows a two-button alert dialog as soon as the activity is created, so the activity exists only
 * to host it. Any button click ends the activity. The right button first builds an intent for the
 * hiwifi list screen by its action name, and starts it only if the login check passes.
 */
package com.galdarix.uhome.uplus.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.util.AuthHelper;

public class HiwifiDialogActivity extends Activity {
    private MAlertDialog mAlertDialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showHiwifiDialog();
    }

    public void showHiwifiDialog(){
        // A new dialog is built only when none exists or the last one is no longer visible, so
        // repeated calls do not stack dialogs.
        if (mAlertDialog == null || !mAlertDialog.isShowing()) {

            mAlertDialog = new MAlertDialog(this, 2, (View v) -> {
                if (v.getId() == R.id.right_btn) {
                    Intent intent = new Intent("com.galdarix.uhome.uplus.binding.presentation.hiwifi.HiwifiListActivity");
                    if (AuthHelper.getInstance().checkLogin(this, intent)) {
                        startActivity(intent);
                    }
                }
                // finish() runs for either button, including after the right button has started
                // the list screen, so every click closes this activity.
                finish();
            });
            mAlertDialog.show();
            mAlertDialog.getTitle().setText("发现新的设备");
            mAlertDialog.getMsg().setText("在您的家庭网络中发现新设备，请为您的设备设置网络！");
            mAlertDialog.getLeftButton().setText(R.string.cancel);
            mAlertDialog.getRightButton().setText("立即设置");
        }
    }
}
