/*
 * Runs the camera screen that scans device QR codes, either to bind a device or, when the intent
 * asks for password finding, to hand the scanned WiFi code back to the caller. onCreate chooses
 * one of three presenters; each presenter hands itself back through setPresenter. The lifecycle
 * callbacks then drive the scan in order: initScanModel in onStart, startScan in onResume,
 * stopScan in onPause. The presenter reports outcomes through the View methods, which show
 * blocking dialogs whose button calls reStartScan, start BindDialogActivity, or finish with a
 * result.
 */
package com.galdarix.uhome.uplus.binding.presentation.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.widget.TextView;

import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.growingio.android.sdk.autotrack.inject.UtilsInjector;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.behavior.BindPageUrl;
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.presentation.bind.BindDialogActivity;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.widget.ApertureView;
import com.galdarix.uhome.uplus.widget.BackgroundView;

public class ScanBindActivity extends Activity implements com.galdarix.uhome.uplus.binding.presentation.scan.ScanBindContract.View {

    private Context ctx;
    private SurfaceView surfaceView;
    private ApertureView apertureView;
    private BackgroundView backgroundView;
    private TextView scanDesc;
    private ScanBindContract.Presenter presenter;
    private MProgressDialog mProgressDialog;
    private MAlertDialog dialog;

    /**
     * Read from the intent in onCreate and passed to the page-appear and back analytics calls.
     */
    private String referPageId;  //埋点统计所需类集
    private String gioReferPageUrl;  //gio所需类集

