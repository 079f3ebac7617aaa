/*
 * Runs the scan screen on top of CaptureActivity in one of two modes, device binding or scan
 * login, chosen by a pair of tabs. Decoded text reaches handleDecode either from the camera or
 * from a gallery image, which onActivityResult picks and crops and decodeImage then parses. In
 * binding mode, bindDeviceByCode chains a code lookup, a support check and a configuration check
 * on an io thread. On the main thread it then either handles an already bound device or opens the
 * setup screen that matches the configuration. In login mode the code goes by its content to the
 * user-center login, a toast, a web view or a generic result screen. Scanning is paused while the
 * progress or result dialog is up and resumed through restartScan when they close.
 */
package com.galdarix.uhome.uplus.binding.presentation.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.Result;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.trace.UpTraceNode;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.binding.DeviceBindInjection;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.BarcodeDeviceInfo;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.CheckDeviceInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.usecase.CheckConfiguration;
import com.galdarix.uhome.uplus.binding.domain.usecase.CheckDeviceIsSupport;
import com.galdarix.uhome.uplus.binding.domain.usecase.DeviceBindException;
import com.galdarix.uhome.uplus.binding.domain.usecase.GetDeviceInfoByCode;
import com.galdarix.uhome.uplus.binding.presentation.MAlertDialogSelect;
import com.galdarix.uhome.uplus.binding.presentation.bluetooth.search.BtDeviceSearchActivity;
import com.galdarix.uhome.uplus.binding.presentation.model.DeviceThirdActivity;
import com.galdarix.uhome.uplus.binding.presentation.scan.listener.OnCaptureListener;
import com.galdarix.uhome.uplus.binding.presentation.steps.ConfigStepsActivity;
import com.galdarix.uhome.uplus.binding.presentation.type.DeviceTypeInfoActivity;
import com.galdarix.uhome.uplus.binding.presentation.wifi.WifiConnectActivity;
import com.galdarix.uhome.uplus.binding.util.AnalyticsUtils;
import com.galdarix.uhome.uplus.binding.util.TraceUtils;
import com.galdarix.uhome.uplus.binding.util.logger.LoggerUtil;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.util.BtUtil;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.util.SystemPermissionUtil;
import com.galdarix.uhome.uplus.phone.util.WebParam;
import com.galdarix.uhome.uplus.phone.util.WebViewLauncher;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.Account;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.annotation.Page;
import com.galdarix.uhome.vdn.annotation.VirtualDomainConfig;
import com.galdarix.user.center.code.UserCenterLoginResult;
import com.galdarix.user.center.openapi.UserCenterApi;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Page(
        name = "main/qrcodescan.html",
        url = "main/qrcodescan.html"
)
@VirtualDomainConfig(
        namePrefix = "/uplusapp/",
        refreshDnsTable = true,
        moduleFolder = "../binding",
        urlPrefix = "http://portal.example/uplusapp/"
)
public class DeviceCodeScannerActivity extends CaptureActivity implements View.OnClickListener {

    private static final String TAG = DeviceCodeScannerActivity.class.getSimpleName();
    /**
     * Extra key under which the bluetooth branch of checkDeviceConfiguration passes the product's
     * configuration image to BtDeviceSearchActivity; the receiver must read the same key.
     */
    public static final String KEY_DEVICE_CONFIG_ICON = "device_config_icon";
    /**
     * View***
     */
    private View mAddDeviceView;
    private View mDeviceScanView;
    private TextView mDeviceScanNote;
    private TextView mDeviceScanBind;
    private TextView mDeviceSgin;
    private MProgressDialog mProgressDialog;
    private TextView devScanNote;
    /**
     * Help link shown only in binding mode; tapping it opens the scan help page through
     * VirtualDomain.
     */
    private View viewScanNoFindTips;

    /**
     * Same object as this, kept so lambdas and anonymous listeners can pass the activity as a
     * Context.
     */
    private Context mContext;

