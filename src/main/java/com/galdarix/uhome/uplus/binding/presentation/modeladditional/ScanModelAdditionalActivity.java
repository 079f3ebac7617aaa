/*
 * Hosts the camera preview for scanning a model code, with an aperture overlay and a dimmed
 * background cut to the same frame. The presenter is built in onCreate and registers itself
 * through setPresenter. The lifecycle then drives it: onStart prepares the camera with the
 * aperture geometry, onResume starts scanning and onPause stops it. The presenter reports back
 * through showInvalidDialog and showToast, and showToast also restarts scanning. A clickable part
 * of the reminder text opens a dialog that shows where the device code is found.
 */
package com.galdarix.uhome.uplus.binding.presentation.modeladditional;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.growingio.android.sdk.autotrack.inject.UtilsInjector;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.util.BindLifecycleManager;
import com.galdarix.uhome.uplus.binding.util.StandardUtil;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.widget.ApertureView;
import com.galdarix.uhome.uplus.widget.BackgroundView;

public class ScanModelAdditionalActivity extends Activity implements ScanModelAdditionalContract.View {

    /**
     * Character offsets of the clickable, blue part of the scan_reminder text, used as the
     * half-open range [5, 10); the string must be at least 10 characters long, or setSpan throws
     * IndexOutOfBoundsException.
     */
    private static final int SPAN_START = 5;
    private static final int SPAN_END = 10;

    private SurfaceView surfaceView;
    private ApertureView apertureView;
    private BackgroundView backgroundView;
    private TextView oidTips;

    /**
     * Taken from the intent and passed on to the presenter and to the manual selection screen.
     */
    private String macId, typeId;
    /**
     * Assigned by setPresenter when the presenter's constructor runs, not by a direct assignment
     * in this class.
     */
    private ScanModelAdditionalContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_model_additional);

        macId = getIntent().getStringExtra("device_id");
        typeId = getIntent().getStringExtra("type_id");
        // Same empty-id guard as the entry screen; the return skips all view and presenter setup.
        if (TextUtils.isEmpty(typeId) || TextUtils.isEmpty(macId)) {  //参数为空关闭
            new MToast(ScanModelAdditionalActivity.this, getString(R.string.illegal_param));
            finish();
            return;
        }

        surfaceView = findViewById(R.id.surfaceView);
        apertureView = findViewById(R.id.apertureView);
        backgroundView = findViewById(R.id.backgroundView);
        oidTips = findViewById(R.id.device_scan_note);

        SpannableString ss = new SpannableString(getResources().getString(R.string.scan_reminder));
        final ForegroundColorSpan fcsBlue = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.light_blue));
        // The span opens the device code dialog on click, and updateDrawState removes the default
        // link underline so only the blue color marks it.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showDeviceCodePage();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        ss.setSpan(fcsBlue, SPAN_START, SPAN_END, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(clickableSpan, SPAN_START, SPAN_END, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // A transparent highlight hides the tap highlight; LinkMovementMethod is required for the
        // ClickableSpan to receive clicks at all.
        oidTips.setHighlightColor(ContextCompat.getColor(this, android.R.color.transparent));
        oidTips.setText(ss);
        oidTips.setMovementMethod(LinkMovementMethod.getInstance());

        // 适配
        backgroundView.setApertureSide(apertureView.getApertureSide());
        // The background's aperture top is shifted up by 44 dp converted to pixels, so the cut-out
        // lines up with the aperture view in this layout.
        backgroundView.setApertureAcme(apertureView.getApertureAcme() - StandardUtil.dip2px(this, 44));

        findViewById(R.id.nav_icon_back).setOnClickListener(v -> {
            ViewClickInjector.viewOnClick(null, v);
            // Uses onBackPressed instead of finish, so the default back handling applies.
            onBackPressed();
            UtilsInjector.log("[GenerateDynamicMethod]", "lambda$onCreate$0$GIO0");
        });

        findViewById(R.id.btn_manual_model).setOnClickListener(v -> {
            ViewClickInjector.viewOnClick(null, v);
            Intent i = new Intent(ScanModelAdditionalActivity.this, ManualModelAdditionalActivity.class);
            i.putExtra("device_id", macId);
            i.putExtra("type_id", typeId);
            startActivity(i);
            UtilsInjector.log("[GenerateDynamicMethod]", "lambda$onCreate$1$GIO1");
        });

        // The constructor's return value is dropped because the presenter hands itself to
        // setPresenter, so presenter is non-null on the next line; start only asks for camera
        // permission when it is missing.
        new ScanModelAdditionalPresenter(this, this, this,
                macId, typeId);
        presenter.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each onStart creates a new camera and decode manager; the aperture side and top become
        // the x and y of the camera frame.
        presenter.initScanModel(surfaceView.getHolder(), apertureView.getApertureSide(), apertureView.getApertureAcme());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On the first resume this returns at once because the presenter's stop flag is still
        // false; the camera is then opened from the surfaceCreated callback instead. After onPause
        // has stopped scanning, this reopens the camera.
        presenter.startScan(surfaceView.getHolder());

        apertureView.draw();
        backgroundView.draw();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the decoder and the camera and sets the stop flag, so the next onResume reopens
        // them.
        presenter.stopScan(surfaceView.getHolder());
    }

    @Override
    public void showInvalidDialog() {
        // The dialog is shown only while the activity is neither finishing nor destroyed.
        if (!isFinishing() && !isDestroyed()) {
            // Retry restarts scanning; because decode has set the stop flag, startScan reopens the
            // camera. Abandon calls destroy on the bind lifecycle manager.
            final MAlertDialog mAlertDialog = new MAlertDialog(ScanModelAdditionalActivity.this, 2, v -> {
                if (v.getId() == R.id.right_btn) {
                    presenter.startScan(surfaceView.getHolder());
                } else if (v.getId() == R.id.left_btn) {
                    BindLifecycleManager.Companion.getManager().destroy();
                }
            });
            // The dialog cannot be cancelled, so the user must pick one of the two buttons and
            // scanning never stays stuck without a choice.
            mAlertDialog.setCancelable(false);
            mAlertDialog.show();
            mAlertDialog.getTitle().setText(R.string.alert_title);
            mAlertDialog.getMsg().setText(R.string.binding_scan_second_message);
            mAlertDialog.getLeftButton().setText(R.string.abandon);
            mAlertDialog.getRightButton().setText(R.string.retry);
        }
    }

    @Override
    public void showToast(String message) {
        // Every toast from the presenter, success included, also stops scanning and schedules a
        // restart one second later.
        new MToast(this, message);
        presenter.reStartScan(surfaceView.getHolder());
    }

    @Override
    public void setPresenter(ScanModelAdditionalContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Builds a new dialog with the hint layout on each call; it can be dismissed with back or by
     * touching outside.
     */
    private void showDeviceCodePage() {
        final Dialog dialog = new Dialog(ScanModelAdditionalActivity.this);
        final View v = LayoutInflater.from(ScanModelAdditionalActivity.this).inflate(R.layout.binding_dialog_bind_hint_icon, null);
        dialog.setContentView(v);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }

    @Override
    public void onNewIntent(Intent intent) {
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }
}
