/*
 * Runs camera scanning for a model code and applies the result to a device. The activity lifecycle
 * calls initScanModel, startScan and stopScan. The decode manager is given this object as its
 * callback, and surfaceCreated opens the camera. Each decoded code is looked up with
 * GetProductInfoByCode on the IO scheduler. If the product's type ids include the device's typeId,
 * UpdateDevInfo is sent. On success, the cached BindingInfo is updated, a local broadcast is sent,
 * analytics are reported and the activity is finished. Failures show a toast, which through the
 * view restarts scanning after one second.
 */
package com.galdarix.uhome.uplus.binding.presentation.modeladditional;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.DecodeInterface;
import com.galdarix.uhome.uplus.DecodeManager;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace;
import com.galdarix.uhome.uplus.binding.behavior.GIOBehaviorAPI;
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.model.TraceNodeInfo;
import com.galdarix.uhome.uplus.binding.domain.usecase.GetProductInfoByCode;
import com.galdarix.uhome.uplus.binding.domain.usecase.UpdateDevInfo;
import com.galdarix.uhome.uplus.binding.util.CustomPermissionTool;
import com.galdarix.uhome.uplus.binding.util.Log;
import com.galdarix.uhome.uplus.camera.CameraManager;
import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.PermissionCallBack;
import com.galdarix.uhome.uppermission.PermissionManager;
import com.galdarix.uhome.uppermission.error.PermissionError;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.EnumSet;
import java.util.List;

public class ScanModelAdditionalPresenter implements ScanModelAdditionalContract.Presenter, DecodeInterface {

    private Context ctx;
    private Activity activity;
    private ScanModelAdditionalContract.View view;
    /**
     * Created in initScanModel; stopScan and openDriver use it, so initScanModel must run first.
     */
    private DecodeManager decodeManager;

    /**
     * The ids come from the constructor. code, model and prodNo are set during the lookup stream
     * on the IO thread and read later on the main thread.
     */
    private String macId, typeId, code, model, prodNo;

    private CameraManager cameraManager;
    /**
     * Starts false, so the first startScan does nothing. stopScan and decode set it to true, and
     * startScan opens the camera only then, so the camera is not opened twice.
     */
    private boolean IsStopScan;
    /**
     * Changed by each stopScan on the main thread, so a delayed restart from reStartScan only runs
     * if no stopScan happened during its delay.
     */
    private int restartToken;

    /**
     * Registers itself with the view so the activity's presenter field is set before the
     * constructor returns.
     */
    ScanModelAdditionalPresenter(Context ctx, Activity activity, ScanModelAdditionalContract.View view,
                                 String macId, String typeId) {
        this.ctx = ctx;
        this.activity = activity;
        this.view = view;
        this.macId = macId;
        this.typeId = typeId;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // When permission is missing, the request callback calls start again after a full grant;
        // that second call finds the permission granted and does nothing more.
        if (!CustomPermissionTool.isGranted(ctx, Manifest.permission.CAMERA)) {
            applyCameraPermission();
        }
    }

    @Override
    public void initScanModel(SurfaceHolder holder, int x, int y) {
        // Each call replaces the previous camera and decode managers with new ones.
        cameraManager = new CameraManager(ctx.getApplicationContext());
        cameraManager.initCameraFrame(x, y);
        decodeManager = new DecodeManager(cameraManager, this);
        decodeManager.create(holder);
    }

    @Override
    public void startScan(SurfaceHolder holder) {
        // Example: onStart then onResume leaves the flag false, so this returns and the camera
        // opens through surfaceCreated; after onPause sets it true, the next onResume reaches
        // openDriver.
        if (!IsStopScan) {
            return;
        }

        IsStopScan = false;
        openDriver(holder);
    }

    @Override
    public void stopScan(SurfaceHolder holder) {
        // Decoding is stopped and waited for before the camera driver is closed; a failure to
        // close is only logged, and the flag is still set.
        decodeManager.destroy(holder);
        decodeManager.quitSynchronously();

        try {
            cameraManager.closeDriver();
        } catch (Exception e) {
            Log.logger().debug("BindingDevice ScanModelAdditionalPresenter closeDriver Exception=" + e.getMessage());
        }

        IsStopScan = true;
        // Bumping the token cancels any restart that reStartScan has scheduled but not yet run.
        restartToken++;
    }

