package com.galdarix.uhome.uplus.binding.presentation.scan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.galdarix.uhome.uplus.DecodeInterface;
import com.galdarix.uhome.uplus.DecodeManager;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace;
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl;
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute;
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.QrLoginResponse;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ContentTypeForGio;
import com.galdarix.uhome.uplus.binding.domain.model.EntranceForGio;
import com.galdarix.uhome.uplus.binding.domain.model.EntranceType;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.usecase.GetProductInfo;
import com.galdarix.uhome.uplus.binding.domain.usecase.GetQrOauthType;
import com.galdarix.uhome.uplus.binding.domain.usecase.QrLoginScan;
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException;
import com.galdarix.uhome.uplus.binding.util.AnalyticsTool;
import com.galdarix.uhome.uplus.binding.util.Log;
import com.galdarix.uhome.uplus.binding.util.QrOauthUtil;
import com.galdarix.uhome.uplus.binding.util.TraceTool;
import com.galdarix.uhome.uplus.camera.CameraManager;
import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.PermissionCallBack;
import com.galdarix.uhome.uppermission.PermissionManager;
import com.galdarix.uhome.uppermission.error.PermissionError;
import com.galdarix.uhome.usdk.bind.QRCodeAuthInfo;
import com.galdarix.uhome.usdk.bind.entity.QRAuthCodeInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

public class ScanBindPresenter implements ScanBindContract.Presenter, DecodeInterface {

    protected static final String SCAN_RESULT_FAIL = "0";
    protected static final String SCAN_RESULT_SUCCESS = "1";

    private CameraManager cameraManager;
    private DecodeManager decodeManager;
    private ScanBindContract.View view;
    private Context ctx;
    /**
     * Holds the clock value recorded in analyticsPageAppear; analyticsPageDisappear subtracts it
     * from the current time to report how long the page stayed open.
     */
    private long timeInterval = 0;
    /**
     * Read once, as a field initializer at construction, before any scan in this screen can change
     * the cached bind type; back compares against this snapshot to undo changes made by the scan
     * flows.
     */
    private String tempBindType = DeviceBindDataCache.getInstance().getProductInfo().getBindType(); //记录本次扫码进来的bind type
    private Activity activity;

    /**
     * Registers itself with the view here, so the view has a presenter before start or any scan
     * callback runs.
     */
    ScanBindPresenter(Context context, ScanBindContract.View view, Activity activity) {
        this.ctx = context;
        this.view = view;
        this.activity = activity;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        view.showScanDesc(ctx.getString(R.string.scan_code_note));
        // The permission callback only logs, so nothing here waits for the grant before scanning
        // is set up.
        requestCameraPermission();
    }

    @Override
    public void initScanModel(SurfaceHolder holder, int width, int height) {
        // The frame is sized from the surface dimensions, and the DecodeManager gets this
        // presenter as its DecodeInterface, which is how decoded strings reach decode.
        cameraManager = new CameraManager(ctx.getApplicationContext());
        cameraManager.initCameraFrame(width, height);
        decodeManager = new DecodeManager(cameraManager, this);
        decodeManager.create(holder);
    }

    @Override
    public void startScan(SurfaceHolder holder) {
        // Returns quietly if initScanModel has not built the camera yet.
        if (cameraManager == null) {
            Log.logger().debug("BindingDevice CameraManager is null!!");
            return;
        }
        // An already open driver means scanning is running, so it is not opened a second time.
        if (cameraManager.isOpen()) {
            return;
        }

        try {
            cameraManager.openDriver(holder);
            decodeManager.start();
        } catch (IOException ioe) {
            Log.logger().debug("BindingDevice CameraManager is IOException!!");
        } catch (RuntimeException e) {
            Log.logger().debug("BindingDevice CameraManager is RuntimeException!!");
        }
    }

    @Override
    public void stopScan(SurfaceHolder holder) {
        // Stops decoding before closing the driver, and expects initScanModel to have run, since
        // decodeManager is used without a null check.
        decodeManager.destroy(holder);
        decodeManager.quitSynchronously();
        try {
            cameraManager.closeDriver();
        } catch (Exception e) {
            Log.logger().debug("BindingDevice ScanBindPresenter closeDriver Exception=" + e.getMessage());
        }
    }

