/*
 * A screen where the user enters the current password, a new password and the new password again,
 * then asks for the change. As the user types, a character filter and a 20-character cap restrict
 * what each field accepts. Each field has a checkbox that switches between plain and masked text,
 * and a clear icon that is visible while the field is focused and holds text. Tapping OK passes
 * the trimmed texts to the presenter. The presenter validates them and calls back through the View
 * methods to show a loader, show a message or close the screen.
 */
package com.galdarix.uhome.uplus.account.presentation.modifypassword;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.account.R;
import com.galdarix.uhome.uplus.base.BaseInjection;
import com.galdarix.uhome.uplus.ui.widget.BanPastingEditText;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.user.UserInjection;

import java.util.regex.Pattern;

/**
 * 功能简述 修改密码
 */

public class ModifyPasswordActivity extends Activity implements View.OnFocusChangeListener, View.OnClickListener, ModifyPasswordContract.View {
    private ImageView ivback;
    private BanPastingEditText etOldPwd;
    private BanPastingEditText etNewPwd;
    private BanPastingEditText etNewAgain;
    private ImageView ivOldPwdClean;
    private ImageView ivNewPwdClean;
    private ImageView ivNewAgainClean;
    private Button btnOk;
    /**
     * Trimmed texts of the three fields, re-read on each OK tap just before they are handed to the
     * presenter.
     */
    private String oldPassword, newPassword, againPassword;
    /**
     * Assigned by the presenter's own constructor through setPresenter, so it stays null until
     * onCreate builds the presenter.
     */
    private ModifyPasswordContract.Presenter presenter;
    private CheckBox mOldPasswordVisibility;
    private CheckBox mNewPasswordVisibility;
    private CheckBox mRepeatPasswordVisibility;
    private MProgressDialog mProgressDialog;

