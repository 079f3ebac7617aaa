/*
 * Binds a mobile number to the signed-in account in two steps: the user enters a number and
 * requests a verification code for it, then submits the number with that code. Each button first
 * runs checkMobileValid, and submit also runs checkInputValid, before UserManager is called. One
 * shared MProgressDialog is shown for each request and dismissed in both callbacks, and cancelling
 * it cancels outstanding HTTP requests. After a code is sent, a countdown started with 60 keeps
 * the get-code button disabled through isCutdown. A successful bind ends with RESULT_OK once its
 * dialog is acknowledged.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.userinfo.LoginManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.CountDownThread;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.util.RegExpValidator;

public class BundleMobileActivity extends Activity implements DialogInterface.OnCancelListener,
        View.OnFocusChangeListener {

    private static final String TAG = "BundleMobileActivity";
    private NetManager nm;
    private EditText etxtMobile;
    private EditText etxtVerifyCode;
    private View viewClearMobile, viewClearVerifyCode, viewBack, viewSubmit;
    private TextView viewGetVerifyCode;
    private MProgressDialog mProgressDialog;
    /**
     * Read once in onCreate from preferences with an empty default; loginName goes to the code
     * request and userId goes to the bind request.
     */
    private String userId, loginName;
    /**
     * True while the code countdown is running; setTxtGetVerifyCodeEnable keeps the get-code
     * button disabled while it is set, even when the number is valid.
     */
    private boolean isCutdown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.bundle_mobile_activity);
        userId = PreferencesUtils.getString(this, "userId", "");
        loginName = PreferencesUtils.getString(this, "loginName", "");
        nm = NetManager.getInstance(this);
        mProgressDialog = new MProgressDialog(this);
        // Cancelling the progress dialog reaches onCancel, which cancels the pending request.
        mProgressDialog.setOnCancelListener(this);
        initView();
    }

    private void initView() {
        etxtMobile = (EditText) findViewById(R.id.etxt_mobile);
        etxtVerifyCode = (EditText) findViewById(R.id.etxt_verify);
        viewClearMobile = findViewById(R.id.img_clear_mobile);
        viewClearVerifyCode = findViewById(R.id.img_clear_verify_code);
        viewBack = findViewById(R.id.nav_icon_back);
        viewGetVerifyCode = (TextView) findViewById(R.id.txt_verify);
        viewSubmit = findViewById(R.id.btn_submit);
        // Starts disabled; the mobile field's text watcher enables it once the number passes
        // RegExpValidator.isPhone and no countdown is running.
        viewGetVerifyCode.setEnabled(false);
        setListener();
    }

    private void setListener() {
        viewBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back();
            }
        });

        viewClearMobile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                etxtMobile.setText("");
                viewClearMobile.setVisibility(View.GONE);
            }
        });
        viewClearVerifyCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                etxtVerifyCode.setText("");
                viewClearVerifyCode.setVisibility(View.GONE);

            }
        });
        viewGetVerifyCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkMobileValid()) {
                    getVerifyCode();
                }
            }
        });
        viewSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkInputValid()) {
                    submit();
                }
            }
        });
        // Both fields share one watcher factory, and only the mobile field also re-evaluates the
        // get-code button.
        addTxtChangedListener(etxtMobile, viewClearMobile);
        addTxtChangedListener(etxtVerifyCode, viewClearVerifyCode);
        etxtMobile.setOnFocusChangeListener(this);
        etxtVerifyCode.setOnFocusChangeListener(this);
    }

    private void addTxtChangedListener(final EditText etxt, final View viewClearIcn) {
        etxt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    viewClearIcn.setVisibility(View.GONE);
                } else {
                    viewClearIcn.setVisibility(View.VISIBLE);
                }
                // Reference comparison with the field, so only edits to the mobile number change
                // whether a code can be requested.
                if (etxt == etxtMobile) {
                    setTxtGetVerifyCodeEnable();
                }
            }
        });
    }

    private void getVerifyCode() {
        // Disabled before the request so repeated taps cannot send duplicate code requests;
        // onFailure turns it back on, and onSuccess hands it to the countdown.
        viewGetVerifyCode.setEnabled(false);
        mProgressDialog.show(R.string.please_wait);
        final String mobile = etxtMobile.getText().toString();
        UserManager.getInstance(this).getMsgCode(this, loginName, mobile, 0,
                new ResultHandler<UplusResult>() {

                    @Override
                    public void onSuccess(UplusResult result) {
                        mProgressDialog.dismiss();
                        // Starts the countdown that keeps the button locked and relabels it with
                        // the remaining seconds.
                        setSixtySecUnEnable();
                    }

                    @Override
                    public void onFailure(HDError err, UplusResult result) {
                        mProgressDialog.dismiss();
                        viewGetVerifyCode.setEnabled(true);
                        showErrorMsg(err.getCode(), R.string.bundle_mobile_get_verify_fail);
                    }
                });
    }

    private void submit() {
        mProgressDialog.show(R.string.please_wait);
        final String mobile = etxtMobile.getText().toString();
        String msgCode = etxtVerifyCode.getText().toString();
        // The mobile number is captured as final so the success callback records the number that
        // was sent, not whatever the field holds later.
        UserManager.getInstance(BundleMobileActivity.this).bundleMobile(this, userId, mobile, msgCode,
                new ResultHandler<UplusResult>() {

                    @Override
                    public void onSuccess(UplusResult result) {
                        mProgressDialog.dismiss();
                        // The in-memory current user is updated only after the server accepts the
                        // bind.
                        UserManager.getInstance(BundleMobileActivity.this).getCurrentUser()
                                .setMobile(mobile);
                        showDialog();
                    }

                    @Override
                    public void onFailure(HDError err, UplusResult result) {
                        mProgressDialog.dismiss();
                        showErrorMsg(err.getCode(), R.string.bundle_mobile_fail);
                    }
                });
    }

    /**
     * Maps known server error codes to specific toasts and otherwise falls back to defaultMsgId,
     * so each caller supplies its own generic failure message. Because the comparisons call equals
     * on the literals, a null or unrecognised code takes the default branch.
     */
    private void showErrorMsg(String errorCode, int defaultMsgId) {
        if ("22805".equals(errorCode)) {
            new MToast(this, R.string.verify_code_wrong);
        } else if ("22802".equals(errorCode) || "22803".equals(errorCode)) {
            new MToast(this, R.string.mobile_has_registed);
        } else if ("22804".equals(errorCode)) {
            new MToast(this, R.string.verify_code_outdate);
        } else {
            new MToast(this, defaultMsgId);
        }
    }

    private void showDialog() {
        final String moible = etxtMobile.getText().toString();
        Resources res = getResources();
        // The mobile_login_warning string takes the number as its format argument.
        String msg = String.format(res.getString(R.string.mobile_login_warning), moible);
        MAlertDialog dialog = new MAlertDialog(BundleMobileActivity.this,
                1, new MAlertDialog.DialogClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Only the right button, labelled i_know below, finishes with RESULT_OK;
                        // clicks on other view ids do nothing here.
                        switch (view.getId()) {
                            case R.id.right_btn:
                                setResult(Activity.RESULT_OK);
                                finish();
                                break;
                        }
                    }
                });
        dialog.show();
        dialog.getTitle().setText(R.string.login_warning);
        dialog.getMsg().setText(msg);
        dialog.getRightButton().setText(R.string.i_know);

    }

    /**
     * Runs the mobile checks first, so the verify code is examined only when there is a network
     * and a well-formed number. The code must be non-empty and exactly six characters long; for
     * example, 12345 fails with identify_number_hint and moves focus to the code field.
     */
    private boolean checkInputValid() {
        if (checkMobileValid()) {
            if (TextUtils.isEmpty(etxtVerifyCode.getText().toString())) {
                new MToast(this, R.string.edit_code_hint);
                resetFocusable(etxtVerifyCode);
                return false;
            }
            if (etxtVerifyCode.length() != 6) {
                new MToast(this, R.string.identify_number_hint);
                resetFocusable(etxtVerifyCode);
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Checks, in order, the network state, an empty field and then the format, showing one toast
     * and returning false at the first failure; the two field failures also move focus back to the
     * mobile field.
     */
    private boolean checkMobileValid() {
        int net = nm.getNetworkState();
        if (net == 0) {
            new MToast(this, R.string.network_none);
            return false;
        }
        if (TextUtils.isEmpty(etxtMobile.getText())) {
            new MToast(this, R.string.none_telephone);
            resetFocusable(etxtMobile);
            return false;
        }
        // Requires exactly eleven digits starting with 1. A 1 followed by ten digits passes, while
        // a ten-digit entry or one starting with 2 fails, and the whole text is then selected for
        // retyping.
        if (!RegExpValidator.match(etxtMobile.getText().toString(), "^1\\d{10}$")) {
            new MToast(this, R.string.bundl_mobile_wrong);
            resetFocusable(etxtMobile);
            etxtMobile.selectAll();
            return false;
        }
        return true;
    }

    /**
     * Makes the field focusable, including in touch mode, before requesting focus, because
     * requestFocus has no effect on a view that cannot take focus.
     */
    private void resetFocusable(EditText etxt) {
        etxt.setFocusable(true);
        etxt.setFocusableInTouchMode(true);
        etxt.requestFocus();
    }

    private void setTxtGetVerifyCodeEnable() {
        boolean enable = RegExpValidator.isPhone(etxtMobile.getText().toString()) && !isCutdown;
        viewGetVerifyCode.setEnabled(enable);
    }

    private void setSixtySecUnEnable() {
        // The Handler is created without a Looper argument, so it binds to the looper of the
        // thread that creates it, and its messages update the views there.
        new CountDownThread(new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // The handler treats msg.what as the seconds left: each message shows that count
                // and sets isCutdown, a value of 0 clears it and restores the retry label, and the
                // button state is then recomputed from both.
                viewGetVerifyCode.setText(msg.what + getString(R.string.verfi_code_second));
                isCutdown = true;
                if (msg.what == 0) {
                    isCutdown = false;
                    viewGetVerifyCode.setText(getString(R.string.register_repeat_get));
                }
                setTxtGetVerifyCodeEnable();
            }

        }, 60).start();
    }

    /**
     * Signs out the sign-in the login page already made (LoginManager.doLogout: user module, IM, announced once) and
     * clears the stored mobile before returning RESULT_CANCELED. Both the nav back icon and the hardware back key go
     * through here.
     */
    private void back() {
        LoginManager.getInstance().doLogout(this);
        PreferencesUtils.putString(this, "mobile", "");
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through back(); the method returns false for every key and never calls
        // super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back();
                break;
        }
        return false;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Asks HttpRequestManager to cancel the requests made for this activity when the user
        // cancels the progress dialog.
        HttpRequestManager.cancelRequest(this);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The cast holds because this listener is installed only on the two EditText fields in
        // setListener.
        EditText editText = (EditText) view;
        // The clear icon shows only for a focused field that has text, so leaving a field hides
        // its icon, even though afterTextChanged shows the icon for any non-empty text.
        int hasText = hasFocus && !TextUtils.isEmpty(editText.getText().toString()) ? 1 : 0;
        switch (view.getId()) {
            case R.id.etxt_mobile:
                if (hasText != 0) {
                    viewClearMobile.setVisibility(View.VISIBLE);
                } else {
                    viewClearMobile.setVisibility(View.GONE);
                }
                break;
            case R.id.etxt_verify:
                if (hasText != 0) {
                    viewClearVerifyCode.setVisibility(View.VISIBLE);
                } else {
                    viewClearVerifyCode.setVisibility(View.GONE);
                }
                break;
        }
    }
}
