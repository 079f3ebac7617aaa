/*
 * Sets up the camera preview and scan frame, then takes each decoded result from the base scanner.
 * While the camera is available it pauses scanning. An empty result resumes the scan, and a
 * non-empty code is passed to QrCodeLoginActivity under QR_CODE_DATA before this page closes.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.scan.ScannerSurfaceView;
import com.galdarix.uhome.uplus.business.scan.activity.ScannerBaseActivity;
import com.galdarix.uhome.uplus.business.scan.listener.OnCaptureListener;
import com.galdarix.uhome.uplus.scan.QrCodeLoginActivity;

/**
 * Scan-to-log-in (the device tab's pop-up item): scans a login QR code and hands it to the
 * confirmation page, which sends it when the user confirms.
 */
public class LoginScannerActivity extends ScannerBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_scan_login);
        findViewById(R.id.common_back_icon).setOnClickListener(this);
        initScanAnimation((SurfaceView) findViewById(R.id.capturePreview),
                (ScannerSurfaceView) findViewById(R.id.scanner_view),
                (RelativeLayout) findViewById(R.id.captureCropLayout));
    }

    @Override
    public void handleDecode(com.google.zxing.Result rawResult, OnCaptureListener.DecodeType decodeType) {
        // The base class sees every decode first, even ones dropped below.
        super.handleDecode(rawResult, decodeType);
        String code = rawResult != null ? rawResult.toString() : null;
        // Results that arrive while the camera is marked unavailable are ignored, and scanning is
        // not paused.
        if (!mIsCamearAvailable) {
            return;
        }
        // Pausing first stops further decodes from arriving while this one is handled.
        pauseScan();
        // An empty or null code is not passed on; scanning restarts for another try.
        if (TextUtils.isEmpty(code)) {
            restartScan();
            return;
        }
        Intent intent = new Intent(this, QrCodeLoginActivity.class);
        intent.putExtra(QrCodeLoginActivity.QR_CODE_DATA, code);
        startActivity(intent);
        // Finishing means back from the confirmation page does not return to the scanner.
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_back_icon) {
            // The back icon behaves like the system back key.
            onBackPressed();
        }
    }
}
