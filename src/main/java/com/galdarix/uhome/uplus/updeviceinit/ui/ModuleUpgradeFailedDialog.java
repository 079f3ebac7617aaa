/*
 * Shows a single module-upgrade failure dialog with a cancel button and a retry button. Clicks go
 * to a static OnDoubleBtnClickListener: cancel calls onLeftBtnClick and retry calls
 * onRightBtnClick. The listener is set separately through setListener, so it can be set before or
 * after the dialog is shown. It stays in place across shows until dismissFailedDialog clears it.
 * Showing replaces any visible instance, and the dialog appears only for an Activity that is not
 * finishing.
 */
package com.galdarix.uhome.uplus.updeviceinit.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.uplus.ui.widget.UplusDialog;
import com.galdarix.uhome.uplus.updeviceinit.R;
import com.galdarix.uhome.uplus.updeviceinit.utils.DensityUtil;

public class ModuleUpgradeFailedDialog extends Dialog implements View.OnClickListener {
    private volatile TextView cancel;
    private volatile TextView retry;
    /**
     * Static, so every instance shares it; clicks are dropped while it is null.
     */
    private static volatile UplusDialog.OnDoubleBtnClickListener listener;

    private static volatile ModuleUpgradeFailedDialog upgradeFailedDialog;

    private ModuleUpgradeFailedDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_module_upgrade_failed, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        cancel = view.findViewById(R.id.cancel);
        retry = view.findViewById(R.id.retry);
        cancel.setOnClickListener(this);
        retry.setOnClickListener(this);
        addContentView(view, layoutParams);
    }

    public static synchronized void showFailedDialog(Context context) {
        showFailedDialog(context, false);
    }

    /**
     * Here the parameter cancel shares its name with the TextView field.
     */
    public static synchronized void showFailedDialog(Context context, boolean cancel) {
        if (upgradeFailedDialog != null && upgradeFailedDialog.isShowing()) {
            upgradeFailedDialog.dismiss();
        }
        if (context == null || !(context instanceof Activity)) return;
        upgradeFailedDialog = new ModuleUpgradeFailedDialog(context);
        upgradeFailedDialog.setCancelable(cancel);
        upgradeFailedDialog.setCanceledOnTouchOutside(cancel);
        // A finishing Activity leaves the new instance stored but never shown.
        if (upgradeFailedDialog != null && !upgradeFailedDialog.isShowing() && !((Activity)context).isFinishing()) {
            upgradeFailedDialog.show();
            Window window = upgradeFailedDialog.getWindow();
            int paddingInPx = DensityUtil.dp2px(context, 12);
            window.getDecorView().setPadding(paddingInPx, 0, paddingInPx, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Also clears the listener, so the next show needs a fresh setListener call before its buttons
     * do anything.
     */
    public static synchronized void dismissFailedDialog() {
        try {
            if (upgradeFailedDialog != null && upgradeFailedDialog.isShowing()) {
                upgradeFailedDialog.dismiss();
            }
            listener = null;
            upgradeFailedDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The click is passed to the analytics injector before the listener check, so clicks are
        // recorded even when no listener is set.
        ViewClickInjector.viewOnClick(this, v);
        if (listener == null) return;
        if (v.getId() == R.id.cancel) {
            listener.onLeftBtnClick();
        } else if (v.getId() == R.id.retry) {
            listener.onRightBtnClick();
        }
    }

    public static synchronized void setListener(UplusDialog.OnDoubleBtnClickListener listener) {
        ModuleUpgradeFailedDialog.listener = listener;
    }
}