    /* 扫描设备网络之 屏幕扫描到的该设备的Wifi的QRCode码 */
    private int REQUEST_CODE_SCAN_WIFI_QR_CODE = 1000; //setResult的结果码
    private String EXTRA_IS_FIND_PASSWORD = "extra_isFindPassword";
    private String EXTRA_QRCODE_WIFI_INFO = "extra_qrcode_wifi_info";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.activity_scan);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        apertureView = (ApertureView) findViewById(R.id.apertureView);
        backgroundView = (BackgroundView) findViewById(R.id.backgroundView);

        scanDesc = (TextView) findViewById(R.id.device_scan_note);

        // Gives the background the same aperture size and position as the scan frame, so both draw
        // the same geometry.
        backgroundView.setApertureSide(apertureView.getApertureSide());
        backgroundView.setApertureAcme(apertureView.getApertureAcme());

        // The presenter calls run before finish(), but finish() runs even when no presenter was
        // set.
        findViewById(R.id.common_back_icon).setOnClickListener(v -> {
            ViewClickInjector.viewOnClick(null, v);
            if(presenter != null) {
                presenter.back();
                presenter.analyticsClickNavbarPop();
                presenter.gioPageBack(gioReferPageUrl);
            }
            finish();
            UtilsInjector.log("[GenerateDynamicMethod]", "lambda$onCreate$0$GIO0");
        });

        boolean isFindPassword = false;
        //控制流程处理： 根据是查找密码 还是扫码绑定 控制后续的处理流程
        if(getIntent() != null) {
            isFindPassword = getIntent().getBooleanExtra(EXTRA_IS_FIND_PASSWORD, false);
        }
        // Only read on the bind path; its bind type decides between the NH presenter and the
        // generic one.
        ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();

        if(isFindPassword) {
            // The new presenter is not stored here; the field is only assigned in setPresenter, so
            // each constructor must call it for the null checks below to pass.
            new FindPasswordScanPresenter(this, this, this);
        } else {

            if("ScanCode_NH".equals(productInfo.getBindType())) {
                new ScanBindNHPresenter(this, this, this);
            } else {
                new ScanBindPresenter(this, this, this);
            }
        }

        if(presenter != null) {
            presenter.start();
        }

        if(getIntent() != null){
            // Read after start(), but still before onStart, which is the first place these values
            // are used.
            referPageId = getIntent().getStringExtra("referpageid");
            gioReferPageUrl = getIntent().getStringExtra("gio_refer_page_url");
        }
    }

    /**
     * Lets the presenter react before the default handling closes the activity.
     */
    @Override
    public void onBackPressed() {
        if(presenter != null) {
            presenter.back();
        }
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(presenter != null) {
            // step1. 加载相机模块基本数据的取值
            presenter.initScanModel(surfaceView.getHolder(),
                                    apertureView.getApertureSide(), apertureView.getApertureAcme());

            presenter.analyticsPageAppear(referPageId);
            presenter.gioPageAppear(gioReferPageUrl);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(presenter != null) {
            presenter.analyticsPageDisappear();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The scan is started here and stopped in onPause, so the camera only runs while the
        // activity is in the foreground.
        if(presenter != null) {
            // step2. 启动相机扫描
            presenter.startScan(surfaceView.getHolder());

        }
        //画出扫描框及背景
        apertureView.draw();
        backgroundView.draw();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only the most recent dialog is held in the field, so only that one is dismissed when the
        // activity pauses.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }

        if(presenter != null){
            // step3. 停止相机扫描
            presenter.stopScan(surfaceView.getHolder());
        }
    }

    @Override
    public void showScanDesc(String desc) {
        scanDesc.setText(desc);
    }


    @Override
    public void showInvalidDialog() {

        // Showing a dialog on a finishing or destroyed activity would fail, so the call is ignored
        // in that state.
        if(isFinishing() || isDestroyed()){  //避免 出现 This Activity has already been destroyed
            return;
        }

        // The single button resumes scanning through reStartScan, so the user can only leave the
        // dialog by pressing it.
        dialog = new MAlertDialog(
                ScanBindActivity.this,
                1,
                v -> {
                    if(presenter != null){
                        presenter.reStartScan(surfaceView.getHolder());
                    }
                }
        );

        dialog.show();
        dialog.getTitle().setText(R.string.binding_scan_code_invalid);
        dialog.getMsg().setText(R.string.binding_scan_code_msg);
        dialog.getRightButton().setText(R.string.device_scan_know1);

        // Both flags are set so neither an outside touch nor the back key can close the dialog
        // without reStartScan running.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /*  扫描WiFiQRCode失败 */
    @Override
    public void showInvalidWiFiDialog() {
        if(isFinishing() || isDestroyed()){  //避免 出现 This Activity has already been destroyed
            return;
        }

        // Same flow as showInvalidDialog, but with the WiFi-specific message and button text.
        dialog = new MAlertDialog(
                ScanBindActivity.this,
                1,
                v -> {
                    if(presenter != null){
                        presenter.reStartScan(surfaceView.getHolder());
                    }
                }
        );

        dialog.show();
        dialog.getTitle().setText(R.string.binding_scan_code_invalid);
        dialog.getMsg().setText(R.string.binding_scan_wifi_second_message);
        dialog.getRightButton().setText(R.string.device_scan_know2);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    @Override
    public void showInvalidNHDialog() {
        if(isFinishing() || isDestroyed()){  //避免 出现 This Activity has already been destroyed
            return;
        }

        // Same flow as showInvalidDialog, with the message used on the NH bind path.
        dialog = new MAlertDialog(
                ScanBindActivity.this,
                1,
                v -> {
                    if(presenter != null){
                        presenter.reStartScan(surfaceView.getHolder());
                    }
                }
        );

        dialog.show();
        dialog.getTitle().setText(R.string.binding_scan_code_invalid);
        dialog.getMsg().setText(R.string.binding_scan_code_nh_msg);
        dialog.getRightButton().setText(R.string.device_scan_know1);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }


    @Override
    public void jumpConfigPage(){
        Intent intent = new Intent(this, BindDialogActivity.class);
        // Tags the next page with this scan page's URL for its own page tracking.
        intent.putExtra("gio_refer_page_url", BindPageUrl.COMMON_SCAN_CODE.getUrl());
        startActivity(intent);
    }

    @Override
    public void showQrLoginScanFailDialog() {

        if(isFinishing() || isDestroyed()){  //避免 出现 This Activity has already been destroyed
            return;
        }
        // Unlike the other invalid-code dialogs, only outside touches are blocked, so the back key
        // can still close it without calling reStartScan.
        dialog = new MAlertDialog(this,
                1,
                v -> {
                    if (presenter != null) {
                        presenter.reStartScan(surfaceView.getHolder());
                    }
                }
        );
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getTitle().setText(R.string.qr_login_scan_fail_title);
        dialog.getMsg().setText(R.string.qr_login_scan_fail_msg);
        dialog.getRightButton().setText(R.string.device_scan_know2);
    }

    @Override
    public void showQrCodeInvalidDialog() {

        // The failure is shown by BindDialogActivity in its "type_fail" mode rather than by a
        // dialog on this screen.
        Intent intent = new Intent(this, BindDialogActivity.class);
        intent.putExtra("extra_type", "type_fail");
        intent.putExtra("gio_refer_page_url", BindPageUrl.COMMON_SCAN_CODE.getUrl());
        startActivity(intent);

    }

    @Override
    public void showProgressDialog() {
        // A new dialog is created on each call; the field keeps only the latest, which is the one
        // dismissProgressDialog closes.
        mProgressDialog = new MProgressDialog(this);
        mProgressDialog.show(R.string.please_wait, false);
    }

    @Override
    public void dismissProgressDialog() {
        // Only the dismiss call is inside the if, so the field is cleared on every call, even when
        // no dialog was showing.
        if(mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
            mProgressDialog = null;
    }

    @Override
    public void showQrLoginConfirmDialog(String codeUrl, boolean isNewDevice, boolean isLoginBind) {
        // The scanned code URL and the two flags travel as extras to BindDialogActivity in its
        // "type_qr_confirm" mode.
        Intent intent = new Intent(this, BindDialogActivity.class);
        intent.putExtra("extra_type", "type_qr_confirm");
        intent.putExtra("extra_code_url", codeUrl);
        intent.putExtra("extra_is_new_device", isNewDevice);
        intent.putExtra("extra_is_login_bind", isLoginBind);
        intent.putExtra("gio_refer_page_url", BindPageUrl.COMMON_SCAN_CODE.getUrl());
        startActivity(intent);
    }


    /* 应用场景之：查找密码 将扫描到的WiFi二维码信息作为结果返回 */
    @Override
    public void jumpToFindPassword(String wifi_qrCodeUrl) {
        // The scanned string goes back to the caller under EXTRA_QRCODE_WIFI_INFO, and finish()
        // then closes the scanner.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_QRCODE_WIFI_INFO, wifi_qrCodeUrl);
        setResult(REQUEST_CODE_SCAN_WIFI_QR_CODE, intent);
        finish();
    }



    @Override
    public void setPresenter(ScanBindContract.Presenter presenter) {
        // Called by the presenter constructors started in onCreate; until then every presenter
        // call is skipped by the null checks.
        this.presenter = presenter;
    }



    @Override
    public void onNewIntent(Intent intent) {
        // Reports the new intent to the GrowingIO tracker before the default handling.
        ActivityInjector.onActivityNewIntent(this,intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ActivityInjector.menuItemOnOptionsItemSelected(this,item);
        return super.onOptionsItemSelected(item);
    }
}