    /**
     * Set to true only when onActivityResult receives the crop result 5000; decodeImage reads it
     * to choose between parsing the picked image and resuming the camera. It is cleared by
     * bindDeviceByCode and by every other activity result.
     */
    private boolean mImageDecoding;
    /**
     * Latest dialog built by showResultDialog; decodeImage skips image parsing while it is
     * showing, and closeResultDialog and onDestroy cancel it.
     */
    private MAlertDialog mResultDialog = null;
    /**
     * Written in the first flatMap of bindDeviceByCode on an io thread, then read by the second
     * flatMap and by isBindedDevice on the main thread, so it always holds the most recent lookup.
     */
    private BarcodeDeviceInfo barcodeDeviceInfo;
    /**
     * Subscription of the latest bind chain, disposed in onDestroy so its callbacks cannot open
     * dialogs or activities after teardown.
     */
    private Disposable mBindDisposable;

    /**
     * Tab that is active now, which handleDecode branches on; seeded from isBindDeviceMode by
     * setCurrentMode and flipped by the tab clicks in onClick.
     */
    private boolean isScanBindDevice = true;
    /**
     * Starting mode, read from the "scan_device_tab" intent extra; binding is the default when the
     * extra is absent.
     */
    private boolean isBindDeviceMode = true;
    /**
     * Chooses the texts, button count and click behaviour in showResultDialog; only UNRECOGNIZED
     * uses a single button.
     */
    enum DialogType {
        DEVICE_BINDED, NO_SCAN_RESULT, UNRECOGNIZED
    }

    /**
     * mContext and the mode must be set before initView, because setCurrentMode reads
     * isBindDeviceMode and showScanTipsDialog builds its dialog with mContext.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        isBindDeviceMode = getIntent().getBooleanExtra("scan_device_tab", true);
        initView();
        TraceUtils.traceDestroy();
        TraceUtils.getInstance();
    }

    /**
     * Every view has to be found before setCurrentMode runs, since it changes their alpha and
     * visibility; showScanIcon at the end may open the tips dialog on top.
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
        viewScanNoFindTips = findViewById(R.id.device_scan_no_find);

        setCurrentMode();

        mDeviceScanBind.setOnClickListener(this);
        mDeviceSgin.setOnClickListener(this);
        mAddDeviceView.setOnClickListener(this);
        devScanNote.setOnClickListener(this);
        viewScanNoFindTips.setOnClickListener(this); // add for 扫描帮助页

        showScanIcon();
    }

    /**
     * Binding mode shows the bind tab at full opacity, the login tab dimmed, the scan frame, the
     * manual-add entry and the help link, and starts the tips animation; login mode reverses these
     * and shows the login note. The tab clicks in onClick apply the same states and also call
     * restartScan.
     */
    private void setCurrentMode() {
        if (isBindDeviceMode) { // 扫描配网
            mDeviceScanBind.setAlpha(1);
            mDeviceSgin.setAlpha(0.5f);
            isScanBindDevice = true;
            mDeviceScanNote.setVisibility(View.GONE);
            mDeviceScanView.setVisibility(View.VISIBLE);
            mAddDeviceView.setVisibility(View.VISIBLE);
            viewScanNoFindTips.setVisibility(View.VISIBLE);
            startScanTipsAnimation(true);
        } else { //  扫码登陆
            mDeviceSgin.setAlpha(1);
            mDeviceScanBind.setAlpha(0.5f);
            isScanBindDevice = false;
            mDeviceScanNote.setVisibility(View.VISIBLE);
            mDeviceScanView.setVisibility(View.GONE);
            mAddDeviceView.setVisibility(View.GONE);
            viewScanNoFindTips.setVisibility(View.GONE);
        }
    }

