/*
 * Shows the bind-failure screen for a Bluetooth device and lets the user retry or give up. Retry
 * only finishes this activity, returning to whatever lies beneath it in the back stack. The back
 * icon and Abandon both open a yes/no dialog, and only Yes calls returnBegin, which restarts the
 * flow at BtDeviceProductActivity.
 */
package com.galdarix.uhome.uplus.ui.bt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.widget.MAlertDialog;

public class BtDeviceErrorActivity extends Activity implements View.OnClickListener {
    private Context mContext;
    private UplusApplication app;
    private ImageView imgBack;
    private Button btnAbandon;
    private Button btnRetry;

    private MAlertDialog mAlertDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
        app.addActivity(this);

        setContentView(R.layout.bt_error_activity);

        imgBack = (ImageView) findViewById(R.id.nav_icon_back);
        imgBack.setOnClickListener(this);

        btnAbandon = (Button) findViewById(R.id.btn_abandon);
        btnAbandon.setOnClickListener(this);

        btnRetry = (Button) findViewById(R.id.btn_retry);
        btnRetry.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        app.removeActivity(this);
    }

    /**
     * The system back key is not overridden here, so it finishes the activity like Retry without
     * showing the dialog.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(imgBack)) {
            showAlertDialog();

        } else if (v.equals(btnAbandon)) {
            showAlertDialog();

        } else if (v.equals(btnRetry)) {
            finish();
        }
    }

    /**
     * CLEAR_TOP drops the activities stacked above an existing BtDeviceProductActivity; the
     * explicit finish() also removes this screen when no such instance exists and a new one is
     * created on top.
     */
    private void returnBegin() {
        Intent intent = new Intent(this, BtDeviceProductActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void showAlertDialog() {
        // A new dialog is built on every call and stored in mAlertDialog, which the listener
        // reads, so a click dismisses the most recently created dialog.
        mAlertDialog = new MAlertDialog(this, 2, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.left_btn:
                        mAlertDialog.dismiss();
                        break;

                    case R.id.right_btn:
                        mAlertDialog.dismiss();
                        returnBegin();
                        break;
                }
            }
        });

        mAlertDialog.show();
        // Title, message and button labels are set after show(), on the views the dialog exposes
        // through its getters.
        mAlertDialog.getTitle().setText(R.string.alert_title);
        mAlertDialog.getMsg().setText(R.string.if_abandon_binding);
        mAlertDialog.getLeftButton().setText(R.string.no);
        mAlertDialog.getRightButton().setText(R.string.yes);
    }

}