    @Override
    public void reStartScan(SurfaceHolder holder) {
        stopScan(holder);
        // Waits 1000 ms on a background thread, then calls startScan on the main thread unless
        // another stopScan ran during the wait. stopScan has already set the flag, so the camera
        // reopens. An interrupt is logged and the restart still happens.
        final int token = restartToken;
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The token check and startScan run on the main thread, the same thread as
                // stopScan, so they do not race with it.
                activity.runOnUiThread(() -> {
                    if (token == restartToken) {
                        startScan(holder);
                    }
                });
            }
        };
        try {
            thread.setName("binding_ScanModelAdditionalPresenter");
        } catch (Exception e) {
            e.printStackTrace();
        }
        thread.start();
    }

    @Override
    public void decode(String result) {
        // Setting the flag lets a later retry or restart reopen the camera that stopped to deliver
        // this result.
        IsStopScan = true;

        if (TextUtils.isEmpty(result)) {
            view.showInvalidDialog();
        } else {
            additionalModel(result);
        }
    }

    private void additionalModel(String code) {
        this.code = code;
        // The empty string only triggers the chain. Both network steps run on the IO scheduler,
        // and the switch to the main thread comes before the step that touches the view.
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap(s -> {
                GetProductInfoByCode.RequestValues requestValues = new GetProductInfoByCode.RequestValues(code);
                TraceNodeInfo traceNodeInfo = new TraceNodeInfo();
                traceNodeInfo.setNeedTraceNode(false);
                requestValues.setTraceNodeInfo(traceNodeInfo);
                return new GetProductInfoByCode().executeUseCase(requestValues);
            }).flatMap((ProductInfo productInfo) -> {
                List<String> typeIdList = productInfo.getTypeIds();
                // Example: device typeId "A" and product type ids ["B", "C"] give TypeIdException,
                // which skips the update and shows the not_current_oid_code toast.
                if (typeIdList.contains(typeId)) {
                    model = productInfo.getModel();
                    prodNo = productInfo.getProductNo();
                    UpdateDevInfo.RequestValue requestValue = new UpdateDevInfo.RequestValue();
                    requestValue.setProdNo(prodNo);
                    requestValue.setDeviceId(macId);
                    // The same "5" is stored as the model source in the cached BindingInfo when
                    // the update succeeds.
                    requestValue.setSource("5");
                    return new UpdateDevInfo().executeUseCase(requestValue);
                } else {
                    return Observable.error(new TypeIdException("typeID Mismatch"));
                }
            }).observeOn(AndroidSchedulers.mainThread())
            .flatMap(commonResponse -> {
                if (commonResponse.isSuccess()) {
                    // This toast also makes the view restart scanning; the subscriber then
                    // finishes the activity.
                    view.showToast(ctx.getResources().getString(R.string.success_toast));
                    BindingInfo bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();
                    bindingInfo.setDeviceModel(model);
                    bindingInfo.setDeviceModelSource("5");
                    bindingInfo.setDeviceProdNo(prodNo);

                    // 广播修改型号成功的消息
                    sendModelSuccessBroadCast(model);

                    return Observable.just(commonResponse);
                } else {
                    return Observable.error(new AdditionalException("additional model is failure!", commonResponse));
                }
            }).subscribe(commonResponse -> {
                // The code type comes from the cached ProductInfo, not the one just looked up, and
                // the return code from the update response.
                gioAdditionalModel(true, DeviceBindDataCache.getInstance().getProductInfo().getCodeType(), commonResponse.getRetCode(), code);
                activity.finish();
            }, throwable -> {
                // Errors map to outcomes: a type mismatch shows a toast with no analytics; a
                // failed update reports its response code; a lookup failure reports its own code.
                // Each branch shows a toast that restarts scanning.
                ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
                if (throwable instanceof TypeIdException) {
                    String toastTips = ctx.getResources().getString(R.string.not_current_oid_code);
                    view.showToast(toastTips);
                } else if (throwable instanceof AdditionalException) {
                    CommonResponse response = ((AdditionalException) throwable).response;
                    gioAdditionalModel(false, productInfo.getCodeType(), response.getRetCode(), code); // 修改型号结果为失败时的埋点
                    view.showToast(ctx.getResources().getString(R.string.fail_toast));
                } else if (throwable instanceof GetProductInfoByCode.GetProductInfoByCodeException) {
                    GetProductInfoByCode.GetProductInfoByCodeException getCodeException = (GetProductInfoByCode.GetProductInfoByCodeException) throwable;
                    gioAdditionalModel(false, productInfo.getCodeType(), getCodeException.getRetCode(), code); // 修改型号结果为失败时的埋点
                    view.showToast(ctx.getResources().getString(R.string.not_oid_code));
                } else {
                    // 其他异常统一使用错误码13000
                    gioAdditionalModel(false, productInfo.getCodeType(), "13000", code); // 修改型号结果为失败时的埋点
                    view.showToast(ctx.getResources().getString(R.string.not_oid_code));
                }
            });
    }

    private void sendModelSuccessBroadCast(String model) {
        ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
        // Sent through LocalBroadcastManager, so only receivers in this process get it; type_id
        // comes from the cached product info, not from this.typeId.
        Intent intent = new Intent("com.galdarix.uhome.uplus.bind.ADD_MODEL_SUCCEED");
        intent.putExtra("device_id", macId);
        intent.putExtra("type_id", productInfo.getTypeId());
        intent.putExtra("model",model);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openDriver(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private void openDriver(SurfaceHolder surfaceHolder) {
        // Before initScanModel, cameraManager is null and the open is skipped with a log entry.
        if (surfaceHolder == null || cameraManager == null) {
            Log.logger().debug("BindingDevice CameraManager is null!!");
            return;
        }

        try {
            cameraManager.openDriver(surfaceHolder);
            // The decoder starts only after the camera opened without throwing; IOException and
            // RuntimeException are only logged, leaving the camera closed until a later startScan.
            decodeManager.start();
        }catch ( IOException e) {
            Log.logger().debug("BindingDevice CameraManager is IOException!!");
        } catch ( RuntimeException e) {
            Log.logger().debug("BindingDevice CameraManager is RuntimeException!!");
        }
    }

    /**
     * 申请摄像头权限
     */
    private void applyCameraPermission() {
        // Only a full grant calls start again; a refusal or an error leads to no further action.
        EnumSet<Permission> set = EnumSet.of(Permission.CAMERA);
        // 请求权限
        PermissionManager.getInstance().requestPermission(
            activity, set, new PermissionCallBack() {
                @Override
                public void onResult(boolean allPermissionGranted, List<String> grantedPermissions, List<String> refusedPermissions) {
                    if (allPermissionGranted) {
                        start();
                    }
                }

                @Override
                public void onError(PermissionError error) {
                    Log.logger().debug("BindingDevice requestCameraPermission onError={}", error);
                }
            });
    }

    // 修改型号上报功能
    private void gioAdditionalModel(boolean isSuccess, String oidCodeType, String errorCode, String scanContent) {
        // Reporting is skipped when no behavior API is available.
        GIOBehaviorAPI api = BehaviorTrace.getApi();
        if (api != null) {
            api.getAdditionalResult(isSuccess, oidCodeType, errorCode, scanContent);
        }
    }

    /**
     * Carries the unsuccessful response so the error handler can report its return code.
     */
    private static class AdditionalException extends Exception {

        private CommonResponse response;

        public AdditionalException(String message, CommonResponse response) {
            super(message);
            this.response = response;
        }
    }

    /**
     * Marks a scanned product whose type ids do not include this device's typeId.
     */
    private static class TypeIdException extends Exception {

        public TypeIdException(String message) {
            super(message);
        }
    }
}
