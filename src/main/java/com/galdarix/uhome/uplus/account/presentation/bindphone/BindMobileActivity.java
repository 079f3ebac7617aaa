/*
 * Screen for binding a phone number with a verification code. It acts as the passive view of a
 * presenter. onCreate builds the layout, wires listeners, then constructs BindMobilePresenter.
 * Clicks forward the typed text to the presenter, which calls back the show methods to toast
 * errors, toggle a progress dialog and drive the resend-countdown label. Clear icons appear only
 * while a field has text, and the back key calls logout instead of closing.
 */
package com.galdarix.uhome.uplus.account.presentation.bindphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.uhome.uplus.account.R;
import com.galdarix.uhome.uplus.base.BaseInjection;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.user.UserInjection;

import java.util.regex.Pattern;

public class BindMobileActivity extends Activity implements View.OnFocusChangeListener, View.OnClickListener, BindMobileContract.View {
  /**
   * Accepts exactly 11 digits starting with 1. For example, 13812345678 matches, while the
   * 10-digit 1381234567 does not.
   */
  public static final String PHONE_REGEXP = "^1\\d{10}$";

  private BindMobileContract.Presenter presenter;
  private View viewBack;
  private EditText mPhoneEditText;
  private EditText mVerificationEditText;
  private View viewClearMobile;
  private View viewClearVerifyCode;
  private TextView mVerificationCountTextView;
  private View viewSubmit;
  private MProgressDialog mProgressDialog;

