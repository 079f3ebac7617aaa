/*
 * Runs a scanning screen that reads a code from the camera or from a picked and cropped image,
 * then acts on the decoded text according to the selected tab. Decoded text enters through
 * handleDecode. In bind mode, every non-empty code goes to a server lookup, and the result leads
 * to a binding, Bluetooth search or non-smart device screen, or to a result dialog. In the other
 * mode, the text is tested against two login schemes, then against a web URL pattern, and anything
 * else goes to a generic result screen. Scanning is paused on each decode and resumed through
 * restartScan when a dialog closes or a request fails. The mode flag and the image-decoding flag
 * are fields shared by all these paths.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.Result;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UpActivityManager;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.ums.UMSProtocol;
import com.galdarix.uhome.uplus.business.device.BtUtil;
import com.galdarix.uhome.uplus.business.device.DeviceUtil;
import com.galdarix.uhome.uplus.business.scan.activity.CaptureActivity;
import com.galdarix.uhome.uplus.business.scan.listener.OnCaptureListener;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.DevManaulTypeInfo;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDUmsResult;
import com.galdarix.uhome.uplus.data.UplusDeviceScanCodeResult;
import com.galdarix.uhome.uplus.data.UplusLoginScanResult;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.ui.CommonScanUrlConfigUtil;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.activity.bluetooth.BtDeviceSearchActivity;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialogSelect;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.MPopupWindow;
import com.galdarix.uhome.uplus.util.LoggerUtil;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.util.SystemPermissionUtil;
import com.galdarix.uhome.uplus.util.WebParam;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds on CaptureActivity and calls its pauseScan, restartScan, chooseBarcodeImage, cropPic and
 * parseBarcodeBitmap, and reads its mIsCamearAvailable; it overrides handleDecode, decodeImage and
 * closeLoading to plug into that scanning flow.
 */
public class DeviceCodeScannerActivity extends CaptureActivity implements View.OnClickListener {

    private static final String TAG = DeviceCodeScannerActivity.class.getSimpleName();

    private Context mContext;
    private MProgressDialog mProgressDialog;
    /**
     * Holds the most recent result dialog, which showResultDialog replaces on each call;
     * decodeImage checks it so an image is not parsed while a dialog is on screen.
     */
    private MAlertDialog mResultDialog = null;

    private TextView mDeviceScanBind;
    private TextView mDeviceSgin;
    private View mAddDeviceView;
    private View mDeviceScanView;
    private TextView mDeviceScanNote;
    private TextView devScanNote;

    /**
     * Is true only after a crop result with request code 5000 arrives; it is cleared on every
     * activity result and before each device lookup or login scan.
     */
    private boolean mImageDecoding;

