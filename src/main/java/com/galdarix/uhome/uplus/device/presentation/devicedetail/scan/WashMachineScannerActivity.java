/*
 * Scanner screen for wash-machine codes built on CaptureActivity. Camera or picked-image decodes
 * arrive in handleDecode, which shows a progress dialog and then either opens
 * WashMachineShareActivity with the code and page URL or reports the failure by dialog or toast.
 * The page URL read in onCreate is reused for the share-screen extras and for the URL built by the
 * btn_wash_my_yichu button. Image parsing is gated by mImageDecoding, which onActivityResult sets
 * only after a crop result and decodeImage consults. The progress and result dialogs are dismissed
 * again in onDestroy.
 */
package com.galdarix.uhome.uplus.device.presentation.devicedetail.scan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.WashMachineShareActivity;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.WashMachineUrlBase;
import com.galdarix.uhome.uplus.binding.presentation.scan.listener.OnCaptureListener;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.util.WebParam;
import com.galdarix.uhome.uplus.phone.util.WebViewLauncher;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.annotation.Page;
import com.galdarix.uhome.vdn.annotation.VirtualDomainConfig;

import java.util.HashMap;

@Page(name = "washMachineScan.html", url = "washMachineScan.html")
@VirtualDomainConfig(moduleFolder = "../device-presentation",
    namePrefix = "/uplus/device/",
    urlPrefix = "http://device.example:7900/uplus/device/",
    refreshDnsTable = true
)
public class WashMachineScannerActivity extends CaptureActivity implements View.OnClickListener {

    private static final String TAG = WashMachineScannerActivity.class.getSimpleName();

    /**
     * Event ids passed to Analytics.onEvent for decode success, decode failure and the
     * result-dialog paths.
     */
    public static final String BIND_SCAN_OPTION_SUCCESS = "1004192023";
    public static final String BIND_SCAN_OPTION_FAIL = "1004192024";
    public static final String BIND_SCAN_ERROR = "1004192026";
    public static final String BIND_SCAN_NO_DATA = "1004192027";
    private static final HashMap<String, String> EVENT_MAP = new HashMap<String, String>();

    private Context mContext;
    private Button btnWashMyYichu;
    private MProgressDialog mProgressDialog;

    private MAlertDialog mResultDialog = null;
    private boolean isScanBindDevice = true;

    enum DialogType {
        DEVICE_BINDED, // 该设备已绑定的对话框
        NO_SCAN_RESULT, // 没有二维码的对话框
        UNRECOGNIZED // 不能被识别的二维码的对话框
    }

