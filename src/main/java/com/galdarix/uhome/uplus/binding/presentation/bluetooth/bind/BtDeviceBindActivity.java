/*
 * The screen where the user names a bluetooth device and confirms the binding; it acts as the View
 * of the bind contract. It reads the third-party id, the device JSON and the icon URL from the
 * intent, sets up its widgets, then builds a presenter that registers itself through setPresenter
 * before start is called. Clicks on the bind button and back presses go to the presenter. The
 * presenter calls back to show progress, toasts or a give-up alert, and on success moves to the
 * main device list and closes the bind activities.
 */
package com.galdarix.uhome.uplus.binding.presentation.bluetooth.bind;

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
import com.galdarix.uhome.uplus.binding.domain.usecase.DeviceNoSafeBind;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.phone.ui.ImageUtils;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.ui.widget.TextErrEditText;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BtDeviceBindActivity extends Activity implements View.OnClickListener, TextErrEditText.OnTextErrlistener, BtBindContract.View {

    private TextErrEditText tvDeviceName;
    private Button mBtnGo;
    private String imageUrl;
    //第三方平台标识
    private String thirdId;
    //设备描述
    private String deviceJson;
    //进度框
    private MProgressDialog progressDialog;

    private DeviceNoSafeBind deviceNoSafeBind;

    private BtBindContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bt_devcie_bind_sucess);
        // parseIntent must come first: initView needs imageUrl, and the presenter is given thirdId
        // and deviceJson.
        parseIntent();
        initView();
        deviceNoSafeBind = new DeviceNoSafeBind();
        UserInjection.injectContext(this);
        // the presenter registers itself through setPresenter
        new BtBindPresenter(this, this, thirdId, deviceJson, deviceNoSafeBind, UserInjection.provideGetCurrentUser());
        // presenter was set during the constructor call above; start then fills in the name or
        // closes the screen.
        presenter.start();
    }

    private void parseIntent(){
        thirdId = getIntent().getStringExtra("bind_device_third_id");
        deviceJson = getIntent().getStringExtra("deviceJson");
        imageUrl = getIntent().getStringExtra("device_config_icon");
    }

    private void initView() {
        ImageView imgBack= (ImageView) findViewById(R.id.nav_icon_back);
        imgBack.setOnClickListener(this);
        ImageView imgDevice = (ImageView) findViewById(R.id.device_icon);
        ImageLoader.getInstance().displayImage(imageUrl,imgDevice, ImageUtils.getImageOptions(true, true,R.drawable.bind_icon_defalut));
        mBtnGo= (Button) findViewById(R.id.btn_bind_deivce);
        mBtnGo.setOnClickListener(this);
        tvDeviceName = (TextErrEditText) findViewById(R.id.bt_device_value);
        // Input longer than 15 bytes is reported through onTextErr instead of being accepted.
        tvDeviceName.setMaxByteLength(15);
        tvDeviceName.setOnTextErrlistener(this);
        tvDeviceName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled only for non-blank text, so "  " disables it. The name set
                // through showDeviceName fires this watcher too.
                mBtnGo.setEnabled(!TextUtils.isEmpty(tvDeviceName.getText().toString().trim()));
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        progressDialog = new MProgressDialog(this);
        // The progress dialog can't be cancelled, so the user can't dismiss it while the bind is
        // running.
        progressDialog.setCancelable(false);
    }
    private void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    @Override
    protected void onDestroy() {
        // Closes the progress dialog so its window does not outlive the activity.
        dismissDialog();
        super.onDestroy();
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.nav_icon_back) {
            onBackPressed();
        } else if (id == R.id.btn_bind_deivce) {
            // The name is trimmed before binding, the same way the enable check trims it.
            presenter.bindDevice(this.tvDeviceName.getText().toString().trim());
        }
    }
    @Override
    public void onBackPressed() {
        // The default back action is replaced: the screen stays open until the user confirms the
        // give-up alert.
        presenter.giveUpBinding();
    }
    @Override
    public void onTextErr(int errorType) {
        switch (errorType) {
            // text too long
            case 1:
                new MToast(this, R.string.input_value_too_long);
                break;
            // text not allowed
            case 2:
                new MToast(this, R.string.input_value_undue);
                break;
            default:
                break;
        }
    }

    @Override
    public void showDeviceInfoExpired() {
        new MToast(this, "设备信息过时，请重新扫描");
        finish();
    }

    @Override
    public void showDeviceName(String devName) {
        tvDeviceName.setText(devName);
    }

    @Override
    public void showGiveUpBindingAlert() {

        MAlertDialog alertDialog = new MAlertDialog(this, 2, view -> {
            int id = view.getId();
            if (id == R.id.left_btn) {
                // Only the left (OK) button ends the flow, by finishing all bind activities; the
                // right (Cancel) button only closes the alert.
                UpActivityManager.getInstance().finishBtBindActivitys();
            }
        });

        // The title, message and button texts are filled in after show().
        alertDialog.show();
        alertDialog.getTitle().setText(R.string.alert_title);
        alertDialog.getMsg().setText(R.string.give_up_device_binding);
        alertDialog.getLeftButton().setText(R.string.ok);
        alertDialog.getRightButton().setText(R.string.cancel);
    }

    @Override
    public void showDeviceBeingBound() {
        if (progressDialog != null) {
            progressDialog.show(R.string.please_wait);
        }
    }

    @Override
    public void showBindFailed() {
        dismissDialog();
        new MToast(this, R.string.operation_failure);
    }

    @Override
    public void showBindSuccess() {
        dismissDialog();
        // blockingSingle waits on the UI thread until the device list is marked expired, and only
        // then navigates.
        DeviceInjection.provideSetRelevantDeviceListExpired().executeUseCase().blockingSingle();
        showDeviceList();
        UpActivityManager.getInstance().finishBtBindActivitys();
    }

    protected void showDeviceList() {
        // The main screen is started by action name within the given package; CLEAR_TOP brings an
        // existing instance to the front, and tab index 1 is requested.
        Intent intent = new Intent("com.galdarix.uhome.uplus.main.MainActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setPackage("com.galdarix.uhome.uplus");
        intent.putExtra("intent_tab_index", 1);
        startActivity(intent);
    }

    @Override
    public void setPresenter(BtBindContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