    private User mCurrentUser;
    /**
     * Holds the tab that is in effect and decides how handleDecode routes a code; isBindDeviceMode
     * only chooses the tab shown at start.
     */
    private boolean isScanBindDevice = true;
    private boolean isBindDeviceMode = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mCurrentUser = UserManager.getInstance(this).getCurrentUser();
        // When the extra is absent the default of true opens the bind tab.
        isBindDeviceMode = getIntent().getBooleanExtra("scan_device_tab", true);
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        mDeviceScanBind = (TextView) findViewById(R.id.device_scan_bind);
        mDeviceSgin = (TextView) findViewById(R.id.device_scan_login);
        findViewById(R.id.common_back_icon).setOnClickListener(this);
        findViewById(R.id.nav_scan_image).setOnClickListener(this);
        mAddDeviceView = findViewById(R.id.dev_scanview_manually);
        mProgressDialog = new MProgressDialog(this);
        devScanNote = (TextView) findViewById(R.id.device_scan_note);
        mDeviceScanView = findViewById(R.id.device_scan_view);
        mDeviceScanNote = (TextView) findViewById(R.id.device_scan_nornal_note);
        // Must run after the views above are looked up, because it sets their alpha and
        // visibility.
        setCurrentMode();
        mDeviceScanBind.setOnClickListener(this);
        mDeviceSgin.setOnClickListener(this);
        mAddDeviceView.setOnClickListener(this);
        devScanNote.setOnClickListener(this);
    }

    /**
     * 设置当前模式
     */
    private void setCurrentMode() {
        // Applies the same view changes as the two tab cases in onClick, but without restartScan
        // or an analytics event.
        if (isBindDeviceMode) {
            mDeviceScanBind.setAlpha(1.0F);
            mDeviceSgin.setAlpha(0.5F);
            isScanBindDevice = true;
            mDeviceScanNote.setVisibility(View.GONE);
            mDeviceScanView.setVisibility(View.VISIBLE);
            mAddDeviceView.setVisibility(View.VISIBLE);
        } else {
            mDeviceSgin.setAlpha(1.0F);
            mDeviceScanBind.setAlpha(0.5F);
            isScanBindDevice = false;
            mDeviceScanNote.setVisibility(View.VISIBLE);
            mDeviceScanView.setVisibility(View.GONE);
            mAddDeviceView.setVisibility(View.GONE);
        }
    }

    /**
     * 二维码扫描结果回调
     *
     * @param decodeType {@link OnCaptureListener.DecodeType}
     */
    @Override
    public void handleDecode(Result rawResult, OnCaptureListener.DecodeType decodeType) {
        // The base class handles the decode first. barCode stays null when no Result arrives, and
        // that case is then treated like an empty code.
        super.handleDecode(rawResult, decodeType);
        String barCode = null;
        if (rawResult != null) {
            barCode = rawResult.toString();
        }
        // Pauses only when the camera is usable; a decode from an image can arrive without a
        // working camera.
        if(mIsCamearAvailable) {
            pauseScan();
        }
        // Each branch below either closes this progress dialog, through showResultDialog or
        // closeLoadingDialog in the callbacks, or finishes the screen.
        showProgressDialog();
        Log.d(TAG, "handle decode the code value is =" + barCode);
        // An empty or null code gets the one-button UNRECOGNIZED dialog, and no request is made.
        if (TextUtils.isEmpty(barCode)) {
            showResultDialog(DialogType.UNRECOGNIZED);
            AnalyticsV200.bindOnClickEvent(this, DeviceCodeScannerActivity.class, 3, DeviceUtil.getSaveTempData());
            Analytics.onEvent(this, "1004192024");
        }else {
            Analytics.onEvent(mContext, "1004192023");
            // In bind mode, every non-empty code is sent for lookup, whatever its format.
            if (isScanBindDevice) {
                getDeviceTypeId(barCode);
            }else {
                if (barCode.contains("uplus://login/")) {
                    scannerLogin(barCode);
                }else if(barCode.contains("uplus://fridge_login")
                        || barCode.contains("uplus://fridge_bind")){
                    usmLogin(barCode);
                }
                else {
                    //判断是否是仅支持的url
                    if (Patterns.WEB_URL.matcher(barCode).matches()) {
                        jumpToScanUrl(barCode);
                        finish();
                    }else {
                        // Any other text goes to CommonScanResultActivity under the extra key
                        // "barcodr", and the receiving screen must read that exact key.
                        Intent intent=new Intent(this, CommonScanResultActivity.class);
                        intent.putExtra("barcodr",barCode);
                        startActivity(intent);
                        finish();

                    }

                }
            }
        }
    }

    /**
     * 控件点击事件回调
     */
    @Override
    public void onClick(View v) {
        // Both tab cases call restartScan, so a scanner paused by an earlier decode resumes under
        // the new mode.
        switch (v.getId()) {
            case R.id.common_back_icon:
                pressBackKey();
                AnalyticsV200.bindOnClickEvent(this, DeviceCodeScannerActivity.class, R.id.nav_icon_back, DeviceUtil.getSaveTempData());
                break;
            case R.id.nav_scan_image:
                // When the call returns false, picking waits for onRequestPermissionsResult with
                // request code 1, which opens the picker only if the permission is granted.
                if (SystemPermissionUtil.permission(this, Manifest.permission.READ_EXTERNAL_STORAGE, 1)) {
                    chooseBarcodeImage();
                }
                AnalyticsV200.bindOnClickEvent(this, DeviceCodeScannerActivity.class, R.id.nav_scan_image, DeviceUtil.getSaveTempData());
                break;
            case R.id.device_scan_note:
                showTipsIcon();
                break;
            case R.id.dev_scanview_manually://手动添加设备
                addDeviceManually();
                AnalyticsV200.bindOnClickEvent(this, DeviceCodeScannerActivity.class, R.id.dev_scanview_manually, DeviceUtil.getSaveTempData());
                Analytics.onEvent(this, "1004190007");
                break;
            case R.id.device_scan_bind:
                mDeviceScanBind.setAlpha(1.0F);
                mDeviceSgin.setAlpha(0.5F);
                isScanBindDevice = true;
                mDeviceScanNote.setVisibility(View.GONE);
                mDeviceScanView.setVisibility(View.VISIBLE);
                mAddDeviceView.setVisibility(View.VISIBLE);
                restartScan();
                Analytics.onEvent(this,"1004003001");
                break;
            case R.id.device_scan_login:
                mDeviceSgin.setAlpha(1.0F);
                mDeviceScanBind.setAlpha(0.5F);
                isScanBindDevice = false;
                mDeviceScanNote.setVisibility(View.VISIBLE);
                mDeviceScanView.setVisibility(View.GONE);
                mAddDeviceView.setVisibility(View.GONE);
                restartScan();
                Analytics.onEvent(this,"1004003002");
                break;
        }
    }

    /**
     * 二维码tip
     */
    private void showTipsIcon(){
        // The close icon lives in the dialog's own layout, so it is looked up through
        // dialog.findViewById, and its listener is set before show.
        final MAlertDialogSelect dialog = new MAlertDialogSelect(mContext, 4);
        ImageView close = (ImageView)dialog.findViewById(R.id.dev_bindtips_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 手动添加设备
     */
    private void addDeviceManually() {
        // Starts the manual category screen without expecting a result, so this scanner stays
        // underneath it.
        Intent intent = new Intent(this, DeviceClassInfoActivity.class);
        startActivity(intent);
    }

    /**
     * 二维码图片扫描，结果回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "the request code is " + requestCode + ",resultCode=" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // The flag is cleared before the result code is checked, so a cancelled pick or crop
        // leaves image decoding off.
        mImageDecoding = false;
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A picked image (3000) is handed to cropPic; only a finished crop (5000) sets the
                // flag that the next decodeImage acts on.
                case 3000:// 选择图片返回
                    mImageDecoding = false;
                    if (data != null && data.getData() != null) {
                        cropPic(data.getData());
                    }
                    break;
                case 5000:// 裁剪图片完成
                    // start decode
                    Log.i(TAG, "CROP_PIC_SUCCESS");
                    mImageDecoding = true;
                    break;
                default:
                    mImageDecoding = false;
                    break;
            }
        }
    }

    /**
     * 二维码图片识别
     */
    @Override
    protected void decodeImage(boolean isCamearAvailable) {
        // Uses the flag set by onActivityResult: after a crop it shows progress and parses the
        // bitmap, unless a result dialog is visible; otherwise it only resumes camera scanning
        // when the camera is usable.
        super.decodeImage(isCamearAvailable);
        Log.d(TAG, "to decode image,mImageDecoding=" + mImageDecoding);
        if (mImageDecoding) {
            if (null == mResultDialog || !mResultDialog.isShowing()) {// 若弹框显示，继续扫描
                mProgressDialog.show(R.string.please_wait, false);
                super.parseBarcodeBitmap();
            }
        } else {
            if (isCamearAvailable) {
                //添加摄像头判断,被其他应用占用时
                restartScan();
            }
        }
    }

    /**
     * The isShowing guard keeps a second show call from stacking on a dialog that is already
     * visible.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show(R.string.please_wait, false);
        }
    }

    /**
     * 扫码获取typeid
     */
    private void getDeviceTypeId(final String barCode) {
        // Clearing the flag here makes later decodeImage calls resume the camera instead of
        // parsing the old image again.
        mImageDecoding = false;// 扫描界面
        // The lookup is asynchronous. The code type 99 sent here is also what the failure log
        // records as "codeType".
        mCurrentUser.getDeviceManager().getDeviceInfoByBarCode(this, mCurrentUser.getId(), 99, barCode, new ResultHandler<UplusResult>() {
            @Override
            public void onSuccess(final UplusResult result) {
                // Pauses again because the scanner may have been restarted while the request was
                // running.
                pauseScan();
                if (result != null && result instanceof UplusDeviceScanCodeResult) {
                    UplusDeviceScanCodeResult codeResult = (UplusDeviceScanCodeResult) result;
                    String TypeId = codeResult.getTypeId();
                    Log.d(TAG, "the typeid is " + TypeId);
                    // For a code that is already bound, the local device list is checked by
                    // barcode: status 9002 shows DEVICE_BINDED, 9001 stores bind data and opens
                    // BindingActivity in mode 0 marked as coming from the existing list, and any
                    // other status shows NO_SCAN_RESULT.
                    if (codeResult.isBinding()) {//已绑定
                        int status = DeviceUtil.checkDeviceListExist(DeviceCodeScannerActivity.this, codeResult.getBarcode());
                        if (status == 9002) {
                            showResultDialog(DialogType.DEVICE_BINDED);
                        } else if (status == 9001) {
                            initBindDataInfo(codeResult);
                            Intent intent = new Intent(DeviceCodeScannerActivity.this, BindingActivity.class);
                            intent.putExtra("device_identifier", TypeId);
                            intent.putExtra("intent_binding_mode", 0);
                            intent.putExtra("from_exist_devicelist", true);
                            startActivity(intent);
                        } else {
                            showResultDialog(DialogType.NO_SCAN_RESULT);
                        }
                    } else {
                        doScanCodeResult(TypeId, codeResult);
                    }
                } else {
                    showResultDialog(DialogType.NO_SCAN_RESULT);
                }
                // Both events are sent on every successful response, whichever branch ran above.
                Analytics.onEvent(mContext, "1004192017");
                Analytics.onEvent(mContext, "1004192018");
            }

            @Override
            public void onFailure(HDError error, UplusResult result) {
                Log.e(TAG, "get device typeid but error, the error code " + error + ",result=" + result);
                closeLoadingDialog();
                // Only an HTTP error with code "0" counts as no network: it shows a toast and
                // resumes scanning with no dialog. Every other failure, including a null error,
                // shows NO_SCAN_RESULT.
                if (error != null && error.getErrorType() == ErrorType.HTTP_ERROR && "0".equals(error.getCode())) {
                    new MToast(DeviceCodeScannerActivity.this, R.string.network_none);
                    restartScan();//if network exception，restart to scan
                } else {
                    showResultDialog(DialogType.NO_SCAN_RESULT);
                }
                if (error != null) {
                    AnalyticsV200.bindOnRequest(mContext, error.getCode(), DeviceUtil.getSaveTempData());
                }
                // Uploads a server log with the user id, code type and raw code, but only when an
                // error object is present.
                if (error != null) {
                    HashMap<String, String> map=new HashMap<String, String>();
                    map.put("userId", mCurrentUser.getId());
                    map.put("codeType", "99");
                    map.put("codeInfo", barCode);
                    LoggerUtil.upLoadLogger(DeviceCodeScannerActivity.this, map, error.getCode(), "scanCode/deviceInfo", "SERVER");
                }
            }
        });
    }

    /**
     * 查询typeid成功，大类进行判断处理
     */
    private void doScanCodeResult(String typeId, UplusDeviceScanCodeResult codeResult) {
        // The category is the enum constant name of getDevType(), compared without case against
        // "bluetooth", "wifi" and "nonintel"; for example a constant named WIFI takes the wifi
        // branch.
        String category = codeResult.getDevType().name();
        Log.d(TAG, "current device category is ===:" + category);
        if (!TextUtils.isEmpty(category)) {
            if (category.equalsIgnoreCase("bluetooth")) {
                Intent intent = new Intent(this, BtDeviceSearchActivity.class);
                // The Bluetooth path converts the typeId with BtUtil.typeIdToThirdId and, unlike
                // the other branches, stores no bind data.
                intent.putExtra("third_sdk_id", BtUtil.typeIdToThirdId(typeId));
                intent.putExtra("device_config_icon", codeResult.getDevImage1());
                startActivity(intent);
            } else if (category.equalsIgnoreCase("wifi")) {
                Analytics.onEvent(this,"1004192019");
                // The Wi-Fi checks run in order and the first match wins: a type of 6 from the
                // identifier opens the washing app, a listed net machine with the exact model
                // opens the timing screen, a supported device opens BindingActivity, and anything
                // else shows NO_SCAN_RESULT.
                if (DeviceUtil.getTypeFromIdentifier(typeId) == 6) {
                    UIUtil.startWashingApp(this, true);
                } else if (Arrays.asList(DeviceUtil.TYPEIDS_WIFI_NET_MACHINE).contains(typeId)
                        && codeResult.getType().equalsIgnoreCase("CXW-200-T206U3")){
                    initBindDataInfo(codeResult);
                    Intent intent = new Intent(mContext, DeviceTimeCountActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("device_identifier", typeId);
                    bundle.putInt("intent_binding_mode", 2);
                    bundle.putBoolean("from_exist_list", true);
                    bundle.putInt("intent_binding_type", 2);
                    bundle.putInt("intent_binding_type", 2);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (mCurrentUser.getDeviceManager().isSupportDevice(typeId)) {
                    initBindDataInfo(codeResult);
                    Intent intent = new Intent(mContext, BindingActivity.class);
                    intent.putExtra("device_identifier", typeId);
                    intent.putExtra("intent_binding_mode", 2);
                    // Only typeIds in TYPEIDS_WIFI_SOFT_MACHINE get binding type 1; for the others
                    // the extra is omitted, so the receiver falls back to its own default.
                    if (Arrays.asList(DeviceUtil.TYPEIDS_WIFI_SOFT_MACHINE).contains(typeId)) {
                        intent.putExtra("intent_binding_type", 1);
                    }
                    startActivity(intent);
                } else {
                    Log.d(TAG, "The device not be supported");
                    showResultDialog(DialogType.NO_SCAN_RESULT);
                    Analytics.onEvent(this, "1004192022");
                }
            } else if (category.equalsIgnoreCase("nonintel")) {
                // Non-smart devices get their bind data stored and the model passed as
                // "nonintelType", with page number 1.
                initBindDataInfo(codeResult);
                Intent intent = new Intent(this, DeviceNoSmartActivity.class);
                intent.putExtra("device_identifier", typeId);
                intent.putExtra("isNeedPageNum", 1);
                intent.putExtra("nonintelType", codeResult.getType());
                startActivity(intent);
                Analytics.onEvent(this,"1004192020");
            } else {
                showResultDialog(DialogType.NO_SCAN_RESULT);
            }
        }else{
            Log.d(TAG, "current device category is null");
        }
    }

    /**
     * 初始化手动绑定产品的数据信息
     */
    private void initBindDataInfo(UplusDeviceScanCodeResult codeResult) {
        // Copies the lookup result into a DevManaulTypeInfo and stores it through
        // DeviceUtil.setSaveTempData. The next screen and the analytics calls read it back with
        // getSaveTempData, so this must run before startActivity.
        DevManaulTypeInfo info = new DevManaulTypeInfo();
        info.setClass1(codeResult.getMainClass());
        info.setClass2(codeResult.getSubClass());
        info.setBrand(codeResult.getBrand());
        info.setProdNo(codeResult.getProdNo());
        info.setBarcode(codeResult.getBarcode());
        info.setImageAddr1(codeResult.getDevImage1());
        info.setImageAddr2(codeResult.getDevImage2());
        info.setTypeId(codeResult.getTypeId());
        info.setModel(codeResult.getType());

        String configDesc = codeResult.getNetModelDesc();
        // The description is split only when it contains "##"; for example "a##b" becomes
        // ["a","b"], and text without the separator leaves the config description unset.
        if (!TextUtils.isEmpty(configDesc) && configDesc.indexOf("##") != -1) {
            info.setConfigDesc(configDesc.split("##"));
        }
        // The buy time is filled from the result's getDesc value.
        info.setDeviceBuyTime(codeResult.getDesc());
        DeviceUtil.setSaveTempData(info);
    }

    /**
     * Scanning is restarted even when no dialog was showing, so every dialog exit that goes
     * through here resumes the camera.
     */
    private void closeResultDialog() {
        if (mResultDialog != null && mResultDialog.isShowing()) {
            mResultDialog.cancel();
        }
        restartScan();
    }

    @Override
    protected void closeLoading() {
        super.closeLoading();
        closeLoadingDialog();
    }

    /**
     * UNRECOGNIZED uses a one-button dialog; the other two types use two buttons.
     */
    enum DialogType {
        DEVICE_BINDED,
        NO_SCAN_RESULT,
        UNRECOGNIZED;
    }

    private void closeLoadingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * A left label of 0 means no left text is set; only the one-button UNRECOGNIZED case passes 0.
     */
    private void setDialogRes(int title, int msg, int left, int right) {
        mResultDialog.getTitle().setText(title);
        mResultDialog.getMsg().setText(msg);
        if (left != 0) {
            mResultDialog.getLeftButton().setText(left);
        }
        mResultDialog.getRightButton().setText(right);
    }

    /**
     * Closes the progress dialog first, then builds a new dialog for each call, which replaces
     * mResultDialog.
     */
    private void showResultDialog(final DialogType type) {
        closeLoadingDialog();
        int dialogNum = 2;
        if (type == DialogType.UNRECOGNIZED) {
            dialogNum = 1;
        }
        mResultDialog = new MAlertDialog(this, dialogNum, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View btView) {
                // For DEVICE_BINDED, left closes DeviceChooseStyleActivity and this screen, and
                // right dismisses the dialog and rescans. For NO_SCAN_RESULT, left opens manual
                // add and right rescans. UNRECOGNIZED reacts only to its right button.
                switch (type) {
                    case DEVICE_BINDED:
                        if (btView.getId() == R.id.left_btn) {
                            UpActivityManager.getInstance().finishActivityByName(DeviceChooseStyleActivity.class.getName());
                            finish();
                        } else if (btView.getId() == R.id.right_btn) {
                            closeResultDialog();
                        }
                        break;
                    case NO_SCAN_RESULT:
                        if (btView.getId() == R.id.left_btn) {
                            addDeviceManually();
                        } else if (btView.getId() == R.id.right_btn) {
                            closeResultDialog();
                        }
                        Analytics.onEvent(mContext, "1004192027");
                        break;
                    case UNRECOGNIZED:
                        if (btView.getId() == R.id.right_btn) {
                            closeResultDialog();
                            AnalyticsV200.bindOnClickEvent(DeviceCodeScannerActivity.this, DeviceCodeScannerActivity.class, 1, DeviceUtil.getSaveTempData());
                        }
                        Analytics.onEvent(mContext, "1004192026");
                        break;
                }
            }
        });
        // Back cannot dismiss the dialog, so the user must press a button, and those button
        // handlers are where scanning resumes.
        mResultDialog.setCancelable(false);
        mResultDialog.show();
        // The texts are set only once the dialog reports that it is showing; if it failed to show,
        // scanning resumes so the screen is not left paused.
        if (mResultDialog.isShowing()) {
            switch (type) {
                case DEVICE_BINDED:
                    setDialogRes(R.string.scan_code_device_binded_title, R.string.scan_code_device_binded_msg, R.string.ok, R.string.cancel);
                    break;
                case NO_SCAN_RESULT:
                    setDialogRes(R.string.scan_code_failed_title, R.string.scan_code_failed_msg, R.string.device_scan_code_manually, R.string.cancel);
                    Analytics.onEvent(mContext, "1004192026");
                    break;
                case UNRECOGNIZED:
                    setDialogRes(R.string.barcode_image_unrecognized_title, R.string.barcode_image_unrecognized_msg, 0, R.string.ok);
                    break;
            }
        } else {
            restartScan();//恢复扫描
            Log.e(TAG, "show dialog has unkonwn error");
        }
    }

    /**
     * Sends the raw code through UMSProtocol.uploadData. A return code of "00000" closes the
     * screen, and any other code closes the progress dialog and resumes scanning.
     */
    private void usmLogin(final String code) {
        HCCallback<HDUmsResult> callback = new HCCallback<HDUmsResult>() {
            @Override
            public void onResult(HDUmsResult result, HDError error) {
                if ("00000".equals(result.getRetCode())) {
                    finish();
                }else {
                    closeLoadingDialog();
                    restartScan();
                }
            }
        };
        UMSProtocol.uploadData(mContext, code, callback);
    }

    /**
     * 手机扫码登录网站
     */
    private void scannerLogin(String barCode) {
        String[] strings = barCode.split("/");
        final String barcode = strings[strings.length - 1];
        mImageDecoding = false;
        // The saved account and password are read from preferences and sent together with the
        // token.
        String account = PreferencesUtils.getString(mContext, "account");
        String pwd = PreferencesUtils.getString(mContext, "password");
        UserManager.getInstance(mContext).scannerLogin(mContext, account, pwd, barcode, new ResultHandler<UplusLoginScanResult>() {
            @Override
            public void onSuccess(UplusLoginScanResult uplusLoginScanResult) {
                closeLoadingDialog();

                // A confirm value of 1 sends the confirmation request at once, without showing
                // showAlertToSure; any other value leaves the screen through onBackPressed.
                if (1 == uplusLoginScanResult.getConfirm()) {
                    scannerLoginSure(barcode);
                }else {
                    onBackPressed();
                }

            }

            @Override
            public void onFailure(HDError hdError, UplusLoginScanResult result) {
                // Only HTTP errors show the network toast; every failure closes the progress
                // dialog and resumes scanning.
                if (ErrorType.HTTP_ERROR.equals(hdError.getErrorType())) {
                    new MToast(mContext, getString(R.string.net_warning));

                }
                closeLoadingDialog();
                restartScan();
            }
        });
    }

    /**
     * 手机扫码登录网站成功后，提示框的回调
     */
    private void scannerLoginSure(final String barcode) {
        // Shows progress again, because the onSuccess of scannerLogin has already dismissed it.
        showProgressDialog();
        UserManager.getInstance(mContext).scannerLoginSure(mContext, barcode, new ResultHandler<UplusLoginScanResult>() {
            @Override
            public void onSuccess(UplusLoginScanResult uplusLoginScanResult) {
                // Success leaves the screen through back handling; failure stays here and resumes
                // scanning.
                onBackPressed();

            }

            @Override
            public void onFailure(HDError hdError, UplusLoginScanResult uplusLoginScanResult) {
                closeLoadingDialog();
                restartScan();

            }
        });
    }

    /**
     * Shows a bottom popup that asks for login confirmation: the left button resumes scanning and
     * the right one sends the confirmation for the given token.
     */
    public void showAlertToSure(final String barcode) {
        MPopupWindow dialog = new MPopupWindow(DeviceCodeScannerActivity.this, 2, new MPopupWindow.DialogClickListener() {
            @Override
            public void onClick(View btView) {
                switch (btView.getId()) {
                    case R.id.left_btn:
                        restartScan();
                        break;
                    case R.id.right_btn:
                        scannerLoginSure(barcode);
                        break;

                }

            }
        });

        dialog.show(Gravity.BOTTOM);
        // The labels are set only after the popup reports that it is showing; otherwise only an
        // error is logged.
        if (dialog.isShowing()) {

            dialog.getTitle().setText(R.string.alert_title);
            dialog.getMsg().setText(R.string.scan_dialog_msg);
            dialog.getLeftButton().setText(R.string.cancel);
            dialog.getRightButton().setText(R.string.ok);
        } else {
            Log.e(TAG, "show dialog has unkonwn error");
        }

    }

    private void jumpToScanUrl(String barCode) {
        // Reads map keys 0 to size-1, so the config map must use consecutive integer keys from 0.
        // A later match overwrites an earlier one, so the last matching entry wins.
        Boolean isSystemUrl = false;
        String scanUrl = "";
        Map<Integer,String> configMap = CommonScanUrlConfigUtil.configUtilMap();
        for (int i = 0; i < configMap.size(); i++) {
            if (barCode.contains(configMap.get(i))) {
                scanUrl = configMap.get(i);
                isSystemUrl = true;
            }
        }
        // On a config match, the URL opened is the formatted config entry, not the scanned text,
        // with sharing hidden and the URL type taken from getUrlType. Otherwise the raw text opens
        // with type 0 and the flag set to false.
        if (isSystemUrl) {
            WebParam webParam=new WebParam();
            webParam.setUrl(formatUrl(scanUrl));
            webParam.setIsShowShare(false);
            webParam.setUrlType(CommonScanUrlConfigUtil.getUrlType(barCode));
            UIUtil.openWebWindow(this,webParam,true);
            finish();
        }else {
            WebParam webParam=new WebParam();
            webParam.setUrl(barCode);
            webParam.setUrlType(0);
            UIUtil.openWebWindow(this,webParam,false);
            finish();

        }

    }

    private String formatUrl(String scanUrl) {
        String url;
        switch (scanUrl) {
            case "ehaier.com":
                url="/";
                break;
            case "ck.galdarix.com":
                url="http://m.store.example/v2/mstore/sg/socket/youjia.html";
                break;
            default:
                StringBuffer stringBuffer = new StringBuffer();
                if (!scanUrl.contains("http")) {
                    stringBuffer.append("http://");
                }
                stringBuffer.append(scanUrl);
                url=stringBuffer.toString();
                break;
        }
        return url;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 matches the permission request in onClick. A grant opens the picker, and
        // a denial or an empty result array shows the storage permission toast.
        if(requestCode==1){
            if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                chooseBarcodeImage();
            }else {
                new MToast(this,R.string.permission_sdcard);
            }
        }
    }
}
