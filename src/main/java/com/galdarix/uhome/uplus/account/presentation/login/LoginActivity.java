/*
 * Drives the login screen as the view side of a presenter contract: it binds the widgets, passes
 * taps and typed text to the presenter, and exposes callbacks the presenter uses to show captchas,
 * errors, progress, the SMS countdown and saved accounts. Two modes share the screen, account plus
 * password and phone plus SMS code. mIsLoginQuickly picks the mode, which fields login() reads and
 * which row the saved-account popup drops under. onCreate builds the presenter first, which hands
 * itself back through setPresenter, then binds views and listeners, and calls presenter.start()
 * last. After login, gotoTargetPage picks the next screen from the launching intent, and a
 * mobile-binding screen started for result can close this one.
 */
package com.galdarix.uhome.uplus.account.presentation.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.account.R;
import com.galdarix.uhome.uplus.ui.widget.BanPastingEditText;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.util.WebParam;
import com.galdarix.uhome.uplus.phone.util.WebViewLauncher;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.annotation.Page;
import com.galdarix.uhome.vdn.annotation.VirtualDomainConfig;
import com.galdarix.uhome.vdn.util.VdnHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * 登录Activity
 *
 */

@Page(
        name = "login.html",
        url = "login.html")
@VirtualDomainConfig(
        moduleFolder = "../account",
        namePrefix = "/uplusapp/account/",
        urlPrefix = "http://portal.example/uplusapp/account/",
        refreshDnsTable = true)
