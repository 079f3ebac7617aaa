/*
 * Final step of Bluetooth device binding: shows the device icon and an editable name, then binds
 * the device to the user's home and subscribes it to third-party services. onCreate rebuilds the
 * device from the "deviceJson" extra and finishes at once if that fails. The bind button runs
 * bindDeviceJoinHome, whose success callback chains into subscribeService, and both callbacks end
 * in checkFinish. checkFinish closes the progress dialog and either shows a failure toast or
 * closes the Bluetooth binding screens. The mFlagBind and mFlagSubscribe fields carry results
 * between these asynchronous callbacks, and back navigation always goes through a confirmation
 * dialog.
 */
package com.galdarix.uhome.uplus.ui.activity.bluetooth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.util.UpJsonHelper;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UpActivityManager;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.thirdparty.ThirdServerProtocol;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.device.DeviceUtil;
import com.galdarix.uhome.uplus.business.device.VirtualDevice;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.DevManaulTypeInfo;
import com.galdarix.uhome.uplus.data.DeviceInfoListResult;
import com.galdarix.uhome.uplus.data.DeviceJoinInfo;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDBaseResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResultCallback;
import com.galdarix.uhome.uplus.ui.ImageUtils;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.ui.widget.TextErrEditText;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

public class BtDeviceBindActivity extends Activity implements View.OnClickListener, TextErrEditText.OnTextErrlistener {
    private static final String TAG = "BtDeviceBindActivity";
    
    /**
     * Bind flags use the low values 0x01 and 0x02 and subscribe flags use 0x10 and 0x20, so the
     * two sets never collide; FLAG_NOT_START is their shared starting value.
     */
    private static final int FLAG_NOT_START = 0x00;
    private static final int FLAG_BIND_FAIL = 0x01;
    private static final int FLAG_BIND_SUCESS = 0x02;
    public static final int FLAG_SUBSCRIBE_FAIL = 0x10;
    public static final int FLAG_SUBSCRIBE_SUCESS = 0x20;

    private TextErrEditText tvDeviceName;
    private Button mBtnGo;
    private ImageView imgBack;
    private ImageView imgDevice;

    private MProgressDialog mProgressDialog;
    // 调用绑定接口结果（是否成功）
    private int mFlagBind = BtDeviceBindActivity.FLAG_NOT_START;
    // 调用订阅接口结果（是否成功）
    private int mFlagSubscribe = BtDeviceBindActivity.FLAG_NOT_START;

    private MAlertDialog mAlertDialog;

    /**
     * From "bind_device_third_id". It must be non-null by the time a bind succeeds, because
     * subscribeService calls equalsIgnoreCase on it.
     */
    private String mThirdId;
    private UpLegacyDevice bindDevice;

