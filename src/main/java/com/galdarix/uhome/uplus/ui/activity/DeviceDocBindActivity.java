/*
 * Final step of binding a manually added device: it takes the device MAC, identifier, product
 * serial and mode from the launching intent, picks the matching device from the current user's
 * device manager and fills the name field. In mode 0 the finish button builds a VirtualDevice from
 * the record in DeviceUtil.getSaveTempData(). It then binds that device through
 * bindDeviceByJoinHome with the Wi‑Fi SSID read once at start-up. The activity's fields hold mode,
 * virtualDevice and the dialogs. initVirtalDevice must run before finishBinding or
 * bindDeviceByJoinHome reads virtualDevice; on success every Wi‑Fi binding activity is closed
 * through UpActivityManager.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceAttribute;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceBaseboardVersion;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceLocation;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceSmartLinkVersion;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceType;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceVersion;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UpActivityManager;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.device.DevServiceManager;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.device.DeviceUtil;
import com.galdarix.uhome.uplus.business.device.VirtualDevice;
import com.galdarix.uhome.uplus.business.device.bluetooth.BDeviceManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.DevManaulTypeInfo;
import com.galdarix.uhome.uplus.data.DeviceInfoListResult;
import com.galdarix.uhome.uplus.data.DeviceJoinInfo;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.StringListResult;
import com.galdarix.uhome.uplus.data.UplusResultCallback;
import com.galdarix.uhome.uplus.data.UplusStringResult;
import com.galdarix.uhome.uplus.ui.ImageUtils;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.TextErrEditText;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 文档设备配置类
 *
 */