public class LoginActivity extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener,
        CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener,
        View.OnFocusChangeListener, LoginContract.View {

    private static final String TAG = LoginActivity.class.getSimpleName();

    private Context mContext;

    // 进度对话框
    private MProgressDialog mProgressDialog;
    private BanPastingEditText mAccountEditText;
    private View mCleanAccountView;
    private View mCleanPwdView;
    private ImageView imgShowPop;
    private View mCleanShortMsgView;
    private BanPastingEditText mPasswordEditText;
    private CheckBox mPasswordVisibility;
    private CheckBox mAutoLoginCheckBox;
    private TextView mLoginCommonTextView; // 账号登录
    private TextView mLoginQuicklyTextView; // 快捷登录
    private LinearLayout mLoginCommonLayout; // 账号密码登录，变换显示的View
    private LinearLayout mLoginQuicklyLayout; // 快捷登录，变换显示的View
    private RelativeLayout mLoginAutoLayout; // 自动登录布局
    private TextView mVerificationCountTextView;//verification code controller
    private EditText mVerificationEditText;//vcode controller
    private ImageView mCleanAccountQuick;//account controller
    /**
     * False by default, so the screen opens in account-and-password mode; only the two mode tabs
     * in onClick change it.
     */
    private boolean mIsLoginQuickly;
    private PopupWindow mPopupWindow;
    private ListView mListView;
    private LinearLayout layoutNormal;
    private LinearLayout layoutQuick;
    private EditText mAccountPhoneEditText;
    private ImageView imgShowPopQuick;
    /**
     * Request code shared by showBindMobile and onActivityResult; only a result carrying this code
     * can close the screen.
     */
    private int requestCode = 20;
    public static final String REQUEST_KEY = "requestKey";
    /**
     * Backing list for the saved-account popup; showAccountList fills it and onItemClick indexes
     * it by the tapped position, so both rely on the same contents.
     */
    private List<UserNameData> accountList;
    private PopListAdapter mPopListAdapter;

    public static final String KEY_OTHER_FINDPWD = "find_pwd";

    /**
     * Eleven digits with a leading 1: "10000000000" matches, while a ten-digit string or one
     * starting with 2 does not.
     */
    public static final String PHONE_REGEXP = "^1\\d{10}$";

    // 禁止输入空格
    private InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Drops any inserted chunk made only of whitespace, so a typed space arrives as " "
            // and is replaced by ""; a deletion arrives with an empty source, which also matches
            // and stays empty.
            return isSpace(source.toString()) ? "" : source;
        }
    };

    private LoginContract.Presenter presenter;
    private TextView pwdRefreshCaptchaTextView;
    private ImageView pwdCaptchaImage;
    private LinearLayout pwdCaptchaLayout;
    private View pwdCaptchaDivider;
    private BanPastingEditText pwdCaptchaAnswerEditText;
    private ImageView pwdCaptchaClearButton;

    private BanPastingEditText smsCaptchaAnswerEditText;
    private ImageView smsCaptchaClearButton;
    private View smsCaptchaDivider;
    private LinearLayout smsCaptchaLayout;
    private TextView smsRefreshCaptchaTextView;
    private ImageView smsCaptchaImage;

    /**
     * Matches the whole string against zero or more whitespace characters, so it returns true for
     * "" as well as for "   "; a null argument would throw when the matcher is built.
     */
    public static boolean isSpace(String str) {
        String reg = "\\s*";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(str);

        return matcher.matches();
    }

    /**
     * get Dpi of current phone
     */

    public static int getDenstity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // densityDpi is the density bucket value, such as 160, 320 or 480, which initPopWindow
        // divides by 320.
        return dm.densityDpi;
    }

    /**
     * get Width of current phone
     */

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.login_activity);

        // FLAG_SECURE keeps this window's content out of screenshots and screen recordings and off
        // non-secure displays.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // 添加上下文environment
        UserInjection.injectContext(LoginActivity.this);

        // presenter 通过 setPresenter 回传给本页面
        new LoginPresenter(
                LoginActivity.this,
                LoginActivity.this,
                UserInjection.provideLogin(),
                UserInjection.provideSmsLogin(),
                UserInjection.provideSendLoginSmsCode(),
                UserInjection.provideGetLoginConfig(),
                UserInjection.provideGetLoginHistory(),
                UserInjection.provideRemoveLoginHistoryItem(),
                UserInjection.provideGetCaptcha());

        // initView runs before the other bindings because setListener and initPopWindow use fields
        // it assigns, such as the quick-login phone field and the countdown text.
        initView();

        // Created after the presenter and initView; showLoadingIndicator and
        // showLoginProgressIndicator null-check it, while onDestroy dismisses it without a check.
        mProgressDialog = new MProgressDialog(mContext);
        mProgressDialog.setOnCancelListener(this);

        mAccountEditText = (BanPastingEditText) findViewById(R.id.account);
        mCleanAccountView = findViewById(R.id.img_clear_account);
        mCleanPwdView = findViewById(R.id.img_clear_password);
        imgShowPop = (ImageView) findViewById(R.id.img_show_pop);
        mVerificationEditText = (EditText) findViewById(R.id.identify);
        mCleanShortMsgView = findViewById(R.id.clean_identify);
        mPasswordEditText = (BanPastingEditText) findViewById(R.id.password);
        mPasswordVisibility = (CheckBox) findViewById(R.id.password_visibility);
        // This anonymous listener handles only password visibility; the activity's own
        // onCheckedChanged, which sets the auto-login flag, is a separate handler.
        mPasswordVisibility.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 保持光标位置
                    int index = mPasswordEditText.getSelectionStart();
                    // 显示密码
                    mPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mPasswordEditText.setSelection(index);
                } else {
                    // 保持光标位置
                    int index = mPasswordEditText.getSelectionStart();
                    // 隐藏密码
                    mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mPasswordEditText.setSelection(index);
                }
            }
        });

        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.reset_password).setOnClickListener(this);

        // 自动登录复选框
        mAutoLoginCheckBox = (CheckBox) findViewById(R.id.chk_auto_login);
        // INVISIBLE keeps the box's space in the layout, and showAutoLoginIndicator can still set
        // its checked state.
        mAutoLoginCheckBox.setVisibility(View.INVISIBLE);

        initPasswordCaptchaViews();
        initSmsCaptchaViews();

        setListener();
        initPopWindow();

        // Runs last so that any View callback the presenter triggers finds every view field bound
        // and every listener registered.
        presenter.start();
    }

    /**
     * Wires the image captcha for SMS login: the clear button empties the answer, text and focus
     * changes refresh that button, and tapping the image or the refresh text asks the presenter
     * for a new captcha. Unlike the password variant, it leaves the section's visibility as the
     * layout defines it.
     */
    private void initSmsCaptchaViews() {
        smsCaptchaDivider = findViewById(R.id.captcha_divider_sms);
        smsCaptchaLayout = (LinearLayout) findViewById(R.id.captcha_layout_sms);
        smsCaptchaClearButton = (ImageView) findViewById(R.id.img_clear_captcha_sms);
        smsCaptchaClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so assigning it a few lines below is enough.
                smsCaptchaAnswerEditText.setText("");
            }
        });

        smsCaptchaAnswerEditText = (BanPastingEditText) findViewById(R.id.captcha_answer_sms);
        // 图像验证码文本框只允许输入5个英文字符（5个字节）或数字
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
            public void onFocusChange(View v, boolean hasFocus) {
                refreshSmsCaptchaClearButtonVisibility();
            }
        });

        smsCaptchaImage = (ImageView) findViewById(R.id.captcha_image_sms);
        smsCaptchaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.refreshCaptchaWhenLoginBySmsCode();
            }
        });

        smsRefreshCaptchaTextView = (TextView) findViewById(R.id.txt_refresh_captcha_sms);
        smsRefreshCaptchaTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.refreshCaptchaWhenLoginBySmsCode();
            }
        });
    }

    /**
     * Same wiring as initSmsCaptchaViews but for password login, except that the divider and
     * layout start GONE. Only showCaptchaWhenLoginByPassword reveals them, once it receives image
     * data.
     */
    private void initPasswordCaptchaViews() {
        pwdCaptchaDivider = findViewById(R.id.captcha_divider_pwd);
        pwdCaptchaDivider.setVisibility(View.GONE);

        pwdCaptchaLayout = (LinearLayout) findViewById(R.id.captcha_layout_pwd);
        pwdCaptchaLayout.setVisibility(View.GONE);

        pwdCaptchaClearButton = (ImageView) findViewById(R.id.img_clear_captcha_pwd);
        pwdCaptchaClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwdCaptchaAnswerEditText.setText("");
            }
        });

        pwdCaptchaAnswerEditText = (BanPastingEditText) findViewById(R.id.captcha_answer_pwd);
        // 图像验证码文本框只允许输入5个英文字符（5个字节）或数字
        pwdCaptchaAnswerEditText.setMaxByteLength(5);
        pwdCaptchaAnswerEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshPwdCaptchaClearButtonVisibility();
            }
        });
        pwdCaptchaAnswerEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                refreshPwdCaptchaClearButtonVisibility();
            }
        });

        pwdCaptchaImage = (ImageView) findViewById(R.id.captcha_image_pwd);
        pwdCaptchaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.refreshCaptchaWhenLoginByPassword();
            }
        });

        pwdRefreshCaptchaTextView = (TextView) findViewById(R.id.txt_refresh_captcha_pwd);
        pwdRefreshCaptchaTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.refreshCaptchaWhenLoginByPassword();
            }
        });
    }

    /**
     * The clear button shows only while the field has focus and holds text: typing "ab" while
     * focused shows it, and moving focus away hides it even though the text remains.
     */
    private void refreshPwdCaptchaClearButtonVisibility() {
        if (!pwdCaptchaAnswerEditText.hasFocus()) {
            pwdCaptchaClearButton.setVisibility(View.GONE);
        } else {
            final boolean isEmpty = pwdCaptchaAnswerEditText.getText().toString().isEmpty();
            pwdCaptchaClearButton.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Same rule as the password captcha: the button is visible only while the field is focused and
     * non-empty.
     */
    private void refreshSmsCaptchaClearButtonVisibility() {
        if (!smsCaptchaAnswerEditText.hasFocus()) {
            smsCaptchaClearButton.setVisibility(View.GONE);
        } else {
            final boolean isEmpty = smsCaptchaAnswerEditText.getText().toString().isEmpty();
            smsCaptchaClearButton.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Binds the mode tabs, both mode layouts, the countdown text and the quick-login phone field;
     * setListener and initPopWindow later attach listeners to these fields.
     */
    private void initView() {
        initTitle(R.string.login, LoginActivity.this, R.string.register, LoginActivity.this);
        // 账号密码登录
        mLoginCommonTextView = (TextView) findViewById(R.id.tv_login_common);
        mLoginCommonTextView.setOnClickListener(this);
        // 快捷登录
        mLoginQuicklyTextView = (TextView) findViewById(R.id.tv_login_quickly);
        mLoginQuicklyTextView.setOnClickListener(this);

        mLoginCommonLayout = (LinearLayout) findViewById(R.id.login_common_layout);
        mLoginQuicklyLayout = (LinearLayout) findViewById(R.id.login_quickly_layout);

        // 默认采用账号登录
        mLoginCommonTextView.setTextColor(getResources().getColor(R.color.light_blue));
        mLoginAutoLayout = (RelativeLayout) findViewById(R.id.login_auto_login_layout);

        mVerificationCountTextView = (TextView) findViewById(R.id.txt_count_down);
        mVerificationCountTextView.setOnClickListener(this);
        // Starts disabled; the phone watcher in setListener enables it only once the number is
        // valid.
        mVerificationCountTextView.setEnabled(false);

        mAccountPhoneEditText = (EditText) findViewById(R.id.account_phone_quickly);
        mCleanAccountQuick = (ImageView) findViewById(R.id.img_clear_quick_account);
        imgShowPopQuick = (ImageView) findViewById(R.id.img_show_quick_pop);
        layoutNormal = (LinearLayout) findViewById(R.id.layout_normal);
        layoutQuick = (LinearLayout) findViewById(R.id.layout_quick);
    }

    /**
     * 初始化标题栏
     */
    public void initTitle(int titleResourceId, View.OnClickListener backListener,
                          int rightViewResourceId, View.OnClickListener rightViewListener) {
        // 标题栏
        TextView titleView = (TextView) findViewById(R.id.common_title);
        titleView.setText(titleResourceId);

        findViewById(R.id.common_back_icon).setOnClickListener(backListener);

        TextView rightButton = (TextView) findViewById(R.id.common_right_button);
        rightButton.setText(rightViewResourceId);
        findViewById(R.id.common_right_button).setOnClickListener(backListener);
    }

    /**
     * 登录模式变换<br>
     * <br>
     */
    private void changeLoginMode() {
        // Quick mode hides the password form entirely but makes the auto-login row only INVISIBLE,
        // so the row keeps its space; the active tab is tinted light_blue and the other
        // dark_black.
        if (mIsLoginQuickly) {
            mLoginCommonLayout.setVisibility(View.GONE);
            mLoginAutoLayout.setVisibility(View.INVISIBLE);
            mLoginQuicklyLayout.setVisibility(View.VISIBLE);
            mLoginQuicklyTextView.setTextColor(getResources().getColor(R.color.light_blue));
            mLoginCommonTextView.setTextColor(getResources().getColor(R.color.dark_black));
            // Focus moves to the phone field only when entering quick mode; the account-mode
            // branch leaves focus where it was.
            mAccountPhoneEditText.requestFocus();
        } else {
            mLoginCommonLayout.setVisibility(View.VISIBLE);
            mLoginAutoLayout.setVisibility(View.VISIBLE);
            mLoginQuicklyLayout.setVisibility(View.GONE);
            mLoginCommonTextView.setTextColor(getResources().getColor(R.color.light_blue));
            mLoginQuicklyTextView.setTextColor(getResources().getColor(R.color.dark_black));
        }
    }

    /**
     * 监听<br>
     * <br>
     */
    private void setListener() {
        // Each field gets a clear button that empties it on click and a watcher that shows the
        // button only while the field has text.
        setCleanListener(mCleanShortMsgView, mVerificationEditText);
        addTextChangedListener(mCleanShortMsgView, mVerificationEditText);

        setCleanListener(mCleanAccountView, mAccountEditText);
        imgShowPop.setOnClickListener(this);
        imgShowPopQuick.setOnClickListener(this);
        addTextChangedListener(mCleanAccountView, mAccountEditText);

        setCleanListener(mCleanAccountQuick, mAccountPhoneEditText);
        addTextChangedListener(mCleanAccountQuick, mAccountPhoneEditText);

        setCleanListener(mCleanPwdView, mPasswordEditText);
        addTextChangedListener(mCleanPwdView, mPasswordEditText);

        // 为获取验证码txt对象增加监听事件
        mAccountPhoneEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the phone field restores the initial send label, but only when no
                // countdown is running, because during a countdown the label shows the remaining
                // seconds.
                if (s.length() == 0 && !presenter.isCounting()) {
                    mVerificationCountTextView.setText(R.string.send_short_message);
                }
                // 正则校验手机号，满足11位数值条件才发送验证码
                boolean isPhoneValid = Pattern.matches(PHONE_REGEXP, mAccountPhoneEditText.getText().toString());
                // Sending is enabled only for a number matching PHONE_REGEXP while no countdown
                // runs; for example, "1234" leaves it disabled.
                mVerificationCountTextView.setEnabled(isPhoneValid && !presenter.isCounting());
            }

        });

        // All four fields share onFocusChange, which casts the view to EditText, so only EditText
        // views may be registered with it.
        mAccountEditText.setOnFocusChangeListener(this);
        mPasswordEditText.setOnFocusChangeListener(this);
        mAccountPhoneEditText.setOnFocusChangeListener(this);
        mVerificationEditText.setOnFocusChangeListener(this);

        // 设置禁止输入空格和限制输入最大长度
        mPasswordEditText.setFilters(new InputFilter[]{
                inputFilter, new InputFilter.LengthFilter(20)
        });
    }

    /**
     * 清空监听器 <br>
     * <br>
     *
     * @param view
     * @param textView
     */
    private void setCleanListener(final View view, final TextView textView) {
        // Hides the button before clearing; clearing also fires the field's watcher, which hides
        // the button for empty text in any case.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.setVisibility(View.GONE);
                textView.setText("");
            }
        });
    }

    /**
     * 文本变化监听器
     *
     * @param cleanView
     * @param editText
     */
    private void addTextChangedListener(final View cleanView, EditText editText) {
        // Shows the clear button for any non-empty text, whatever the focus, so text set from
        // code, such as a stored account, also shows it; onFocusChange then limits it to the
        // focused field.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 若输入框内无内容，则不显示Clear btn
                if (TextUtils.isEmpty(s)) {
                    cleanView.setVisibility(View.GONE);
                } else {
                    cleanView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initPopWindow() {
        // Built only once; later calls keep the existing window and its list view.
        if (mPopupWindow == null) {
            int temp = getDenstity(mContext);
            double scale;
            int width;
            // The width is the screen width minus 80 pixels scaled by density relative to 320 dpi:
            // at 480 dpi the scale is 1.5, so a 1080-pixel screen gives 1080 - 120 = 960.
            scale = temp / 320.0;
            width = (int) (getScreenWidth(mContext) - 80 * scale); // 宽度
            View view = View.inflate(this, R.layout.view_custom_popupwindow, null);
            mPopupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setFocusable(true); // 获取焦点
            mPopupWindow.setOutsideTouchable(true); // 点击空白关闭
            mPopupWindow.setBackgroundDrawable(new ColorDrawable()); // 与空白处交互
            // Every dismissal, from an outside tap, an item pick or a second arrow tap, resets the
            // arrow icons through onDismiss.
            mPopupWindow.setOnDismissListener(this);
            mListView = (ListView) view.findViewById(R.id.list_pop);
            mListView.setOnItemClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Finishes only when the result belongs to showBindMobile's request and the result code is
        // positive, that is RESULT_FIRST_USER or higher.
        if (this.requestCode == requestCode && resultCode > 0) {
            finish();
        }
    }

    /**
     * 本次登录成功后，将以移动账号为登陆账号(该账号可用于快捷登录) 对话框 <br>
     * <br>
     */
    private void showMobileLoginDialog(String phoneNum) {
        String res = getResources().getString(R.string.mobile_login_warning);
        // The warning string is a format whose argument is the phone number; String.valueOf turns
        // a null number into "null" rather than throwing.
        String msg = String.format(res, String.valueOf(phoneNum));

        MAlertDialog dialog = new MAlertDialog(mContext, 1,
                new MAlertDialog.DialogClickListener() {
                    @Override
                    public void onClick(View view) {
                        int i = view.getId();
                        if (i == R.id.right_btn) {
                            // 我知道了
                            presenter.confirmPhoneLoginTips();

                        }
                    }
                });
        dialog.show();
        // Not cancelable, so the dialog closes only through its buttons, and only the right button
        // reports confirmation to the presenter.
        dialog.setCancelable(false);
        dialog.getTitle().setText(R.string.login_warning);
        dialog.getMsg().setText(msg);
        dialog.getRightButton().setText(R.string.i_know);
    }

    /**
     * 响应所有的需要的点击事件，在根据事件的类型来进行处理
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.common_back_icon) {
            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides the keyboard unless it was explicitly forced open.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            finish();

        } else if (i == R.id.common_right_button) {

            // 注册
            Intent intentRegister = new Intent(getIntent());
            // The copy of the launching intent keeps its extras but names this activity
            // explicitly; clearing the component lets the action and the package pick the
            // registration screen.
            intentRegister.setComponent(null);
            intentRegister.setAction("com.galdarix.uhome.uplus.account.presentation.register.RegisterActivity");
            intentRegister.setPackage(getPackageName());
            startActivity(intentRegister);

        } else if (i == R.id.btn_login) {
            /** 登录 */
            login();

        } else if (i == R.id.reset_password) {
            /** 重置密码 */
            Intent reset = new Intent("com.galdarix.uhome.uplus.account.presentation.login.ResetPasswordActivity");
            startActivity(reset);

        } else if (i == R.id.tv_login_common) {
            /** 账号登录 */
            mIsLoginQuickly = false;
            changeLoginMode();

        } else if (i == R.id.tv_login_quickly) {
            // 快捷登录
            mIsLoginQuickly = true;
            changeLoginMode();
        } else if (i == R.id.txt_count_down) {// 获取验证码
            // Sends the typed phone number together with the SMS captcha answer.
            presenter.sendVerificationCode(mAccountPhoneEditText.getText().toString(),
                    smsCaptchaAnswerEditText.getText().toString());

        } else if (i == R.id.img_show_pop) {// 账号选择按钮
            // Both arrow buttons request the list for the current mode, and showAccountList
            // anchors the popup under that mode's row.
            List<UserNameData> accountList = presenter.requestAccountList(mIsLoginQuickly);

            showAccountList(accountList);

            // 账号选择按钮（快捷登录）
        } else if (i == R.id.img_show_quick_pop) {
            List<UserNameData> accountList = presenter.requestAccountList(mIsLoginQuickly);

            showAccountList(accountList);
        }
    }

    private void login() {
        // Quick mode reads the phone, SMS code and SMS captcha; otherwise the account, password
        // and password captcha are read, so input left in the hidden mode is ignored.
        if (mIsLoginQuickly) {
            presenter.quickLogin(mAccountPhoneEditText.getText().toString(), mVerificationEditText.getText().toString(),
                    smsCaptchaAnswerEditText.getText().toString());
        } else {
            presenter.login(
                    mAccountEditText.getText().toString(),
                    mPasswordEditText.getText().toString(),
                    pwdCaptchaAnswerEditText.getText().toString());
        }
    }

    /**
     * 取消 对话框 <br>
     * <br>
     *
     * @param dialog
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }

    /**
     * @see Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity.
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * @see CompoundButton.OnCheckedChangeListener#onCheckedChanged(CompoundButton, boolean)
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Passes the auto-login choice to the presenter.
        presenter.setAutoLoginFlag(isChecked);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is treated as an index into accountList as showAccountList last filled it.
        presenter.requestAccout(position, accountList.get(position));
        mPopupWindow.dismiss();
    }

    @Override
    public void onDismiss() {
        // Resets both arrows, whichever popup was open, because showAccountList switched only the
        // active mode's icon.
        imgShowPop.setImageResource(R.drawable.bt_list_group_expand);
        imgShowPopQuick.setImageResource(R.drawable.bt_list_group_expand);
    }

    @Override
    public void onFocusChange(View view, boolean isFocus) {
        // The clear button shows only when the field gains focus with text in it; losing focus
        // always hides it, so leaving a filled password field hides its button.
        EditText editText = (EditText) view;
        boolean hasFocus = isFocus && !TextUtils.isEmpty(editText.getText().toString());
        int i = view.getId();
        if (i == R.id.account) {
            if (hasFocus) {
                mCleanAccountView.setVisibility(View.VISIBLE);
            } else {
                mCleanAccountView.setVisibility(View.GONE);
            }

        } else if (i == R.id.password) {
            if (hasFocus) {
                mCleanPwdView.setVisibility(View.VISIBLE);
            } else {
                mCleanPwdView.setVisibility(View.GONE);
            }

        } else if (i == R.id.account_phone_quickly) {
            if (hasFocus) {
                mCleanAccountQuick.setVisibility(View.VISIBLE);
            } else {
                mCleanAccountQuick.setVisibility(View.GONE);
            }

        } else if (i == R.id.identify) {
            if (hasFocus) {
                mCleanShortMsgView.setVisibility(View.VISIBLE);
            } else {
                mCleanShortMsgView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Works as a toggle: tapping the arrow while the popup is open closes it instead of reloading
     * the list.
     */
    public void showAccountList(List<UserNameData> acoutList) {
        if (mPopupWindow.isShowing()) {
            // 存在 关闭
            mPopupWindow.dismiss();
        } else {
            // 填充适配器内容
            if (accountList == null) {
                accountList = new ArrayList<UserNameData>();
            }
            // The list is cleared and refilled in place, so the instance the adapter was created
            // with stays in use; a null argument would throw in addAll.
            accountList.clear();
            accountList.addAll(acoutList);
            if (mPopListAdapter == null) {
                mPopListAdapter = new PopListAdapter(mContext, accountList, presenter);
                mListView.setAdapter(mPopListAdapter);
            } else {
                mPopListAdapter.notifyDataSetChanged();
            }
            // The popup drops under the active mode's row, shifted 11 pixels left, and only that
            // mode's arrow switches to the expanded icon.
            if (!mIsLoginQuickly) {
                imgShowPop.setImageResource(R.drawable.bt_list_group_unexpand);
                mPopupWindow.showAsDropDown(layoutNormal, -11, 0);
            } else {
                mPopupWindow.showAsDropDown(layoutQuick, -11, 0);
                imgShowPopQuick.setImageResource(R.drawable.bt_list_group_unexpand);
            }
        }
    }


    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        // Stores the presenter that every listener and the start() call in onCreate go through.
        this.presenter = presenter;
    }

    @Override
    public void showCanUsePhoneLoginTips(String phoneNum) {
        showMobileLoginDialog(phoneNum);
    }

    @Override
    public void gotoTargetPage() {
        String action = getIntent().getStringExtra("action");
        // Three exits in order of priority: a stored origin page other than the local index page
        // is reopened through the virtual domain; a web_launcher action opens a web view with the
        // URL and parameters from the extras; anything else starts the action named in the intent,
        // or the main activity when there is none.
        String originUrl = VdnHelper.getPageOriginUrl(getIntent());
        if (!TextUtils.isEmpty(originUrl) && !originUrl.startsWith("http://localhost/index.html")) {
            VirtualDomain.getInstance().goToPage(originUrl);
            // This branch goes to the origin page and then back, and does not call finish itself.
            VirtualDomain.getInstance().goBack();
        } else if ("web_launcher".equals(action)) {
            // getExtras is used without a null check, so a web_launcher intent must carry extras.
            String url = getIntent().getExtras().getString("web_launcher_url");
            WebParam webParam = (WebParam) getIntent().getExtras().getSerializable("web_launcher_param");
            WebViewLauncher.getInstance().launchWebView(LoginActivity.this, url, webParam, 8589934592L);
            finish();
        } else {
            String s = TextUtils.isEmpty(action) ? "com.galdarix.uhome.uplus.main.MainActivity" : action;
            Intent intent = new Intent(s);
            intent.setPackage(getPackageName());
            // Every extra of the launching intent is copied to the next screen.
            intent.putExtras(getIntent());
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void dismissAccountList() {
        // The null check covers calls made before initPopWindow has run.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }


    @Override
    public void showAutoLoginIndicator(boolean isAutoLogin) {
        mAutoLoginCheckBox.setChecked(isAutoLogin);
    }

    @Override
    public void showBindMobile(String action) {
        Intent intent = new Intent(action);
        // The presenter supplies the action; the result comes back to onActivityResult under
        // requestCode.
        startActivityForResult(intent, requestCode);
    }

    /**
     * Shares one dialog with showLoginProgressIndicator, which differs only in its message, so
     * hiding either one hides whichever is shown.
     */
    @Override
    public void showLoadingIndicator(boolean isShow) {
        if (mProgressDialog != null) {
            if (isShow) {
                mProgressDialog.show(R.string.please_wait, false);

            } else {
                mProgressDialog.dismiss();

            }
        }
    }

    @Override
    public void showLoginProgressIndicator(boolean isShow) {
        if (mProgressDialog != null) {
            if (isShow) {
                mProgressDialog.show(R.string.login_please_wait, false);

            } else {
                mProgressDialog.dismiss();

            }
        }
    }

    @Override
    public void showUnknownError() {
        // Like the other error callbacks, this only constructs an MToast with a message resource
        // and calls nothing further on it.
        new MToast(this, R.string.register_fail);
    }

    @Override
    public void showBadNetworkError() {
        new MToast(this, R.string.login_network_none);
    }

    @Override
    public void showCaptchaWhenLoginByPassword(String imageData) {
        // Re-enables the refresh text that showLoadingCaptchaWhenLoginByPassword disabled; a null
        // image keeps the text as a manual refresh link and hides the image.
        pwdRefreshCaptchaTextView.setEnabled(true);
        if (imageData == null) {
            pwdRefreshCaptchaTextView.setVisibility(View.VISIBLE);
            pwdRefreshCaptchaTextView.setText(R.string.refresh_captcha);
            pwdCaptchaImage.setVisibility(View.GONE);
        } else {
            pwdRefreshCaptchaTextView.setVisibility(View.GONE);
            // Only this branch reveals the divider and layout hidden in initPasswordCaptchaViews,
            // so the captcha section appears with the first image received.
            pwdCaptchaDivider.setVisibility(View.VISIBLE);
            pwdCaptchaLayout.setVisibility(View.VISIBLE);
            pwdCaptchaImage.setVisibility(View.VISIBLE);
            // Strips the JPEG data-URI prefix, Base64-decodes the rest and decodes the bytes into
            // a bitmap; data without that exact prefix is decoded as it stands.
            byte[] imageAsBytes = Base64.decode(imageData.replace("data:image/jpeg;base64,", "").getBytes(), Base64.DEFAULT);
            pwdCaptchaImage.setImageBitmap(
                    BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length));
        }
    }

    @Override
    public void clearCaptchaInputWhenLoginByPassword() {
        pwdCaptchaAnswerEditText.setText("");
    }

    @Override
    public void showNullLoginIdErrorWhenLoginByPassword() {
        // A missing account and a missing password show the same message.
        new MToast(this, R.string.pls_input_account_and_password);
    }

    @Override
    public void showNullPasswordErrorWhenLoginByPassword() {
        new MToast(this, R.string.pls_input_account_and_password);
    }

    @Override
    public void showPasswordErrorWhenLoginByPassword() {
        new MToast(mContext, R.string.error_account_password);
    }

    @Override
    public void showUnregisteredErrorWhenLoginByPassword() {
        new MToast(mContext, R.string.this_phonenum_un_register);
    }

    @Override
    public void showCaptchaRequiredWhenLoginByPassword() {
        new MToast(this, R.string.error_account_password);
    }

    @Override
    public void showCaptchaErrorWhenLoginByPassword() {
        new MToast(this, R.string.wrong_captcha);
    }

    @Override
    public void showAccountLockedWhenLoginByPassword() {
        new MToast(this, R.string.account_locked);
    }

    @Override
    public void showAccountListIndicatorWhenLoginByPassword(Boolean isShow) {
        // isShow is a Boolean, so a null value would throw when it is unboxed here.
        if (!isShow) {
            imgShowPop.setVisibility(View.GONE);
        } else {
            imgShowPop.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setPasswordWhenLoginByPassword(String password) {
        mPasswordEditText.setText(password);
    }

    @Override
    public void setAccountWhenLoginByPassword(String account) {
        mAccountEditText.setText(account);
    }

    @Override
    public void showNullCaptchaErrorWhenLoginByPassword() {
        new MToast(this, R.string.captcha_required);
    }

    @Override
    public void showInvalidCaptchaErrorWhenLoginByPassword() {
        new MToast(this, R.string.wrong_captcha);
    }

    @Override
    public void showCaptchaWhenLoginBySmsCode(String imageData) {
        // Re-enables the refresh text that showLoadingCaptchaWhenLoginBySmsCode disabled; a null
        // image leaves the text as a manual refresh link.
        smsRefreshCaptchaTextView.setEnabled(true);
        if (imageData == null) {
            smsRefreshCaptchaTextView.setVisibility(View.VISIBLE);
            smsRefreshCaptchaTextView.setText(R.string.refresh_captcha);
            smsCaptchaImage.setVisibility(View.GONE);
        } else {
            smsRefreshCaptchaTextView.setVisibility(View.GONE);
            // Unlike the password variant, this branch does not toggle the captcha layout or
            // divider.
            smsCaptchaImage.setVisibility(View.VISIBLE);
            byte[] imageAsBytes = Base64.decode(imageData.replace("data:image/jpeg;base64,", "").getBytes(), Base64.DEFAULT);
            smsCaptchaImage.setImageBitmap(
                    BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length));
        }
    }

    @Override
    public void showNullPhoneErrorWhenLoginBySmsCode() {
        new MToast(this, R.string.pls_input_phone_and_sms_code);
    }

    @Override
    public void showInvalidPhoneErrorWhenLoginBySmsCode() {
        new MToast(this, R.string.invalid_telephone);
    }

    @Override
    public void showNullCaptchaWhenLoginBySmsCode() {
        new MToast(this, R.string.captcha_required);
    }

    @Override
    public void showInvalidCaptchaErrorWhenLoginBySmsCode() {
        new MToast(this, R.string.wrong_captcha);
    }

    @Override
    public void showCaptchaErrorWhenLoginBySmsCode() {
        new MToast(this, R.string.wrong_captcha);
    }

    @Override
    public void clearCaptchaInputWhenLoginBySmsCode() {
        smsCaptchaAnswerEditText.setText("");
    }

    @Override
    public void showSmsCodeErrorWhenLoginBySmsCode() {
        new MToast(this, R.string.verify_code_wrong);
    }

    @Override
    public void showUnregisterErrorWhenLoginBySmsCode() {
        new MToast(this, R.string.mobile_has_exist);
    }

    @Override
    public void showNullSmsCodeErrorWhenLoginBySmsCode() {
        new MToast(this, R.string.pls_input_phone_and_sms_code);
    }

    @Override
    public void refreshCounterWhenLoginBySmsCode(int mTime) {
        // The label is the remaining count followed by the seconds suffix, so 60 gives "60" plus
        // register_second.
        mVerificationCountTextView.setText(mTime
                + getResources().getString(R.string.register_second));
    }

    @Override
    public void showAccountListIndicatorWhenLoginBySmsCode(Boolean isShow) {
        // A null Boolean would throw here on unboxing.
        if (!isShow) {
            imgShowPopQuick.setVisibility(View.GONE);
        } else {
            imgShowPopQuick.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showCounterStartWhenLoginBySmsCode(boolean isStart, int mTime) {
        if (isStart) {
            // While counting, the click listener is removed, so taps do nothing even if the view
            // stays enabled.
            mVerificationCountTextView.setOnClickListener(null);
            mVerificationCountTextView.setText(mTime
                    + getResources().getString(R.string.register_second));
        } else {
            // When the countdown ends, the listener is restored; the label is the initial send
            // text if the phone field is empty and the resend text otherwise.
            if (TextUtils.isEmpty(mAccountPhoneEditText.getText())) {
                mVerificationCountTextView.setText(R.string.send_short_message);
                mVerificationCountTextView.setOnClickListener(this);
            } else {
                mVerificationCountTextView.setText(R.string.register_repeat_get);
                mVerificationCountTextView.setOnClickListener(this);
            }
        }
    }

    @Override
    public void setAccountWhenLoginBySmsCode(String phoneAccount) {
        mAccountPhoneEditText.setText(phoneAccount);
    }

    @Override
    public void showLoadingCaptchaWhenLoginBySmsCode() {
        smsRefreshCaptchaTextView.setVisibility(View.VISIBLE);
        smsCaptchaImage.setVisibility(View.GONE);
        smsRefreshCaptchaTextView.setText(R.string.load_captcha);
        // Disabled while loading so it cannot start another refresh; showCaptchaWhenLoginBySmsCode
        // enables it again.
        smsRefreshCaptchaTextView.setEnabled(false);
    }

    @Override
    public void showLoadingCaptchaWhenLoginByPassword() {
        pwdRefreshCaptchaTextView.setVisibility(View.VISIBLE);
        pwdCaptchaImage.setVisibility(View.GONE);
        pwdRefreshCaptchaTextView.setText(R.string.load_captcha);
        // Disabled while loading; showCaptchaWhenLoginByPassword enables it again.
        pwdRefreshCaptchaTextView.setEnabled(false);
    }

    @Override
    public void enableSendSmsCodeWhenLoginBySmsCode(Boolean isEnable) {
        // The phone watcher in setListener also sets this enabled state, so whichever runs last
        // decides it.
        mVerificationCountTextView.setEnabled(isEnable);
    }

    @Override
    public void showExceedMaxSmsCountErrorWhenLoginBySmsCode() {
        new MToast(this, R.string.exceed_max_sms_count);
    }

    @Override
    public void showGetSmsTooOften(int delay) {
        // delay is passed as the format argument of the message.
        new MToast(this, getString(R.string.get_sms_too_often, delay));
    }

    @Override
    public void clearSmsCodeInputWhenLoginBySmsCode() {
        // Empties only the SMS code field; the phone number and captcha answer are kept.
        mVerificationEditText.setText("");
    }
}