  private Intent mIntent;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bundle_mobile_activity);

    mIntent = getIntent();

    initView();
    setListeners();

    // The new object is not kept here. The presenter field is filled only through setPresenter,
    // and the listeners wired above rely on it.
    new BindMobilePresenter(this,
        UserInjection.provideLogin(),
        UserInjection.provideLogout(),
        BaseInjection.provideIsNetConnected(), getApplicationContext());
  }

  @Override
  protected void onResume() {
    super.onResume();
  }


  private void initView() {
    mPhoneEditText = (EditText) findViewById(R.id.etxt_mobile);
    mVerificationEditText = (EditText) findViewById(R.id.etxt_verify);
    viewClearMobile = findViewById(R.id.img_clear_mobile);
    viewClearVerifyCode = findViewById(R.id.img_clear_verify_code);
    viewBack = findViewById(R.id.nav_icon_back);
    mVerificationCountTextView = (TextView) findViewById(R.id.txt_verify);
    viewSubmit = findViewById(R.id.btn_submit);

    // Starts disabled because the phone field is empty. The phone watcher enables it once the
    // number matches PHONE_REGEXP.
    mVerificationCountTextView.setEnabled(false);

    mProgressDialog = new MProgressDialog(this);
  }

  private void setListeners() {
    viewBack.setOnClickListener(this);
    mVerificationCountTextView.setOnClickListener(this);
    viewSubmit.setOnClickListener(this);
    // Tapping a clear icon hides it and empties its field. The watchers below show the icon again
    // whenever the field has text.
    setCleanListener(viewClearMobile, mPhoneEditText);
    setCleanListener(viewClearVerifyCode, mVerificationEditText);
    addTextChangedListener(mPhoneEditText, viewClearMobile);
    addTextChangedListener(mVerificationEditText, viewClearVerifyCode);

    mPhoneEditText.setOnFocusChangeListener(this);
    mVerificationEditText.setOnFocusChangeListener(this);

    // This second watcher on the phone field keeps the get-code label in step with the number and
    // with the countdown.
    mPhoneEditText.addTextChangedListener(new TextWatcher() {

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) { //NOSONAR
        // default nop
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) { //NOSONAR
        // default nop
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Resets the label only when no countdown is running, so a running countdown keeps showing
        // its seconds.
        if (s.length() == 0) {
          if (!presenter.isCounting()) {
            mVerificationCountTextView.setText(R.string.register_get_msg);
          }
        }

        boolean isPhoneValid = Pattern.matches(PHONE_REGEXP, mPhoneEditText.getText().toString());
        // Enabled only for a valid number with no countdown running. Typing the 11th digit of a
        // valid number mid-countdown leaves it disabled.
        mVerificationCountTextView.setEnabled(isPhoneValid && !presenter.isCounting());
      }
    });
  }

  private void setCleanListener(final View view, final TextView textView) {
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        view.setVisibility(View.GONE);
        // Emptying the field also fires its watchers, so on the phone field the label reset runs
        // as well.
        textView.setText("");
      }
    });
  }

  @Override
  public void onClick(View v) {
    // Dispatches by view id. The code and submit actions pass the field text as typed, without
    // trimming.
    int i = v.getId();
    if (i == R.id.nav_icon_back) {
      presenter.goBack();
    } else if (i == R.id.txt_verify) {
      presenter.sendVerificationCode(mPhoneEditText.getText().toString());
    } else if (i == R.id.btn_submit) {
      presenter.bindPhone(mPhoneEditText.getText().toString(), mVerificationEditText.getText().toString());
    }
  }

  private void addTextChangedListener(EditText etxt, final View viewClearIcon) {
    etxt.addTextChangedListener(new TextWatcher() {

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) { //NOSONAR
        // default nop
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) { //NOSONAR
        // default nop
      }

      @Override
      public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
          viewClearIcon.setVisibility(View.GONE);
        } else {
          viewClearIcon.setVisibility(View.VISIBLE);
        }
      }
    });
  }

  private void showMobileLoginDialog(String phoneNumber) {
    String res = getResources().getString(R.string.mobile_login_warning);
    // String.valueOf turns a null number into "null" before it is formatted into the warning.
    String msg = String.format(res, String.valueOf(phoneNumber));
    MAlertDialog dialog = new MAlertDialog(this, 1, new MAlertDialog.DialogClickListener() {
      @Override
      public void onClick(View v) {
        int i = v.getId();
        // Only a tap on right_btn calls confirmPhoneLoginTips.
        if (i == R.id.right_btn) {
          presenter.confirmPhoneLoginTips();
        }
      }
    });
    dialog.show();
    dialog.getTitle().setText(R.string.login_warning);
    dialog.getMsg().setText(msg);
    dialog.getRightButton().setText(R.string.i_know);
  }


  @Override
  public void showLoadingIndicator(boolean isShow) {
    // Does nothing while the dialog is null, which is the case only before initView has run.
    if (mProgressDialog != null) {
      if (isShow) {
        mProgressDialog.show(R.string.please_wait);
      } else {
        mProgressDialog.dismiss();
      }
    }
  }

  @Override
  public void showNonePhoneNumError() {
    // Each error method only constructs an MToast with a message resource. showNetworkError and
    // showNetworkUnconnectedError use the same text.
    new MToast(this, R.string.none_telephone);
  }

  @Override
  public void showVerificationCodeError() {
    new MToast(this, R.string.verify_code_wrong);
  }

  @Override
  public void showNetworkError() {
    new MToast(this, R.string.network_none);
  }

  @Override
  public void showPhoneHasRegistedError() {
    new MToast(this, R.string.mobile_has_exist);
  }

  @Override
  public void showVerificationCodeOverdueError() {
    new MToast(this, R.string.verify_code_outdate);
  }

  @Override
  public void showRetryInfo() {
    new MToast(this, R.string.register_get_verify_fail);
  }

  @Override
  public void showNoneVerificationCodeError() {
    new MToast(this, R.string.pls_input_verify_code);
  }

  @Override
  public void showNetworkUnconnectedError() {
    new MToast(this, R.string.network_none);
  }

  @Override
  public void setVerificationCodeEnabled(Boolean isEnable) {
    mVerificationCountTextView.setEnabled(isEnable);
  }

  @Override
  public void showCanUsePhoneLoginTips(String phoneNumber) {
    showMobileLoginDialog(phoneNumber);
  }

  @Override
  public void refreshCounter(int mTime) {
    // Appends the seconds suffix resource to the number, e.g. 42 followed by that suffix.
    mVerificationCountTextView.setText(String.valueOf(mTime) + getResources().getString(R.string.register_second));

  }

  @Override
  public void showCounterStart(boolean isStart) {
    // While counting, the label's click listener is removed so the code cannot be resent. At the
    // end the listener is reattached, and the text depends on whether a number is present.
    if (isStart) {
      mVerificationCountTextView.setOnClickListener(null);
      mVerificationCountTextView.setText(R.string.register_sixty_second);
    } else {
      if (TextUtils.isEmpty(mPhoneEditText.getText())) {
        mVerificationCountTextView.setText(R.string.register_get_msg);
        mVerificationCountTextView.setOnClickListener(this);
      } else {
        mVerificationCountTextView.setText(R.string.register_repeat_get);
        mVerificationCountTextView.setOnClickListener(this);
      }
    }
  }

  @Override
  public void back(int resultCode) {
    // Sets the result for the calling activity before finishing.
    setResult(resultCode);
    finish();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back calls logout instead of closing. Every key is reported as handled, so no key gets the
    // default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      presenter.logout();
    }
    return true;
  }

  @Override
  public void setPresenter(BindMobileContract.Presenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onFocusChange(View view, boolean isFocus) {
    // The cast holds because this listener is attached only to the two EditTexts.
    EditText editText = (EditText) view;
    // A clear icon shows only on a focused field with text, so losing focus hides it.
    boolean hasContents = isFocus && !TextUtils.isEmpty(editText.getText().toString());
    int i = view.getId();
    if (i == R.id.etxt_mobile) {
      if (hasContents) {
        viewClearMobile.setVisibility(View.VISIBLE);
      } else {
        viewClearMobile.setVisibility(View.GONE);
      }
    } else if (i == R.id.etxt_verify) {
      if (hasContents) {
        viewClearVerifyCode.setVisibility(View.VISIBLE);
      } else {
        viewClearVerifyCode.setVisibility(View.GONE);
      }
    }
  }

}
