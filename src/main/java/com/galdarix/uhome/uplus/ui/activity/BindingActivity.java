/*
 * Shows how to put a device into binding mode, with an image, a model line and up to four step
 * texts. On Next, it sends the user either to the barcode scanner or to WifiConnectActivity. The
 * device data is a DevManaulTypeInfo kept in DeviceUtil's temporary slot. Binding mode 1 fetches
 * it from the server by type id and stores the first entry; mode 0 with a MAC rebuilds it from the
 * user's bound device; every other case shows whatever is already stored. Server results reach the
 * views through MyHandler, whose pending messages are dropped in onDestroy. Next requires Wi-Fi;
 * without it, a dialog offers to leave or to open Wi-Fi settings.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.device.DevServiceManager;
import com.galdarix.uhome.uplus.business.device.DeviceUtil;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.DevManaulTypeInfo;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusDevManualResult;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.ui.ImageUtils;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Scope: 给产品绑定的时候，显示绑定设备的具体说明
 */
public class BindingActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "BindingActivity";

    /**
     * The what value posted to myHandler once the server fetch has filled manaulInfo.
     */
    private static final int GET_DATABYTYPEID_SUCESS = 0;

    /**
     * From the "intent_binding_mode" extra, default 0; it picks how the device data is obtained
     * and is forwarded to WifiConnectActivity.
     */
    private int bindingMode;
    private String deviceIdentifier;

    private Button btnNext = null;
    private ImageView imgBack;
    private TextView txtNote, txtMode;
    private TextView txtStep1, txtStep2, txtStep3;
    private ImageView imgDevice;

    private MAlertDialog mErrorAlertDialog = null;
    /**
     * Filled by the server fetch in mode 1; setSceneData uses only its first entry.
     */
    private List<DevManaulTypeInfo> manaulInfo = new ArrayList<DevManaulTypeInfo>();

    private MProgressDialog mProgressDialog;
    private String mac;
    private MyHandler myHandler;
    private User currentUser;
    private TextView mTvStep;
    /**
     * Read from the intent only to pass on unchanged to WifiConnectActivity, as is
     * mDeviceBindType.
     */
    private boolean mDeviceExistList;
    private int mDeviceBindType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used only in mode 0, to find the user's bound device and rebuild the temporary data from
        // it.
        mac = getIntent().getStringExtra("mac");
        currentUser = UserManager.getInstance(this).getCurrentUser();
        setContentView(R.layout.binding_activity);
        // Set up front, and nothing here sets another result, so the caller gets RESULT_OK however
        // this screen closes.
        setResult(RESULT_OK);
        Intent intent = getIntent();
        // Created on the UI thread in onCreate, so its messages are handled on that thread.
        myHandler = new MyHandler();
        deviceIdentifier = intent.getStringExtra("device_identifier");
        bindingMode = intent.getIntExtra("intent_binding_mode", 0);
        mDeviceExistList = intent.getBooleanExtra("from_exist_devicelist", false);
        mDeviceBindType = intent.getIntExtra("intent_binding_type", 0);
        imgBack = (ImageView) findViewById(R.id.nav_icon_back);
        btnNext = (Button) findViewById(R.id.btn_next);
        imgDevice = (ImageView) findViewById(R.id.img_device);
        txtStep1 = (TextView) findViewById(R.id.text_step_1);
        txtStep2 = (TextView) findViewById(R.id.text_step_2);
        txtStep3 = (TextView) findViewById(R.id.text_step_3);
        txtNote = (TextView) findViewById(R.id.text_note);
        txtMode = (TextView) findViewById(R.id.text_binding_mode);

        imgBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        mTvStep = ((TextView) findViewById(R.id.tv_step));
        // The identifier is lower-cased before comparison; these three identifiers hide the step
        // counter here and make Next open the scanner in onClick.
        if ("111c120024000810010200618001184200000000000000000000000000000000".equals(deviceIdentifier.toLowerCase())) {
            mTvStep.setVisibility(View.GONE);
        }
        if ("111c120024000810010100618003474600000000000000000000000000000000".equals(deviceIdentifier.toLowerCase())
                || "111c120024000810010200618002594300000000000000000000000000000000".equals(deviceIdentifier.toLowerCase())) {
            mTvStep.setVisibility(View.GONE);
        }

        Log.d(TAG, "current device binding mode ===:" + bindingMode);
        // The progress dialog stays up until the fetch callback dismisses it.
        if (bindingMode == 1) {
            mProgressDialog = new MProgressDialog(this, false);
            mProgressDialog.show(R.string.geting_data, false);
            getDeviceInfoByType();
        } else if (bindingMode == 0) { // 修改
            if (!TextUtils.isEmpty(mac)) {
                // If the MAC no longer matches any of the user's devices, the screen closes at
                // once; the return skips filling views for a closing activity.
                if (currentUser.getDeviceManager().getDeviceByMac(mac) == null) {
                    finish();
                    return;
                }
                // Overwrites the temporary slot, so this screen and later screens read this
                // device's data.
                initTempData(mac);
            }
            // With an empty MAC, whatever was stored earlier is shown; a null entry leaves the
            // views untouched.
            getDeviceImageSteps();
        } else if (bindingMode == 2) { // 扫码
            getDeviceImageSteps();
        } else {// 添加新产品
            getDeviceImageSteps();
        }
    }

    /**
     * 获取设备临时数据.
     */
    private void initTempData(String deviceMac) {
        // No null check is needed, because onCreate has just confirmed that this MAC resolves to a
        // device.
        UpLegacyDevice upDevice = currentUser.getDeviceManager().getDeviceByMac(deviceMac);
        CloudExtendDevice cloudExtendDevice = (CloudExtendDevice) upDevice.getCloudDevice();

        DevManaulTypeInfo devManaulTypeInfo = new DevManaulTypeInfo();
        devManaulTypeInfo.setClass1(cloudExtendDevice.getClass1());
        devManaulTypeInfo.setClass2(cloudExtendDevice.getClass2());
        devManaulTypeInfo.setBrand(cloudExtendDevice.getBrand());
        devManaulTypeInfo.setProdNo(cloudExtendDevice.getProdNo());
        devManaulTypeInfo.setBarcode(cloudExtendDevice.getBarcode());
        devManaulTypeInfo.setTypeId(cloudExtendDevice.getTypeId());
        devManaulTypeInfo.setCategory(cloudExtendDevice.getCategory());
        // Without a config list the info keeps no step array, and showDeviceImageAndSteps then
        // skips the step texts.
        List<String> list = cloudExtendDevice.getConfigDesc();
        if (list != null) {
            devManaulTypeInfo.setConfigDesc(list.toArray(new String[list.size()]));
        }
        devManaulTypeInfo.setModel(cloudExtendDevice.getModel());
        devManaulTypeInfo.setImageAddr1(cloudExtendDevice.getImageAddr1());
        devManaulTypeInfo.setImageAddr2(cloudExtendDevice.getImageAddr2());
        devManaulTypeInfo.setIsDeviceList(1);
        devManaulTypeInfo.setBizId(cloudExtendDevice.getBizId());
        DeviceUtil.setSaveTempData(devManaulTypeInfo);
    }

    private void getDeviceImageSteps() {
        DevManaulTypeInfo devManaulTypeInfo = DeviceUtil.getSaveTempData();
        showDeviceImageAndSteps(devManaulTypeInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_icon_back:
                finish();
                // finish() only schedules the close, so the analytics call below still runs with
                // the current temporary data.
                AnalyticsV200.bindOnClickEvent(this, BindingActivity.class, v.getId(), DeviceUtil.getSaveTempData());
                break;
            case R.id.btn_next:
                // Only the Wi-Fi network's state is checked; a mobile data connection does not let
                // the user continue.
                ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (!mWifi.isConnected()) {
                    showErrorAlertDialog();
                } else if ("111c120024000810010200618001184200000000000000000000000000000000".equals(deviceIdentifier.toLowerCase())) {
                    // Opens the scanner with type_scan 2019 and the identifier the barcode must
                    // start with; this screen stays open underneath.
                    startActivity(new Intent(BindingActivity.this, BindScannerActivity.class)
                            .putExtra("type_scan", 2019).putExtra("device_identifier", deviceIdentifier));
                } else if (("111c120024000810010100618003474600000000000000000000000000000000".equals(deviceIdentifier.toLowerCase())) || ("111c120024000810010200618002594300000000000000000000000000000000".equals(deviceIdentifier.toLowerCase()))) {
                    startActivity(new Intent(BindingActivity.this, BindScannerActivity.class)
                            .putExtra("type_scan", 2019).putExtra("device_identifier", deviceIdentifier));
                } else {
                    /**
                     * 根据设备的typeId判断，跳转具体设备的联网界面.
                     */
                    Intent intent = new Intent(BindingActivity.this, WifiConnectActivity.class);
                    intent.putExtra("device_identifier", deviceIdentifier);
                    intent.putExtra("intent_binding_mode", bindingMode);
                    intent.putExtra("from_exist_devicelist", mDeviceExistList);
                    intent.putExtra("intent_binding_type", mDeviceBindType);
                    startActivity(intent);
                }
                // Logged after every Next tap, including when the Wi-Fi dialog was shown instead.
                AnalyticsV200.bindOnClickEvent(this, BindingActivity.class, v.getId(), DeviceUtil.getSaveTempData());
                break;
        }

    }

    /**
     * wifi未连接的提示窗口
     */
    private void showErrorAlertDialog() {
        mErrorAlertDialog = new MAlertDialog(this, 2, new MAlertDialog.DialogClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.left_btn:
                        // Leaving from the dialog closes this whole screen, not just the dialog.
                        finish();
                        break;

                    case R.id.right_btn:
                        startActivity(new Intent(
                                Settings.ACTION_WIFI_SETTINGS));
                        break;
                    default:
                        break;
                }

            }
        });
        mErrorAlertDialog.show();
        mErrorAlertDialog.getTitle().setText(R.string.alert_title);
        mErrorAlertDialog.getMsg().setText(R.string.alert_wifi_warn);
        mErrorAlertDialog.getLeftButton().setText(R.string.abandon);
        mErrorAlertDialog.getRightButton().setText(R.string.open);
    }

    /**
     * 根据typeId返回的列表,获取临时存储用户选择的数据.
     */
    private void getDeviceInfoByType() {
        // Uses the part before the first comma; "id1,id2" gives "id1", and a string without a
        // comma is used whole.
        String typeId = deviceIdentifier.split(",")[0];
        // Success does not touch the views directly; it queues a message so that setSceneData runs
        // on the UI thread through myHandler.
        DevServiceManager.getInstance().getEditDeviceInfo(this, typeId, new ResultHandler<UplusResult>() {
            @Override
            public void onSuccess(UplusResult uplusResult) {
                Log.d(TAG, "===getDeviceInfoByType  onSuccess===:");
                if (uplusResult instanceof UplusDevManualResult) {
                    List<DevManaulTypeInfo> list = ((UplusDevManualResult) uplusResult).getInfoList();

                    // Entries are appended to the field, not replacing it.
                    for (DevManaulTypeInfo info : list) {
                        manaulInfo.add(info);
                    }

                    mProgressDialog.dismiss();
                    myHandler.sendEmptyMessage(GET_DATABYTYPEID_SUCESS);
                }
            }

            @Override
            public void onFailure(HDError hdError, UplusResult uplusResult) {
                // On failure no message is sent, so the views keep whatever they showed before.
                mProgressDialog.dismiss();
                Log.d(TAG, "===getDeviceInfoByType  onFailure===:");
            }

        });
    }

    /**
     * 设置设备说明文字.联网类型.
     */
    private void setSceneData() {
        // Takes the first entry, stores it as the temporary data read later by other screens, and
        // shows it; an empty list changes nothing.
        if (manaulInfo != null && manaulInfo.size() > 0) {
            DevManaulTypeInfo devManaulTypeInfo = manaulInfo.get(0);
            DeviceUtil.setSaveTempData(devManaulTypeInfo);
            showDeviceImageAndSteps(devManaulTypeInfo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued success message, so setSceneData never runs after the activity is
        // destroyed.
        myHandler.removeCallbacksAndMessages(null);
    }

    /**
     * An inner class, so handleMessage can call the activity's setSceneData directly.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_DATABYTYPEID_SUCESS:
                    setSceneData();
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }

    }

    private void showDeviceImageAndSteps(DevManaulTypeInfo devManaulTypeinfo) {
        if (devManaulTypeinfo != null) {
            String deviceImageUrl = devManaulTypeinfo.getImageAddr2();
            // The literal text "null" is treated like an empty URL, and the bundled default icon
            // is shown.
            String defaultValue = "null";
            StringBuilder text = new StringBuilder();
            // The mode line is the formatted tip with class2 filled in, followed directly by the
            // model.
            text.append(String.format(getString(R.string.device_bind_mode_tips), devManaulTypeinfo.getClass2()));
            text.append(devManaulTypeinfo.getModel());
            txtMode.setText(text.toString());

            if (TextUtils.isEmpty(deviceImageUrl) || deviceImageUrl.equals(defaultValue)) {
                imgDevice.setImageResource(R.drawable.bind_icon_defalut);
            } else {
                ImageLoader.getInstance().displayImage(deviceImageUrl, imgDevice,
                        ImageUtils.getImageOptions(true, true, R.drawable.bind_icon_defalut));
            }
            imgDevice.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            String[] stepString = devManaulTypeinfo.getConfigDesc();
            // One step fills only step 1; two also show step 2 and hide step 3 and the note; three
            // show steps 2 and 3 and hide the note. Four also put the last text into the note
            // without changing its visibility. With more than four, only step 1 is set.
            if (stepString != null && stepString.length > 0) {
                txtStep1.setText(stepString[0]);
                if (stepString.length == 2) {
                    txtStep2.setText(stepString[1]);
                    txtStep2.setVisibility(View.VISIBLE);
                    txtStep3.setVisibility(View.GONE);
                    txtNote.setVisibility(View.GONE);
                } else if (stepString.length == 3) {
                    txtStep2.setText(stepString[1]);
                    txtStep3.setText(stepString[2]);
                    txtStep2.setVisibility(View.VISIBLE);
                    txtStep3.setVisibility(View.VISIBLE);
                    txtNote.setVisibility(View.GONE);
                } else if (stepString.length == 4) {
                    txtStep2.setText(stepString[1]);
                    txtStep3.setText(stepString[2]);
                    txtNote.setText(stepString[3]);
                    txtStep2.setVisibility(View.VISIBLE);
                    txtStep3.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
