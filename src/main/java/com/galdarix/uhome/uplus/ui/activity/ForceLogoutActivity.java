/*
 * Forces the user out and returns the app to its home tab. onCreate registers a LogoutManager
 * listener that finishes this activity and calls doLogout. Each onResume with the screen on shows
 * a progress dialog and sends a logout request. Success and failure run the same steps: close the
 * theme panel, reset the main tab, start UPlusMainActivity on tab 0, then call nofity so the
 * listener finishes this page. Cancelling the dialog cancels this context's HTTP requests.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.userinfo.LoginManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.util.LogoutManager;

/**
 * 强制登出的页面，用来进行注销，并回到主页
 */
public class ForceLogoutActivity extends Activity implements DialogInterface.OnCancelListener {

    private static final String TAG = "ForeLogoutActivity";
    private Context mContext;
    private MProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mProgressDialog = new MProgressDialog(mContext);
        mProgressDialog.setOnCancelListener(this);
        //前景页面销毁时，跟着一起finish
        LogoutManager.getInstance().setOnFrontActivityDestoryListener(new LogoutManager.FrontActivityDestoryListener() {
            @Override
            public void onFrontActivityDestory() {
                ForceLogoutActivity.this.finish();
            }
        });

        LoginManager.getInstance().doLogout(mContext);
    }


    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        PowerManager manager = (PowerManager) getSystemService(POWER_SERVICE);
        // The request is skipped while the screen is off and waits for a later onResume with the
        // screen on; every qualifying resume sends another request.
        if (manager.isScreenOn()) {
            mProgressDialog.show(R.string.login_order, false);
            LoginManager.getInstance().logout(mContext, true, new ResultHandler<UplusResult>() {
                @Override
                public void onSuccess(UplusResult result) {
                    ThemePanelPopupWindow.dismissForForceLogout();
                    Log.d(TAG, "logout Succeed");

                    // The static instance can be null when the main activity is not alive.
                    if (UPlusMainActivity.instance != null) {
                        UPlusMainActivity.instance.setCurrentTab(null);
                    }
                    Intent intent = new Intent(mContext, UPlusMainActivity.class);
                    intent.putExtra("intent_tab_index", 0);   // 注销后，切换到主页标签
                    // CLEAR_TOP finishes activities stacked above an existing UPlusMainActivity
                    // instead of stacking a second copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                    //通知前景页面销毁
                    LogoutManager.getInstance().nofity();


                }

                @Override
                public void onFailure(HDError error, UplusResult result) {
                    // The UI is reset even when the server logout fails.
                    ThemePanelPopupWindow.dismissForForceLogout();
                    Log.d(TAG, "logout error code=" + error.getCode() + "info=" + error.getInfo());

                    if (UPlusMainActivity.instance != null) {
                        UPlusMainActivity.instance.setCurrentTab(null);
                    }
                    Intent intent = new Intent(mContext, UPlusMainActivity.class);
                    intent.putExtra("intent_tab_index", 0);   // 注销后，切换到主页标签
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    LogoutManager.getInstance().nofity();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        // The dialog is dismissed before the window goes away.
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        HttpRequestManager.cancelRequest(this);
    }


}