public class DeviceDocBindActivity extends Activity implements View.OnClickListener,
        DialogInterface.OnCancelListener, TextErrEditText.OnTextErrlistener {
    private final static String TAG = "DeviceDocBindActivity";

    private ImageView imgBack;
    private ImageView imgDevice;
    private Button btnFinish;
    private Button btnRemove;

    private TextView txtTitle;
    private TextErrEditText txtDeviceName;

    private WifiManager wifiManager;
    private WifiInfo wifiInfo;

    /**
     * Device shown on this page: in mode 0 it is the device manager's configured device, otherwise
     * the device looked up by the intent's MAC; it stays null when neither lookup finds one.
     */
    private UpLegacyDevice mDevice;

    /**
     * Read once in onCreate; when false, onClick ignores every view except the back icon.
     */
    private boolean currentIsManager = false;
    private MProgressDialog mProgressDialog;
    /**
     * Kept as a field so each dialog's click listener can dismiss the dialog it belongs to; each
     * new dialog replaces the previous reference.
     */
    private MAlertDialog mAlertDialog = null;

    /**
     * Built by initVirtalDevice and read afterwards by finishBinding and bindDeviceByJoinFamily,
     * so it is null until one of the paths has built it.
     */
    private VirtualDevice virtualDevice = null;

    /**
     * Taken from the "intent_device_info_mode" extra: 0 selects the just-configured device and the
     * join-home binding; 1 makes back close the page directly; other values leave back and finish
     * without effect.
     */
    private int mode;

    private String deviceDefName;
    /**
     * Starts at 0; initName raises it to the highest numeric suffix found plus one.
     */
    private int index = 0; // 如果是手动添加的devcie，查找设备表，生成新设备名称
    private String identifier;
    private String deviceProSn;
    private Context mContext;
    /**
     * Captured once in onCreate, so a network change while the page is open is not seen by the
     * bind calls.
     */
    private String ssid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Runs before setContentView and also fills the wifiManager and wifiInfo fields.
        ssid = getSsid();
        setContentView(R.layout.device_docconfig_two);
        // Snapshot of the role; onClick uses it for every click after this.
        currentIsManager = UserManager.getInstance(DeviceDocBindActivity.this)
                .getCurrentUser().isManager();

        imgBack = (ImageView) this.findViewById(R.id.nav_icon_back);
        imgDevice = (ImageView) this.findViewById(R.id.img_device);
        txtTitle = (TextView) this.findViewById(R.id.title_msg);

        txtDeviceName = (TextErrEditText) this
                .findViewById(R.id.txt_device_name);
        btnFinish = (Button) this.findViewById(R.id.btn_finish);
        btnRemove = (Button) this.findViewById(R.id.btn_remove);

        imgBack.setOnClickListener(this);
        btnFinish.setOnClickListener(this);
        btnRemove.setOnClickListener(this);

        txtDeviceName.setOnTextErrlistener(this);
        // Names longer than 15 bytes are reported through onTextErr with type 1 rather than
        // accepted.
        txtDeviceName.setMaxByteLength(15);
        mProgressDialog = new MProgressDialog(mContext);
        // Cancelling the progress dialog reaches onCancel, which cancels the HTTP requests tied to
        // this activity.
        mProgressDialog.setOnCancelListener(this);

        Intent intent = getIntent();
        String mac = intent.getStringExtra("device_mac");
        identifier = intent
                .getStringExtra("device_identifier");
        deviceProSn = intent.getStringExtra("deviceProSn");
        Log.d(TAG, "the current device sn ====:" + deviceProSn);

        // Defaults to 0 when the extra is absent, so a bare intent takes the new-binding path.
        mode = intent.getIntExtra("intent_device_info_mode", 0);

        if (mode == 0) {
            mDevice = UserManager.getInstance(mContext).getCurrentUser()
                    .getDeviceManager().getConfiguredDevice();
        } else {
            mDevice = UserManager.getInstance(mContext).getCurrentUser()
                    .getDeviceManager().getDeviceByMac(mac);
        }

        // The name is prefilled before the TextWatcher below is attached, so this first setText
        // does not change the finish button's enabled state.
        setName();
        initDeviceIcon();
        // Hides the arrow image for Bluetooth devices, judged from the identifier.
        if (BDeviceManager.isBtDevice(identifier)) { // 如果是蓝牙设备
            // 设置蓝牙设备配网最后的page不需要箭头覆盖
            findViewById(R.id.img_location_info_next).setVisibility(
                    View.INVISIBLE);
        }
        txtDeviceName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // The button is enabled only for a name with visible characters; "  " trims to
                // empty and disables it.
                btnFinish.setEnabled(!TextUtils.isEmpty(txtDeviceName.getText()
                        .toString().trim()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Computes a default-name number for mode 0. For every device of the same type as identifier
     * whose cloud name starts with deviceDefName, the rest of the name is parsed and the largest
     * value is kept. Example with deviceDefName "Washer": "Washer2" gives 2, "Washer05" is skipped
     * for its leading zero, and "Washer" leaves "", which throws NumberFormatException and is only
     * logged. The result is index 3.
     */
    private void initName() {
        // 获取设备名称，按照产品名称+序号，检索设备list中的名称，取出最大值+1生成新的
        // 手动添加设备名称，还须确认，此处只是自动生成
        if (mode == 0) {
            List<UpLegacyDevice> deviceList = UserManager
                    .getInstance(DeviceDocBindActivity.this).getCurrentUser()
                    .getDeviceManager().getDeviceList();

            if (deviceList != null) {
                for (UpLegacyDevice dev : deviceList) {
                    if (DeviceUtil.getTypeFromIdentifier(identifier) == DeviceUtil
                            .getTypeFromIdentifier(dev.getTypeId())) {
                        String devName = dev.getCloudDevice().getName();
                        if (devName.startsWith(deviceDefName)) {
                            String suffix = devName
                                    .substring(deviceDefName.length());
                            Log.d(TAG, "initName suffix=" + suffix);
                            // Skips zero-led suffixes so "05" is not counted as 5.
                            if (!suffix.startsWith("0")) {
                                try {
                                    int tempIndex = Integer.parseInt(suffix);
                                    index = index >= tempIndex ? index
                                            : tempIndex;
                                } catch (NumberFormatException e) {
                                    Log.e(TAG, e.toString());
                                }
                            }
                        }
                    }
                }
                // Runs even when nothing matched, so an empty list still yields index 1.
                index++;
                Log.d(TAG, "initName index=" + index);
            }
        }
    }

    /**
     * Fills the name field: in mode 0, or when the device has no cloud name, or when mDevice is
     * null it uses Class2 from the saved temp data; otherwise it shows the device's existing cloud
     * name.
     */
    private void setName() {

        if (mDevice != null) {
            // 设备名称为空或新绑定时使用Class2名称，否则用已有的设备名称
            if (TextUtils.isEmpty(mDevice.getCloudDevice().getName())
                    || mode == 0) {
                Log.d(TAG, "setName mDevice.getName is empty");
                String s = deviceDefName + index;
                txtDeviceName.setText(DeviceUtil.getSaveTempData().getClass2());
            } else {
                Log.d(TAG,
                        "setName mDevice.getName="
                                + mDevice.getCloudDevice().getName()
                                + "mDevice=" + mDevice.toString());
                txtDeviceName.setText(mDevice.getCloudDevice().getName());
            }

        } else {
            txtDeviceName.setText(DeviceUtil.getSaveTempData().getClass2());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // In mode 1 the returned intent carries a MAC, and the device is reloaded first so the
        // refresh below reads the current object.
        if (data != null && 1 == mode) {
            String mac = data.getStringExtra("device_mac");
            mDevice = UserManager.getInstance(mContext).getCurrentUser()
                    .getDeviceManager().getDeviceByMac(mac);
        }
        // Only RESULT_OK with request code 3000 changes anything; it copies the device's cloud
        // name back into the field.
        if (RESULT_OK == resultCode)
            switch (requestCode) {
                case 3000: {
                    txtDeviceName.setText(mDevice.getCloudDevice().getName());
                    Log.d(TAG, "onActivityResult setName mDevice.getName="
                            + mDevice.getCloudDevice().getName() + " ,mDvice="
                            + mDevice.toString());
                }
                    break;
                default:
                    break;
            }
    }

    @Override
    public void onClick(View v) {

        Log.d(TAG, "onClick v=" + v + ", currentIsManager=" + currentIsManager);
        // The back icon works for every user; the finish button acts only for managers.
        if (currentIsManager || R.id.nav_icon_back == v.getId()) {
            switch (v.getId()) {
                case R.id.nav_icon_back: {
                    // Mode 1 leaves at once and mode 0 asks first. The analytics event is sent in
                    // both cases, even if the user then cancels the dialog.
                    if (1 == mode) {
                        finish();
                    } else if (mode == 0) {
                        giveupBindingConfirmDialog();
                    }
                    AnalyticsV200.bindOnClickEvent(mContext,
                            DeviceDocBindActivity.class, R.id.nav_icon_back,
                            DeviceUtil.getSaveTempData());
                }
                    break;

                case R.id.btn_finish:
                    // Binding starts only in mode 0 and only when toastNetworkUnavailable returns
                    // false.
                    if ((mode == 0) && !NetManager.getInstance(this)
                            .toastNetworkUnavailable()) {
                        bindDeviceByJoinFamily();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uploads the manually added device record. The typed name becomes Class2 and the barcode is
     * product number plus serial, e.g. "P100" + "SN9" gives "P100SN9". A success value split on
     * ";" into two or three parts stores the second part as the "deviceId" preference; "a;123;b"
     * stores "123". Success then builds the virtual device and continues with finishBinding.
     * Failure dismisses the progress dialog, toasts the error and reports its code.
     */
    private void uploadDataToServer() {
        mProgressDialog.show(R.string.please_wait, false);
        final String userId = UserManager.getInstance(mContext).getCurrentUser()
                .getId();
        final DevManaulTypeInfo uploadData = DeviceUtil.getSaveTempData();
        if (uploadData == null)
            return;
        uploadData.setClass2(txtDeviceName.getText().toString());
        uploadData.setBarcode(uploadData.getProdNo() + deviceProSn);
        DevServiceManager.getInstance().saveManuallyAddDevice(mContext, userId,
                uploadData, new ResultHandler<UplusStringResult>() {
                    @Override
                    public void onSuccess(UplusStringResult str) {
                        Log.e(TAG, "=====onSuccess====");
                        if (!TextUtils.isEmpty(str.getValue())
                                && str.getValue().indexOf(";") != -1) {
                            String[] tempArray = str.getValue().split(";");
                            if (tempArray.length == 3) {
                                String deviceId = tempArray[1];
                                PreferencesUtils.putString(mContext,
                                        "deviceId", deviceId);
                            }
                            if (tempArray.length == 2) {
                                String deviceId = tempArray[1];
                                PreferencesUtils.putString(mContext,
                                        "deviceId", deviceId);
                            }
                            Log.d(TAG, "====upload onSuccess  deviceId===="
                                    + PreferencesUtils.getString(mContext,
                                    "deviceId"));
                        }
                        initVirtalDevice(uploadData);
                        finishBinding();
                    }

                    @Override
                    public void onFailure(HDError error, UplusStringResult str
                    ) {
                        mProgressDialog.dismiss();
                        if (error != null) {
                            new MToast(mContext, error
                                    .getInfo());
                            AnalyticsV200.bindOnRequest(
                                    mContext,
                                    error.getCode(),
                                    DeviceUtil.getSaveTempData());
                        }
                    }
                });

    }

    /**
     * Same branching as the back icon but without the analytics event; in modes other than 0 and 1
     * the key does nothing.
     */
    @Override
    public void onBackPressed() {
        if (1 == mode) {
            finish();
        } else if (mode == 0) {
            giveupBindingConfirmDialog();
        }
    }

    /**
     * Binds the already built virtualDevice with the saved SSID. A non-empty typed name replaces
     * the brand name that initVirtalDevice set. An OK result closes the Wi‑Fi binding activities.
     * HTTP_ERROR with code "0" shows the timeout toast, and any other failure opens
     * bindFailDialog, whose retry comes back here. Both failure cases report the error code.
     */
    private void finishBinding() {

        if (!TextUtils.isEmpty(txtDeviceName.getText().toString())) {
            virtualDevice.getCloudDevice().setName(
                    txtDeviceName.getText().toString());
        }

        DeviceManager deviceManager = UserManager
                .getInstance(DeviceDocBindActivity.this).getCurrentUser()
                .getDeviceManager();

        deviceManager.bindDevice(DeviceDocBindActivity.this, virtualDevice,
                ssid, new UplusResultCallback<StringListResult>() {
                    @Override
                    public void onResult(StringListResult result) {
                        mProgressDialog.dismiss();
                        ErrorType errorType = result.getErrorType();
                        if (errorType == ErrorType.OK) {
                            Log.d(TAG, "===finishBinding onSuccess=="
                                    + errorType);
                            UpActivityManager.getInstance()
                                    .finishWifiBindActivitys();
                        } else {
                            Log.d(TAG, "click btn_finish onFailure error="
                                    + result.toString());
                            if ((errorType == ErrorType.HTTP_ERROR)
                                    && "0".equals(result.getErrorCode())) {
                                new MToast(
                                        mContext,
                                        R.string.device_bind_timeout);
                            } else {
                                bindFailDialog();
                            }
                            AnalyticsV200.bindOnRequest(
                                    mContext,
                                    result
                                            .getErrorCode(),
                                    DeviceUtil.getSaveTempData());
                        }
                    }
                });
    }

    /**
     * Confirmation before leaving a binding in progress: the left button (OK) closes this activity
     * and the right button (Cancel) only closes the dialog.
     */
    private void giveupBindingConfirmDialog() {

        mAlertDialog = new MAlertDialog(DeviceDocBindActivity.this,
                2, new MAlertDialog.DialogClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.left_btn: {
                        mAlertDialog.dismiss();

                        DeviceDocBindActivity.this.finish();
                    }
                        break;

                    case R.id.right_btn: {
                        mAlertDialog.dismiss();
                    }
                        break;
                    default:
                        break;
                }
            }
        });
        mAlertDialog.show();

        mAlertDialog.getTitle().setText(R.string.alert_title);
        mAlertDialog.getMsg().setText(
                R.string.dlg_msg_give_up_device_binding);
        mAlertDialog.getLeftButton().setText(R.string.ok);

        mAlertDialog.getRightButton().setText(R.string.cancel);

    }

    /**
     * Shown after a failed bind: the left button (Retry) runs finishBinding again with the same
     * virtualDevice, and the right button (Abandon) closes this activity.
     */
    private void bindFailDialog() {

        mAlertDialog = new MAlertDialog(DeviceDocBindActivity.this,
                2, new MAlertDialog.DialogClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.left_btn: {
                        mAlertDialog.dismiss();

                        finishBinding();
                    }
                        break;

                    case R.id.right_btn: {
                        mAlertDialog.dismiss();

                        DeviceDocBindActivity.this.finish();
                    }
                        break;
                    default:
                        break;
                }

            }
        });
        mAlertDialog.show();

        mAlertDialog.getTitle().setText(R.string.alert_title);
        mAlertDialog.getMsg().setText(
                R.string.dlg_msg_add_device_fail);
        mAlertDialog.getLeftButton().setText(R.string.retry);

        mAlertDialog.getRightButton().setText(R.string.abandon);
    }

    /**
     * Only the progress dialog registers this listener, so cancelling the wait aborts this
     * activity's outstanding requests.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        HttpRequestManager.cancelRequest(DeviceDocBindActivity.this);
    }

    @Override
    public void onTextErr(int errorType) {
        // Type 1 means too long and type 2 means unsuitable input; other types are ignored.
        switch (errorType) {
            case 1:
                new MToast(DeviceDocBindActivity.this, R.string.input_too_long);
                break;

            case 2:
                new MToast(DeviceDocBindActivity.this, R.string.input_undue);
                break;

            default:
                break;
        }
    }

    /**
     * Loads the product image from the saved temp data. It is skipped when the URL is empty or is
     * the literal text "null", and in that case the layout's own image and scale type stay.
     */
    private void initDeviceIcon() {
        DevManaulTypeInfo temp = DeviceUtil.getSaveTempData();
        if (temp != null) {
            String imageUrl = temp.getImageAddr1();
            String temp1 = "null";
            if (!TextUtils.isEmpty(imageUrl) && !imageUrl.equals(temp1)) {
                ImageLoader.getInstance().displayImage(
                        imageUrl,
                        imgDevice,
                        ImageUtils.getImageOptions(true, true,
                                R.drawable.bind_icon_defalut));
                imgDevice.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        }
    }

    /**
     * Builds a VirtualDevice from the saved record. Empty class, barcode, type, brand and model
     * values become "", and every version and location part is filled with "". The cloud name
     * starts as the brand; callers overwrite it with a non-empty typed name. The id and MAC come
     * straight from the record, so whatever the caller set there is used.
     */
    private void initVirtalDevice(DevManaulTypeInfo info) {
        UpCloudDeviceStatus status = new UpCloudDeviceStatus(false);
        String empty = "";
        String typeName = TextUtils.isEmpty(info.getClass1()) ? empty : info
                .getClass1();
        String subTypeName = TextUtils.isEmpty(info.getClass2()) ? empty : info
                .getClass2();
        String specialCode = TextUtils.isEmpty(info.getBarcode()) ? empty : info
                .getBarcode();
        String typeId = TextUtils.isEmpty(info.getTypeId()) ? empty : info
                .getTypeId();
        // 为空指针异常
        String brand = TextUtils.isEmpty(info.getBrand()) ? empty : info
                .getBrand();
        String s = TextUtils.isEmpty(info.getModel()) ? empty : info
                .getModel();
        // Class1 and Class2 become the type and subtype names, and the barcode is passed as the
        // special code.
        UpCloudDeviceType deviceType = new UpCloudDeviceType(typeName,
                subTypeName, specialCode, typeId);
        UpCloudDeviceSmartLinkVersion smartLink = new UpCloudDeviceSmartLinkVersion(
                empty, empty, empty, empty);
        UpCloudDeviceVersion deviceVersion = new UpCloudDeviceVersion(smartLink,
                empty);
        // Brand and model form the attribute; e.g. brand "X" with no model gives ("X", "").
        UpCloudDeviceAttribute attribute = new UpCloudDeviceAttribute(brand, s);
        UpCloudDeviceLocation location = new UpCloudDeviceLocation(empty, empty, empty);
        UpCloudDeviceBaseboardVersion baseboard = new UpCloudDeviceBaseboardVersion(
                empty, empty);
        UpCloudDevice device = new UpCloudDevice();
        device.setId(info.getId());
        device.setMac(info.getDevMac());
        device.setName(info.getBrand());
        device.setStatus(status);
        device.setLocation(location);
        device.setAttribute(attribute);
        device.setType(deviceType);
        device.setVersion(deviceVersion);
        device.setBaseboard(baseboard);

        virtualDevice = new VirtualDevice(device);
    }

    /**
     * 获取当前连接的wifi名，去掉两端的引号
     *
     * @return 当前wifi的SSID
     */
    private String getSsid() {

        // Also stores the WifiManager and WifiInfo in fields; the SSID is read once per call.
        wifiManager = (WifiManager) this
                .getSystemService(Context.WIFI_SERVICE);
        // 获取当前wifi名
        wifiInfo = wifiManager.getConnectionInfo();

        String ssid = wifiInfo.getSSID();
        Log.d(TAG, "init original ssid=" + ssid);
        // The length check keeps a lone quote from reaching substring(1, 0), which would throw.
        // The first and last characters are dropped when both are quotes, e.g. "\"Home\""
        // gives Home.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        Log.d(TAG, "init AFTER ssid=" + ssid);
        return ssid;

    }

    /**
     * 通过加入家庭绑定
     */
    private void bindDeviceByJoinFamily() {
        // Binds through the join-home request. The join info carries the business id, the product
        // number, the barcode (product number plus serial) and the typed name when temp data
        // exists. The record's id and MAC are both set to the product serial before the virtual
        // device is built. Success closes this page and the Wi‑Fi binding activities. Failure
        // shows the timeout toast for HTTP_ERROR code "0", otherwise the server's error text, and
        // sends no analytics.
        mProgressDialog.show(R.string.please_wait, false);
        final DevManaulTypeInfo tempData = DeviceUtil.getSaveTempData();
        DeviceJoinInfo joinInfo = new DeviceJoinInfo();
        if (tempData != null) {
            joinInfo.setBizId(tempData.getBizId());
            joinInfo.setProdNo(tempData.getProdNo());
            joinInfo.setBarcode(tempData.getProdNo() + deviceProSn);
            joinInfo.setDeviceName(txtDeviceName.getText().toString());
            joinInfo.setLocal("");
        }
        // The serial stands in for both id and MAC, so the bound virtual device reports the serial
        // as its MAC.
        tempData.setId(deviceProSn);
        tempData.setDevMac(deviceProSn);
        initVirtalDevice(tempData);
        // The typed name replaces the brand that initVirtalDevice used as the default name.
        if (!TextUtils.isEmpty(txtDeviceName.getText().toString())) {
            virtualDevice.getCloudDevice().setName(
                    txtDeviceName.getText().toString());
        }

        Log.e(TAG, "finishBinding mDevice=" + virtualDevice + ", ssid=" + ssid
                + ", name=" + virtualDevice.getCloudDevice().getName()
                + ", mac =" + virtualDevice.getCloudDevice().getMac());
        DeviceManager deviceManager = UserManager
                .getInstance(DeviceDocBindActivity.this).getCurrentUser()
                .getDeviceManager();
        deviceManager.bindDeviceByJoinHome(DeviceDocBindActivity.this,
                virtualDevice, ssid, "8", joinInfo,
                new UplusResultCallback<DeviceInfoListResult>() {
                    @Override
                    public void onResult(DeviceInfoListResult result) {
                        ErrorType errorType = result.getErrorType();
                        if (errorType == ErrorType.OK) {
                            mProgressDialog.dismiss();
                            Log.e(TAG, "bind  onSuccess ===" + result.toString());
                            DeviceDocBindActivity.this.finish();
                            UpActivityManager.getInstance()
                                    .finishWifiBindActivitys();
                        } else {
                            Log.e(TAG, "bind onFailure error="
                                    + result.toString());
                            mProgressDialog.dismiss();
                            // 绑定超时
                            if (errorType == ErrorType.HTTP_ERROR
                                    && "0".equals(result.getErrorCode())) {
                                new MToast(mContext,
                                        R.string.device_bind_timeout);
                            } else {
                                new MToast(mContext, result.getErrorInfo());
                            }
                        }
                    }
                });
    }

}
