package com.galdarix.uhome.hcommon.base;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.galdarix.uhome.hcommon.widget.CircleProgressDialog;

/**
 * Base of the camera pages: one loading dialog per page, shown and dismissed by the page and by
 * the fragments it hosts.
 */
public class BaseActivity extends AppCompatActivity {

    private CircleProgressDialog progressDialog;

    public void showProgressDialog() {
        showProgressDialog(false);
    }

    /** Shows the loading dialog; cancelable lets the back key close it. */
    public void showProgressDialog(boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new CircleProgressDialog.Builder(this).build();
        }
        progressDialog.setCancelable(cancelable);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * As showProgressDialog(cancelable); cancelListener hears the back key closing it. The dialog
     * shows no text, so message (callers pass "") is not displayed.
     */
    public void showProgressDialog(String message, DialogInterface.OnCancelListener cancelListener, boolean cancelable) {
        showProgressDialog(cancelable);
        if (progressDialog != null) {
            progressDialog.setOnCancelListener(cancelListener);
        }
    }

    public void showLoadingDialog() {
        showProgressDialog(true);
    }

    public void dismissLoadingDialog() {
        cancelProgressDialog();
    }

    public void cancelProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        cancelProgressDialog();
        super.onDestroy();
    }
}
