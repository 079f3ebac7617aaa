/*
 * Lets the user name a Bluetooth device and confirm the bind, showing progress, failure or
 * success. The name field is filled from the cached binding info, or from a default string chosen
 * by the cached product type id. The bind button is enabled only while the trimmed text is
 * non-empty. Pressing it passes the trimmed name to BtBindStepPresenter, which calls back
 * showDeviceBeingBound and then either showBindFailed or showBindSuccess. Both back and the nav
 * icon go through the presenter to a give-up confirmation dialog.
 */
package com.galdarix.uhome.uplus.binding.presentation.bluetooth.newbind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.UpActivityManager;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.usecase.DeviceNoSafeBind;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.phone.ui.ImageUtils;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.ui.widget.TextErrEditText;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BtBindStepActivity extends Activity implements BtBindStepContract.View,
    View.OnClickListener, TextErrEditText.OnTextErrlistener{

    private TextErrEditText tvDeviceName;
    private String iconPath;
    private Button mBtnGo;
    private BtBindStepPresenter mPresenter;
    private DeviceNoSafeBind deviceNoSafeBind;
    private MProgressDialog progressDialog;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fat_scale_bind);
        parseIntent();
        initView();
    }

    private void parseIntent() {
        iconPath = getIntent().getStringExtra("device_config_icon");
    }

    private void initView() {

        deviceNoSafeBind = new DeviceNoSafeBind();
        // The presenter is created directly here and its constructor does not call setPresenter,
        // so this assignment is what sets mPresenter.
        this.mPresenter = new BtBindStepPresenter(this, this, deviceNoSafeBind);

        ImageView imgBack = (ImageView) findViewById(R.id.nav_icon_back);
        imgBack.setOnClickListener(this);
        ImageView imgDevice = (ImageView) findViewById(R.id.device_icon);
        mBtnGo = (Button) findViewById(R.id.btn_bind_deivce);
        mBtnGo.setOnClickListener(this);
        // Loads the icon path forwarded in the intent, using image options built around the
        // default bind icon drawable.
        ImageLoader.getInstance() .displayImage(iconPath, imgDevice,
            ImageUtils.getImageOptions(true, true, R.drawable.bind_icon_defalut));

        tvDeviceName = (TextErrEditText) findViewById(R.id.bt_device_value);
        tvDeviceName.setMaxByteLength(15);
        tvDeviceName.setOnTextErrlistener(this);
        String deviceName = DeviceBindDataCache.getInstance().getBindingInfo().getDeviceName();
        // A missing or empty cached name falls back to a default: the tooth-brush label for one
        // fixed product type id, and the fat-scale label for every other type.
        if (deviceName == null || deviceName.isEmpty()) {
            if ("2004b1400c124204350119cfdd26e50000006bdf43ac9c9d93a0a30de9bb65c0"
                .equals(DeviceBindDataCache.getInstance().getProductInfo().getTypeId())) {
                tvDeviceName.setText(R.string.tooth_brush);
            } else {
                tvDeviceName.setText(R.string.fat_scale);
            }
        } else {
            tvDeviceName.setText(deviceName);
        }
        tvDeviceName.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed, so a name made only of spaces leaves the button disabled;
                // onClick sends the same trimmed text.
                mBtnGo.setEnabled(!TextUtils.isEmpty(
                    tvDeviceName.getText().toString().trim()));
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });

        progressDialog = new MProgressDialog(this);
        // The wait dialog cannot be cancelled by the user while the bind runs; it is closed only
        // through dismissDialog.
        progressDialog.setCancelable(false);
    }

    @Override public void setPresenter(BtBindStepContract.Presenter presenter) {
        mPresenter = (BtBindStepPresenter) presenter;
    }

    @Override public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.nav_icon_back) {
            onBackPressed();
        } else if (viewId == R.id.btn_bind_deivce) {
            mPresenter.bindDevice(tvDeviceName.getText().toString().trim());
        }
    }

    /**
     * Back does not finish the screen directly; it asks the presenter, which shows the give-up
     * alert.
     */
    @Override public void onBackPressed() {
        mPresenter.giveUpBinding();
    }

    @Override public void showDeviceBeingBound() {
        if (null != progressDialog) {
            progressDialog.show(R.string.please_wait);
        }
    }

    @Override public void showGiveUpBindingAlert() {
        // Only the left button, labelled OK below, acts: it asks UpActivityManager to finish the
        // Bluetooth bind activities. The listener ignores the right (Cancel) button.
        MAlertDialog alertDialog = new MAlertDialog(this, 2, new MAlertDialog.DialogClickListener() {
            @Override public void onClick(android.view.View v) {
                if (v.getId() == R.id.left_btn) {
                    UpActivityManager.getInstance().finishBtBindActivitys();
                }
            }
        });
        alertDialog.show();
        alertDialog.getTitle().setText(R.string.alert_title);
        alertDialog.getMsg().setText(R.string.give_up_device_binding);
        alertDialog.getLeftButton().setText(R.string.ok);
        alertDialog.getRightButton().setText(R.string.cancel);
    }

    @Override public void showBindFailed() {
        dismissDialog();
        new MToast(this, R.string.operation_failure);
    }

    /**
     * The steps run in this order: hide the wait dialog, mark the relevant device list as expired
     * (blocking this thread until that finishes), open the main screen, then close the bind
     * activities.
     */
    @Override public void showBindSuccess() {
        dismissDialog();
        // update deivces-list @{
        DeviceInjection.provideSetRelevantDeviceListExpired().executeUseCase().blockingSingle();
        // @}
        showDeviceList();
        UpActivityManager.getInstance().finishBtBindActivitys();
    }

    protected void showDeviceList() {
        // Opens the main screen by action name inside the app package, on tab index 0;
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing instance of that
        // screen.
        Intent intent = new Intent("com.galdarix.uhome.uplus.main.MainActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setPackage("com.galdarix.uhome.uplus");
        intent.putExtra("intent_tab_index",0);
        startActivity(intent);
    }

    private void dismissDialog() {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    @Override protected void onDestroy() {
        // The progress dialog is dismissed before the activity is destroyed so it is not left
        // attached to a dead window.
        dismissDialog();
        super.onDestroy();
    }

    /**
     * Error type 1 shows the too-long message and type 2 the invalid-input message; any other type
     * shows nothing.
     */
    @Override public void onTextErr(int errorType) {
        switch (errorType) {
            case 1:
                new MToast(this, R.string.input_value_too_long);
                break;
            case 2:
                new MToast(this, R.string.input_value_undue);
                break;
        }
    }
}