    @Override
    public void reStartScan(SurfaceHolder holder) {
        // The stop runs synchronously on the caller's thread; the reopen happens one second later
        // on a new thread, so startScan and its camera calls run off the caller's thread.
        stopScan(holder);
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                startScan(holder);
            }
        };
        try {
            thread.setName("binding_ScanBindPresenter");
        } catch (Exception e) {
            e.printStackTrace();
        }
        thread.start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Does the same open-and-start as startScan, except that it skips the isOpen check.
        if (holder == null) {
            Log.logger().debug("BindingDevice CameraManager is null!!");
            return;
        }
        if (cameraManager == null) {
            Log.logger().debug("BindingDevice CameraManager is null!!");
            return;
        }
        try {
            cameraManager.openDriver(holder);
            decodeManager.start();
        } catch (IOException ioe) {
            Log.logger().debug("BindingDevice CameraManager is IOException!!");
        } catch (RuntimeException e) {
            Log.logger().debug("BindingDevice CameraManager is RuntimeException!!");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }


    private void requestCameraPermission() {
        // Requests only the CAMERA permission; the results and any error are logged and not acted
        // on.
        EnumSet<Permission> uppermissionGroup = EnumSet.of(Permission.CAMERA);
        PermissionManager.getInstance().requestPermission(activity, uppermissionGroup, new PermissionCallBack() {

            @Override
            public void onResult(boolean success, List<String> pendingList, List<String> onResult) {
                Log.logger().debug("BindingDevice requestCameraPermission onResult={}", pendingList);
            }

            @Override
            public void onError(PermissionError error) {
                Log.logger().debug("BindingDevice requestCameraPermission onError={}", error);
            }
        });
    }

    @Override
    public void decode(String result) {
        Log.logger().debug("BindingDevice ScanBind result=" + result);
        // The scan analytics event fires for every result, including null or empty ones, which it
        // records as an empty value.
        analyticsClickScanQrcode(result); // 埋点
        // Null or empty input is reported with result code "0" and the invalid dialog; nothing in
        // the cache changes.
        if (result == null || result.isEmpty()) { // 验证配网是否有效
            //无效
            gioScanResult("novalue", result, "novalue", "0");
            view.showInvalidDialog();
            return;
        }
        //授权登录链接
        if (result.contains("uplus://login/")) {
            getQrOauthType(result); //获取二维码授权类型
        } else {
            bind(result); //绑定
        }
    }

    /**
     * 获取码的类型(Oauth login、Oauth bind、老ouath、扫码配网)
     *
     * @param result 二维码字符串
     */
    private void getQrOauthType(String result) {
        // The progress dialog opened here is dismissed by whichever branch ends the flow,
        // including the two follow-up methods.
        view.showProgressDialog(); //展示等待框
        //构造获取授权类型对象
        QRCodeAuthInfo qrCodeAuthInfo = ((QRCodeAuthInfo.Builder) new QRCodeAuthInfo.Builder().code(result).timeout(15)).build();

        // The empty string only seeds the chain, so that the use case in flatMap runs on the io
        // scheduler; observers switch back to the main thread before touching the view.
        Observable.just("").subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .flatMap((Function<String, ObservableSource<QRAuthCodeInfo>>) s -> {
                    return new GetQrOauthType().executeUseCase(qrCodeAuthInfo);
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(qrAuthCodeInfo -> {
                    Log.logger().debug("BindingDevice ScanBindPresenter GetQrOauthType=" + qrAuthCodeInfo);
                    // Process 0 goes to the older login flow. Process 1 continues only for the
                    // three listed code types. Any other combination, such as process 1 with
                    // another type, ends in the scan-fail dialog.
                    if (qrAuthCodeInfo.getQRAuthProcess() == 0) {
                        qrAuthorOld(result);//调用老Oauth接口
                    } else if (qrAuthCodeInfo.getQRAuthProcess() == 1
                            && (TextUtils.equals(qrAuthCodeInfo.getQRCodeType(), "QRCODE_LOGIN") || TextUtils.equals(qrAuthCodeInfo.getQRCodeType(), "QRCODE_BIND") || TextUtils.equals(qrAuthCodeInfo.getQRCodeType(), "QRCODE_LOGIN_BIND"))) {
                        getProductInfoForQrOauth(qrAuthCodeInfo, result);//获取一些信息
                    } else {
                        view.dismissProgressDialog();
                        view.showQrLoginScanFailDialog(); //扫码失败
                    }
                }, e -> {
                    Log.logger().debug("BindingDevice ScanBindPresenter GetQrOauthType error=" + e.getMessage());
                    view.dismissProgressDialog();
                    // The two listed return codes count as an invalid code: the bind type becomes
                    // QrOauth and the code itself is reported. Any other error is reported as
                    // "400" with the generic fail dialog.
                    if (e instanceof UnitException) {
                        String retCode = ((UnitException) e).getRetCode();
                        if (TextUtils.equals(retCode, "-16027") || TextUtils.equals(retCode, "18810")) {
                            ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
                            productInfo.setBindType("QrOauth", true);
                            DeviceBindDataCache.getInstance().setProductInfo(productInfo);
                            gioScanResult("novalue", result, BindPageUrl.BIND_FAILED_GUIDE_POP.getUrl(), retCode);
                            view.showQrCodeInvalidDialog();
                            return;
                        }
                    }
                    gioScanResult("novalue", result, BindPageUrl.POP_UP.getUrl(), "400");
                    view.showQrLoginScanFailDialog();
                });
    }

    /**
     * 在线Oauth流程
     *
     * @param result 二维码串
     */
    @SuppressLint("CheckResult")
    private void qrAuthorOld(String result) {
        // Pulls the token out of the scanned string and calls the login use case on the io
        // scheduler. Every outcome below dismisses the progress dialog, and every report here uses
        // result code "1".
        Observable.just("").subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .flatMap((Function<String, ObservableSource<QrLoginResponse>>) s -> {
                    String uuidToken = QrOauthUtil.INSTANCE.getUuidTokenFromCode(result);
                    return new QrLoginScan().executeUseCase(uuidToken);
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(qrLoginResponse -> {
                    Log.logger().debug("BindingDevice ScanBindPresenter QrLoginScan=" + qrLoginResponse);
                    view.dismissProgressDialog();
                    // A successful response always switches the bind type to QrOauth. Only a data
                    // payload marked successful opens the confirm dialog, with both flags false;
                    // otherwise the code is shown as invalid.
                    if (qrLoginResponse.isSuccess()) { // 响应成功
                        ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
                        productInfo.setBindType("QrOauth", true);
                        DeviceBindDataCache.getInstance().setProductInfo(productInfo);
                        if (qrLoginResponse.getData() != null && qrLoginResponse.getData().getSuccess()) {
                            gioScanResult(ContentTypeForGio.QR_OAUTH_OLD_CODE.getValue(), result, BindPageUrl.SHOW_BIND_PROCESS_POP.getUrl(), "1");
                            view.showQrLoginConfirmDialog(result, false, false);
                        } else {
                            gioScanResult(ContentTypeForGio.QR_OAUTH_OLD_CODE.getValue(), result, BindPageUrl.BIND_FAILED_GUIDE_POP.getUrl(), "1");
                            view.showQrCodeInvalidDialog();
                        }
                    } else {
                        // Codes 44000 and 44001 also switch the bind type and show the invalid
                        // dialog; other failures show the fail dialog and leave the bind type
                        // unchanged.
                        if (TextUtils.equals(qrLoginResponse.getRetCode(), "44000") || TextUtils.equals(qrLoginResponse.getRetCode(), "44001")) {
                            //二维码无效
                            ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
                            productInfo.setBindType("QrOauth", true);
                            DeviceBindDataCache.getInstance().setProductInfo(productInfo);
                            gioScanResult(ContentTypeForGio.QR_OAUTH_OLD_CODE.getValue(), result, BindPageUrl.BIND_FAILED_GUIDE_POP.getUrl(), "1");
                            view.showQrCodeInvalidDialog();
                        } else {
                            gioScanResult(ContentTypeForGio.QR_OAUTH_OLD_CODE.getValue(), result, "novalue", "1");
                            view.showQrLoginScanFailDialog();
                        }
                    }
                }, e -> {
                    Log.logger().debug("BindingDevice ScanBindPresenter QrLoginScan error=" + e.getMessage());
                    gioScanResult(ContentTypeForGio.QR_OAUTH_OLD_CODE.getValue(), result, "novalue", "1");
                    view.dismissProgressDialog();
                    view.showQrLoginScanFailDialog();
                });
    }

    /**
     * 获取产品信息
     *
     * @param qrCodeAuthInfo
     * @param result         二维码字符串
     */
    @SuppressLint("CheckResult")
    private void getProductInfoForQrOauth(QRAuthCodeInfo qrCodeAuthInfo, String result) {

        //gio打点根据qrcodetype进行打点
        String gioCodeType = "";
        // Only QRCODE_LOGIN counts as a login code for reporting; QRCODE_BIND and
        // QRCODE_LOGIN_BIND are both reported as bind codes.
        if ("QRCODE_LOGIN".equals(qrCodeAuthInfo.getQRCodeType())) {
            gioCodeType = ContentTypeForGio.QR_OAUTH_LOGIN_CODE.getValue();
        } else {
            gioCodeType = ContentTypeForGio.QR_OAUTH_BIND_CODE.getValue();
        }
        // An effectively final copy is needed because the reassigned local cannot be captured by
        // the lambdas below.
        String finalGioCodeType = gioCodeType;
        Observable.just("").subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .flatMap((Function<String, ObservableSource<ProductInfo>>) s -> {
                    // 保存绑定信息对象
                    saveBindingInfo();
                    // Looks up product info by the device product code carried in the auth result.
                    return new GetProductInfo().executeUseCase(qrCodeAuthInfo.getDeviceProductCode());
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(productInfo -> {
                    Log.logger().debug("BindingDevice ScanBindPresenter getProductInfoForQrOauth success");
                    // 保存获取的productInfo对象信息
                    saveProductInfo(productInfo);
                    gioScanResult(finalGioCodeType, result, BindPageUrl.SHOW_BIND_PROCESS_POP.getUrl(), "1");
                    view.dismissProgressDialog();
                    // The second flag is always true on this path; the third is true for every
                    // type except QRCODE_LOGIN, so both bind types ask for binding.
                    view.showQrLoginConfirmDialog(result, true, !TextUtils.equals(qrCodeAuthInfo.getQRCodeType(), "QRCODE_LOGIN"));
                }, e -> {
                    Log.logger().debug("BindingDevice ScanPresenter getProductInfoForQrOauth error={}", e.getMessage());
                    ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
                    productInfo.setBindType("QrOauth", true);
                    DeviceBindDataCache.getInstance().setProductInfo(productInfo);
                    gioScanResult(finalGioCodeType, result, BindPageUrl.SHOW_BIND_PROCESS_POP.getUrl(), "1");
                    view.dismissProgressDialog();
                    view.showQrLoginConfirmDialog(result, true, !TextUtils.equals(qrCodeAuthInfo.getQRCodeType(), "QRCODE_LOGIN"));
                });
    }

    private void saveProductInfo(ProductInfo productInfo) {
        // 保存获取的productInfo对象信息
        DeviceBindDataCache.getInstance().setProductInfo(productInfo);
    }

    /**
     * Builds a fresh object, so any bind code stored on the previous cached BindingInfo is
     * dropped.
     */
    private void saveBindingInfo() {
        // 保存绑定信息对象
        BindingInfo bindingInfo = new BindingInfo();
        bindingInfo.setEntranceForGio(EntranceForGio.SCAN_CODE);
        bindingInfo.setBindType("5");
        bindingInfo.setEntranceType(EntranceType.SCANQRCODE);
        DeviceBindDataCache.getInstance().setBindingInfo(bindingInfo);
    }

    /**
     * 绑定
     *
     * @param result 二维码字符串
     */
    private void bind(String result) {
        //扫码配网
        List<String> typeIds = DeviceBindDataCache.getInstance().getProductInfo().getTypeIds();
        // With no type ids configured, any non-empty code is accepted. Otherwise the code must
        // contain at least one type id in lower case.
        boolean qrCodeValid = false;
        //判断二维码是否有效
        if (typeIds == null || typeIds.isEmpty()) {
            qrCodeValid = true;
        } else {
            for (String typeId : typeIds) {
                // Only the type id is lower-cased, not the scanned string. With type id "AB12",
                // "x-ab12" matches, but "x-AB12" does not.
                if (result.contains(typeId.toLowerCase())) {
                    qrCodeValid = true;
                    break;
                }
            }
        }
        // A rejected code is reported with "0" and leaves the cache untouched.
        if (!qrCodeValid) {
            gioScanResult(ContentTypeForGio.SCAN_CODE.getValue(), result, "novalue", "0");
            view.showInvalidDialog();
            return;
        }
        // 配网码有效jump 配网页
        gioScanResult(ContentTypeForGio.SCAN_CODE.getValue(), result, BindPageUrl.SHOW_BIND_PROCESS_POP.getUrl(), "1");
        //保存扫码的二维码字符串
        DeviceBindDataCache.getInstance().getBindingInfo().setBindCode(result);
        ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
        productInfo.setBindType("Scancode", true);
        DeviceBindDataCache.getInstance().setProductInfo(productInfo);
        view.jumpConfigPage();
    }

    @Override
    public void analyticsPageAppear(String referPageId) {

        // Null fields from the cached product info are sent as empty strings so that the map holds
        // no nulls.
        ProductInfo deviceInfo = DeviceBindDataCache.getInstance().getProductInfo();
        HashMap<String, String> map = new HashMap<String, String>();
        // 来源pageId
        map.put("referPageid", referPageId == null ? "" : referPageId);
        // 设备类型
        map.put("devtype", deviceInfo.getAppTypeName() == null ? "" : deviceInfo.getAppTypeName());
        // 设备型号
        map.put("prodno", deviceInfo.getProductNo() == null ? "" : deviceInfo.getProductNo());
        // 绑定流程ID
        map.put("traceid", TraceTool.getTraceId());
        // 当前pageId
        map.put("pageid", BindPageAttribute.PAGE_SCAN_SCANBIND.getPageId());
        // 当前业务标识
        map.put("eventCategory", "QrOauthPage");

        AnalyticsTool.onPageEvent(ctx, "page_appear", "", map);

        // Taken after the event is sent; it is the start point for the stay time in
        // analyticsPageDisappear.
        timeInterval = System.currentTimeMillis();// 时间戳

    }

    @Override
    public void analyticsPageDisappear() {
        HashMap<String, String> map = new HashMap<String, String>();

        // 停留时间
        map.put("timeInterval", "" + (System.currentTimeMillis() - timeInterval));
        // 绑定流程ID
        map.put("traceid", TraceTool.getTraceId());
        // 当前pageId
        map.put("pageid", BindPageAttribute.PAGE_SCAN_SCANBIND.getPageId());
        // 当前业务标识
        map.put("eventCategory", "QrOauthPage");

        AnalyticsTool.onPageEvent(ctx, "page_disappear", "", map);

    }

    @Override
    public void analyticsClickScanQrcode(String value) {
        // Fired from decode for each scan, with the raw scanned string as the value.
        ProductInfo deviceInfo = DeviceBindDataCache.getInstance().getProductInfo();
        HashMap<String, String> map = new HashMap<String, String>();
        // 设备类型
        map.put("devtype", deviceInfo.getAppTypeName() == null ? "" : deviceInfo.getAppTypeName());
        // 设备型号
        map.put("prodno", deviceInfo.getProductNo() == null ? "" : deviceInfo.getProductNo());
        // 二维码字符串
        map.put("value", value == null ? "" : value);
        // 绑定流程ID
        map.put("traceid", TraceTool.getTraceId());
        // 当前pageId
        map.put("pageid", BindPageAttribute.PAGE_SCAN_SCANBIND.getPageId());
        // 当前业务标识
        map.put("eventCategory", "QrOauthPage");

        AnalyticsTool.onScanEvent(ctx, "scan_qrcode", "", map);
    }

    @Override
    public void gioPageAppear(String entrance) {
        // Behavior tracing is optional, so the event is skipped when no API is set; an empty
        // entrance is sent as "novalue".
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().scanCodeEnterPage(BindPageUrl.COMMON_SCAN_CODE.getUrl(), TextUtils.isEmpty(entrance) ? "novalue" : entrance);
        }
    }

    @Override
    public void gioPageBack(String entrance) {
        // Same null guard and "novalue" default as gioPageAppear.
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().scanCodeBack(TextUtils.isEmpty(entrance) ? "novalue" : entrance);
        }
    }

    @Override
    public void back() {
        //退出需要重置成以前的type
        String cacheBindType = DeviceBindDataCache.getInstance().getProductInfo().getBindType();
        Log.logger().debug("BindingDevice ScanBindPresenter back, tempBindType = {}, cacheBindType = {}", tempBindType, cacheBindType);
        // Restores only when both values are non-empty and differ. For example, entering with "X"
        // and leaving after bind set "Scancode" writes "X" back; if the snapshot was empty,
        // nothing is restored.
        if (!TextUtils.isEmpty(tempBindType) && !TextUtils.isEmpty(cacheBindType) && !tempBindType.equals(cacheBindType)) {
            ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
            productInfo.setBindType(tempBindType, true);
            DeviceBindDataCache.getInstance().setProductInfo(productInfo);
        }
    }


    /**
     * 扫码结果埋点
     *
     * @param contentType 内容类型
     * @param code        识别的码字符串
     * @param clickUrl    结果页的路径
     * @param resultCode  配网结果状态码，1为成功
     */
    protected void gioScanResult(String contentType, String code, String clickUrl, final String resultCode) {
        // Silently does nothing when no tracing API is set, so callers need no guard of their own.
        if (BehaviorTrace.getApi() != null) {
            BehaviorTrace.getApi().scanCodeResult(contentType, code, clickUrl, resultCode);
        }
    }

    @Override
    public void analyticsClickNavbarPop() {
        // Carries only the trace id, page id and category, with no product fields.
        HashMap<String, String> map = new HashMap<>();
        map.put("traceid", TraceTool.getTraceId());
        map.put("pageid", BindPageAttribute.PAGE_SCAN_SCANBIND.getPageId());
        map.put("eventCategory", "QrOauthPage");
        AnalyticsTool.onClickEvent(ctx, "click_navbarPop", "", map);
    }
}
