/*
 * Runs the IMEI scan: it asks for camera permission, builds a CameraManager and a DecodeManager
 * that is handed this object as its DecodeInterface, and opens or closes the camera as the view's
 * lifecycle calls arrive. Each decoded string is checked as a 15 to 17 digit number. A match is
 * stored as the binding's module id and the view moves to the guide page; otherwise the view shows
 * a dialog whose button schedules a restart. Each of these steps also sends an analytics event
 * tagged with the trace id, the scanIMEI category and this page's id.
 */
package com.galdarix.uhome.uplus.binding.presentation.nbiot;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceHolder;

import com.galdarix.uhome.uplus.DecodeInterface;
import com.galdarix.uhome.uplus.DecodeManager;
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute;
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.util.AnalyticsTool;
import com.galdarix.uhome.uplus.binding.util.Log;
import com.galdarix.uhome.uplus.binding.util.TraceTool;
import com.galdarix.uhome.uplus.camera.CameraManager;
import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.PermissionCallBack;
import com.galdarix.uhome.uppermission.PermissionManager;
import com.galdarix.uhome.uppermission.error.PermissionError;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

/**
 * 功能描述：扫描IMEI界面
 */
public class ScanImeiPresenter implements ScanImeiContract.Presenter, DecodeInterface {

    private Context context;
    private ScanImeiContract.View view;
    private CameraManager cameraManager;
    private DecodeManager decodeManager;
    private Activity activity;
    /**
     * Wall-clock milliseconds when the page last appeared, used to report how long it was visible.
     */
    private long timeInterval = 0;
    /**
     * Bumped on every stopScan; a delayed restart only proceeds if the value is unchanged, and
     * volatile lets the restart thread read the latest value.
     */
    private volatile int scanGeneration = 0;

    ScanImeiPresenter(Context context, ScanImeiContract.View view, Activity activity) {
        this.context = context;
        this.view = view;
        this.activity = activity;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.showHint();
        requestCameraPermission();
    }

    @Override
    public void initScanModel(SurfaceHolder surfaceHolder, int side, int acme) {
        // Creates new managers on each call, replacing any earlier ones; side and acme are handed
        // to the camera's frame setup unchanged.
        cameraManager = new CameraManager(context.getApplicationContext());
        cameraManager.initCameraFrame(side, acme);
        decodeManager = new DecodeManager(cameraManager, this);
        decodeManager.create(surfaceHolder);
    }