    /**
     * Shared by all three password fields and run on every insertion. The whole inserted chunk
     * must match, so one disallowed character drops the entire chunk rather than only that
     * character. Returning the source unchanged keeps the insertion as typed.
     */
    private InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String regex = "[\\da-zA-Z!@#$%^&*()_+-={},.;:'\"?`]+"; // 只允许字母、数字和符号
            Pattern pattern = Pattern.compile(regex);
            // A deletion arrives as an empty source, which fails the one-or-more pattern.
            // Returning empty text for it still deletes, so backspace keeps working.
            if (!pattern.matcher(source.toString()).matches()) {
                return "";
            }
            return source;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);
        // Called before the presenter is built; the presenter later draws its change-password use
        // case from UserInjection.
        UserInjection.injectContext(this);
        // The constructor calls setPresenter on this activity, so no local reference is kept. It
        // must run before any click can reach onClick, which uses the presenter field.
        new ModifyPasswordPresenter(this, BaseInjection.provideIsNetConnected());
        // initView must come before setListeners, which attaches handlers to the views that
        // initView looks up.
        initView();
        setListeners();
    }

    private void initView() {
        ivback = (ImageView) findViewById(R.id.back_iocn);
        etOldPwd = (BanPastingEditText) findViewById(R.id.et_pwd_old);
        // The character check runs first, then the 20-character cap. The presenter separately
        // requires 6 to 20 characters for the new password.
        etOldPwd.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(20)});
        mOldPasswordVisibility = (CheckBox) findViewById(R.id.old_password_visibility);
        mOldPasswordVisibility.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows plain text and unchecked masks it. The cursor index is read before
                // the transformation method is swapped and restored afterwards, because the swap
                // can move the cursor.
                if (isChecked) {
                    int index = etOldPwd.getSelectionStart();
                    etOldPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etOldPwd.setSelection(index);
                } else {
                    int index = etOldPwd.getSelectionStart();
                    etOldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etOldPwd.setSelection(index);
                }
            }
        });
        etNewPwd = (BanPastingEditText) findViewById(R.id.et_pwd_new);
        etNewPwd.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(20)});
        mNewPasswordVisibility = (CheckBox) findViewById(R.id.new_password_visibility);
        mNewPasswordVisibility.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same cursor-preserving toggle as the old-password field, applied to the new
                // password.
                if (isChecked) {
                    int index = etNewPwd.getSelectionStart();
                    etNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etNewPwd.setSelection(index);
                } else {
                    int index = etNewPwd.getSelectionStart();
                    etNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etNewPwd.setSelection(index);
                }
            }
        });
        etNewAgain = (BanPastingEditText) findViewById(R.id.et_pwd_new_again);
        etNewAgain.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(20)});
        mRepeatPasswordVisibility = (CheckBox) findViewById(R.id.repeat_password_visibility);
        mRepeatPasswordVisibility.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same cursor-preserving toggle, applied to the repeated new password.
                if (isChecked) {
                    int index = etNewAgain.getSelectionStart();
                    etNewAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etNewAgain.setSelection(index);
                } else {
                    int index = etNewAgain.getSelectionStart();
                    etNewAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etNewAgain.setSelection(index);
                }
            }
        });
        ivOldPwdClean = (ImageView) findViewById(R.id.iv_pwd_old_clean);
        ivNewPwdClean = (ImageView) findViewById(R.id.iv_pwd_new_clean);
        ivNewAgainClean = (ImageView) findViewById(R.id.iv_pwd_again_clean);
        btnOk = (Button) findViewById(R.id.btn_ok);
        // Created here so showLoadingIndicator can use it; that method still checks it for null.
        mProgressDialog = new MProgressDialog(this);
    }

    private void setListeners() {
        ivback.setOnClickListener(this);
        etOldPwd.setOnFocusChangeListener(this);
        etNewPwd.setOnFocusChangeListener(this);
        etNewAgain.setOnFocusChangeListener(this);
        btnOk.setOnClickListener(this);
        // Each field gets a watcher that shows its clear icon while it holds text, and a click
        // handler on that icon that empties the field.
        addTextChangedListener(ivOldPwdClean, etOldPwd);
        setCleanListener(ivOldPwdClean, etOldPwd);
        addTextChangedListener(ivNewPwdClean, etNewPwd);
        setCleanListener(ivNewPwdClean, etNewPwd);
        addTextChangedListener(ivNewAgainClean, etNewAgain);
        setCleanListener(ivNewAgainClean, etNewAgain);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_iocn) {
            // The presenter answers by calling jumpSettingPage, which closes this screen.
            presenter.goBack();
        } else if (id == R.id.btn_ok) {// 点击修改密码
            // Trimming means leading or trailing spaces never reach validation or the request.
            oldPassword = etOldPwd.getText().toString().trim();
            newPassword = etNewPwd.getText().toString().trim();
            againPassword = etNewAgain.getText().toString().trim();
            presenter.modifyPassword(oldPassword, newPassword, againPassword);
        }
    }

    private void setCleanListener(final View view, final TextView textView) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires afterTextChanged on the field's watcher, which
                // hides the icon too.
                view.setVisibility(View.GONE);
                textView.setText("");
            }
        });
    }

    private void addTextChangedListener(final View cleanView, final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the icon whenever text is present; hiding it on focus loss is left to
                // onFocusChange. Example: typing "a" shows it, and deleting back to empty hides
                // it.
                if (TextUtils.isEmpty(s)) {
                    cleanView.setVisibility(View.GONE);
                } else {
                    cleanView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The cast holds because setListeners registers this listener only on the three password
        // fields.
        EditText etTemp = (EditText) v;
        String strContent = etTemp.getText().toString();
        // The icon stays visible only while the field has both focus and text, so losing focus
        // always hides it.
        boolean hasContent = !TextUtils.isEmpty(strContent) && hasFocus;

        int id = v.getId();
        if (id == R.id.et_pwd_old) {
            ivOldPwdClean.setVisibility(hasContent ? View.VISIBLE : View.GONE);
        } else if (id == R.id.et_pwd_new) {
            ivNewPwdClean.setVisibility(hasContent ? View.VISIBLE : View.GONE);
        } else if (id == R.id.et_pwd_new_again) {
            ivNewAgainClean.setVisibility(hasContent ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showLoadingIndicator(boolean isShow) {
        // Dialog is shown while the request runs and dismissed on either response outcome.
        if (mProgressDialog != null) {
            if (isShow) {
                mProgressDialog.show(R.string.please_wait);
            } else {
                mProgressDialog.dismiss();
            }
        }
    }

    @Override
    public void showResponseErrorInfo(String errorMessage) {
        // Shows the message text returned with a failed server response, unlike the other
        // callbacks, which use fixed string resources.
        new MToast(this, errorMessage);
    }

    @Override
    public void showNetworkUnconnectedError() {
        new MToast(this, R.string.network_none);
    }

    @Override
    public void showInvalidPasswordError() {
        new MToast(this, R.string.password_length_wrong);
    }

    @Override
    public void showCompletModify() {
        new MToast(this, R.string.change_password_success);
    }

    @Override
    public void showDifferencePasswordError() {
        new MToast(this, R.string.difference_password);
    }

    @Override
    public void jumpSettingPage() {
        // Used both by the back icon and after a successful change; finishing returns to the
        // screen that opened this one.
        finish();
    }

    @Override
    public void showOldPasswordError() {
        new MToast(this, R.string.old_password_error);
    }

    @Override
    public void showNewPasswordError() {
        new MToast(this, R.string.new_password_error);
    }

    @Override
    public void showInvalidConfirmPasswordError() {
        new MToast(this, R.string.error_invalid_confirm_password);
    }

    @Override
    public void setPresenter(ModifyPasswordContract.Presenter presenter) {
        // Called from the presenter's constructor during onCreate.
        this.presenter = presenter;
    }
}
