/*
 * Hosts the camera screen for scanning a device's IMEI: it wires the layout, builds a
 * ScanImeiPresenter and then drives it from lifecycle callbacks, setting up the scan model in
 * onStart, opening the camera in onResume and closing it in onPause. The background view takes its
 * aperture side and acme from the aperture view, so the two overlays line up. The presenter calls
 * back into showHint, showInvalidDialog and jumpGuidePage. The invalid-code dialog is kept in a
 * field so onPause can dismiss it before the camera is released.
 */
package com.galdarix.uhome.uplus.binding.presentation.nbiot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.SurfaceView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.bindprotocol.BindPageAttribute;
import com.galdarix.uhome.uplus.binding.presentation.steps.GuideHomeActivity;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.widget.ApertureView;
import com.galdarix.uhome.uplus.widget.BackgroundView;

/**
 * 功能描述：扫描imei页面
 */
public class ScanImeiActivity extends Activity implements ScanImeiContract.View {

    private ScanImeiContract.Presenter presenter;
    private SurfaceView surfaceView;
    private ApertureView apertureView;
    private BackgroundView backgroundView;
    private MAlertDialog dialog;
    /**
     * Page id of the screen that opened this one, read from the launching intent and sent with the
     * page-appear event; it stays null if the extra is absent.
     */
    private String referPageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_imei);
        surfaceView = findViewById(R.id.surfaceView);
        apertureView = findViewById(R.id.apertureView);
        backgroundView = findViewById(R.id.backgroundView);
        backgroundView.setApertureSide(apertureView.getApertureSide());
        backgroundView.setApertureAcme(apertureView.getApertureAcme());
        // The listener reads presenter only when tapped, so it works even though presenter is
        // assigned below.
        findViewById(R.id.common_back_icon).setOnClickListener(v -> {
            presenter.analyticsClickNavbarPop();
            finish();
        });
        // The presenter's constructor also calls setPresenter with itself, so the field ends up
        // holding the same object either way.
        presenter = new ScanImeiPresenter(this, this, this);
        presenter.start();
		if(getIntent()!=null){
			referPageId = getIntent().getStringExtra("referpageid");
		}
    }

    @Override
    public void showHint() {
        //描述颜色
        SpannableStringBuilder builder = new SpannableStringBuilder();
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.light_blue));
        builder.append(getString(R.string.scan_imei_hint_1));
        // Colours characters at indices 2 through 7 of the first hint, since end index 8 is
        // exclusive; the offsets are fixed, so changing the string resource may need new indices.
        builder.setSpan(redSpan, 2, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        TextView tvHit = findViewById(R.id.scan_imei_hint_1);
        tvHit.setText(builder);
        SpannableStringBuilder builder2 = new SpannableStringBuilder();
        ForegroundColorSpan redSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.light_blue));
        builder2.append(getString(R.string.scan_imei_hint_2));
        builder2.setSpan(redSpan, 2, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The second hint gets two coloured runs: indices 2 to 3, and from index 13 to the end of
        // the string.
        builder2.setSpan(redSpan2, 13, getString(R.string.scan_imei_hint_2).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        TextView tvHit2 = findViewById(R.id.scan_imei_hint_2);
        tvHit2.setText(builder2);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so a fresh camera and decode manager are built each time the page
        // returns from the stopped state, before onResume opens the camera.
        presenter.initScanModel(surfaceView.getHolder(), apertureView.getApertureSide(), apertureView.getApertureAcme());
        presenter.analyticsPageAppear(referPageId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.analyticsPageDisappear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.startScan(surfaceView.getHolder());
        apertureView.draw();
        backgroundView.draw();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is dismissed here because the camera is about to be stopped; a later resume
        // begins scanning again without it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        presenter.stopScan(surfaceView.getHolder());
    }

    @Override
    public void showInvalidDialog() {
        // Showing a dialog on a finishing or destroyed activity fails with a window error, so the
        // dialog is only built while the activity is alive.
        if (!isFinishing()) {
            if (!isDestroyed()) {
                dialog = new MAlertDialog(this, 1, view -> {
                    if (view.getId() == R.id.right_btn) {
                        presenter.analyticsAlertNotImeiCancel();
                        presenter.restartScan(surfaceView.getHolder());
                    }
                });
                dialog.show();
                dialog.getTitle().setText(R.string.imei_unrecognized_title);
                dialog.getMsg().setText(R.string.imei_unrecognized_desc);
                dialog.getRightButton().setText(R.string.device_scan_know2);
                // The dialog cannot be closed by tapping outside or pressing back, so the right
                // button is the only way out, and it is what restarts scanning.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
            }
        }
    }

    @Override
    public void setPresenter(ScanImeiContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void jumpGuidePage() {
        Intent intent = new Intent(this, GuideHomeActivity.class);
        // This page stays on the back stack; the guide page receives flag 0 and this page's id as
        // its referrer.
        intent.putExtra("activity_flag", 0);
        intent.putExtra("referpageid", BindPageAttribute.PAGE_SCAN_IMEI.getPageId());
        startActivity(intent);
    }
}