    private View mDeviceScanView;
    private View viewScanNoFindTips;
    /**
     * Set only by a successful crop result and reset at the start of every onActivityResult, so
     * decodeImage parses a bitmap only right after a crop.
     */
    private boolean mImageDecoding;
    private String scanURL;
    private String scanParams = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = WashMachineScannerActivity.this;
        Intent intent = this.getIntent();
        // The page URL comes from the launching intent through VirtualDomain. Both later
        // navigations depend on it and on the scanParams derived from it here.
        this.scanURL = VirtualDomain.getPageUrl(intent);
        scanParams = WashMachineUrlBase.getUrlParams(scanURL);
        Log.logger().info("oncreate pageUrl: " + this.scanURL);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        findViewById(R.id.common_back_icon).setOnClickListener(this);
        mProgressDialog = new MProgressDialog(this);
        mDeviceScanView = findViewById(R.id.device_scan_view);
        viewScanNoFindTips = findViewById(R.id.device_scan_no_find);
        viewScanNoFindTips.setOnClickListener(this);
        btnWashMyYichu = (Button) findViewById(R.id.btn_wash_my_yichu);
        btnWashMyYichu.setOnClickListener(WashMachineScannerActivity.this);
    }

    @Override
    public void handleDecode(com.google.zxing.Result obj, OnCaptureListener.DecodeType type) {
        super.handleDecode(obj, type);
        String barCode = null;
        if (obj != null) {
            barCode = obj.toString();
        }

        if (this.mIsCamearAvailable) {
            this.pauseScan();
        }
        this.showProgressDialog();
        Log.logger().info(TAG, "handle decode the code value is =" + barCode);

        // A null result leaves barCode null, so null and empty results both take the
        // unrecognized-dialog path. showResultDialog closes the progress dialog just shown.
        if (TextUtils.isEmpty(barCode)) {
            showResultDialog(DialogType.UNRECOGNIZED);
            Analytics.onEvent(this, BIND_SCAN_OPTION_FAIL);
        } else {
            Analytics.onEvent(this.mContext, BIND_SCAN_OPTION_SUCCESS);
            // 停止动画
            startScanTipsAnimation(false);
            Log.logger().info("WashMachineScanner, barCode=" + barCode);
            // Both substrings may appear anywhere in the text. For example, a code containing
            // manuId=1&cloId=2 passes, while one with only manuId falls through to the toast.
            if (barCode.contains("manuId") && barCode.contains("cloId")) {
                Intent intent = new Intent();
                intent.setClass(this, WashMachineShareActivity.class);
                intent.putExtra("scanUrl", scanURL);
                intent.putExtra("barCode", barCode);
                // Pins the explicit intent to the app's own package name.
                intent.setPackage("com.galdarix.uhome.uplus");
                this.startActivity(intent);
                // Finishing replaces the scanner with the share screen. The progress dialog still
                // open is dismissed in onDestroy.
                this.finish();
            } else {
                Toast.makeText(this, "不符合要求的二维码, 请稍后重试", Toast.LENGTH_SHORT).show();
                this.closeLoading();
                this.finish();
            }
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.common_back_icon) {
            onClickBackButton();
        } else if (id == R.id.btn_wash_my_yichu) {
            // washYiChuUrl is a format string filled with the app id version parsed from scanURL.
            // The saved query parameters are then appended unchanged.
            String yiChuUrl = String.format(WashMachineUrlBase.washYiChuUrl,
                WashMachineUrlBase.getAppIdVersion(scanURL)) + scanParams;
            Intent shareIntent = new Intent();
            shareIntent.setClass(this, WashMachineShareActivity.class);
            shareIntent.putExtra("yiChuUrl", yiChuUrl);
            shareIntent.setPackage("com.galdarix.uhome.uplus");
            WashMachineScannerActivity.this.startActivity(shareIntent);
            WashMachineScannerActivity.this.finish();
        }
    }

    private void onClickBackButton() {
        this.pressBackKey();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.logger().info(TAG, "the request code is " + requestCode + ",resultCode=" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        mImageDecoding = false;

        // A cancelled pick or crop leaves mImageDecoding false, so a later decodeImage restarts
        // scanning instead of parsing.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    // 选择图片成功
                    case 3000:
                        mImageDecoding = false;
                        if (null != data && null != data.getData()) {
                            Uri pickPicUri = data.getData();
                            // Only a picked image with a data Uri goes on to cropping. A null
                            // intent or Uri ends the flow with mImageDecoding still false.
                            cropPic(pickPicUri);
                        }
                        break;
                    // 裁剪图片成功
                    case 5000:
                        Log.logger().info(TAG, "CROP_PIC_SUCCESS");
                        // Setting the flag is the crop step's only effect here; parsing waits
                        // until decodeImage next runs.
                        mImageDecoding = true;
                        break;
                    default:
                        mImageDecoding = false;
                        break;
                }
                break;

        }
    }

    @Override
    protected void decodeImage(boolean isCamearAvailable) {
        super.decodeImage(isCamearAvailable);
        Log.logger().info(TAG, "to decode image,mImageDecoding=" + mImageDecoding);
        if (mImageDecoding) {
            // No decode starts while a result dialog is still on screen, so a new progress dialog
            // never covers an open result.
            if (null == mResultDialog || !mResultDialog.isShowing()) {
                showProgressDialog();
                parseBarcodeBitmap();
            }
        } else if (isCamearAvailable) {
            // Without a cropped image, returning here resumes camera scanning when the camera is
            // usable.
            restartScan();
        }
    }

    private void showProgressDialog() {
        if (null == mProgressDialog) {
            mProgressDialog = new MProgressDialog(this);
        }
        // Skips showing when the dialog is already up, so handleDecode and decodeImage can both
        // call this without stacking dialogs.
        if (null != mProgressDialog && !mProgressDialog.isShowing()) {
            mProgressDialog.show(R.string.please_wait, false);
        }
    }

    private void closeResultDialog() {
        if (mResultDialog != null && mResultDialog.isShowing()) {
            mResultDialog.cancel();
        }
        // restartScan runs even when no dialog was showing, so every button path through this
        // method resumes scanning.
        this.restartScan();
    }

    @Override
    protected void closeLoading() {
        super.closeLoading();
        closeLoadingDialog();
    }

    private void closeLoadingDialog() {
        if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
            this.mProgressDialog.dismiss();
            // Once nulled, showProgressDialog creates a new one when it is next needed.
            this.mProgressDialog = null;
        }
    }

    private void setDialogRes(int aTitle, int aMsg, int aLeftText, int aRightText) {
        mResultDialog.getTitle().setText(aTitle);
        mResultDialog.getMsg().setText(aMsg);
        // A zero left-text id leaves the left button's text untouched. The one-button UNRECOGNIZED
        // dialog passes zero.
        if (aLeftText != 0) {
            mResultDialog.getLeftButton().setText(aLeftText);
        }
        mResultDialog.getRightButton().setText(aRightText);
    }

    private void showResultDialog(final DialogType type) {
        this.closeLoadingDialog();
        // UNRECOGNIZED gets one button and the other types get two. For example, DEVICE_BINDED's
        // left button finishes the activity and its right button restarts scanning.
        int buttonCount = 2;
        if (type == DialogType.UNRECOGNIZED) {
            buttonCount = 1;
        }
        mResultDialog = new MAlertDialog(this, buttonCount, new MAlertDialog.DialogClickListener() {

            @Override
            public void onClick(View v) {

                switch (type) {
                    case UNRECOGNIZED:
                        if (v.getId() == R.id.right_btn) {
                            closeResultDialog();
                        }
                        Analytics.onEvent(WashMachineScannerActivity.this.mContext, WashMachineScannerActivity.BIND_SCAN_ERROR);
                        break;

                    case NO_SCAN_RESULT:
                        // The left button only records the analytics event here. The right button
                        // also closes the dialog and resumes scanning.
                        if (v.getId() != R.id.left_btn && v.getId() == R.id.right_btn) {
                            closeResultDialog();
                        }
                        Analytics.onEvent(WashMachineScannerActivity.this.mContext, WashMachineScannerActivity.BIND_SCAN_NO_DATA);
                        break;

                    case DEVICE_BINDED:
                        if (v.getId() == R.id.left_btn) {
                            WashMachineScannerActivity.this.finish();
                        } else if (v.getId() == R.id.right_btn) {
                            closeResultDialog();
                        }
                        break;

                    default:
                        break;
                }

            }
        });
        // Not cancelable, so the dialog can be left only through its buttons, each of which
        // decides whether scanning resumes.
        mResultDialog.setCancelable(false);
        mResultDialog.show();

        // Texts are applied after show() and only if the dialog is showing. Otherwise scanning
        // resumes at once instead of waiting on a dialog that never appeared.
        if (mResultDialog.isShowing()) {
            switch (type) {
                case DEVICE_BINDED:
                    setDialogRes(R.string.scan_code_device_binded_title, R.string.scan_code_device_binded_msg,
                        R.string.ok, R.string.cancel);
                    break;
                case NO_SCAN_RESULT:
                    setDialogRes(R.string.scan_code_failed_title, R.string.scan_code_failed_msg,
                        R.string.device_scan_code_manually, R.string.cancel);
                    // NO_SCAN_RESULT logs BIND_SCAN_ERROR when shown and BIND_SCAN_NO_DATA again
                    // when a button is pressed.
                    Analytics.onEvent(mContext, BIND_SCAN_ERROR);
                    break;
                case UNRECOGNIZED:
                    setDialogRes(R.string.barcode_image_unrecognized_title, R.string.barcode_image_unrecognized_msg, 0,
                        R.string.ok);
                    break;
                default:
                    break;
            }
        } else {
            this.restartScan();
            Log.logger().error(TAG, "show dialog has unkonwn error");
        }

    }

    private void jumpToScanUrl(String scanUrl) {
        // Both WebParam flags are false. Finishing afterwards removes the scanner from the back
        // stack.
        WebViewLauncher.getInstance().launchWebView(this, scanUrl, new WebParam(false, false));
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // 读取存储权限请求
        if (requestCode == 1) {
            // An empty grantResults, as happens when the request is interrupted, counts as a
            // denial and only shows a toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                chooseBarcodeImage();
            } else {
                new MToast(this, R.string.permission_sdcard);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed before super.onDestroy so that no dialog window outlives the
        // activity. This includes the progress dialog left open by the share-screen path in
        // handleDecode.
        closeLoadingDialog();
        if (mResultDialog != null && mResultDialog.isShowing()) {
            mResultDialog.cancel();
        }

        super.onDestroy();
    }

}
