/*
 * Runs the phone-number registration screen. onCreate builds a RegisterPresenter, then initView
 * binds the widgets and setListeners wires them, so submit, "get SMS code" and captcha-refresh
 * taps go to the presenter. The presenter reports back through the RegisterContract.View methods
 * here: toasts for errors, the loading dialog, the SMS countdown label, the captcha image and
 * navigation after success. The presenter field and the launching intent mIntent are shared state.
 * The intent's action picks the page opened once registration succeeds. The small clear buttons
 * beside each input show only while their field holds text.
 */
package com.galdarix.uhome.uplus.account.presentation.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.account.R;
import com.galdarix.uhome.uplus.ui.widget.BanPastingEditText;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.util.WebParam;
import com.galdarix.uhome.uplus.phone.util.WebViewLauncher;
import com.galdarix.uhome.uplus.user.UserInjection;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener,
        RegisterContract.View {
    private final static String TAG = "RegisterActivity";

    public static final String REGEX_CHINESE = "[\u4e00-\u9fa5]+";
    /**
     * Matches exactly eleven digits starting with 1: "13800000000" passes, while "1380000000" (ten
     * digits) and "+8613800000000" fail.
     */
    public static final String PHONE_REGEXP = "^1\\d{10}$";

    private EditText mAccount = null;
    private BanPastingEditText mPassword = null;
    private EditText mVerification = null;
    private EditText mInvite = null;
    private ImageView mCleanAccount, mCleanPassword, mCleanVerification, mCleanInvite;
    private TextView mVerificationCountTextView;
    private ImageView imgBack;
    private TextView mHaierProtocol = null;
    private Button mSubmit = null;
    private CheckBox mCheckBox = null;

    private Context mContext;
    private MProgressDialog mProgressDialog;
    private CheckBox mPasswordVisibility;

    private ImageView smsCaptchaImage;
    private TextView refreshCaptchaTextView;
    private ImageView smsCaptchaClearButton;
    private BanPastingEditText smsCaptchaAnswerEditText;

    private Intent mIntent;

    /**
     * Each inserted chunk is kept whole or dropped whole: pasting "ab c" contains a space, so the
     * entire paste becomes "". On deletion the source is empty and fails the + pattern, but
     * returning "" leaves the deletion itself in effect, so backspace still works.
     */
    private InputFilter passwordInputFilter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String pattern = "[\\da-zA-Z!@#$%^&*()_+-={},.;:'\"?`]+";
            String sourceStr = source.toString();
            return sourceStr.matches(pattern) ? source : "";
        }
    };
    
    /**
     * 判断字符串是否为空或只含空白字符
     */
    public static boolean isSpace(String str) {
        // The whole string must match \s*, so "" and " \t" give true while " a" gives false.
        String reg = "\\s*";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * This is assigned only in setPresenter. onCreate keeps no reference to the RegisterPresenter
     * it builds, so the start() call at the end of onCreate needs setPresenter to have run before
     * then.
     */
    private RegisterContract.Presenter presenter;

    /**
     * setContentView must come before initView, whose findViewById calls need the layout.
     * presenter.start() runs last, so any View callback it triggers finds the widgets already
     * bound and listened to.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mIntent = getIntent();

        setContentView(R.layout.register_activity);
        // FLAG_SECURE keeps the window contents, including the password and codes, out of
        // screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);


        UserInjection.injectContext(this);
        // The launching intent's action is passed in, and the use cases come from UserInjection
        // after injectContext has run.
        new RegisterPresenter(this,
                this,
                getIntent().getAction(),
                UserInjection.provideRegister(),
                UserInjection.provideSendRegisterSmsCode(),
                UserInjection.provideGetCaptcha());

        initView();
        setListeners();
        presenter.start();
    }

    private void initView() {
        mProgressDialog = new MProgressDialog(mContext);
        // Not cancelable, so Back cannot dismiss it. Only showLoadingIndicator(false) closes it.
        mProgressDialog.setCancelable(false);

        mAccount = (EditText) findViewById(R.id.edit_msg);
        mPassword = (BanPastingEditText) findViewById(R.id.password);
        mVerification = (EditText) findViewById(R.id.identify);
        mInvite = (EditText) findViewById(R.id.invite);
        mCleanAccount = (ImageView) findViewById(R.id.clean_account);
        mCleanPassword = (ImageView) findViewById(R.id.clean_psd);
        mCleanVerification = (ImageView) findViewById(R.id.clean_identify);
        mCleanInvite = (ImageView) findViewById(R.id.clean_invite);

        mPassword.enableDefaultInputErrorHint();

        mVerificationCountTextView = (TextView) findViewById(R.id.txt_count_down);
        // Starts disabled. The account watcher in setListeners enables it once the account matches
        // PHONE_REGEXP and no countdown is running.
        mVerificationCountTextView.setEnabled(false);

        mPasswordVisibility = (CheckBox) findViewById(R.id.password_visibility);

        mHaierProtocol = (TextView) findViewById(R.id.haier_protocol);
        mSubmit = (Button) findViewById(R.id.btn_submit);
        mSubmit.setEnabled(true);
        imgBack = (ImageView) this.findViewById(R.id.nav_icon_back);

        mCheckBox = (CheckBox) findViewById(R.id.chk_agree_protocol);
        // Pre-ticked, so the request carries agree=true unless the user unticks it.
        mCheckBox.setChecked(true);

        // Filters run in array order: the character check first, then a cap of 20 characters.
        mPassword.setFilters(new InputFilter[]{passwordInputFilter, new InputFilter.LengthFilter(20)});

        smsCaptchaClearButton = (ImageView) findViewById(R.id.img_clear_captcha_sms);
        // This listener refers to smsCaptchaAnswerEditText, which is assigned a few lines below.
        // That works because the click can only happen after initView has finished.
        smsCaptchaClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smsCaptchaAnswerEditText.setText("");
            }
        });

        smsCaptchaAnswerEditText = (BanPastingEditText) findViewById(R.id.captcha_answer_sms);
        // setMaxByteLength(5) and the LengthFilter(5) below both limit the answer to five. The
        // inline filter accepts a chunk only if every character is an ASCII letter or digit.
        smsCaptchaAnswerEditText.setMaxByteLength(5);
        smsCaptchaAnswerEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshSmsCaptchaClearButtonVisibility();
            }
        });
        smsCaptchaAnswerEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                refreshSmsCaptchaClearButtonVisibility();
            }
        });
        smsCaptchaAnswerEditText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String pattern = "[a-zA-Z0-9]+";
                String sourceStr = source.toString();
                return sourceStr.matches(pattern) ? source : "";
            }
        }, new InputFilter.LengthFilter(5)});

        // Tapping the image and tapping the text below both call the same presenter refresh.
        smsCaptchaImage = (ImageView) findViewById(R.id.captcha_image_sms);
        smsCaptchaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegisterActivity.this.presenter.refreshCaptcha();
            }
        });

        refreshCaptchaTextView = (TextView) findViewById(R.id.txt_refresh_captcha);
        refreshCaptchaTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.refreshCaptcha();
            }
        });
    }

    /**
     * The clear button shows only when the captcha field has focus and is non-empty. Losing focus
     * always hides it.
     */
    private void refreshSmsCaptchaClearButtonVisibility() {
        if (!smsCaptchaAnswerEditText.hasFocus()) smsCaptchaClearButton.setVisibility(View.GONE);
        else {
            boolean isEmpty = smsCaptchaAnswerEditText.getText().toString().isEmpty();
            smsCaptchaClearButton.setVisibility(!isEmpty ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The countdown view's click listener set here is later removed and restored by
     * showCounterStart.
     */
    private void setListeners() {
        mAccount.setOnFocusChangeListener(this);
        mPassword.setOnFocusChangeListener(this);
        mInvite.setOnFocusChangeListener(this);
        mVerification.setOnFocusChangeListener(this);
        mVerificationCountTextView.setOnClickListener(this);
        mHaierProtocol.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        setCleanListener(mCleanAccount, mAccount);
        setCleanListener(mCleanPassword, mPassword);
        setCleanListener(mCleanVerification, mVerification);
        setCleanListener(mCleanInvite, mInvite);
        addTextChangedListener(mCleanAccount, mAccount);
        addTextChangedListener(mCleanPassword, mPassword);
        addTextChangedListener(mCleanVerification, mVerification);
        addTextChangedListener(mCleanInvite, mInvite);
        // While the presenter is counting, the label keeps its seconds text and the button stays
        // disabled. Otherwise an empty account resets the label to "get code". Typing the eleventh
        // digit of "13800000000" enables the button.
        mAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int wordNum = s.length();
                if (wordNum == 0 && !presenter.isCounting()) {
                    mVerificationCountTextView.setText(R.string.register_get_msg);
                }
                boolean phoneNum = Pattern.matches(PHONE_REGEXP, mAccount.getText().toString());
                mVerificationCountTextView.setEnabled(phoneNum && !presenter.isCounting());
            }
        });
        // The cursor position is saved and restored because swapping the transformation method
        // would otherwise move the cursor.
        mPasswordVisibility.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //显示密码  
                    int index = mPassword.getSelectionStart();
                    mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mPassword.setSelection(index);
                } else {
                    //隐藏密码  
                    int index = mPassword.getSelectionStart();
                    mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mPassword.setSelection(index);

                }
            }
        });
    }

    /**
     * The button hides itself before clearing the field. Clearing also fires the
     * addTextChangedListener watcher, which hides it again as a no-op.
     */
    private void setCleanListener(final View view, final TextView textView) {
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                view.setVisibility(View.GONE);
                textView.setText("");
            }
        });
    }

    /**
     * This watcher shows the button whenever the field has text, whatever the focus. onFocusChange
     * hides it again when focus leaves.
     */
    private void addTextChangedListener(final View view, final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s,
                    int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * One handler serves the submit, agreement, back and countdown views. The ids decide which
     * branch runs.
     */
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_submit) {
            // All validation of these values is left to the presenter, which answers through the
            // show...Error methods. Only the password is trimmed.
            RegisterRequest request = new RegisterRequest();

            request.setPhoneNumber(mAccount.getText().toString());
            request.setPassword(mPassword.getText().toString().trim());
            request.setVerificationCode(mVerification.getText().toString());
            request.setInvitationCode(mInvite.getText().toString());
            request.setAgree(mCheckBox.isChecked());

            request.setCaptchaAnswe(smsCaptchaAnswerEditText.getText().toString());

            presenter.register(request);
        } else if (i == R.id.haier_protocol) {
            // The agreement page is opened by an implicit intent whose action string names the
            // target activity.
            Intent tIntent = new Intent("com.galdarix.uhome.uplus.account.presentation.register.ProtocolActivity");
            startActivity(tIntent);
        } else if (i == R.id.nav_icon_back) {
            finish();
        } else if (i == R.id.txt_count_down) {
            // The SMS request sends the phone number together with the current captcha answer,
            // which may be empty.
            presenter.sendVerificationCode(mAccount.getText().toString(), smsCaptchaAnswerEditText.getText().toString());
        }
    }


    /**
     * The cast holds because setListeners registers this listener only on the four EditText
     * fields. haseCont is true only when the field gains focus while holding text, so losing focus
     * always hides its clear button.
     */
    public void onFocusChange(View v, boolean hasFocus) {
        EditText editText = (EditText) v;
        boolean haseCont = false;
        if (hasFocus && !TextUtils.isEmpty(editText.getText().toString())) {
            haseCont = true;
        }

        int i = v.getId();
        if (i == R.id.edit_msg) {
            if (haseCont) {
                mCleanAccount.setVisibility(View.VISIBLE);
            } else {
                mCleanAccount.setVisibility(View.GONE);
            }
        } else if (i == R.id.password) {
            if (haseCont) {
                mCleanPassword.setVisibility(View.VISIBLE);
            } else {
                mCleanPassword.setVisibility(View.GONE);
            }
        } else if (i == R.id.invite) {
            if (haseCont) {
                mCleanInvite.setVisibility(View.VISIBLE);
            } else {
                mCleanInvite.setVisibility(View.GONE);
            }
        } else if (i == R.id.identify) {
            if (haseCont) {
                mCleanVerification.setVisibility(View.VISIBLE);
            } else {
                mCleanVerification.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The dialog is created in initView, and the null check covers any call that arrives before
     * that.
     */
    public void showLoadingIndicator(boolean show) {
        if (null != mProgressDialog) {
            if (show) {
                mProgressDialog.show(R.string.please_wait);
            } else {
                mProgressDialog.dismiss();
            }
        }
    }

    @Override
    public void showNonePhoneNumError() {
        new MToast(this, R.string.none_telephone);
    }

    @Override
    public void showInvalidPhoneError() {
        new MToast(this, R.string.invalid_telephone);
    }

    @Override
    public void showVerificationCodeError() {
        new MToast(this, R.string.verify_code_wrong);
    }

    @Override
    public void showPhoneHasRegistedError() {
        new MToast(this, R.string.mobile_has_registed);
    }

    @Override
    public void showVerificationCodeOverdueError() {
        new MToast(this, R.string.verify_code_outdate);
    }

    @Override
    public void showRetryInfoTips() {
        new MToast(this, R.string.register_fail);
    }

    @Override
    public void showExceedMaxSmsCountError() {
        new MToast(this, R.string.exceed_max_sms_count);
    }

    @Override
    public void showNoneVerificationCodeError() {
        new MToast(this, R.string.pls_input_verify_code);
    }

    @Override
    public void showInvalidVerificationCodeError() {
        new MToast(this, R.string.invalid_verify_code);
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
    public void showNullPasswordError() {
        new MToast(this, R.string.password_null);
    }

    @Override
    public void clearSmsCodeInput() {
        mVerification.setText("");
    }

    @Override
    public void showRegisterSuccess() {
        new MToast(this, R.string.register_success);
    }

    @Override
    public void showNoneProtocolAgreeError() {
        new MToast(this, R.string.none_agree_protocol);
    }

    /**
     * A launch action of "web_launcher" opens a web view from the "web_launcher_url" and
     * "web_launcher_param" extras. That path expects the launching intent to carry extras. Any
     * other action forwards to targetPageName used as an intent action. A null or empty name falls
     * back to the main activity action, so "" opens the main activity.
     */
    @Override
    public void gotoTargetPage(String targetPageName) {
        if ("web_launcher".equals(mIntent.getAction())) {
            String url = mIntent.getExtras().getString("web_launcher_url");
            WebParam param = (WebParam) mIntent.getExtras().getSerializable("web_launcher_param");
            WebViewLauncher.getInstance().launchWebView(RegisterActivity.this, url, param, 8589934592L);
            finish();
        } else {
            String destPage = targetPageName;

            if (TextUtils.isEmpty(destPage)) {
                destPage = "com.galdarix.uhome.uplus.main.MainActivity";
            }

            // The copy constructor carries over the launching intent's data, flags and extras.
            // Only the action is replaced.
            Intent destPageIntent = new Intent(mIntent);
            destPageIntent.setAction(destPage);

            Bundle bundle = mIntent.getExtras();
            if (null != bundle) {
                destPageIntent.putExtras(bundle);
            }

            startActivity(destPageIntent);
            finish();
        }
    }

    @Override
    public void setVerificationCodeEnabled(Boolean enabled) {
        mVerificationCountTextView.setEnabled(enabled);
    }

    /**
     * The label is the number followed by the seconds string, so 45 shows "45" plus
     * R.string.register_second.
     */
    @Override
    public void refreshCounter(int time) {
        mVerificationCountTextView.setText(time + getString(R.string.register_second));
    }

    /**
     * While counting, the click listener is removed, so taps do nothing even if the view is
     * enabled. When the countdown ends, the label becomes "get again" and the listener is
     * restored.
     */
    @Override
    public void showCounterStart(boolean isStarted, int time) {
        if (isStarted) {
            mVerificationCountTextView.setOnClickListener(null);
            mVerificationCountTextView.setText(R.string.register_sixty_second);
            mVerificationCountTextView.setText(time + getString(R.string.register_second));
        } else {
            mVerificationCountTextView.setText(R.string.register_repeat_get);
            mVerificationCountTextView.setOnClickListener(this);
        }
    }

    @Override
    public void setPresenter(RegisterContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void goBack() {
        finish();
    }

    /**
     * The refresh text is enabled again here, undoing showLoadingCaptcha. Null data shows the
     * refresh text in place of the image.
     */
    @Override
    public void showSmsCaptcha(String captchaBase64ImageData) {
        refreshCaptchaTextView.setEnabled(true);

        if (captchaBase64ImageData == null) {
            refreshCaptchaTextView.setVisibility(View.VISIBLE);
            refreshCaptchaTextView.setText(R.string.refresh_captcha);
            smsCaptchaImage.setVisibility(View.GONE);
        } else {
            refreshCaptchaTextView.setVisibility(View.GONE);
            smsCaptchaImage.setVisibility(View.VISIBLE);

            // Only the exact JPEG data-URI prefix is stripped. A bare base64 string passes through
            // unchanged before decoding.
            byte[] captchaImageAsBytes = Base64.decode(captchaBase64ImageData.replace("data:image/jpeg;base64,", "").getBytes(), Base64.DEFAULT);
            smsCaptchaImage.setImageBitmap(BitmapFactory.decodeByteArray(captchaImageAsBytes, 0, captchaImageAsBytes.length));
        }
    }

    @Override
    public void showCaptchaRequired() {
        new MToast(this, R.string.captcha_required);
    }

    @Override
    public void showCaptchaError() {
        new MToast(this, R.string.wrong_captcha);
    }

    @Override
    public void showInvalidCaptchaError() {
        new MToast(this, R.string.invalid_captcha);
    }

    @Override
    public void clearCaptchaInput() {
        smsCaptchaAnswerEditText.setText("");
    }

    /**
     * Disabling the text stops further refresh taps while a captcha is loading. The tap handlers
     * on the text and the image both call refreshCaptcha, and showSmsCaptcha re-enables the text.
     */
    @Override
    public void showLoadingCaptcha() {
        refreshCaptchaTextView.setVisibility(View.VISIBLE);
        smsCaptchaImage.setVisibility(View.GONE);
        refreshCaptchaTextView.setText(R.string.load_captcha);
        refreshCaptchaTextView.setEnabled(false);
    }
}
