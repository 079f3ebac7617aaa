package com.galdarix.uhome.hcommon.base;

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