    private String deviceJson;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bt_devcie_bind_sucess);

        imgBack = (ImageView) findViewById(R.id.nav_icon_back);
        imgBack.setOnClickListener(this);
        imgDevice = (ImageView) findViewById(R.id.device_icon);
        mBtnGo = (Button) findViewById(R.id.btn_bind_deivce);
        mBtnGo.setOnClickListener(this);
        
        Intent intent = getIntent();
        mThirdId = intent.getStringExtra("bind_device_third_id");
        deviceJson = intent.getStringExtra("deviceJson");
        
        //反序列化deviceJson
        try {
            // Any exception while parsing or building the device shows a toast, finishes and
            // returns, so nothing below touches a null bindDevice.
            bindDevice = new VirtualDevice(UpJsonHelper.generateCloudDevice(new JSONObject(deviceJson)));
        } catch (Exception e) {
            new MToast(this, "设备信息过时，请重新扫描");
            finish();
            return;
        }
        
        
        String imgUrl = intent.getStringExtra("device_config_icon");
        // The bind_icon_defalut drawable is used as the fallback when the URL cannot be shown.
        ImageLoader.getInstance().displayImage(imgUrl, imgDevice, ImageUtils.getImageOptions(true, true, R.drawable.bind_icon_defalut));
        
        tvDeviceName = (TextErrEditText) findViewById(R.id.bt_device_value);
        tvDeviceName.setText(bindDevice.getName());
        // Names are limited to 15 bytes by TextErrEditText, and its errors arrive at onTextErr.
        tvDeviceName.setMaxByteLength(15);
        tvDeviceName.setOnTextErrlistener(this);

        mProgressDialog = new MProgressDialog(this);
        // Non-cancelable so the user cannot close it while the bind and subscribe calls are in
        // flight; only dismissDialog closes it.
        mProgressDialog.setCancelable(false);

        tvDeviceName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enabled only when the trimmed name is non-empty; for example, "   " disables the
                // button.
                mBtnGo.setEnabled(!TextUtils.isEmpty(tvDeviceName.getText().toString().trim()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super so the progress dialog is not left on a destroyed activity's
        // window.
        dismissDialog();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.nav_icon_back:// back按钮
            onBackPressed();
            break;
        case R.id.btn_bind_deivce:
            bindDeviceJoinHome();
            break;
        }
    }
    
    @Override
    public void onBackPressed(){
        // super is not called, so back never closes the screen directly; it only opens the
        // confirmation dialog.
        giveupBindingConfirmDialog();
    }

    /**
     * The service list is picked by comparing the third-party id case-insensitively against fixed
     * ids, and an id not listed sends an empty string. The callback records success for an OK
     * result or code "00002" and failure otherwise, then calls checkFinish.
     */
    private void subscribeService() {
        String thirdId = mThirdId;
        String subService = "";
        if (thirdId.equalsIgnoreCase("0003-WNKLU9IX8B")) {
            subService = "LanXinKang_XueYaJi_Alarm,LanXinKang_XueYaJi_Sports,LanXinKang_XueYaJi_Health";
        } else if (thirdId.equalsIgnoreCase("0002-EHO4TPPAJ3")) {
            subService = "KangNuoYun_TiZhiYi_DeviceData,KangNuoYun_TiZhiYi_Health";
        } else if (thirdId.equalsIgnoreCase("0001-BDQ8B9OAGA")) {
            subService = "LanXinKang_XueYaJi_Alarm,LanXinKang_XueYaJi_Sports,LanXinKang_XueYaJi_Health";
        } else if (thirdId.equalsIgnoreCase("0012-GREVWE3GBF")) {
            subService = "YiCheng_XueTangYi_ServiceData";
        }

        HCCallback<HDBaseResult> callback = new HCCallback<HDBaseResult>() {

            @Override
            public void onResult(HDBaseResult t, HDError error) {
                Log.i(TAG, "subscribeService error=" + error);
                if ((ErrorType.OK == error.getErrorType())
                        || ("00002".equalsIgnoreCase(error.getCode()))) { //订阅成功或者已经订阅过
                    mFlagSubscribe = FLAG_SUBSCRIBE_SUCESS;
                } else { //订阅失败
                    mFlagSubscribe = FLAG_SUBSCRIBE_FAIL;
                }
                checkFinish();
            }
        };
        // Runs only after a successful bind and uses the current user's id from UserManager.
        ThirdServerProtocol.subcribeService(getApplicationContext(), UserManager.getInstance(this).getCurrentUser().getId(), subService, callback);
    }
    
    /**
     * Decides only on mFlagBind, so the subscription result does not change the outcome. Failure
     * dismisses the progress dialog and shows a toast, leaving the user here to retry. Success
     * closes the Bluetooth binding activities. FLAG_NOT_START does nothing.
     */
    private void checkFinish() {
        if (mFlagBind == BtDeviceBindActivity.FLAG_BIND_FAIL){
            dismissDialog();
            new MToast(this, R.string.operation_failure);
        } else if (mFlagBind == BtDeviceBindActivity.FLAG_BIND_SUCESS) {
            UpActivityManager.getInstance().finishBtBindActivitys();
            dismissDialog();
        }
    }

    // 显示进度框
    private void showBindDialog() {
        // The null check matters when onDestroy runs after the early finish in onCreate, before
        // mProgressDialog is assigned.
        if (mProgressDialog != null) {
            mProgressDialog.show(R.string.please_wait);
        }
    }

    private void dismissDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
    
  //放弃绑定提示框
    private void giveupBindingConfirmDialog() {
        // Button roles are the reverse of the other dialogs: left "OK" confirms giving up and
        // closes the Bluetooth binding activities, and right "Cancel" only dismisses.
        mAlertDialog = new MAlertDialog(this, 2, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                case R.id.left_btn:
                    mAlertDialog.dismiss();
                    UpActivityManager.getInstance().finishBtBindActivitys();
                    break;
                case R.id.right_btn:
                    mAlertDialog.dismiss();
                    break;
                }
            }
        });
        mAlertDialog.show();
        mAlertDialog.getTitle().setText(R.string.alert_title);
        mAlertDialog.getMsg().setText(R.string.dlg_msg_give_up_device_binding);
        mAlertDialog.getLeftButton().setText(R.string.ok);
        mAlertDialog.getRightButton().setText(R.string.cancel);
    }

    @Override
    public void onTextErr(int errorType) {
        // Code 1 shows the too-long message and code 2 the invalid-input message; other codes are
        // ignored.
        switch (errorType) {
        case 1:
            new MToast(this, R.string.input_too_long);
            break;
        case 2:
            new MToast(this, R.string.input_undue);
            break;
        }
    }
    
    /**
     * Shows progress and applies the edited name to bindDevice before the call. The join info
     * fields are filled only when DeviceUtil has saved temp data; otherwise an empty
     * DeviceJoinInfo is sent.
     */
    private void bindDeviceJoinHome() {
        showBindDialog();
        DeviceManager dm = UserManager.getInstance(getApplicationContext()).getCurrentUser().getDeviceManager();
        bindDevice.setName(tvDeviceName.getText().toString());
        DevManaulTypeInfo tempData = DeviceUtil.getSaveTempData();
        DeviceJoinInfo joinInfo = new DeviceJoinInfo();
        if (tempData != null) {
            joinInfo.setBizId("");
            joinInfo.setBarcode("");
            joinInfo.setDeviceName(tvDeviceName.getText().toString());
            joinInfo.setLocal("");
        }
        // On success FLAG_BIND_SUCESS is set before subscribeService, so checkFinish in the
        // subscription callback sees it. On failure FLAG_BIND_FAIL is set, subscription is
        // skipped, and the error code and saved temp data go to analytics.
        dm.bindDeviceByJoinHome(this, bindDevice, "ssid", "8", joinInfo, new UplusResultCallback<DeviceInfoListResult>() {
            
            @Override
            public void onResult(DeviceInfoListResult result) {
                if (result.getErrorType() == ErrorType.OK) {
                    Log.d(TAG, "addDeviceToHome onSuccess");
                    mFlagBind = BtDeviceBindActivity.FLAG_BIND_SUCESS;
                    subscribeService(); //订阅服务
                } else {
                    Log.d(TAG, "addDeviceToHome onFailure error=" + result.getErrorInfo());
                    //开始绑定失败，后面不执行订阅
                    mFlagBind = BtDeviceBindActivity.FLAG_BIND_FAIL;
                    checkFinish();
                    AnalyticsV200.bindOnRequest(BtDeviceBindActivity.this, result.getErrorCode(), DeviceUtil.getSaveTempData());

                }
            }
        });
    }
}