    /**
     * Every path after showProgressDialog hides the progress dialog again: directly, through the
     * login callbacks, through showResultDialog, through the bind chain, or by finishing the
     * activity.
     */
    @Override
    public void handleDecode(Result rawResult, OnCaptureListener.DecodeType type) {
        super.handleDecode(rawResult, type);
        String code = null;
        if (rawResult != null) {
            code = rawResult.toString();
        }
        // Pauses the camera only when the base class reports it available, so no second decode
        // arrives while this code is handled; the branches below resume it with restartScan.
        if (mIsCamearAvailable) {
            pauseScan();
        }
        showProgressDialog();
        Log.logger().info(TAG, "handle decode the code value is =" + code);
        // isEmpty covers both a null Result, which leaves code null, and an empty decoded string.
        if (TextUtils.isEmpty(code)) {
            // 显示码无法识别
            showResultDialog(DialogType.UNRECOGNIZED);

            // **** 新版打点统计 *****
            AnalyticsUtils.onEventTrace(this, "1004190004");
            Analytics.onEvent(this, "1004192024");
        } else {
            // 扫码解析成功     -> 新版打点统计 *****
            Analytics.onEvent(mContext, "1004192023");
            // Stops the tips animation once any code decodes; setCurrentMode is the only place in
            // this class that starts it.
            startScanTipsAnimation(false);
            if (isScanBindDevice) {
                bindDeviceByCode(code);
            } else  {
                // The checks use contains, so a marker anywhere in the text counts, and they run
                // in order: the login scheme, then the two fridge schemes, then URL, then plain
                // text.
                if (code.contains("uplus://login/")) {
                    // Both callbacks hide the progress dialog; only retryScanCode resumes
                    // scanning, because after a successful login there is nothing left to scan.
                    UserCenterLoginResult resultListener = new UserCenterLoginResult() {
                        @Override
                        public void onResult(Boolean aBoolean, String s) {
                            closeLoadingDialog();
                            new MToast(DeviceCodeScannerActivity.this, R.string.qr_login_success);
                        }

                        @Override
                        public void retryScanCode() {
                            closeLoadingDialog();
                            restartScan();
                            new MToast(DeviceCodeScannerActivity.this, R.string.qr_login_fail);
                        }
                    };
                    UserCenterApi.scanLogin(this, code, resultListener);
                } else if (code.contains("uplus://fridge_login") || code.contains("uplus://fridge_bind")) {
                    // Fridge codes are rejected in place: the activity stays open and scanning
                    // resumes right away so another code can be scanned.
                    closeLoadingDialog();
                    restartScan();
                    new MToast(this, "\u626b\u7801\u767b\u9646\u51b0\u7bb1\u529f\u80fd\u6682\u4e0d\u63d0\u4f9b");
                } else {
                    // Text that matches Android's Patterns.WEB_URL opens in the in-app web view;
                    // any other text goes as-is to CommonScanResultActivity, which must read the
                    // extra key "barcodr" exactly as written here. Both branches leave the
                    // scanner.
                    if (Patterns.WEB_URL.matcher(code).matches()) {
                        jumpToScanUrl(code);
                        finish();
                    } else {
                        Intent intent = new Intent(this, CommonScanResultActivity.class);
                        intent.putExtra("barcodr", code);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id. The two tab branches switch modes in place and resume a
        // paused scan so the next decode is routed under the new mode.
        int id = view.getId();
        if (id == R.id.common_back_icon) {
            onClickBackButton();
            // 返回按钮 -> 新版打点统计 ***
            AnalyticsUtils.onEventTrace(this, "1004190005");
        } else if (id == R.id.nav_scan_image) {
            onClickNavScanImage();
        } else if(id == R.id.dev_scanview_manually) {
            onClickAddDeviceMaually();
        }else if(id == R.id.device_scan_bind) { // 首页-配设备
            mDeviceScanBind.setAlpha(1);
            mDeviceSgin.setAlpha(0.5f);
            isScanBindDevice = true;
            mDeviceScanNote.setVisibility(View.GONE);
            mDeviceScanView.setVisibility(View.VISIBLE);
            mAddDeviceView.setVisibility(View.VISIBLE);
            mAddDeviceView.setVisibility(View.VISIBLE);
            viewScanNoFindTips.setVisibility(View.VISIBLE);
            restartScan();
            AnalyticsUtils.onEventTrace(this, "1004003001");
        } else if (id == R.id.device_scan_login) { // 首页-扫码登录
            mDeviceSgin.setAlpha(1);
            mDeviceScanBind.setAlpha(0.5f);
            isScanBindDevice = false;
            mDeviceScanNote.setVisibility(View.VISIBLE);
            mDeviceScanView.setVisibility(View.GONE);
            mAddDeviceView.setVisibility(View.GONE);
            viewScanNoFindTips.setVisibility(View.GONE);
            restartScan();
            // 扫码登录  -> 新版打点统计 ***
            Analytics.onEvent(this, "1004003002");
        } else if (id == R.id.device_scan_note) {
            // The note text opens the bind tips dialog built by showTipsIcon.
            showTipsIcon();
        } else if (id == R.id.device_scan_no_find) {
            String url = "http://static.example/download/mall/uplusApp/webapp#/scanHelp";
            VirtualDomain.getInstance().goToPage(url);
        }
    }

    private void onClickAddDeviceMaually() {
        addDeviceManually();
        // 手动添加设备  -> 新版打点统计 ***
        AnalyticsUtils.onEventTrace(this, "1004190007");
    }

    private void onClickNavScanImage() {
        // When the permission check returns true the picker opens now; the request code 1 passed
        // here is the one onRequestPermissionsResult tests before opening the picker after a
        // grant.
        if(SystemPermissionUtil.permission(this, Manifest.permission.READ_EXTERNAL_STORAGE, 1)) {
            chooseBarcodeImage();
        }
        // 从相册中选择图片  -> 新版打点统计 ***
        AnalyticsUtils.onEventTrace(this, "1004190001");
    }

    private void onClickBackButton() {
        pressBackKey();
        AnalyticsUtils.onEventTrace(this, "1004190001");
    }

    /**
     * Compares the "device_version" stored in the "scan_device" preferences with the installed
     * versionName. The tips dialog shows when nothing is stored or the two differ: an empty stored
     * value shows it, a value equal to the current one hides it. If the package lookup fails, no
     * dialog is shown. initView ignores the returned flag.
     */
    private boolean showScanIcon() {
        boolean ischeck = false;
        SharedPreferences sp = getSharedPreferences("scan_device", MODE_PRIVATE);
        String version = sp.getString("device_version", "");
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            String newversion = pi.versionName;
            if(TextUtils.isEmpty(version) || !version.equals(newversion)) {
                ischeck = true;
                showScanTipsDialog();
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //判断版本
        return ischeck;
    }

    /**
     * The checkbox writes the preferences at once, not on dismiss. Ticking it stores the current
     * versionName, so showScanIcon stays quiet until the app version changes. Unticking clears the
     * whole "scan_device" file and stores an empty value, so the dialog returns on the next
     * launch. The close icon only dismisses.
     */
    private void showScanTipsDialog() {
        final MAlertDialogSelect dialog = new MAlertDialogSelect(mContext, 3);
        ImageView devRouterClose = (ImageView) dialog.findViewById(R.id.device_router_close);
        CheckBox chkAgree = (CheckBox) dialog.findViewById(R.id.chk_agree);
        devRouterClose.setOnClickListener(view -> dialog.dismiss());
        chkAgree.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferences sp = getSharedPreferences("scan_device", MODE_PRIVATE);
            SharedPreferences.Editor ed = sp.edit();
            if(isChecked) {
                try {
                    PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
                    String newversion = pi.versionName;
                    ed.putString("device_version", newversion);
                    ed.commit();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                ed.clear();
                ed.putString("device_version", "");
                ed.commit();
            }
        });
        dialog.show();
    }

    /**
     * Plain informational dialog; its close icon is its only handler, and it changes no state.
     */
    private void showTipsIcon() {
        final MAlertDialogSelect dialog = new MAlertDialogSelect(mContext, 4);
        ImageView img = (ImageView) dialog.findViewById(R.id.dev_bindtips_close);
        img.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * 手动添加设备
     */
    private void addDeviceManually() {
        Intent intent = new Intent(this, DeviceTypeInfoActivity.class);
        startActivity(intent);
    }


    /**
     * Image decoding takes two results. The gallery pick (3000) hands its Uri to cropPic, and the
     * crop result (5000) only raises mImageDecoding; decodeImage then does the parsing. Clearing
     * the flag first makes sure a cancelled, failed or unknown result cannot leave a stale decode
     * pending.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.logger().info(TAG, "the request code is " + requestCode + ",resultCode=" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        mImageDecoding = false;
        if (Activity.RESULT_CANCELED == resultCode) {
            // 用户取消选择
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3000:
                    mImageDecoding = false;
                    // A pick that returns no Uri ends the flow with the flag still false, so
                    // decodeImage falls back to the camera.
                    if (data == null || data.getData() == null) {
                        return;
                    }
                    Uri uri = data.getData();
                    cropPic(uri);
                    break;
                case 5000:
                    Log.logger().info(TAG, "CROP_PIC_SUCCESS");
                    // 裁剪完成，由decodeImage()解析图片
                    mImageDecoding = true;
                    break;
                default:
                    mImageDecoding = false;
                    break;
            }
        }
    }

    /**
     * The base class calls this with camera availability. When a cropped image is pending and no
     * result dialog is on screen, it shows the progress dialog and parses the bitmap; otherwise it
     * resumes the camera if one is available.
     */
    @Override
    protected void decodeImage(boolean isCamearAvailable) {
        super.decodeImage(isCamearAvailable);
        Log.logger().info(TAG, "to decode image,mImageDecoding=" + mImageDecoding);
        if (mImageDecoding) {
            if (mResultDialog == null || !mResultDialog.isShowing()) {
                showProgressDialog();
                parseBarcodeBitmap();
            }
        } else if (isCamearAvailable) {
            restartScan();
        }
    }

    /**
     * Skips show when the dialog is already up, so the calls from handleDecode and decodeImage for
     * one decode do not stack.
     */
    private void showProgressDialog() {
        if ((null != mProgressDialog) && (!mProgressDialog.isShowing())) {
            mProgressDialog.show(R.string.please_wait, false);
        }
    }

    /**
     * Clearing mImageDecoding first stops decodeImage from parsing the same picture again when the
     * activity resumes. The user id is read with blockingFirst on the calling thread before the
     * chain starts.
     */
    private void bindDeviceByCode(final String code) {

        mImageDecoding = false; // 重置
        String userId = ((Account) UserInjection.provideGetCurrentAccount().executeUseCase().blockingFirst()).getId();
        GetDeviceInfoByCode.RequestValues requestValues = new GetDeviceInfoByCode.RequestValues(userId, code);
        // The chain runs the code lookup, then the support check, then the configuration check,
        // all on Schedulers.io, and delivers the result on the main thread. An error at any step
        // skips the rest and goes to the error handler.
        mBindDisposable = DeviceBindInjection.provideGetDeviceInfoByCode().executeUseCase(requestValues).flatMap(barcodeDeviceInfo1 -> {
            barcodeDeviceInfo = barcodeDeviceInfo1;
            // The bind type on the returned BindingInfo is overwritten with "5" before that object
            // is cached for later screens.
            barcodeDeviceInfo.getBindingInfo().setBindType("5");

            Analytics.onEvent(mContext, "1004192017");        // 获取设备信息(执行中) -> 新版打点统计 ***
            Analytics.onEvent(mContext, "1004192018");  // 获取设备信息(成功)   -> 新版打点统计 ***

            HashMap<String,String> map = new HashMap<>();
            map.put("userId", userId);
            map.put("codeType", "99");
            map.put("codeInfo", code);
            LoggerUtil.upLoadLogger(this, map, "00000",
                    "https://api.example:7503/emuplus/device/v3.0/scanCode/deviceInfo", "SERVER", userId);

            final ProductInfo productInfo = barcodeDeviceInfo.getProductInfo();
            BindingInfo bindingInfo = barcodeDeviceInfo.getBindingInfo();
            // Later screens read these from the shared cache; the bluetooth branch of
            // checkDeviceConfiguration takes its ProductInfo from here, not from
            // barcodeDeviceInfo.
            DeviceBindDataCache.getInstance().setProductInfo(productInfo);
            DeviceBindDataCache.getInstance().setBindingInfo(bindingInfo);

            // Trace fields: "isnp" is "1" for a networked product and "0" otherwise, "proc" is the
            // position of the config type in ProductInfo.ConfigType, and "ipm" is the whole
            // ProductInfo serialized with Gson.
            Map<String, String> extraMap = new HashMap<>();
            extraMap.put("bcode", bindingInfo.getBarcode());
            extraMap.put("qrno", code);
            extraMap.put("isnp",productInfo.isNetProduct()?"1":"0");
            extraMap.put("proc", (ProductInfo.ConfigType.getPosition(productInfo.getConfigType())) + "");
            extraMap.put("model", productInfo.getModel());
            extraMap.put("dmth", "1");
            extraMap.put("pver", "");
            extraMap.put("ipm",new Gson().toJson(productInfo));
            UpTraceNode us = TraceUtils.requestCheckModelTrace(extraMap);
            TraceUtils.responseCheckModelTrace(us, extraMap);

            Observable<CheckDeviceInfo> ob;
            // Products that are not networked skip the support request; Observable.just emits an
            // empty CheckDeviceInfo so the next flatMap still runs.
            if(!productInfo.isNetProduct()) {
                ob = Observable.just(new CheckDeviceInfo());
            }else {
                String typeId = this.barcodeDeviceInfo.getProductInfo().getProductNo();
                CheckDeviceIsSupport.RequestValues data = new CheckDeviceIsSupport.RequestValues(typeId);
                ob = DeviceBindInjection.provideCheckDevice().executeUseCase(data);
            }
            return ob;
        }).flatMap(success -> { // 判断产品类型并跳到指定页面
            Observable<CheckConfiguration.ResponseValue> observable = new CheckConfiguration()
                    .executeUseCase(barcodeDeviceInfo.getProductInfo());
            return observable;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseValue -> { // 判断产品类型并跳到指定页面
                    // isBindedDevice fully handles a device already bound to this user and returns
                    // true, and then no setup screen is opened.
                    closeLoadingDialog();
                    boolean isBinded = isBindedDevice();
                    if (!isBinded) {
                        checkDeviceConfiguration(responseValue.getConfiguration());
                    }
                }, throwable -> {
                    closeLoadingDialog();
                    // A DeviceBindException of type SCAN_FAIL opens the help error page, other
                    // bind errors show the NO_SCAN_RESULT dialog, and any other throwable shows
                    // the no-network toast.
                    if (throwable instanceof DeviceBindException) {

                        DeviceBindException deviceBindException =
                                (DeviceBindException) throwable;
                        switch(deviceBindException.getErrorType()){
                            case SCAN_FAIL:
                                String url = "http://static.example/download/mall/uplusApp/uplusH5/scanhelp/#/error/2";
                                VirtualDomain.getInstance().goToPage(url);
                                break;
                            default:
                                showResultDialog(DialogType.NO_SCAN_RESULT);
                        }
                    } else {
                        new MToast(this, R.string.network_none);
                    }

                    // The same log entry that is uploaded on success is uploaded on failure.
                    HashMap<String,String> map = new HashMap<>();
                    map.put("userId", userId);
                    map.put("codeType", "99");
                    map.put("codeInfo", code);
                    LoggerUtil.upLoadLogger(this, map, "00000",
                            "https://api.example:7503/emuplus/device/v3.0/scanCode/deviceInfo", "SERVER", userId);});
    }

    /**
     * 已绑定判断
     *
     * @return boolean
     */
    private boolean isBindedDevice() {
        // Returns true only when the binding info reports the device as bound and the cached
        // device list holds a device with the same barcode; the first match decides the action.
        // For example, a bound barcode whose cached device is OFFLINE opens ConfigStepsActivity,
        // while any other status shows the DEVICE_BINDED dialog. A device reported as bound but
        // missing from the cache returns false, so the configuration routing still runs. The cache
        // lookup blocks the main thread with blockingSingle.
        pauseScan();
        String typeId = barcodeDeviceInfo.getProductInfo().getTypeId();
        Log.logger().info(TAG, "the typeid is " + typeId);
        if (barcodeDeviceInfo.getBindingInfo().isBinded()) {
            List<DeviceInfo> deviceList = DeviceInjection.provideGetCachedDeviceList().executeUseCase(deviceInfo ->
                    TextUtils.equals(barcodeDeviceInfo.getBindingInfo().getBarcode(), deviceInfo.getProduct().getBarcode()))
                    .blockingSingle();
            DeviceInfo device = null;
            if (deviceList != null && !deviceList.isEmpty()) {
                device = deviceList.get(0);
            }
            if (null != device) {
                UpDeviceStatus deviceStatus = device.getDevice().getDeviceStatus();
                if (deviceStatus == UpDeviceStatus.OFFLINE) { // 离线-续配
                    Intent intent = new Intent(this, ConfigStepsActivity.class);
                    startActivity(intent);
                } else {
                    showResultDialog(DialogType.DEVICE_BINDED);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * NONINTEL and NONSUPPORT show an information dialog whose button resumes scanning. SMART
     * opens Wi-Fi setup and BLUETOOTH opens the device search, and both finish the scanner;
     * DIRECT, SCAN and ALIBABA open their screen and keep the scanner in the back stack. Any other
     * value does nothing.
     */
    private void checkDeviceConfiguration(CheckConfiguration.Configuration type) {
        final Intent intent = new Intent();
        switch (type) {
            case NONINTEL:
                MAlertDialog dialog = new MAlertDialog(this, 1, view -> restartScan());
                dialog.show();
                dialog.getTitle().setText(R.string.alert_title);
                dialog.getMsg().setText(R.string.device_nosmart_content);
                dialog.getRightButton().setText(R.string.device_scan_know);
                break;
            case NONSUPPORT:
                MAlertDialog dialog1 = new MAlertDialog(this, 1, view -> restartScan());
                dialog1.show();
                dialog1.getTitle().setText(R.string.device_support_title);
                dialog1.getMsg().setText(R.string.device_support_content);
                dialog1.getRightButton().setText(R.string.dev_ok);
                break;
            case SMART: // 智能设备 -> 新版打点统计 ***
                Analytics.onEvent(mContext, "1004192019");
                intent.setClass(mContext, WifiConnectActivity.class);  // 进入配网页面
                startActivity(intent);
                finish();
                break;
            case DIRECT:
            case SCAN:
                intent.setClass(this, ConfigStepsActivity.class);
                startActivity(intent);
                break;
            case ALIBABA:
                // 阿里云第三方协议设备
                intent.setClass(this, DeviceThirdActivity.class);
                startActivity(intent);
                break;
            case BLUETOOTH:
                intent.setClass(this, BtDeviceSearchActivity.class);
                ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
                // The Bluetooth search receives the third SDK id that BtUtil derives from the
                // cached product's type id, along with its configuration image.
                String thirdId = BtUtil.typeIdToThirdId(productInfo.getTypeId());
                intent.putExtra("third_sdk_id", thirdId);
                intent.putExtra(KEY_DEVICE_CONFIG_ICON, productInfo.getConfigImage());
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Resumes scanning even when the dialog has already closed, so every button that calls this
     * leaves the camera running.
     */
    private void closeResultDialog() {
        if (mResultDialog != null && mResultDialog.isShowing()) {
            mResultDialog.cancel();
        }
        restartScan();
    }

    /**
     * Extends the base loading teardown so this class's progress dialog is hidden along with it.
     */
    @Override
    protected void closeLoading() {
        super.closeLoading();
        closeLoadingDialog();
    }

    private void closeLoadingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 设置dialog通用部分
     */
    private void setDialogRes(int title, int msg, int leftButtonRes, int rightButtonRes) {
        mResultDialog.getTitle().setText(title);
        mResultDialog.getMsg().setText(msg);
        if (leftButtonRes != 0) {
            mResultDialog.getLeftButton().setText(leftButtonRes);
        }
        mResultDialog.getRightButton().setText(rightButtonRes);
    }

    /**
     * 显示弹窗
     *
     * @param type 弹窗类型
     */
    private void showResultDialog(final DialogType type) {
        closeLoadingDialog();
        int size = 2;
        if (type == DialogType.UNRECOGNIZED) {
            size = 1;
        }
        mResultDialog = new MAlertDialog(this, size, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View v) {
                // DEVICE_BINDED leaves the scanner on the left button and resumes scanning on the
                // right. NO_SCAN_RESULT opens manual add on the left and resumes on the right.
                // UNRECOGNIZED reacts only to its right button.
                switch (type) {
                    case DEVICE_BINDED:
                        if (v.getId() == R.id.left_btn) {
                            finish();
                        } else if (v.getId() == R.id.right_btn) {
                            closeResultDialog();
                        }
                        break;
                    case NO_SCAN_RESULT:
                        if (v.getId() == R.id.left_btn) {
                            addDeviceManually(); //手动添加设备
                        } else if (v.getId() == R.id.right_btn) {
                            closeResultDialog();
                        }

                        // 扫描失败弹窗点击 -> 新版打点统计 ***
                        Analytics.onEvent(mContext, "1004192027");
                        break;
                    case UNRECOGNIZED:
                        if (v.getId() == R.id.right_btn) {
                            closeResultDialog();
                            // 码无法识别 确定按钮 -> 新版打点统计 ***
                            AnalyticsUtils.onEventTrace(mContext, "1004190002");
                        }

                        // 码识别失败提示 -> 新版打点统计 ***
                        Analytics.onEvent(mContext, "1004192026");
                        break;
                    default:
                        /***未知错误**/
                        break;
                }
            }
        });
        mResultDialog.setCancelable(false);
        mResultDialog.show();
        if (mResultDialog.isShowing()) {
            switch (type) {
                case DEVICE_BINDED:// device has been bind
                    setDialogRes(R.string.scan_code_device_binded_title,
                            R.string.scan_code_device_binded_msg, R.string.ok, R.string.cancel);
                    break;
                case NO_SCAN_RESULT: // 扫描无法识别
                    setDialogRes(R.string.scan_code_failed_title, R.string.scan_code_failed_msg, R.string.device_scan_code_manually, R.string.cancel);
                    // 显示扫描出错弹窗  ->新版打点统计 ***
                    Analytics.onEvent(mContext, "1004192026");
                    // 扫描出错-使用说明 -> 新版打点统计 ***
                    AnalyticsUtils.onEventTrace(this, "1004190003");
                    break;
                case UNRECOGNIZED:
                    setDialogRes(R.string.barcode_image_unrecognized_title, R.string.barcode_image_unrecognized_msg, 0, R.string.ok);
                    break;
                default:
                    break;
            }
        } else {
            restartScan();
            Log.logger().error(TAG, "show dialog has unkonwn error");
        }
    }

    /**
     * Opens the URL in the in-app web view through WebViewLauncher and closes the scanner.
     */
    private void jumpToScanUrl(String url) {
        WebParam webParam = new WebParam(false, false);
        WebViewLauncher.getInstance().launchWebView(this, url, webParam);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Matches the request code 1 used in onClickNavScanImage; only a grant of the first
        // permission opens the picker, and any other outcome shows the storage-permission toast.
        if(requestCode == 1) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                chooseBarcodeImage();
            } else {
                //提示用户 需要开启相册权限
                new MToast(this, R.string.permission_sdcard);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops a late bind result from opening dialogs or screens on a destroyed
        // activity; the dialogs are then closed so their windows are not left attached.
        if (mBindDisposable != null) {
            mBindDisposable.dispose();
        }
        closeLoadingDialog();
        if (mResultDialog != null && mResultDialog.isShowing()) {
            mResultDialog.cancel();
        }
        super.onDestroy();
    }

}