    @Override
    public void startScan(SurfaceHolder surfaceHolder) {
        if (cameraManager == null) {
            Log.logger().debug("ScanImei CameraManager is null!!");
            return;
        }
        // An already open driver is left alone, so repeated resume calls don't reopen the camera.
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            decodeManager.start();
        } catch (IOException ioe) {
            Log.logger().debug("ScanImei CameraManager is IOException!!");
        } catch (RuntimeException e) {
            Log.logger().debug("ScanImei CameraManager is RuntimeException!!");
        }
    }

    @Override
    public synchronized void stopScan(SurfaceHolder surfaceHolder) {
        // Incrementing first, under the same lock the restart thread takes, makes any restart
        // scheduled before this stop see a different generation and give up. Requires
        // initScanModel to have run, since both managers are used without a null check.
        scanGeneration++;
        decodeManager.destroy(surfaceHolder);
        decodeManager.quitSynchronously();
        try {
            cameraManager.closeDriver();
        } catch (Exception e) {
            Log.logger().debug("ScanImei ScanImeiPresenter closeDriver Exception=" + e.getMessage());
        }
    }

    @Override
    public void restartScan(SurfaceHolder surfaceHolder) {
        // The camera stops at once and reopens after one second on a separate thread, unless scanning
        // was stopped again meanwhile. An interrupt skips the wait but still restarts.
        stopScan(surfaceHolder);
        // Example: if stopScan above leaves the generation at 3 and onPause stops scanning again
        // within the second, it becomes 4, so the waiting thread compares 3 with 4 and does not
        // reopen the camera.
        final int generation = scanGeneration;
        Thread t = new Thread() {
            public void run() {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Holding the presenter's lock means a concurrent stopScan cannot run between the
                // generation check and startScan.
                synchronized (ScanImeiPresenter.this) {
                    if (generation == scanGeneration) {
                        startScan(surfaceHolder);
                    }
                }
            }
        };
        try {
            t.setName("binding_ScanImeiPresenter");
        } catch (Exception e) {
            e.printStackTrace();
        }
        t.start();
    }

    /**
     * 这里申请了一个权限，用于访问相机
     */
    private void requestCameraPermission() {
        EnumSet<Permission> pmsSet = EnumSet.of(Permission.CAMERA);
        // Both callbacks only log; scanning does not wait for or depend on the permission result.
        PermissionManager.getInstance().requestPermission(activity, pmsSet, new PermissionCallBack() {
            @Override
            public void onResult(boolean b, List<String> granted, List<String> deniedList) {
                Log.logger().debug("BindingDevice requestCameraPermission onResult={}", granted);
            }

            @Override
            public void onError(PermissionError error) {
                Log.logger().debug("BindingDevice requestLocationPermission onError={}", error);
            }
        });
    }

    @Override
    public void decode(String result) {
        // 扫码结果是合法的IMEI或MEID时跳转下一页面，否则提示无法识别
        Log.logger().debug("ScanImei result=" + result);
        analyticsScanImeiResult(result);
        // Null and non-matching results both raise the not-IMEI alert event and the dialog.
        if ((result == null) ||(!isCorrectImei(result))) {
            analyticsClickAlertNotImei();
            view.showInvalidDialog();
        } else {
            // The accepted string is kept in the shared binding cache as the module id before
            // leaving the page.
            DeviceBindDataCache.getInstance().getBindingInfo().setModuleId(result);
            view.jumpGuidePage();
        }
    }

    private boolean isCorrectImei(String decode) {
        // 15、16、17位数字均视为合法
        String patternStr = "(^\\d{15}$)|(^\\d{16}$)|(^\\d{17}$)";
        return decode.matches(patternStr);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Returns early on a null holder or when initScanModel has not built the camera yet; open
        // failures are logged just as in startScan.
        if (holder == null || cameraManager == null) {
            Log.logger().debug("ScanImei CameraManager is null!!");
            return;
        }
        try {
            cameraManager.openDriver(holder);
            decodeManager.start();
        } catch (IOException ioe) {
            Log.logger().debug("ScanImei CameraManager is IOException!!");
        } catch (RuntimeException e) {
            Log.logger().debug("ScanImei CameraManager is RuntimeException!!");
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void analyticsPageAppear(String referPageId) {
        ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
        HashMap<String, String> map = new HashMap<>();
        map.put("referPageid", referPageId);
        // Missing product fields are sent as empty strings; referPageId is put as given, including
        // null.
        map.put("devtype", productInfo.getAppTypeName() == null ? "" : productInfo.getAppTypeName());
        map.put("prodno", productInfo.getProductNo() == null ? "" : productInfo.getProductNo());
        map.put("traceid", TraceTool.getTraceId());
        map.put("eventCategory", "scanIMEI");
        map.put("pageid", BindPageAttribute.PAGE_SCAN_IMEI.getPageId());
        AnalyticsTool.onPageEvent(context,"page_appear","",map);
        // The timestamp is taken after the event is sent and is read back by
        // analyticsPageDisappear.
        timeInterval = System.currentTimeMillis();
    }

    @Override
    public void analyticsPageDisappear() {
        HashMap<String, String> map = new HashMap<>();
        map.put("traceid", TraceTool.getTraceId());
        map.put("eventCategory", "scanIMEI");
        map.put("pageid", BindPageAttribute.PAGE_SCAN_IMEI.getPageId());
        // Elapsed milliseconds since the last recorded appear, sent as a decimal string; an appear
        // at 1000 and a disappear at 4500 give "3500".
        map.put("timeInterval", "" + (System.currentTimeMillis() - timeInterval));
        AnalyticsTool.onPageEvent(context,"page_disappear","",map);
    }

    private  void analyticsScanImeiResult(String value){
        HashMap<String, String> map = new HashMap<>();
        map.put("value", value);
        map.put("traceid", TraceTool.getTraceId());
        map.put("eventCategory", "scanIMEI");
        map.put("pageid", BindPageAttribute.PAGE_SCAN_IMEI.getPageId());
        // Sent for every decoded value before it is validated, so invalid scans are recorded too.
        AnalyticsTool.onScanEvent(context,"scan_Result","",map);
    }

    private void analyticsClickAlertNotImei() {
        HashMap<String, String> map = new HashMap<>();
        map.put("traceid", TraceTool.getTraceId());
        map.put("eventCategory", "scanIMEI");
        map.put("pageid", BindPageAttribute.PAGE_SCAN_IMEI.getPageId());
        AnalyticsTool.onAlertEvent(context,"alert_NotIMEI","无法识别",map);
    }

    @Override
    public void analyticsAlertNotImeiCancel() {
        HashMap<String, String> map = new HashMap<>();
        map.put("traceid", TraceTool.getTraceId());
        map.put("eventCategory", "scanIMEI");
        map.put("pageid", BindPageAttribute.PAGE_SCAN_IMEI.getPageId());
        // Sent when the dialog's right button is tapped, just before the restart is scheduled.
        AnalyticsTool.onClickEvent(context,"click_NotIMEI_Cancel","知道了",map);
    }

    @Override
    public void analyticsClickNavbarPop() {
        HashMap<String, String> map = new HashMap<>();
        map.put("traceid", TraceTool.getTraceId());
        map.put("eventCategory", "scanIMEI");
        map.put("pageid", BindPageAttribute.PAGE_SCAN_IMEI.getPageId());
        // Sent from the back icon just before the activity finishes.
        AnalyticsTool.onClickEvent(context,"click_navbarPop","",map);
    }

}
