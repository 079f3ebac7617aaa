/*
 * Shows the screen that appears after a Bluetooth search fails, with options to give up or retry.
 * The nav icon, the abandon button and the back key all open showAbandonDialog, which comes from
 * BtBindBaseActivity. Retry checks the adapter. If Bluetooth is on, it reopens the search
 * activity. If it is off, it shows a dialog whose open button sends the system enable request.
 * When that request returns, the screen either goes to search or falls back to the system
 * Bluetooth settings.
 */
package com.galdarix.uhome.uplus.binding.presentation.bluetooth.search;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;

/**
 * 搜索失败页面
 */

public class BtDeviceSearchErrorActivity extends BtBindBaseActivity implements View.OnClickListener {

    private final static String TAG = BtDeviceSearchErrorActivity.class.getSimpleName();


    private ImageView imgBack;
    private Button btnAbandon;
    private Button btnRetry;

    /**
     * Request code for the system enable-Bluetooth request, checked in onActivityResult.
     */
    private static final int REQUST_BT_ENABLE = 9;

    /**
     * Kept in a field so the dialog's listener can compare the clicked view with this dialog's
     * buttons. The field is replaced each time the dialog is shown.
     */
    private MAlertDialog mBtAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bt_search_error_activity);
        imgBack = (ImageView) findViewById(R.id.nav_icon_back);
        imgBack.setOnClickListener(this);
        btnAbandon = (Button) findViewById(R.id.btn_abandon);
        btnAbandon.setOnClickListener(this);
        btnRetry = (Button) findViewById(R.id.btn_retry);
        btnRetry.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view against the stored fields by identity rather than by view id.
        if (v.equals(imgBack)) {
            showAbandonDialog();
        } else if (v.equals(btnAbandon)) {
            showAbandonDialog();
        } else if (v.equals(btnRetry)) {
            if (isBtEnable()) {
                goSearhcActivity();
            } else {
                showBtAlertDialog();
            }
        }

    }


    private void showBtAlertDialog() {
        // Dismisses any dialog still open, so repeated taps on retry do not stack dialogs.
        if (null != mBtAlertDialog) {
            mBtAlertDialog.dismiss();
        }
        mBtAlertDialog = new MAlertDialog(this, 2, new MAlertDialog.DialogClickListener() {

            @Override
            public void onClick(View view) {
                if (view.equals(mBtAlertDialog.getLeftButton())) {
                    mBtAlertDialog.dismiss();
                } else if (view.equals(mBtAlertDialog.getRightButton())) {
                    mBtAlertDialog.dismiss();
                    enableBt();
                }
            }
        });

        mBtAlertDialog.show();
        initBtAlertDialog();

    }

    private void initBtAlertDialog() {
        mBtAlertDialog.getTitle().setText(R.string.bt_open_dialog_title);
        mBtAlertDialog.getMsg().setText(R.string.bt_open_dialog_msg);
        mBtAlertDialog.getLeftButton().setText(R.string.bt_open_dialog_cancle);
        mBtAlertDialog.getRightButton().setText(R.string.bt_open_dialog_open);
    }


    /**
     * Reads the adapter state at the moment of the call. It is checked again after the enable
     * request returns.
     */
    private boolean isBtEnable() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        return btAdapter.isEnabled();
    }

    private void enableBt() {
        Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enabler, REQUST_BT_ENABLE);
    }

    private void gotoSystemBtActivity() {
        Intent it = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        startActivity(it);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored and the adapter is read again. If Bluetooth is still off, the
        // settings screen opens without waiting for a result, and the user has to tap retry again
        // afterwards.
        if (requestCode == REQUST_BT_ENABLE) {
            if (!isBtEnable()) {
                gotoSystemBtActivity();
            } else {
                goSearhcActivity();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        showAbandonDialog();
    }

    private void goSearhcActivity() {
        Intent intent = new Intent(BtDeviceSearchErrorActivity.this, BtDeviceSearchActivity.class);
        // With CLEAR_TOP, a search activity already in the task is brought forward and the screens
        // above it are removed. This page then finishes.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("device_config_icon", getIntent().getStringExtra("device_config_icon"));
        startActivity(intent);
        finish();
    }


}
