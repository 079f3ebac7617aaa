/*
 * Shows the last step of adding a device: the user edits a nickname and picks a location, then the
 * device is bound to the current user's account. onCreate resolves the device by MAC, or builds
 * one for three listed type ids. It then fills a default name and location from the temp record
 * kept by DeviceUtil and wires the views. Pressing finish in mode 0 either binds at once through
 * bindCurrentDevice or first fetches a bind key, which MyHandler hands on to
 * bindCurrentDeviceLogic. When the server reports an existing binding user, showChooseDialog
 * offers to create a view-only shared family and invite that user before turnToDeviceDetail runs.
 * The temp record, the progress dialog and the fields mDeviceId, einsUrl and targetId are shared
 * across these callbacks.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.logger.net.ErrorUtil;
import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UpActivityManager;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.database.UplusProvider;
import com.galdarix.uhome.uplus.business.device.DevServiceManager;
import com.galdarix.uhome.uplus.business.device.DeviceBindManager;
import com.galdarix.uhome.uplus.business.device.DeviceHelper;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.device.DeviceUtil;
import com.galdarix.uhome.uplus.business.device.bluetooth.BDeviceManager;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.YaduController;
import com.galdarix.uhome.uplus.business.family.MyFamily;
import com.galdarix.uhome.uplus.business.userinfo.HomeManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.CloudResult;
import com.galdarix.uhome.uplus.data.DevManaulTypeInfo;
import com.galdarix.uhome.uplus.data.DeviceBindRequestData;
import com.galdarix.uhome.uplus.data.DeviceBindResultData;
import com.galdarix.uhome.uplus.data.DeviceInfoListResult;
import com.galdarix.uhome.uplus.data.DeviceJoinInfo;
import com.galdarix.uhome.uplus.data.DeviceMacsResponseData;
import com.galdarix.uhome.uplus.data.DeviceNormalBindReqData;
import com.galdarix.uhome.uplus.data.DeviceShareRequestData;
import com.galdarix.uhome.uplus.data.DeviceShareResponseData;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HomDevInfo;
import com.galdarix.uhome.uplus.data.StringListResult;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.data.UplusResultCallback;
import com.galdarix.uhome.uplus.data.UplusStringResult;
import com.galdarix.uhome.uplus.ui.ImageUtils;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.adapter.DialogChooseInfoAdapter;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialogSelect;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.ui.widget.TextErrEditText;
import com.galdarix.uhome.uplus.util.LoggerUtil;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;

/**
 * Handles its own view clicks, cancelling of the progress dialog, list item clicks and byte-length
 * errors from its TextErrEditText fields.
 */
public class DeviceInfoActivity extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener, AdapterView.OnItemClickListener, TextErrEditText.OnTextErrlistener {

    private static final String TAG = "DeviceInfoActivity";
    /**
     * bindCurrentDevice and createAndShareDevice compare the server retCode against this value to
     * decide success.
     */
    private static final String OPERATION_SUCCESS = "00000";             // 操作成功
    /**
     * In bindCurrentDevice, 62011 still counts as a finished bind: the server message is shown and
     * the flow moves on. 62009 only shows the message.
     */
    private static final String OPERATION_BIND_FAILD = "62009";                 //旧设备绑定失败
    private static final String OPERATION_SHARE_FAILD = "62011";                //家庭分享失败
    private Context mContext;

    private ImageView imgBack;
    private Button btnFinish;

    private TextErrEditText txtDeviceName;
    private TextView txtTitle, txtLocation;

    private ImageView imgDevice;
    /**
     * Bind key returned by mDevice.getBindInfo. Only bindCurrentDeviceLogic reads it, after
     * MyHandler receives GETUSDK_KEY_SUCCESS.
     */
    private String mDeviceBindKey;

    private MAlertDialog mAlertDialog = null;

    private String ssid;
    private RelativeLayout deviceNameLayout;
    private RelativeLayout deviceLocationLayout;
    /**
     * Taken from intent_device_info_mode. In mode 0 the finish button runs the bind and back asks
     * for confirmation. In mode 1 back simply closes the screen.
     */
    private int mode;
    /**
     * Taken from intent_binding_mode. Value 1 sends finish straight to bindCurrentDevice and makes
     * turnToDeviceDetail only close the bind activities. setSourceData also maps this value to a
     * source string.
     */
    private int bindingMode;
    private String mDeviceMac;
    private int isDeviceListData;

    private boolean currentIsManager = false;

    private DeviceManager mDeviceManager;

    /**
     * Numeric suffix for the default nickname. initName sets it to one above the largest existing
     * suffix, and setName appends it to deviceDefName.
     */
    private int index = 0;
    /**
     * Class2 of the temp record, used as the nickname prefix. It is null when there is no temp
     * record.
     */
    private String deviceDefName;
    private TextView mTvStep;

    private MyHandler myHandler;                         //自定义handler
    /**
     * Sent once the bind key has arrived. MyHandler answers it by calling bindCurrentDeviceLogic.
     */
    private static final int GETUSDK_KEY_SUCCESS = 0;         // 获取到key之后绑定设备

    //添加家庭所需要的数据：
    private UplusProvider provider;
    /**
     * Request data for binding by joining a home. setData fills it in onCreate, and
     * bindDeviceByJoinFamily refreshes name and location before sending.
     */
    private DeviceJoinInfo joinInfo;
    /**
     * Snapshot of the shared temp record taken in onCreate. The bind methods write name, location
     * and MAC into it, so those paths need it to be non-null.
     */
    private DevManaulTypeInfo tempData;

    private List<UpLegacyDevice> deviceList;
    private UpLegacyDevice mDevice;

    /**
     * Type id of mDevice. It is used for grouping default names, looking up locations and the
     * Bluetooth check.
     */
    private String identifier;

    /**
     * Type id passed as device_identifier. It is compared with the listed ids to choose how the
     * device object is obtained.
     */
    private String typeId;
    /**
     * The user to invite into the shared family. checkCurrentDevice stores a user id here, while
     * the two bind callbacks store the device MAC.
     */
    private String targetId;

    /**
     * Index of the row last tapped in the location list. ViewClickItem reads dataOrigin at this
     * index when the confirm button is pressed.
     */
    private int dataTemp;
    private TextErrEditText mInputLocationText;

    /**
     * Location names shown in the chooser. showLocationWindow clears the list,
     * showChooseDialogInfo refills it, and ViewClickItem reads from it by index.
     */
    private List<String> dataOrigin = new ArrayList<String>();

    private MProgressDialog mProgressDialog;                      //自定义加载动画

    private String wifi = "wifi";

