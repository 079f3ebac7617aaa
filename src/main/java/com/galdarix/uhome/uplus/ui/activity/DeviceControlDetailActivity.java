/*
 * Shows a control screen for one device named by the "mac" or "devNo" intent extras, and closes at
 * once if the current user's device manager knows neither. A controller built by
 * DeviceDetailControllerFactory receives the activity's lifecycle calls, activity results and
 * right-title-icon clicks. An H5 fragment is added when a hybrid page URL exists and the
 * controller is not an OriginalDeviceController. While resumed, a receiver turns family-member
 * removal and exit broadcasts into an alert. Confirming the alert refreshes the device list, and
 * the callback opens main tab 1 when this device is gone.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailControllerFactory;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.controller.OriginalDeviceController;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.DeviceListResult;
import com.galdarix.uhome.uplus.data.UplusResultCallback;
import com.galdarix.uhome.uplus.hybird.UpHybridManager;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.fragment.DeviceH5Fragment;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.util.WebParam;

import java.util.List;

/**
 * Acts as the click listener for both title icons and as the cancel listener for mProgressDialog,
 * so cancelling that dialog aborts this activity's HTTP requests.
 */
public class DeviceControlDetailActivity extends AppCompatActivity implements View.OnClickListener,
        DialogInterface.OnCancelListener {

    private final static String TAG = DeviceControlDetailActivity.class.getSimpleName();

    /**
     * A new receiver is registered in each onResume and unregistered in onPause, so family
     * broadcasts only reach this screen while it is in the foreground.
     */
    private ChangedListener mChangedListener;
    /**
     * Both identifiers are kept so that onActivityResult and the refresh callback can use mMac,
     * falling back to mDevNo when mMac is empty.
     */
    private String mMac;
    private String mDevNo;
    private boolean isController;

    private ImageView btnBackIcon;
    private ImageView btnRightIcon;
    private AbsDeviceController controller;
    private MProgressDialog devOperatDialog;
    private OperateHandler operateHandler;
    /**
     * Message id for the auto-dismiss timeout; the delay is 15 seconds times
     * DateUtils.SECOND_IN_MILLIS, which gives 15000 ms.
     */
    private static final int OPERATE_DIALOG_TIMEOUT = 0x01;
    private static final int OPERATE_DIALOG_TIMEOUT_TIME = 15;

    private MProgressDialog mProgressDialog;// 网络交互菊花
    private static final String HTTP_OPERATION_SUCCESS = "00000";// 网络交互成功响应码

    private DeviceH5Fragment h5Fragment;
    private ScrollView layoutScroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);

        String mac = getIntent().getStringExtra("mac");
        String devNo = getIntent().getStringExtra("devNo");
        mMac = mac;
        mDevNo = devNo;
        // The web window for einsUrl is opened before the device check, so it opens even when this
        // activity then finishes.
        String einsUrl = getIntent().getStringExtra("einsUrl");
        if (!TextUtils.isEmpty(einsUrl)) {
            openWebView(this, einsUrl);
        }

        DeviceManager deviceManager = UserManager.getInstance(this.getApplicationContext()).getCurrentUser().getDeviceManager();
        // Both identifiers are looked up through getDeviceByMac. If neither is found, nothing
        // below runs, so controller, the views and operateHandler stay null; the lifecycle methods
        // guard controller for this reason.
        if (deviceManager.getDeviceByMac(mac) == null && deviceManager.getDeviceByMac(devNo) == null) {
            finish();
        } else {

            // A non-empty mac is preferred; devNo is used only when mac is empty.
            if (!TextUtils.isEmpty(mac)) {
                controller = DeviceDetailControllerFactory.generate(DeviceControlDetailActivity.this, mac);
            } else {
                controller = DeviceDetailControllerFactory.generate(DeviceControlDetailActivity.this, devNo);
            }

            if (controller != null) {
                // The controller is prepared before the title icons and the scroll view are wired
                // up.
                controller.prepareCreate();
            }

            btnBackIcon = (ImageView) findViewById(R.id.nav_icon_back);
            btnRightIcon = (ImageView) findViewById(R.id.title_right);
            btnBackIcon.setOnClickListener(this);
            btnRightIcon.setOnClickListener(this);
            // Created only on this branch, on the main thread, so showOperateDialog can only be
            // used after a successful onCreate.
            operateHandler = new OperateHandler();
            layoutScroll = (ScrollView) findViewById(R.id.layout_scroll);

            layoutScroll.smoothScrollTo(0, 0);

            // 加载H5
            String url = UpHybridManager.getVisitH5Url(this, mac, devNo);
            // A null controller also passes this check, because null instanceof gives false; only
            // an OriginalDeviceController suppresses the H5 page.
            if (!TextUtils.isEmpty(url) && !(controller instanceof OriginalDeviceController)) {
                h5Fragment = new DeviceH5Fragment();
                FragmentTransaction transcation = getSupportFragmentManager().beginTransaction();
                Bundle args = new Bundle();
                args.putString("com.galdarix.uhome.uphybrid.fragment.request.url", url);
                h5Fragment.setArguments(args);
                transcation.add(R.id.layout_web, h5Fragment).commit();
            }

            mProgressDialog = new MProgressDialog(this);
            // Cancelling this dialog calls onCancel, which cancels the requests tied to this
            // activity.
            mProgressDialog.setOnCancelListener(this);

        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        mChangedListener = new ChangedListener();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galdarix.uhome.uplus.familyMemberDelete");
        intentFilter.addAction("com.galdarix.uhome.uplus.familyMemberExit");
        this.registerReceiver(mChangedListener, intentFilter);

        if (controller != null) {
            controller.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mChangedListener != null) {
            this.unregisterReceiver(mChangedListener);
        }
        if (controller != null) {
            controller.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending timeout messages are removed and the handler dropped so that no dismiss runs
        // after destruction. The operation dialog is then dismissed so that its window does not
        // outlive the activity.
        super.onDestroy();
        if (controller != null) {
            controller.onDestroy();
        }
        if (operateHandler != null) {// 移除消息
            operateHandler.removeMessages(OPERATE_DIALOG_TIMEOUT);
            operateHandler = null;
        }
        dismissOperateDialog();// 关闭提交弹出框
    }

    /**
     * 显示提交弹出框（菊花）
     */
    public void showOperateDialog() {
        // The operation dialog is created lazily and reused on later calls.
        if (devOperatDialog == null) {
            devOperatDialog = new MProgressDialog(this);
        }
        // The timer is restarted only when the dialog is not already showing. For example, shown
        // at 0 s and requested again at 10 s, it still closes at 15 s.
        if (!devOperatDialog.isShowing()) {
            devOperatDialog.show(0, false);
            // Any old timeout message is removed first, so at most one is ever pending.
            operateHandler.removeMessages(OPERATE_DIALOG_TIMEOUT); // 终止原来的消息
            operateHandler.sendEmptyMessageDelayed(OPERATE_DIALOG_TIMEOUT, OPERATE_DIALOG_TIMEOUT_TIME * DateUtils.SECOND_IN_MILLIS);// 发送消息
        }
    }

    /**
     * 关闭提交弹出框（菊花）
     */
    public void dismissOperateDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (devOperatDialog != null) {
            if (devOperatDialog.isShowing())
                devOperatDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.nav_icon_back:
            onBackPressed();
            break;
        case R.id.title_right:
            if (controller != null) {
                ((View.OnClickListener) controller).onClick(v);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // The caller receives RESULT_OK whether the user leaves by the back icon or the system
        // back key.
        setResult(RESULT_OK);
        finish();
    }

    private class ChangedListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // For a deletion, the current user's id is compared with memberId to choose between
            // "you were removed" and "another member left".
            if ("com.galdarix.uhome.uplus.familyMemberDelete".equals(intent.getAction())) {
                UserManager userManager = UserManager.getInstance(DeviceControlDetailActivity.this);
                String currentUid = userManager.getCurrentUser().getId();
                // With no current user id, no alert is shown for a deletion.
                if (currentUid != null) {
                    intent.getStringExtra("familyId");
                    String memberid = intent.getStringExtra("memberId");
                    if (currentUid.equals(memberid)) {
                        String familyName = intent.getStringExtra("familyName");
                        String msg = "您已经被移出" + familyName + "家庭，您失去了" + familyName + "庭中其他成员设备的控制权";
                        showAlert(msg);
                    } else {
                        String familyName = intent.getStringExtra("familyName");
                        String memberName = intent.getStringExtra("memberName");
                        String msg = memberName + "已经离开" + familyName + "家庭，您失去了该用户拥有设备的控制权";
                        showAlert(msg);
                    }
                }
            } else if ("com.galdarix.uhome.uplus.familyMemberExit".equals(intent.getAction())) {
                intent.getStringExtra("familyId");
                intent.getStringExtra("memberId");
                String familyName = intent.getStringExtra("familyName");
                String memberName = intent.getStringExtra("memberName");
                String msg = memberName + "已经退出" + familyName + "家庭，您失去了部分设备的控制权";
                showAlert(msg);

            }

        }
    }

    /**
     * 处理其他Activity返回的结果
     * 
     * @param requestCode 启动Activity的请求代码
     * @param resultCode 返回码（-1代表有新数据返回，0代表无数据返回）
     * @param data 返回的数据（若有）
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("kk", "activity onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // The controller sees every result first; the fragments and the updates below run only for
        // RESULT_OK.
        if (controller != null) {
            controller.performActivityResult(requestCode, resultCode, data);
        }

        switch (resultCode) {
        case RESULT_OK:

            // Both fragments are found by their container ids and are passed the same result.
            Fragment fragment_dev_service = getSupportFragmentManager().findFragmentById(R.id.fragment_dev_service);
            fragment_dev_service.onActivityResult(requestCode, resultCode, data);

            Fragment fragmentInfo = getSupportFragmentManager().findFragmentById(R.id.fragment_info);
            fragmentInfo.onActivityResult(requestCode, resultCode, data);

            // A non-empty deviceId extra is stored as the barcode of the cached cloud device,
            // looked up by mMac or, when that is empty, by mDevNo. The cloud device is cast to
            // CloudExtendDevice.
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("deviceId"))) {
                String deviceId = data.getStringExtra("deviceId");
                String mac = TextUtils.isEmpty(mMac) ? mDevNo : mMac;
                DeviceManager deviceManager = UserManager.getInstance(this.getApplicationContext()).getCurrentUser().getDeviceManager();
                if (deviceManager.getDeviceByMac(mac) != null) {
                    UpLegacyDevice upDevice = deviceManager.getDeviceByMac(mac);
                    CloudExtendDevice cloudExtendDevice = (CloudExtendDevice) upDevice.getCloudDevice();
                    cloudExtendDevice.getBarcode();
                    cloudExtendDevice.setBarcode(deviceId);
                }

            }
            if (data != null) {
                String userStr = data.getStringExtra("name");
                data.getStringExtra("local");

                // A non-empty "name" extra replaces the centre title text.
                if (!TextUtils.isEmpty(userStr)) {
                    TextView titleTextView = (TextView) findViewById(R.id.title_center);
                    titleTextView.setText(userStr);
                }
            }

            break;
        default:
            break;
        }
    }

    /**
     * Runs on the main thread's looper because it is created in onCreate; its only job is to close
     * the operation dialog when the timeout fires.
     */
    class OperateHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case OPERATE_DIALOG_TIMEOUT:
                dismissOperateDialog();
                break;
            default:
                break;
            }
        }

    }

    private void openWebView(Context context, String url) {
        WebParam webPram = new WebParam();
        webPram.setUrl(url);
        webPram.setUrlType(0);
        UIUtil.openWebWindow(context, webPram, false);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Any request tagged with this activity is cancelled when the progress dialog is dismissed
        // by cancel.
        HttpRequestManager.cancelRequest(this);
    }

    /**
     * Returns null if onCreate finished early because the device was unknown.
     */
    public ScrollView getLayoutScroll() {
        return layoutScroll;
    }

    private void showAlert(String msg) {
        // Pressing the dialog button refreshes the user's device list through the shared callback
        // below, so the user's access to this device is checked again.
        MAlertDialog dialog = new MAlertDialog(this, 1, new MAlertDialog.DialogClickListener() {

            @Override
            public void onClick(View view) {
                DeviceManager.getInstance().refreshDeviceList(DeviceControlDetailActivity.this, true, callback);
            }
        });

        dialog.show();
        // The message and button label are set after show().
        dialog.getMsg().setText(msg);
        dialog.getRightButton().setText(R.string.haveknow);
    }

    /**
     * Decides after a refresh whether this device is still in the user's list.
     */
    private UplusResultCallback<DeviceListResult> callback = new UplusResultCallback<DeviceListResult>() {

        @Override
        public void onResult(DeviceListResult result) {
            // A null or failed result is ignored, so isController keeps its previous value and no
            // redirect happens.
            if (result == null || UpDeviceError.SUCCESS != result.getError()) {
                return;
            }
            List<UpLegacyDevice> deviceList = result.getDeviceList();
            // The device counts as still controllable when some listed deviceId equals mMac, or
            // mDevNo when mMac is empty. An empty list leads to the redirect below.
            String mac = TextUtils.isEmpty(mMac) ? mDevNo : mMac;
            // isController is reset on each refresh, so every refresh decides afresh.
            isController = false;
            // For example, with mMac "" and mDevNo "D1", a listed device whose deviceId() is "D1"
            // sets isController and stops the loop.
            for (UpLegacyDevice device : deviceList) {
                if (mac != null && mac.equals(device.deviceId())) {
                    isController = true;
                    break;
                }
            }
            if (!isController) {
                // Opens the main activity on tab index 1; this activity itself is not finished
                // here.
                Intent intent = new Intent(DeviceControlDetailActivity.this, UPlusMainActivity.class);
                intent.putExtra("intent_tab_index", 1);
                startActivity(intent);
            }
        }
    };

}
