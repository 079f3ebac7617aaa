/*
 * Shows a single module-upgrade progress dialog with a bar and a percentage label. Each show
 * dismisses any visible instance, builds a new one, and restarts one static CountDownTimer. For
 * 38.6 s that timer moves the bar up by one step every 400 ms, about 96 steps. updateProgress sets
 * explicit values in between. dismissProgressDialog cancels the timer and clears the static dialog
 * and view references.
 */
package com.galdarix.uhome.uplus.updeviceinit.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdarix.uhome.uplus.updeviceinit.Log;
import com.galdarix.uhome.uplus.updeviceinit.R;
import com.galdarix.uhome.uplus.updeviceinit.utils.DensityUtil;

public class ModuleUpgradeDialog extends Dialog {
    /**
     * The most recently created dialog; it is replaced on each show and set to null on dismiss.
     */
    private static volatile ModuleUpgradeDialog upgradeDialog;
    /**
     * Static views are reassigned by each constructor, so they always belong to the latest dialog
     * built.
     */
    private static ProgressBar mProgressBar;
    private static TextView mTvProgress;

    private ModuleUpgradeDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_module_upgrade, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mProgressBar = view.findViewById(R.id.progress_upgrade);
        mTvProgress = view.findViewById(R.id.progress_tv);
        addContentView(view, layoutParams);
    }

    public static synchronized void showProgressDialog(Context context) {
        showProgressDialog(context, false);
    }

    /**
     * A non-Activity or null context returns before a new dialog is built, leaving the previous
     * reference in place.
     */
    public static synchronized void showProgressDialog(Context context, boolean cancel) {
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            upgradeDialog.dismiss();
            timerCancel();
        }
        if (context == null || !(context instanceof Activity)) return;
        upgradeDialog = new ModuleUpgradeDialog(context);
        upgradeDialog.setCancelable(cancel);
        upgradeDialog.setCanceledOnTouchOutside(cancel);
        // Skips showing when the Activity is finishing; in that case the timer is not started
        // either.
        if (upgradeDialog != null && !upgradeDialog.isShowing() && !((Activity)context).isFinishing()) {
            upgradeDialog.show();
            // Window attributes are applied after show(): full width minus 12 dp padding on each
            // side, with content height.
            Window window = upgradeDialog.getWindow();
            int paddingInPx = DensityUtil.dp2px(context, 12);
            window.getDecorView().setPadding(paddingInPx, 0, paddingInPx, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            timerStart();
        }
    }

    public static synchronized void updateProgress(int progress) {
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            mProgressBar.setProgress(progress);
            mTvProgress.setText(String.valueOf(progress) + "%");
        }
    }

    /**
     * A value of -1 increments the current progress by one, e.g. 40 becomes 41; any other value
     * replaces it. The timer is the only caller and always passes -1.
     */
    private static synchronized void autoUpdateProgress(int progress) {
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            int count = mProgressBar.getProgress();
            count++;
            if (progress != -1) {
                count = progress;
            }
            Log.logger().info("ota升级，count={}", count);
            mProgressBar.setProgress(count);
            mTvProgress.setText(String.valueOf(count) + "%");
        }
    }

    /**
     * 取消dialog
     */
    public static synchronized void dismissProgressDialog() {
        // Static references are cleared even when no dialog is showing; any exception is printed
        // and swallowed.
        try {
            if (upgradeDialog != null && upgradeDialog.isShowing()) {
                upgradeDialog.dismiss();
                timerCancel();
            }
            upgradeDialog = null;
            mProgressBar = null;
            mTvProgress = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onFinish only logs, so the bar stays wherever the last tick or updateProgress left it.
     */
    private static CountDownTimer timer = new CountDownTimer(38600, 400) {
        @Override
        public void onTick(long millisUntilFinished) {
            Log.logger().info("ota升级，onTick millisUntilFinished={}", millisUntilFinished);
            autoUpdateProgress(-1);
        }

        @Override
        public void onFinish() {
            Log.logger().info("ota升级，onFinish");
        }
    };

    /**
     * Public so callers can stop the automatic advance while keeping the dialog on screen.
     */
    public static void timerCancel() {
        if (timer != null) {
            timer.cancel();
        }
    }

    private static void timerStart() {
        timer.start();
    }
}