    private int isExitSameDevice;
    /**
     * When true, finish binds through bindCurrentDevice without first fetching a bind key.
     */
    private boolean isFromDeviceList = false;                     //是否是从设备列表跳入的设备信息页面
    /**
     * Barcode or device id from the latest successful save or bind. It is passed as deviceId to
     * the detail screen and starts out empty.
     */
    private String mDeviceId = "";                                //设备信息返回数据信息
    /**
     * Extra URL from a bind or upload response, forwarded to DeviceControlDetailActivity. It stays
     * null until some response sets it.
     */
    private String einsUrl;
    /**
     * Set to true whenever a response shows an existing binding user. checkCurrentDevice sets it
     * to false before a normal bind.
     */
    private boolean mForceBinding = false;                          //是否要邀请家属
    private List<MyFamily> mMyFamilies = new ArrayList<>();

    private View mLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_info_activity);
        mContext = this;

        currentIsManager = UserManager.getInstance(this).getCurrentUser().isManager();
        // Device manager of the current user. It is used for MAC lookups and, after a plain bind,
        // to notify its UI refresh listener.
        mDeviceManager = UserManager.getInstance(this).getCurrentUser().getDeviceManager();

        //注册控件
        imgBack = (ImageView) findViewById(R.id.nav_icon_back);
        imgDevice = (ImageView) findViewById(R.id.img_device);
        txtTitle = (TextView) findViewById(R.id.title_msg);
        txtDeviceName = (TextErrEditText) findViewById(R.id.txt_device_name);
        txtLocation = (TextView) findViewById(R.id.txt_location_name);
        deviceNameLayout = (RelativeLayout) findViewById(R.id.layout_device_name);
        deviceLocationLayout = (RelativeLayout) findViewById(R.id.layout_location);

        // Built with the no-argument Handler constructor on the thread running onCreate, so its
        // messages are handled on the main looper whichever thread posts them.
        myHandler = new MyHandler();


        btnFinish = (Button) findViewById(R.id.btn_finish);
        imgBack.setOnClickListener(this);
        btnFinish.setOnClickListener(this);

        //数据库处理
        provider = UplusProvider.getInstance(DeviceInfoActivity.this);


        //设置设备昵称的最大字数为15个字节
        txtDeviceName.setOnTextErrlistener(DeviceInfoActivity.this);
        // Errors from this field reach onTextErr, which shows a toast chosen by error type.
        txtDeviceName.setMaxByteLength(15);

        //设备位置选择
        mLocation = findViewById(R.id.device_location_view);
        mLocation.setOnClickListener(this);

        //获取控件传递参数
        Intent intent = getIntent();
        // device_mac identifies the device and ssid is passed to the bind calls. fromDeviceList
        // and intent_binding_mode choose the bind path in onClick.
        mDeviceMac = intent.getStringExtra("device_mac");
        ssid = intent.getStringExtra("ssid");
        bindingMode = intent.getIntExtra("intent_binding_mode", 0);
        mode = intent.getIntExtra("intent_device_info_mode", 0);
        isFromDeviceList = intent.getBooleanExtra("fromDeviceList", false);                 //接收从设备列表界面跳转过来的标志
        Log.d(TAG, "====isFromDeviceList" + isFromDeviceList);
        mTvStep = (TextView) findViewById(R.id.tv_step);

        // Temp record handed over from earlier steps through DeviceUtil. It may be null, and
        // onDestroy clears it.
        tempData = DeviceUtil.getSaveTempData();
        //生成一些必须的参数：
        joinInfo = new DeviceJoinInfo();

        typeId = getIntent().getStringExtra("device_identifier");
        // In mode 0, the three listed type ids get a device object built locally with the MAC as
        // both ids, and the step label is hidden. Every other case looks the device up by MAC in
        // the user's device manager.
        if (mode == 0) {

            if ("111c120024000810010200618001184200000000000000000000000000000000".equals(typeId) ||
                    "111c120024000810010100618003474600000000000000000000000000000000".equals(typeId) ||
                    "111c120024000810010200618002594300000000000000000000000000000000".equals(typeId)) {
                mTvStep.setVisibility(View.GONE);
                //集成DNA的冰箱，直接创建设备
                mDevice = DeviceHelper.createDeviceForFridge(mDeviceMac, mDeviceMac, joinInfo.getDeviceName(), typeId);
            } else {
                mDevice = mDeviceManager.getDeviceByMac(mDeviceMac);
            }

        } else {
            mDevice = mDeviceManager.getDeviceByMac(mDeviceMac);
        }
        //把临时数据同步到加入家庭的数据中
        if (tempData != null) {
            // Copies the temp record's ids into joinInfo. The name and location views are read as
            // they stand now, before setName fills the name.
            setData();
        }

        // Without a device the screen closes at once. Everything below, including mProgressDialog,
        // is set up only when a device was found.
        if (mDevice == null) {
            finish();
            return;
        } else {
            // identifier and deviceDefName must be set before initName, setName and setDeviceIcon,
            // because all three read them.
            identifier = mDevice.getTypeId();
            deviceDefName = getDeviceDefaultName();
            setBtnEnable();
            mProgressDialog = new MProgressDialog(this);
            mProgressDialog.setOnCancelListener(this);
            initName();
            setName();
            // For Bluetooth types the location arrow image is hidden.
            if (BDeviceManager.isBtDevice(identifier)) {
                findViewById(R.id.img_location_info_next).setVisibility(View.INVISIBLE);
            }

            setDeviceIcon();

            if (DeviceUtil.getSaveTempData() != null) {
                isDeviceListData = DeviceUtil.getSaveTempData().getIsDeviceList();
            }


            isExitSameDevice = intent.getIntExtra("device_exist_same", 0);
            Log.d(TAG, "==isExitSameDevice===" + isExitSameDevice);

            txtDeviceName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Finish is enabled only while the trimmed nickname is non-empty, so a name
                    // made only of spaces disables it.
                    btnFinish.setEnabled(!TextUtils.isEmpty(txtDeviceName.getText().toString().trim()));
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
    }


    //设备获取图标
    private void setDeviceIcon() {
        // Loads the product image and picks the default location, both taken from the temp record.
        // Nothing changes when the record is null.
        DevManaulTypeInfo temp = DeviceUtil.getSaveTempData();

        if (temp != null) {
            String imageUrl = DeviceUtil.getSaveTempData().getImageAddr2();
            Log.d(TAG, "==imageUrl()===="+imageUrl);
            Log.d(TAG, "==identifier()===="+identifier);
            String temp1 = "null";
            // Skips both an empty URL and the literal text "null", leaving the layout's image in
            // place.
            if (!TextUtils.isEmpty(imageUrl) && !imageUrl.equals(temp1)) {
                ImageLoader.getInstance().displayImage(imageUrl, imgDevice,
                        ImageUtils.getImageOptions(true, true, R.drawable.bind_icon_defalut));
                imgDevice.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }

            // Candidate locations for this type. Index 1 is chosen when a device with the same
            // type id or the same class2 already exists; otherwise index 0. The list must
            // therefore hold two entries whenever either check succeeds. Example: for [A, B], no
            // match gives A and a match gives B.
            List<String> locList = DeviceUtil.getDeviceLocByTypeId(this, identifier);


            if (locList != null && locList.size() > 0) {
                if (checkDeviceExist()) {
                    txtLocation.setText(locList.get(1));
                } else {
                    if (checkDeviceExistByClass2(temp.getClass2())) {
                        txtLocation.setText(locList.get(1));
                    } else {
                        txtLocation.setText(locList.get(0));
                    }
                }

            } else {
                // With no candidates for the type, a fixed default location string is used.
                txtLocation.setText(R.string.dev_dialog_loc1);
            }
        }
    }


    // 获取设备默认昵称 ： 默认名称 + 数字，数字为同类设备已有的最大编号加1
    private void initName() {
        // Only mode 0 computes a suffix; in other modes index stays 0.
        if (mode == 0) {
            List<UpLegacyDevice> deviceList = UserManager.getInstance(DeviceInfoActivity.this).getCurrentUser().getDeviceManager().getDeviceList();
            if (deviceList != null) {
                for (UpLegacyDevice dev : deviceList) {
                    // Devices are grouped by the type derived from their type ids, not by the full
                    // id.
                    if (DeviceUtil.getTypeFromIdentifier(identifier) == DeviceUtil.getTypeFromIdentifier(dev.getTypeId())) {
                        String devName = dev.getCloudDevice().getName();
                        // Example with prefix AC and names AC1, AC3, AC05, ACx and AC: suffixes 1
                        // and 3 parse, and 05 is skipped because it starts with zero. x and the
                        // empty suffix throw NumberFormatException, which is logged. index ends at
                        // 3 and becomes 4 below.
                        if (devName.startsWith(deviceDefName)) {
                            String suffix = devName.substring(deviceDefName.length());
                            Log.d(TAG, "czf suffix=" + suffix);
                            if (!suffix.startsWith("0")) {
                                try {
                                    int tempIndex = Integer.parseInt(suffix);
                                    index = index >= tempIndex ? index : tempIndex;
                                } catch (NumberFormatException e) {
                                    Log.e(TAG, e.toString());
                                }
                            }
                        }
                    }
                }
                // Incremented once after the scan, so index becomes 1 when no names match. It
                // stays 0 when the device list is null.
                index++;
                Log.d(TAG, "czf index=" + index);
            }
        }
    }

    // 设置设备默认昵称
    private void setName() {
        if (mDevice != null) {
            // The stored cloud name is kept only outside mode 0. In mode 0 the name is always
            // replaced by prefix plus index, for example AC4, and written back into the cloud
            // device.
            if (!TextUtils.isEmpty(mDevice.getCloudDevice().getName()) && mode != 0) {
                Log.d(TAG, "setName mDevice.getName=" + mDevice.getCloudDevice().getName() + "mDevice=" + mDevice.toString());
                txtDeviceName.setText(mDevice.getCloudDevice().getName());
            } else {
                Log.d(TAG, "setName mDevice.getName is empty");
                String name = deviceDefName + index;
                mDevice.getCloudDevice().setName(name);
                txtDeviceName.setText(name);
            }
        } else {
            if (DeviceUtil.getSaveTempData() != null) {
                txtDeviceName.setText(DeviceUtil.getSaveTempData().getClass2());
            }

        }
    }

    //设定按钮是否可见
    private void setBtnEnable() {
        // Mode 1 leaves finish with the layout's visibility; every other mode shows it.
        switch (mode) {
            case 1:
                break;
            default:
                btnFinish.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick v=" + v + ", currentIsManager=" + currentIsManager);
        //点击页面监听
        switch (v.getId()) {
            //返回按钮
            case R.id.nav_icon_back:
                // Back goes through onBackPressed so that mode 0 asks before abandoning; the tap
                // is then recorded for analytics.
                onBackPressed();
                AnalyticsV200.bindOnClickEvent(this, DeviceInfoActivity.class, R.id.nav_icon_back, DeviceUtil.getSaveTempData());
                break;

            case R.id.device_location_view:
                showLocationWindow();
                break;
            // 完成
            case R.id.btn_finish:
                // Finish acts only in mode 0. The checks run in order: network availability (a
                // toast and stop when offline), then a duplicate name and position among the
                // user's devices, then the bind path.
                if (mode == 0) {
                    if (NetManager.getInstance(this).toastNetworkUnavailable()) {
                        break;
                    }
                    if (DeviceUtil.checkDeviceNameAndPos(this, txtDeviceName.getText().toString().trim(),
                            txtLocation.getText().toString().trim())) {
                        new MToast(this, getString(R.string.device_location_repeat));
                        break;
                    } else if (isFromDeviceList || bindingMode == 1) {
                        mProgressDialog.show(R.string.device_binding, false);
                        bindCurrentDevice();
                    } else {
                        //绑定前先获取密钥
                        if (!TextUtils.isEmpty(txtDeviceName.getText().toString().trim())) {
                            String accessToken = null;
                            mDevice.getBindInfo(accessToken, new UpOperationCallback<UpStringResult>() {
                                @Override
                                public void invoke(UpStringResult result) {
                                    mDeviceBindKey = result.getData();
                                    Log.d(TAG, " current mDeviceBindKey received");
                                    myHandler.sendEmptyMessage(GETUSDK_KEY_SUCCESS);
                                }
                            });
                        } else {
                            new MToast(this, R.string.dev_name_null);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Mode 1 closes the screen at once and mode 0 asks for confirmation; any other mode
        // ignores back.
        if (1 == mode) {
            finish();
        } else if (mode == 0) {
            giveupBindingConfirmDialog();
        }
    }

    private void uploadDataToServer() {      //把设备昵称，位置上传至服务器
        // Writes the current name and location into the temp record, then saves it as a manually
        // added device for the current user.
        mProgressDialog.show(R.string.please_wait, false);
        String userId = UserManager.getInstance(DeviceInfoActivity.this).getCurrentUser().getId();

        DevManaulTypeInfo uploadData = DeviceUtil.getSaveTempData();
        if (uploadData != null) {
            uploadData.setClass2("" + txtDeviceName.getText().toString());
            uploadData.setLocal("" + txtLocation.getText().toString());
                DevServiceManager.getInstance().saveManuallyAddDevice(DeviceInfoActivity.this, userId, uploadData, new ResultHandler<UplusStringResult>() {
                    @Override
                    public void onSuccess(UplusStringResult str) {
                        Log.d(TAG, "====upload onSuccess====" + str.getValue());
                        if (!TextUtils.isEmpty(str.getValue())) {
                            // A value containing ";" is split. With three parts, the second is the
                            // device id and the third is einsUrl; with two parts, only the device
                            // id is taken. Example: A;B;C gives mDeviceId B and einsUrl C. Other
                            // part counts change nothing.
                            if (str.getValue().indexOf(";") != -1) {
                                String[] tempArray = str.getValue().split(";");
                                if (tempArray.length == 3) {
                                    einsUrl = tempArray[2];
                                    String deviceId = tempArray[1];
                                    mDeviceId = deviceId;
                                    // The device id is also kept in preferences under the key
                                    // deviceId.
                                    PreferencesUtils.putString(DeviceInfoActivity.this, "deviceId", deviceId);
                                } else if (tempArray.length == 2) {
                                    String deviceId = tempArray[1];
                                    mDeviceId = deviceId;
                                    PreferencesUtils.putString(DeviceInfoActivity.this, "deviceId", deviceId);
                                }
                                Log.d(TAG, "====upload onSuccess  deviceId====" + PreferencesUtils.getString(DeviceInfoActivity.this, "deviceId"));
                            }
                        }
                        mProgressDialog.dismiss();
                        // Success always continues into finishBinding, even when no id was parsed.
                        finishBinding();
                    }

                    @Override
                    public void onFailure(HDError error, UplusStringResult str) {
                        mProgressDialog.dismiss();
                        if (error != null) {
                            String msg = error.getInfo();
                            // Blank server messages fall back to a generic failure string.
                            if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(msg.trim())) {
                                msg = getString(R.string.operation_failure);
                            }
                            new MToast(DeviceInfoActivity.this, msg);
                            AnalyticsV200.bindOnRequest(DeviceInfoActivity.this, error.getCode(), DeviceUtil.getSaveTempData());
                        } else {
                            String msg = getString(R.string.operation_failure);
                            new MToast(DeviceInfoActivity.this, msg);
                        }
                    }
                });
        }
    }

    private void finishBinding() {

        // Copies a non-empty nickname into the cloud device, then binds through the user's
        // DeviceManager with the Wi-Fi SSID. mDevice must be non-null.
        if (!TextUtils.isEmpty(txtDeviceName.getText().toString())) {
            mDevice.getCloudDevice().setName(txtDeviceName.getText().toString());
        }
        Log.d(TAG, "finishBinding mDevice=" + mDevice + ", ssid=" + ssid + ", name=" + mDevice.getCloudDevice().getName() + ", mac =" + mDevice.getCloudDevice().getMac());
        DeviceManager deviceManager = UserManager.getInstance(DeviceInfoActivity.this).getCurrentUser().getDeviceManager();
        deviceManager.bindDevice(
                this, mDevice, ssid, new UplusResultCallback<StringListResult>() {
                    @Override
                    public void onResult(StringListResult result) {
                        ErrorType errorType = result.getErrorType();
                        if (errorType == ErrorType.OK) {
                            mProgressDialog.dismiss();
                            Log.d(TAG, "===onSuccess==" + errorType);
                            turnToDeviceDetail();
                        } else {
                            Log.d(TAG, "click btn_finish onFailure error=" + result.toString());
                            mProgressDialog.dismiss();
                            // HTTP_ERROR with error code "0" is reported as a timeout toast. Any
                            // other failure opens bindFailDialog, whose retry button calls
                            // finishBinding again.
                            if (errorType == ErrorType.HTTP_ERROR && "0".equals(result.getErrorCode())) {
                                new MToast(DeviceInfoActivity.this, R.string.device_bind_timeout);
                            } else {
                                bindFailDialog();
                            }
                            AnalyticsV200.bindOnRequest(DeviceInfoActivity.this, result.getErrorCode(), DeviceUtil.getSaveTempData());
                        }
                    }
                });
    }

    private void turnToDeviceDetail() {
        // Binding mode 1 only closes the Wi-Fi bind activities and opens no detail screen.
        if (DeviceInfoActivity.this.bindingMode == 1) {
            UpActivityManager.getInstance().finishWifiBindActivitys();

        } else {
            //特定设备跳转到H5页面

            if ("ablecloud0002360000000302".equals(mDevice.getTypeId())) {

                YaduController yaduController = new YaduController(this, mDevice);

                yaduController.turnToH5();

                UpActivityManager.getInstance().finishWifiBindActivitys();
            } else {
                // The detail screen receives the MAC plus einsUrl and mDeviceId, which hold
                // whatever the last save or bind response stored.
                Intent intent = new Intent(DeviceInfoActivity.this, DeviceControlDetailActivity.class);
                intent.putExtra("mac", mDevice.getCloudDevice().getMac());
                intent.putExtra("einsUrl", einsUrl);
                intent.putExtra("deviceId", mDeviceId);
                startActivity(intent);

                // The detail activity is started first, and the bind activities are closed after
                // it.
                UpActivityManager.getInstance().finishWifiBindActivitys();
            }

        }
    }

    private void giveupBindingConfirmDialog() {
        // The left button confirms and closes the whole Wi-Fi bind flow; the right button only
        // closes the dialog.
        mAlertDialog = new MAlertDialog(this, 2, new MAlertDialog.DialogClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.left_btn:
                        mAlertDialog.dismiss();
                        UpActivityManager.getInstance().finishWifiBindActivitys(); //退出WiFi配网
                        break;
                    case R.id.right_btn:
                        mAlertDialog.dismiss();
                        break;
                    default:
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

    private void bindFailDialog() {

        // The left button retries finishBinding with the current name; the right button closes
        // this screen.
        mAlertDialog = new MAlertDialog(this, 2, new MAlertDialog.DialogClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.left_btn:
                        mAlertDialog.dismiss();
                        finishBinding();
                        break;
                    case R.id.right_btn:
                        mAlertDialog.dismiss();
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        mAlertDialog.show();
        mAlertDialog.getTitle().setText(R.string.alert_title);
        mAlertDialog.getMsg().setText(R.string.dlg_msg_add_device_fail);
        mAlertDialog.getLeftButton().setText(R.string.retry);
        mAlertDialog.getRightButton().setText(R.string.abandon);
    }

    @Override
    protected void onDestroy() {
        // Clears the temp record shared through DeviceUtil. onCreate, setDeviceIcon, the save
        // methods and the analytics calls all read that record.
        DeviceUtil.setSaveTempData(null);
        super.onDestroy();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the progress dialog cancels the HttpRequestManager requests registered under
        // this activity.
        HttpRequestManager.cancelRequest(this);
    }

    /**
     * Builds the location chooser. The list comes from the positions UIUtil stores, a footer row
     * opens manual entry, and the two buttons close or apply the selection through ViewClickItem.
     */
    private void showChooseDialogInfo(List<String> data) {

        View viewTemp = (View) LayoutInflater.from(DeviceInfoActivity.this).inflate(R.layout.device_location_footview, null);
        LinearLayout addView = (LinearLayout) viewTemp.findViewById(R.id.dialog_addview_bottom);

        final MAlertDialogSelect dialog = new MAlertDialogSelect(this, 1);
        dialog.setDialogAttr(dialog, this);
        final ListView listView = (ListView) dialog.findViewById(R.id.dialog_listview);
        TextView closeView = (TextView) dialog.findViewById(R.id.left_btn);
        TextView finishView = (TextView) dialog.findViewById(R.id.right_btn);

        // Appends to the list passed in, which is dataOrigin, so ViewClickItem later reads the
        // same entries by index.
        data.addAll(UIUtil.getDevicePosition(this));

        final DialogChooseInfoAdapter adapter = new DialogChooseInfoAdapter(this, data);

        listView.setOnItemClickListener(this);
        // The footer is added before setAdapter, as older ListView versions require, and is marked
        // not selectable.
        listView.addFooterView(viewTemp, null, false);
        listView.setAdapter(adapter);

        closeView.setOnClickListener(new ViewClickItem(closeView, dialog));
        finishView.setOnClickListener(new ViewClickItem(finishView, dialog));
        addView.setOnClickListener(new ViewClickItem(addView, dialog));

        // Replaces the listener set above, since a ListView keeps only one item listener. A tap
        // highlights the row and stores its index in dataTemp.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectItem(position);
                adapter.notifyDataSetInvalidated();
                setDataTemp(position);
            }
        });

        dialog.show();

    }

    public void setDataTemp(int dataTemp) {
        this.dataTemp = dataTemp;
    }

    /**
     * Left empty; the location list's own listener replaces this one.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    //手动输入位置
    private void showInputLocation() {
        // Dialog for a custom location, limited to 6 bytes. OK turns blue and is enabled only
        // while the trimmed text is non-empty.
        MAlertDialogSelect dialog = new MAlertDialogSelect(this, 0);
        TextView cancel = (TextView) dialog.findViewById(R.id.dialog_center_cancel);
        final TextView ok = (TextView) dialog.findViewById(R.id.dialog_center_ok);


        mInputLocationText = (TextErrEditText) dialog.findViewById(R.id.dialog_add_location);
        mInputLocationText.setMaxByteLength(6);

        mInputLocationText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(mInputLocationText.getText().toString().trim())) {
                    ok.setTextColor(getResources().getColor(R.color.light_blue));
                    ok.setEnabled(true);
                } else {
                    ok.setTextColor(getResources().getColor(R.color.light_gray));
                    ok.setEnabled(false);
                }
            }
        });

        // Length and input errors show toasts through onTextErr, as for the nickname.
        mInputLocationText.setOnTextErrlistener(this);

        // Both buttons go to ViewClickItem, which tells them apart by view id.
        cancel.setOnClickListener(new ViewClickItem(cancel, dialog));
        ok.setOnClickListener(new ViewClickItem(ok, dialog));

        dialog.show();
    }

    //设备位置选择器
    private void showLocationWindow() {
        // Registers each built-in location name with UIUtil before opening the chooser.
        // UIUtil.getDevicePosition in showChooseDialogInfo then returns them along with custom
        // names saved the same way.
        dataOrigin.clear();
        String[] devLoc = getResources().getStringArray(R.array.device_location_name);
        for (int i = 0; i < devLoc.length; i++) {
            UIUtil.setDevicePosition(this, devLoc[i]);
        }
        showChooseDialogInfo(dataOrigin);
    }

    @Override
    public void onTextErr(int errorType) {
        // Type 1 shows a too-long toast and type 2 an invalid-input toast; other values are
        // ignored.
        switch (errorType) {
            case 1:
                new MToast(this, R.string.input_too_long);
                break;
            case 2:
                new MToast(this, R.string.input_undue);

        }
    }

    private void saveDeviceListData() {
        mProgressDialog.show(R.string.please_wait, false);
        // Saves the edited name and location of a device from the list. On success the barcode
        // becomes mDeviceId, and the flow continues into finishBinding with the progress dialog
        // still showing; finishBinding's callback dismisses it on either outcome.
        final DevManaulTypeInfo typeInfo = DeviceUtil.getSaveTempData();
        if (typeInfo != null) {
            typeInfo.setDeviceName(txtDeviceName.getText().toString());
            typeInfo.setLocal(txtLocation.getText().toString());
            DevServiceManager.getInstance().saveEditDeviceInfo(DeviceInfoActivity.this, typeInfo, mDevice, new ResultHandler<UplusStringResult>() {
                @Override
                public void onSuccess(UplusStringResult value) {

                    Log.e(TAG, "====saveDeviceListData onSuccess=====" + typeInfo.getBarcode());
                    PreferencesUtils.putString(DeviceInfoActivity.this, "deviceId", typeInfo.getBarcode());
                    mDeviceId = typeInfo.getBarcode();
                    finishBinding();
                }

                @Override
                public void onFailure(HDError error, UplusStringResult value) {
                    mProgressDialog.dismiss();
                    // A null error only dismisses the dialog, with no toast.
                    if (error != null) {
                        new MToast(DeviceInfoActivity.this, error.getInfo());
                        AnalyticsV200.bindOnRequest(DeviceInfoActivity.this, error.getCode(), DeviceUtil.getSaveTempData());
                    }
                    Log.e(TAG, "==== saveDeviceListData onFailure=====");
                }
            });
        }
    }

    //检测当前设备是否已经添加过
    private boolean checkDeviceExist() {
        // Returns true when any device in the user's list has the same type id, ignoring case. A
        // null or empty list gives false.
        boolean flag = false;
        DeviceManager deviceManager = UserManager.getInstance(this).getCurrentUser().getDeviceManager();
        List<UpLegacyDevice> upDeviceList = deviceManager.getDeviceList();
        if (upDeviceList != null && upDeviceList.size() > 0) {
            for (int i = 0; i < upDeviceList.size(); i++) {
                if (upDeviceList.get(i).getTypeId().equalsIgnoreCase(identifier)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }


    /**
     * Returns true when any device's class2 matches, ignoring case. An empty class2 gives false
     * without scanning. Each cloud device is cast to CloudExtendDevice.
     */
    private boolean checkDeviceExistByClass2(String class2) {
        boolean flag = false;
        if (TextUtils.isEmpty(class2)) {
            return flag;
        } else {
            DeviceManager deviceManager = UserManager.getInstance(this).getCurrentUser().getDeviceManager();
            List<UpLegacyDevice> upDeviceList = deviceManager.getDeviceList();
            if (upDeviceList != null && upDeviceList.size() > 0) {
                for (int i = 0; i < upDeviceList.size(); i++) {
                    CloudExtendDevice extendDevice = (CloudExtendDevice) upDeviceList.get(i).getCloudDevice();
                    if (!TextUtils.isEmpty(extendDevice.getClass2()) &&
                            extendDevice.getClass2().equalsIgnoreCase(class2)) {
                        flag = true;
                        break;
                    }
                }
            }
        }
        return flag;
    }


    //以加入家庭的方式绑定设备
    private void bindDeviceByJoinFamily() {
        mProgressDialog.show(R.string.please_wait, false);
        // This local variable shadows the field. The three listed type ids use the activity's
        // device; others take the device manager's configured device.
        UpLegacyDevice mDevice;
        if ("111c120024000810010200618001184200000000000000000000000000000000".equals(typeId)) {
            mDevice = DeviceInfoActivity.this.mDevice;
        } else if ("111c120024000810010100618003474600000000000000000000000000000000".equals(typeId) ||
                "111c120024000810010200618002594300000000000000000000000000000000".equals(typeId)) {
            mDevice = DeviceInfoActivity.this.mDevice;
        } else {
            mDevice = UserManager.getInstance(DeviceInfoActivity.this).getCurrentUser().getDeviceManager().getConfiguredDevice();
        }
        if (!TextUtils.isEmpty(txtDeviceName.getText().toString())) {
            mDevice.getCloudDevice().setName(txtDeviceName.getText().toString());
        }
        // joinInfo is updated only when name and location are both non-empty; otherwise it keeps
        // the values setData copied in onCreate.
        if (!TextUtils.isEmpty(txtDeviceName.getText().toString()) && !TextUtils.isEmpty(txtLocation.getText().toString())) {
            joinInfo.setDeviceName(txtDeviceName.getText().toString());
            joinInfo.setLocal(txtLocation.getText().toString());
        }
        Log.d(TAG, "finishBinding mDevice=" + mDevice + ", ssid=" + ssid + ", name=" + mDevice.getCloudDevice().getName() + ", mac =" + mDevice.getCloudDevice().getMac());
        DeviceManager deviceManager = UserManager.getInstance(DeviceInfoActivity.this).getCurrentUser().getDeviceManager();
        // setSourceData turns bindingMode into the source string sent with the request.
        deviceManager.bindDeviceByJoinHome(this, mDevice, ssid, setSourceData(), this.joinInfo, new UplusResultCallback<DeviceInfoListResult>() {
            @Override
            public void onResult(DeviceInfoListResult result) {
                ErrorType errorType = result.getErrorType();
                if (errorType == ErrorType.OK) {
                    mProgressDialog.dismiss();
                    //暂时保存数据：
                    DeviceJoinInfo infoTemp = result.getResultInfo();
                    // On success, the returned barcode and einsUrl feed turnToDeviceDetail. A null
                    // result info leaves both unchanged.
                    if (infoTemp != null) {
                        mDeviceId = infoTemp.getBarcode();
                        einsUrl = infoTemp.getEinsUrl();
                    }
                    Log.e(TAG, "bind  onSuccess ===" + result.toString());
                    turnToDeviceDetail();
                } else {
                    Log.e(TAG, "bind onFailure error=" + result.toString());
                    mProgressDialog.dismiss();
                    // Same timeout rule as finishBinding, but other errors show the server's
                    // message instead of a retry dialog.
                    if (errorType == ErrorType.HTTP_ERROR && "0".equals(result.getErrorCode())) {
                        new MToast(DeviceInfoActivity.this, R.string.device_bind_timeout);
                    } else {
                        new MToast(DeviceInfoActivity.this, result.getErrorInfo());
                    }
                }
            }
        });
    }

    //从家庭中移除旧设备，成功后重新以加入家庭的方式绑定
    private void exitDeviceFromHome() {
        //如果还存在加载框，先关闭这个加载框：
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        //再创建新的加载框，然后开始绑定新的家庭:
        if (mProgressDialog != null) {
            // The dialog is shown again here so it covers the unbind request.
            mProgressDialog.show(R.string.please_wait, false);
        }
        // Looks up the currently bound device by MAC and unbinds it only when found. A successful
        // unbind continues into bindDeviceByJoinFamily, which shows its own progress dialog.
        UpLegacyDevice oldDevice = UserManager.getInstance(this).getCurrentUser().getDeviceManager().getDeviceByMac(mDeviceMac);
        if (oldDevice != null) {
            DeviceManager deviceManager = UserManager.getInstance(DeviceInfoActivity.this).getCurrentUser().getDeviceManager();
            deviceManager.unbindDevice(this, oldDevice, new UplusResultCallback<CloudResult>() {
                @Override
                public void onResult(CloudResult result) {
                    Log.d(TAG, "unbindDevice error=" + result.toString());
                    mProgressDialog.dismiss();
                    ErrorType errorType = result.getErrorType();
                    if (errorType == ErrorType.OK) {
                        bindDeviceByJoinFamily();
                    } else {
                        // An unbind timeout (HTTP_ERROR with code "0") gets its own toast. Other
                        // failures show the server message, and the flow stops there.
                        if (errorType == ErrorType.HTTP_ERROR && "0".equals(result.getErrorCode())) {
                            new MToast(DeviceInfoActivity.this, R.string.delete_device_timeout);
                        } else {
                            new MToast(DeviceInfoActivity.this, result.getErrorInfo());
                        }
                    }

                }
            });
        }
    }

    //设置数据来源
    private String setSourceData() {
        String source;
        // Example: bindingMode 1 matches neither test and gives "8".
        if (DeviceInfoActivity.this.bindingMode == 0) {
            source = "6";
        } else if (DeviceInfoActivity.this.bindingMode == 2) {
            source = "5";
        } else {
            source = "8";
        }
        return source;
    }

    private String getDeviceDefaultName() {
        // Returns the temp record's class2, or null when there is no temp record.
        String newName = null;
        if (DeviceUtil.getSaveTempData() != null) {
            newName = DeviceUtil.getSaveTempData().getClass2();
        }
        Log.d(TAG, "====new device name====" + newName);
        return newName;
    }

    //填充加入家庭所需的数据
    private void setData() {
        // Requires tempData to be non-null.
        joinInfo.setBizId(tempData.getBizId());
        joinInfo.setProdNo(tempData.getProdNo());
        joinInfo.setBarcode(tempData.getBarcode());
        joinInfo.setDeviceName(txtDeviceName.getText().toString());
        joinInfo.setLocal(txtLocation.getText().toString());
    }

    private void checkCurrentDevice() {
        // Asks the server who holds this MAC. A null or empty list does nothing. Each returned
        // entry is handled in turn: a matching MAC with at least one user id makes the first user
        // the invite target and opens showChooseDialog, and any other entry starts
        // bindCurrentDevice.
        List<String> deviceMacs = new ArrayList<>();
        deviceMacs.add(mDeviceMac);
        DeviceBindManager.getInstance(this).
                getDeviceBindInfos(deviceMacs).
                subscribe(new Subscriber<AppServerResponse<DeviceMacsResponseData>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "checkDeviceBinded onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged here.
                        Log.d(TAG, "checkDeviceBinded onError");
                    }

                    @Override
                    public void onNext(AppServerResponse<DeviceMacsResponseData> serverResponse) {
                        Log.d(TAG, "checkDeviceBinded onNext");
                        List<DeviceMacsResponseData.BindInfosBean> resData = serverResponse.getData().getBindInfos();
                        if (resData == null || resData.size() <= 0) {
                            return;
                        } else {
                            for (int i = 0; i < resData.size(); i++) {
                                String mac = resData.get(i).getDeviceId();
                                if (mac.equals(mDeviceMac) && resData.get(i).getUserId() != null && resData.get(i).getUserId().size() > 0) {
                                    targetId = (String) resData.get(i).getUserId().get(0);
                                    mForceBinding = true;
                                    //展示弹窗、邀请用户加入家庭
                                    showChooseDialog();
                                } else {
                                    mForceBinding = false;
                                    //正常绑定
                                    bindCurrentDevice();
                                }
                            }
                        }
                    }
                });
    }

    private void bindCurrentDevice() {
        mProgressDialog.show(R.string.please_wait, false);
        // Same device choice as bindDeviceByJoinFamily, except that the fallback looks the device
        // up by MAC.
        UpLegacyDevice mDevice;
        if ("111c120024000810010200618001184200000000000000000000000000000000".equals(typeId)) {
            mDevice = DeviceInfoActivity.this.mDevice;
        } else if ("111c120024000810010100618003474600000000000000000000000000000000".equals(typeId) ||
                "111c120024000810010200618002594300000000000000000000000000000000".equals(typeId)) {
            mDevice = DeviceInfoActivity.this.mDevice;
        } else {
            mDevice = mDeviceManager.getDeviceByMac(mDeviceMac);
        }
        if (!TextUtils.isEmpty(txtDeviceName.getText().toString())) {
            mDevice.getCloudDevice().setName(txtDeviceName.getText().toString());
        }
        // Name, location and MAC go into tempData only when name and location are both non-empty;
        // tempData must be non-null. createAndShareDevice later reads the MAC from it.
        if (!TextUtils.isEmpty(txtDeviceName.getText().toString()) && !TextUtils.isEmpty(txtLocation.getText().toString())) {
            tempData.setDeviceName(txtDeviceName.getText().toString());
            tempData.setLocal(txtLocation.getText().toString());
            tempData.setDevMac(mDeviceMac);
        }


        HomDevInfo homeDeviceInfo = DeviceHelper.cloudDevice2HomDevInfo(mDevice.getCloudDevice());
        // The request carries source "6", the SSID, the home-device form of the cloud device and
        // the temp record.
        final DeviceNormalBindReqData devices = DeviceUtil.setDeviceNormalData("6", ssid, homeDeviceInfo, tempData);
        DeviceBindManager.getInstance(this).
                bindDeviceNormal(devices).
                subscribe(new Subscriber<AppServerResponse<DeviceBindResultData>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "bindDeviceToServer onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        mProgressDialog.dismiss();
                        Log.d(TAG, "bindDeviceToServer onError");
                        // Transport errors are uploaded with the request and tagged APP; failures
                        // reported by the server below are tagged SERVER.
                        LoggerUtil.upLoadLogger(DeviceInfoActivity.this, devices, e.getMessage(),"device/v3.0/old/binding", "APP");
                    }

                    @Override
                    public void onNext(AppServerResponse<DeviceBindResultData> serverResponse) {
                        Log.d(TAG, "bindDeviceToServer onNext");
                        if (serverResponse.getRetCode().equals(OPERATION_SUCCESS)) {
                            DeviceBindResultData dataBean = serverResponse.getData();
                            if (dataBean != null) {
                                mDeviceId = dataBean.getBarcode();
                                einsUrl = dataBean.getEinsUrl();

                                // A non-empty binding-user list means someone already holds the
                                // device. The MAC becomes the invite target, and the progress
                                // dialog stays up while the invite dialog is shown.
                                if (dataBean.getBindingUser().size() > 0) {
                                    targetId = mDeviceMac;
                                    mForceBinding = true;
                                    //展示弹窗、邀请用户加入家庭
                                    showChooseDialog();
                                } else {
                                    mProgressDialog.dismiss();
                                    turnToDeviceDetail();
                                    // After a plain success, the device manager's UI refresh
                                    // listener is told that the bind finished.
                                    DeviceInfoActivity.this.mDeviceManager.getUiRefreshListener().refreshAfterBind();
                                }

                            }
                        } else {
                            mProgressDialog.dismiss();
                            // 62011 still moves on to the detail flow and the refresh. 62009 only
                            // shows the server message, and any other code shows a generic
                            // failure.
                            if (serverResponse.getRetCode().equals(OPERATION_SHARE_FAILD)) {
                                new MToast(mContext, serverResponse.getRetInfo());
                                turnToDeviceDetail();
                                DeviceInfoActivity.this.mDeviceManager.getUiRefreshListener().refreshAfterBind();
                            } else if (serverResponse.getRetCode().equals(OPERATION_BIND_FAILD)) {
                                new MToast(mContext, serverResponse.getRetInfo());
                            } else {
                                new MToast(mContext, R.string.operation_failure);
                            }
                            LoggerUtil.upLoadLogger(DeviceInfoActivity.this, devices, serverResponse.getRetCode(), "device/v3.0/old/binding","SERVER");
                        }
                    }
                });
    }

    private void showChooseDialog() {
        // Asks whether to invite the current holder. No dismisses the progress dialog, closes this
        // screen and runs turnToDeviceDetail. Yes starts createAndShareDevice, whose callbacks
        // dismiss the progress dialog.
        MAlertDialog dialog = new MAlertDialog(this, 2, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.left_btn:
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        finish();
                        turnToDeviceDetail();
                        break;
                    case R.id.right_btn:
                        createAndShareDevice();
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
        dialog.getMsg().setText(getString(R.string.device_binded_invite_message));
        dialog.getLeftButton().setText(getString(R.string.no));
        dialog.getRightButton().setText(getString(R.string.yes));
    }


    //上传默认家庭名称
    private void createAndShareDevice() {
        // Builds a share request for the MAC stored in tempData. The family is named with the
        // user's nickname plus a fixed suffix string, and the permission is view only, with no
        // control and no settings.
        final DeviceShareRequestData data = new DeviceShareRequestData();
        String nickName = UserManager.getInstance(this).getCurrentUser().getNickName();
        DeviceShareRequestData.ShareDeviceInfo shareDeviceInfo = new DeviceShareRequestData.ShareDeviceInfo();
        shareDeviceInfo.setDeviceId(tempData.getDevMac());
        shareDeviceInfo.setName(nickName + getString(R.string.create_family_name));
        DeviceShareRequestData.ShareDeviceInfo.Permission permAuth = new DeviceShareRequestData.ShareDeviceInfo.Permission();
        permAuth.setControl(false);
        permAuth.setSet(false);
        permAuth.setView(true);
        shareDeviceInfo.setPermission(permAuth);
        data.setShareDeviceInfo(shareDeviceInfo);
        DeviceBindManager.getInstance(this).
                doDeviceShare(data).
                subscribe(new Subscriber<AppServerResponse<DeviceShareResponseData>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "doDeviceShare onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "doDeviceShare onError");
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        LoggerUtil.upLoadLogger(DeviceInfoActivity.this, data, ErrorUtil.parseErrorToCode(e), "family/v3.0/createAndShareDevice","APP");
                    }

                    @Override
                    public void onNext(AppServerResponse<DeviceShareResponseData> serverResponse) {
                        //家庭创建成功，邀请用户加入
                        Log.d(TAG, "doDeviceShare onNext");
                        // Success with data passes the new family id to inviteUserToFamily.
                        // Success without data, and any other code, shows a generic failure.
                        if (serverResponse.getRetCode().equals(OPERATION_SUCCESS) && serverResponse.getData() != null) {
                            String faimilyId = serverResponse.getData().getFamilyId();
                            Log.d(TAG, "=====faimilyId :===" + faimilyId);
                            inviteUserToFamily(faimilyId);
                        } else {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            new MToast(DeviceInfoActivity.this, R.string.operation_failure);
                        }
                        // Only codes other than success are uploaded, so a success code with no
                        // data is shown as a toast but not logged.
                        if (!serverResponse.getRetCode().equals(OPERATION_SUCCESS)){
                            LoggerUtil.upLoadLogger(DeviceInfoActivity.this, data, serverResponse.getRetCode(), "family/v3.0/createAndShareDevice", "SERVER");
                        }
                    }
                });
    }

    private void inviteUserToFamily(final String familyId) {
        // Invites targetId into familyId. Success goes on to the detail flow. Failure shows the
        // server message and uploads familyId and targetId with the error code; a null error only
        // dismisses the dialog.
        HomeManager.getInstance(DeviceInfoActivity.this).inviteJoinFamily(familyId, targetId, new ResultHandler() {
            @Override
            public void onSuccess(UplusResult uplusResult) {
                Log.d(TAG, "inviteUserToFamily onSuccess");
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                turnToDeviceDetail();
            }

            @Override
            public void onFailure(HDError error, UplusResult uplusResult) {
                Log.d(TAG, "inviteUserToFamily onFailure");
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if ( null != error ) {
                    new MToast(DeviceInfoActivity.this, error.getInfo());
                    HashMap<String,String> map = new HashMap<String , String>();
                    map.put("familyId",familyId);
                    map.put("targetId",targetId);
                    LoggerUtil.upLoadLogger(DeviceInfoActivity.this, map, error.getCode(), "/ufm/v1/protected/familyService/invitation/","SERVER");
                }
            }
        });
    }

    //使用绑定密钥绑定当前设备
    private void bindCurrentDeviceLogic(){
        // Binds with the key from getBindInfo. One listed type id uses the activity's device; all
        // others use the device manager's configured device.
        mProgressDialog.show(R.string.please_wait, false);
        UpLegacyDevice mDevice;
        if ("111c120024000810010200618001184200000000000000000000000000000000".equals(typeId)) {
            mDevice = DeviceInfoActivity.this.mDevice;
        } else {
            mDevice = UserManager.getInstance(this).getCurrentUser().getDeviceManager().getConfiguredDevice();
        }
        if (!TextUtils.isEmpty(txtDeviceName.getText().toString())) {
            mDevice.getCloudDevice().setName(txtDeviceName.getText().toString());
        }
        if (!TextUtils.isEmpty(txtDeviceName.getText().toString()) && !TextUtils.isEmpty(txtLocation.getText().toString())) {
            tempData.setDeviceName(txtDeviceName.getText().toString());
            tempData.setLocal(txtLocation.getText().toString());
            tempData.setDevMac(mDeviceMac);
        }

        // The request is built with flag true, source "6", the bind key and tempData.
        final DeviceBindRequestData devices = DeviceUtil.setBindDeviceData(true,"6",mDeviceBindKey,tempData);
        DeviceBindManager.getInstance(this).
                bindCurrentDevice(devices).
                subscribe(new Subscriber<AppServerResponse<DeviceBindResultData>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "bindCurrentDeviceLogic onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "bindCurrentDeviceLogic onError");
                        mProgressDialog.dismiss();
                        LoggerUtil.upLoadLogger(DeviceInfoActivity.this,devices,ErrorUtil.parseErrorToCode(e), "device/v3.0/binding-single","APP");
                    }

                    @Override
                    public void onNext(AppServerResponse<DeviceBindResultData> serverResponse) {
                        Log.d(TAG, "bindCurrentDeviceLogic onNext");
                        // The progress dialog is dismissed on every response, before the result is
                        // examined. retCode is not checked here; a non-null data body is treated
                        // as success.
                        mProgressDialog.dismiss();
                        DeviceBindResultData dataBean = serverResponse.getData();
                        if (dataBean != null) {
                            mDeviceId = dataBean.getBarcode();
                            einsUrl = dataBean.getEinsUrl();

                            // Non-empty binding users open the invite dialog with the MAC as
                            // target; otherwise the flow goes straight to the detail screen.
                            if (dataBean.getBindingUser().size() > 0) {
                                targetId = mDeviceMac;
                                mForceBinding = true;
                                //展示弹窗、邀请用户加入家庭
                                showChooseDialog();
                            } else {
                                turnToDeviceDetail();
                            }
                        } else {
                            new MToast(DeviceInfoActivity.this, R.string.operation_failure);
                            LoggerUtil.upLoadLogger(DeviceInfoActivity.this,devices,serverResponse.getRetCode(), "device/v3.0/binding-single","SERVER");
                        }

                    }
                });
    }




    //获取到key之后进行绑定
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GETUSDK_KEY_SUCCESS:                                            //绑定设备
                    // Drops key messages still queued, so they do not start a second bind.
                    myHandler.removeMessages(GETUSDK_KEY_SUCCESS);
                    bindCurrentDeviceLogic();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * One click handler shared by both location dialogs. It tells the buttons apart by view id,
     * and the view argument to the constructor is not stored.
     */
    private class ViewClickItem implements View.OnClickListener {
        MAlertDialogSelect mDialog;
        View parent;

        private ViewClickItem(View view, MAlertDialogSelect dialog) {
            this.mDialog = dialog;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_btn:
                    mDialog.dismiss();
                    break;
                case R.id.right_btn:
                    // Applies the dataOrigin entry at dataTemp. If no row was tapped since the
                    // dialog opened, the previous index, or 0, is used.
                    txtLocation.setText(dataOrigin.get(dataTemp));
                    mDialog.dismiss();
                    break;
                case R.id.dialog_addview_bottom:
                    mDialog.dismiss();
                    showInputLocation();
                    break;
                case R.id.dialog_center_cancel:
                    mDialog.dismiss();
                    break;
                case R.id.dialog_center_ok:
                    mDialog.dismiss();
                    // A non-empty custom location is shown and saved through
                    // UIUtil.setDevicePosition, the same store the chooser's list is read from.
                    if (!TextUtils.isEmpty(mInputLocationText.getText().toString())) {
                        txtLocation.setText(mInputLocationText.getText().toString());
                        UIUtil.setDevicePosition(DeviceInfoActivity.this, txtLocation.getText().toString());
                    }
                    break;
                default:
                    break;
            }
        }
    }


}
