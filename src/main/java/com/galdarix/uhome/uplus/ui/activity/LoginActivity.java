/*
 * Runs a login screen with two modes, account-and-password login and phone-plus-SMS-code quick
 * login, switched by mIsLoginQuickly. Taps on the login button go through onClick to login(),
 * which checks the current mode's fields and passes the credentials to LoginManager. The callback
 * then shows an error toast, opens the bind-mobile page, or shows a warning dialog. Quick login
 * depends on getMessageCode, which stores mMobileRegistedFlag and starts a 60-second countdown
 * driven by mTimeTask on mHandler. A PopupWindow lists saved account names for the current mode,
 * which resetPopWindow loads from UserNameDao into the shared listData.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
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

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.database.UserNameDao;
import com.galdarix.uhome.uplus.business.sign.DailySignHelper;
import com.galdarix.uhome.uplus.business.userinfo.LoginManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.business.userinfo.UserUtil;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.data.UplusStringResult;
import com.galdarix.uhome.uplus.account.presentation.login.UserNameData;
import com.galdarix.uhome.uplus.hybird.JSBridgeWebViewInit;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.adapter.PopListAdapter;
import com.galdarix.uhome.uplus.ui.widget.BanPastingEditText;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.ConfigurationUtils;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.util.RegExpValidator;
import com.galdarix.uhome.uplus.util.RxBus;
import com.galdarix.uhome.uplus.util.WebParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述
 * <p>登录界面，用户登录uhome账号。
 */
public class LoginActivity extends UplusBaseActivity implements View.OnClickListener, DialogInterface.OnCancelListener,
        CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener,
        View.OnFocusChangeListener {

    /**
     * 日志标签
     */
    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * 请求源前置页H5，通过此key跳回到该页面
     */
    public static final String REQUEST_KEY = "requestKey";


    /**
     * Value returned by a successful getMsgCode call and passed to LoginManager.login. A value of
     * "1" stops the send flow as an unregistered phone. login(String, String) can also restore it
     * from the "MobileRegistedFlag" preference.
     */
    private String mMobileRegistedFlag;
    /**
     * 上下文
     */
    private Context mContext;

    private BanPastingEditText mAccountEditText;

    private EditText mIdentifyEditText;

    private BanPastingEditText mPasswordEditText;

    private CheckBox mPasswordVisibility;

    private CheckBox mAutoLoginCheckBox;


    /**
     * Mirrors the auto-login checkbox. It is passed to LoginManager.setAutoAction on each login
     * and saved by executeLogin.
     */
    private boolean autoLogin;

    /**
     * Copy of the launching intent, taken in onCreate. onNewIntent updates getIntent() but not
     * this field.
     */
    private Intent mIntent;

    /**
     * 进度对话框
     */
    private MProgressDialog mProgressDialog;
    /**
     * 网络管理器
     */
    private NetManager nm;

    /**
     * These three values come from getStringExtra, which returns null when the key is absent, so
     * the "" initializers are overwritten. back2h5JsBridgeActivity checks for null for that
     * reason.
     */
    private String requestValue = "";
    private String retUrl = "";
    private String reqUrl = "";

    private TextView mLoginCommonTextView;

    private LinearLayout mLoginCommonLayout;
    private LinearLayout mLoginQuicklyLayout;

    private TextView mLoginQuicklyTextView;

    private EditText mAccountPhoneEditText;

    /**
     * Starts false, so the screen opens in account mode. It decides which fields login() reads,
     * which history list resetPopWindow loads, and how login failures are turned into toasts.
     */
    private boolean mIsLoginQuickly;


    private ImageView mCleanAccountQuick;
    private View mCleanShortMsgView;
    private View mCleanAccountView;

    private View mCleanPwdView;
    private RelativeLayout mLoginAutoLayout;

    /**
     * True from the moment an SMS code is requested until the request fails or the countdown ends.
     * While true, setCountTextViewEnable keeps the send button disabled, and the phone watcher
     * does not reset its label.
     */
    private boolean mIsCounting = false;
    /**
     * Seconds left in the countdown. It is reset to 60 on each successful send.
     */
    private int mTime = 60;


    private ListView mListView;
    //popuwindow视图
    private PopupWindow mPopupWindow;
    private ImageView imgShowPop;
    private ImageView imgShowPopQuick;
    private PopListAdapter mPopListAdapter;
    private LinearLayout layoutNormal;
    private LinearLayout layoutQuick;
    private UserNameDao userNameDao;
    /**
     * One list instance shared with PopListAdapter. resetPopWindow clears and refills it in place
     * so the adapter keeps pointing at the same data.
     */
    private List<UserNameData> listData;

    /*****************************
     * 快速登陆展示处理验证码
     ******************************************/
    private TextView mIdentifyCountTextView;

    /**
     * Created while the activity is constructed on the main thread, so mTimeTask runs on the UI
     * thread and can update views directly.
     */
    private final Handler mHandler = new Handler();

    /**
     * 验证码倒计时，每秒刷新一次
     */
    private final Runnable mTimeTask = new Runnable() {

        @Override
        public void run() {
            // The task posts itself again before it decrements, so it ticks every second until
            // switchToResend removes it. The removal also cancels the tick just posted on the last
            // run. Trace: mTime 60 shows 59 on the first tick, and the 60th tick reaches 0 and
            // switches to resend.
            mIsCounting = true;
            mHandler.postDelayed(this, 1000);
            mTime--;
            if (mTime > 0) {
                mIdentifyCountTextView.setText(mTime + getString(R.string.register_second));
            } else {
                switchToResend();
            }
        }

    };
    /**
     * 过滤空格
     */
    private InputFilter inputFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            // The whole inserted chunk is kept or dropped as one unit, depending on UIUtil.isSpace
            // of its text. This filter is applied to the password field in setListener.
            return UIUtil.isSpace(source.toString()) ? "" : source;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.login_activity);
        // Any of these can be null when the caller did not supply the extra.
        requestValue = getIntent().getStringExtra(REQUEST_KEY);
        retUrl = getIntent().getStringExtra("retUrl");
        reqUrl = getIntent().getStringExtra("reqUrl");
        // initView must run first because it looks up the views that later steps, including
        // resetPopWindow, touch.
        initView();
        //进度框初始化
        mProgressDialog = new MProgressDialog(mContext);
        mProgressDialog.setOnCancelListener(this);
        nm = NetManager.getInstance(mContext);
        // Both flags are reset to false each time this screen is created.
        PreferencesUtils.putBoolean(mContext, "load_success", false);
        PreferencesUtils.putBoolean(mContext, "recipe_load_success", false);
        //初始化控件
        mAccountEditText = (BanPastingEditText) findViewById(R.id.account);
        mCleanAccountView = findViewById(R.id.img_clear_account);
        mCleanPwdView = findViewById(R.id.img_clear_password);
        imgShowPop = (ImageView) findViewById(R.id.img_show_pop);

        mIdentifyEditText = (EditText) findViewById(R.id.identify);
        mCleanShortMsgView = findViewById(R.id.clean_identify);
        mPasswordEditText = (BanPastingEditText) findViewById(R.id.password);


        mPasswordVisibility = (CheckBox) findViewById(R.id.password_visibility);
        mPasswordVisibility.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The caret position is saved and put back around the transformation change, so
                // the cursor stays where the user left it when the password is shown or hidden.
                if (isChecked) {
                    //如果选中，显示密码
                    int index = mPasswordEditText.getSelectionStart();
                    mPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mPasswordEditText.setSelection(index);
                } else {
                    //否则隐藏密码
                    int index = mPasswordEditText.getSelectionStart();
                    mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mPasswordEditText.setSelection(index);
                }
            }
        });

        //登陆
        findViewById(R.id.btn_login).setOnClickListener(this);
        //重置密码
        findViewById(R.id.reset_password).setOnClickListener(this);

        mAutoLoginCheckBox = (CheckBox) findViewById(R.id.chk_auto_login);
        // The saved state is applied before the listener is attached, so this initial setChecked
        // does not fire onCheckedChanged, its analytics event, or a save.
        mAutoLoginCheckBox.setChecked(ConfigurationUtils.isAutoLogin(this));
        mAutoLoginCheckBox.setOnCheckedChangeListener(this);
        autoLogin = mAutoLoginCheckBox.isChecked();

        mIntent = getIntent();
        // Order matters. The text watchers are attached before initETxtInfo prefills the fields,
        // so the clear icons appear for the restored text. resetPopWindow, reached through
        // initETxtInfo, does not need mPopupWindow, which initPopWindow creates last.
        setListener();
        initETxtInfo();
        initPopWindow();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        initTitle(R.string.login, this, R.string.register, this);
        mLoginCommonTextView = (TextView) findViewById(R.id.tv_login_common);
        mLoginCommonTextView.setOnClickListener(this);
        mLoginQuicklyTextView = (TextView) findViewById(R.id.tv_login_quickly);
        mLoginQuicklyTextView.setOnClickListener(this);
        mLoginCommonLayout = (LinearLayout) findViewById(R.id.login_common_layout);
        mLoginQuicklyLayout = (LinearLayout) findViewById(R.id.login_quickly_layout);
        // Account mode is highlighted at start to match the default value of mIsLoginQuickly.
        mLoginCommonTextView.setTextColor(getResources().getColor(R.color.light_blue));
        mLoginAutoLayout = (RelativeLayout) findViewById(R.id.login_auto_login_layout);
        mIdentifyCountTextView = (TextView) findViewById(R.id.txt_count_down);
        mIdentifyCountTextView.setOnClickListener(this);
        // The send-code button stays disabled until setCountTextViewEnable sees a valid phone
        // number and no active countdown.
        mIdentifyCountTextView.setEnabled(false);
        mAccountPhoneEditText = (EditText) findViewById(R.id.account_phone_quickly);
        mCleanAccountQuick = (ImageView) findViewById(R.id.img_clear_quick_account);
        imgShowPopQuick = (ImageView) findViewById(R.id.img_show_quick_pop);
        layoutNormal = (LinearLayout) findViewById(R.id.layout_normal);
        layoutQuick = (LinearLayout) findViewById(R.id.layout_quick);
    }

    /**
     * 切换登陆方式
     */
    private void changeLoginMode() {
        // Callers set mIsLoginQuickly before calling this method, and the layout follows that
        // flag.
        if (mIsLoginQuickly) {
            Analytics.onEvent(this, "1001002004");
            mLoginCommonLayout.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the auto-login row's space, so the layout below
            // does not shift.
            mLoginAutoLayout.setVisibility(View.INVISIBLE);
            mLoginQuicklyLayout.setVisibility(View.VISIBLE);
            mLoginQuicklyTextView.setTextColor(getResources().getColor(R.color.light_blue));
            mLoginCommonTextView.setTextColor(getResources().getColor(R.color.dark_black));
            mAccountPhoneEditText.requestFocus();
        } else {
            //切换到账号登陆
            mLoginCommonLayout.setVisibility(View.VISIBLE);
            mLoginAutoLayout.setVisibility(View.VISIBLE);
            mLoginQuicklyLayout.setVisibility(View.GONE);
            mLoginCommonTextView.setTextColor(getResources().getColor(R.color.light_blue));
            mLoginQuicklyTextView.setTextColor(getResources().getColor(R.color.dark_black));
        }
        // Reloads the history list and its arrow for the mode just selected.
        resetPopWindow();
    }

    /**
     * 设置监听
     */
    private void setListener() {
        // Each editable field gets a matching pair: a click on its clear icon empties it, and a
        // watcher shows or hides that icon as the text changes.
        setCleanListener(mCleanShortMsgView, mIdentifyEditText);
        addTextChangedListener(mCleanShortMsgView, mIdentifyEditText);

        setCleanListener(mCleanAccountView, mAccountEditText);
        imgShowPop.setOnClickListener(this);
        imgShowPopQuick.setOnClickListener(this);
        addTextChangedListener(mCleanAccountView, mAccountEditText);

        setCleanListener(mCleanAccountQuick, mAccountPhoneEditText);
        addTextChangedListener(mCleanAccountQuick, mAccountPhoneEditText);

        setCleanListener(mCleanPwdView, mPasswordEditText);
        addTextChangedListener(mCleanPwdView, mPasswordEditText);

        // This second watcher on the phone field re-checks the send button on every edit. When the
        // field is cleared and no countdown is running, it resets the button label to the initial
        // send text.
        mAccountPhoneEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0 && !mIsCounting) {
                    mIdentifyCountTextView.setText(R.string.send_short_message);
                }
                setCountTextViewEnable();
            }
        });

        mAccountEditText.setOnFocusChangeListener(this);
        mPasswordEditText.setOnFocusChangeListener(this);
        mAccountPhoneEditText.setOnFocusChangeListener(this);
        mIdentifyEditText.setOnFocusChangeListener(this);
        // setFilters replaces any existing filters. The password field therefore only drops
        // whitespace inserts and caps input at 20 characters.
        mPasswordEditText.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(20)});
    }

    /**
     * 添加图标删除事件
     *
     * @param view     图标
     * @param textView 删除view
     */
    private void setCleanListener(final View view, final TextView textView) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the watcher from addTextChangedListener, which
                // would hide the icon too. Hiding it here makes the result immediate.
                view.setVisibility(View.GONE);
                textView.setText("");
                // Refreshes the history list for the current mode after the field is cleared.
                resetPopWindow();
            }
        });
    }


    /**
     * Prefills the fields in this order: the saved account, then the saved password only when
     * auto-login is on, then the saved quick-login phone. An "identify" bundle in the intent
     * overrides the account and password and turns the auto-login preference on.
     */
    private void initETxtInfo() {
        mAccountEditText.setText(PreferencesUtils.getString(mContext, "account", ""));
        if (ConfigurationUtils.isAutoLogin(mContext)) {
            mPasswordEditText.setText(PreferencesUtils.getString(mContext, "password"));
        }
        mAccountPhoneEditText.setText(PreferencesUtils.getString(mContext, "accountQuick", ""));

        if (mIntent != null) {
            Bundle bundle = mIntent.getBundleExtra("identify");
            if (bundle != null) {
                ConfigurationUtils.saveIsAutoLogin(mContext, true);
                // A missing "handset" or "password" key becomes an empty field instead of null.
                mAccountEditText.setText((bundle.getString("handset") == null) ? "" : bundle.getString("handset"));
                mPasswordEditText.setText((bundle.getString("password") == null) ? "" : bundle.getString("password"));
            }
        } else {
            mAccountEditText.setText(PreferencesUtils.getString(mContext, "account", ""));
        }

        // 历史登录账号处理
        resetPopWindow();
    }

    /**
     * 添加editText输入监听
     *
     * @param cleanView 图标
     * @param editText  输入框
     */
    private void addTextChangedListener(final View cleanView, EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // TextUtils.isEmpty treats a zero-length Editable as empty, so the icon hides as
                // soon as the last character is deleted.
                if (TextUtils.isEmpty(s)) {
                    cleanView.setVisibility(View.GONE);
                } else {
                    cleanView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent() calls see the new extras. An "identify" bundle starts
        // a login at once, skipping inputVerification.
        setIntent(intent);
        Bundle bundle = intent.getBundleExtra("identify");
        if (bundle != null) {
            String account = bundle.getString("handset");
            String password = bundle.getString("password");
            mAccountEditText.setText(account);
            mPasswordEditText.setText(password);
            // Checking the box fires onCheckedChanged, which sets autoLogin to true and saves it
            // before login() reads it on the next line.
            mAutoLoginCheckBox.setChecked(true);
            login(account, password);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onEvent(this, "1001001000");
        Log.i(TAG, "onResume");
        // Reloads the history list each time the screen returns to the foreground, so names saved
        // in the meantime appear.
        resetPopWindow();
    }

    /**
     * 登陆
     *
     * @param username 用户名
     * @param password 密码
     */
    private void login(final String username, final String password) {


        // Restores the flag only if it is still empty and the stored "phone,flag" pair matches
        // this username. Example: stored "5551234,2" with username "5551234" gives the flag "2". A
        // different username leaves the flag empty.
        if (TextUtils.isEmpty(mMobileRegistedFlag)) {
            String registInfo = PreferencesUtils.getString(mContext, "MobileRegistedFlag");
            if (!TextUtils.isEmpty(registInfo)) {
                String phoneNum = registInfo.split(",")[0];
                if (username.equals(phoneNum)) {
                    mMobileRegistedFlag = registInfo.split(",")[1];
                }
            }
        }

        // Shown before the request and dismissed in both callbacks. Cancelling it reaches
        // onCancel, which cancels the HTTP request.
        mProgressDialog.show(R.string.loading);
        LoginManager lm = LoginManager.getInstance();
        lm.setAutoAction(autoLogin);
        lm.setAutoStatus(false);
        lm.login(this, username, password, mIsLoginQuickly, mMobileRegistedFlag, new ResultHandler<UplusStringResult>() {

            @Override
            public void onSuccess(UplusStringResult uplusStringResult) {
                mProgressDialog.dismiss();
                // Posts an empty Intent on the RxBus as an event for its subscribers.
                RxBus.getDefault().post(new Intent());

                // 处理绑定手机号，如果未绑定手机号，转到绑定页；如果已经绑定手机号，并且和登陆手机认为非同一手机
                // （不排除是同一手机的不同号码，此场景概率较小）后，进行提示。
                String mobile = UserManager.getInstance(mContext).getCurrentUser().getMobile();
                if ("".equals(mobile)) {
                    if (!mIsLoginQuickly) {
                        Intent intent = new Intent(mContext, BundleMobileActivity.class);
                        startActivityForResult(intent, 1);
                    }
                } else {
                    if (!username.equals(mobile)) {
                        showMobileLoginDialog(mobile);
                    }
                }
                // Runs on every successful login, whichever branch above was taken.
                DailySignHelper.getInstance().init(LoginActivity.this);
            }

            @Override
            public void onFailure(HDError error, UplusStringResult result) {
                mProgressDialog.dismiss();
                // Quick mode maps an HTTP_ERROR with code "0" to the no-network toast and "15027"
                // to the wrong-code toast, and otherwise shows the server's error text. Account
                // mode maps "22109" and "22820" to the wrong-credentials toast, and "22825" and
                // "22803" to the not-registered toast. A null error or any other code shows the
                // generic failure toast.
                if (error != null) {
                    if (mIsLoginQuickly) {
                        if (error.getErrorType() == ErrorType.HTTP_ERROR && "0".equals(error.getCode())) {
                            new MToast(mContext, R.string.network_none);
                        } else if ("15027".equals(error.getCode())) {
                            new MToast(mContext, R.string.verify_code_wrong);
                        } else {
                            new MToast(mContext, error.getInfo());
                        }
                    } else {
                        if ("22109".equals(error.getCode()) || "22820".equals(error.getCode())) {
                            new MToast(mContext, R.string.error_account_password);
                        } else if ("22825".equals(error.getCode())) {
                            new MToast(mContext, R.string.account_not_register);
                        } else if ("22803".equals(error.getCode())) {
                            new MToast(mContext, R.string.account_not_register);
                        } else {
                            new MToast(mContext, R.string.login_failure);
                        }
                    }
                } else {
                    new MToast(mContext, R.string.login_failure);
                }
            }
        });

    }

    private void showMobileLoginDialog(String mobile) {

        String res = getResources().getString(R.string.mobile_login_warning);
        // The mobile number is inserted into the formatted warning text. String.valueOf would turn
        // a null into the text "null".
        String msg = String.format(res, String.valueOf(mobile));
        MAlertDialog dialog = new MAlertDialog(mContext, 1, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    // Only the right button does anything: it calls LoginManager.toStartActivity.
                    // Any other button id falls through to default.
                    case R.id.right_btn:
                        LoginManager.getInstance().toStartActivity(mContext);
                        break;

                    default:
                        break;
                }
            }
        });
        dialog.show();
        // The dialog cannot be dismissed with the back key, so the user has to close it with its
        // button.
        dialog.setCancelable(false);
        dialog.getTitle().setText(R.string.login_warning);
        dialog.getMsg().setText(msg);
        dialog.getRightButton().setText(R.string.i_know);
    }

    /**
     * 登录成功后保存登录信息
     */
    private void executeLogin() {
        // In account mode this saves the auto-login choice and the password field's text as typed,
        // without trimming. In quick mode it stores an empty password instead. onActivityResult
        // calls it after a RESULT_OK.
        if (!mIsLoginQuickly) {
            ConfigurationUtils.saveIsAutoLogin(mContext, autoLogin);
            String mPassword = mPasswordEditText.getText().toString();
            PreferencesUtils.putString(mContext, "password", mPassword);
        } else {
            PreferencesUtils.putString(mContext, "password", "");
        }
    }

    /**
     * 回到H5解析页
     */
    public void back2h5JsBridgeActivity() {
        // Returns without opening anything when no requestKey extra was supplied.
        if (requestValue == null || requestValue.isEmpty()) {
            return;
        }
        Intent it = new Intent();
        switch (requestValue) {
            case "JSBridge":
                it.setClass(LoginActivity.this, WebActivity.class);
                WebParam webParam = new WebParam();
                webParam.setUrl(retUrl);
                webParam.setUrlType(0);
                it.putExtra("webParam", webParam);
                // Both branches set isFromLoginPage. Only the logged-out branch also sets
                // isLoginCanceled, and both are flags that JSBridgeWebViewInit reads.
                if (UserManager.getInstance(LoginActivity.this).isLogin(LoginActivity.this)) {
                    // 正常解析h5中的JSBridge
                    JSBridgeWebViewInit.isFromLoginPage = true;
                } else {
                    // 取消解析
                    JSBridgeWebViewInit.isFromLoginPage = true;
                    JSBridgeWebViewInit.isLoginCanceled = true;
                }
                break;
            default:
                break;
        }
        startActivity(it);
    }

    private boolean inputVerification(String username, String password) {
        // Checks run in this order: network, empty account, empty password, whitespace-only
        // password, fewer than six characters, Chinese characters. The first failure shows a
        // toast, moves focus to the password or account field, and returns false.
        if (nm.getNetworkState() == 0) {
            new MToast(this, R.string.network_none);
            return false;
        }

        //账户名
        if (TextUtils.isEmpty(username)) {
            new MToast(this, R.string.pls_input_account);
            mAccountEditText.setFocusable(true);
            mAccountEditText.setFocusableInTouchMode(true);
            mAccountEditText.requestFocus();
            return false;
        }

        //密码
        if (TextUtils.isEmpty(password)) {
            new MToast(this, R.string.password_length_wrong);
            mPasswordEditText.setFocusable(true);
            mPasswordEditText.setFocusableInTouchMode(true);
            mPasswordEditText.requestFocus();
            return false;
        }


        if (TextUtils.isEmpty(password.trim())) {
            new MToast(this, R.string.password_length_wrong);
            mPasswordEditText.setFocusable(true);
            mPasswordEditText.setFocusableInTouchMode(true);
            mPasswordEditText.requestFocus();
            return false;
        }

        // The length is read from the field rather than the password argument. In login() they
        // hold the same text, so both give the same count.
        if (mPasswordEditText.length() < 6) {
            new MToast(this, R.string.password_length_wrong);
            mPasswordEditText.setFocusable(true);
            mPasswordEditText.setFocusableInTouchMode(true);
            mPasswordEditText.requestFocus();
            return false;
        }

        //是否包含中文
        if (RegExpValidator.isContainChinese(password)) {
            new MToast(this, R.string.password_contain_chinese);
            mPasswordEditText.setFocusable(true);
            mPasswordEditText.setFocusableInTouchMode(true);
            mPasswordEditText.requestFocus();
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        // One dispatcher handles every view that registered this activity as its listener, keyed
        // by view id.
        int viewId = v.getId();

        switch (viewId) {
            case R.id.common_back_icon:
                Analytics.onEvent(this, "1001002005");
                //关闭输入键盘
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The soft keyboard is hidden before finish so it does not stay open over the
                // previous screen.
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
                break;
            case R.id.common_right_button:
                Analytics.onEvent(this, "1001003000");
                Intent intentRegister = new Intent(this, RegisterActivity.class);
                // Forwards the caller's class-name extra to registration. Request code 2 is
                // started for a result, and onActivityResult acts on RESULT_OK whatever the
                // request code.
                intentRegister.putExtra("intent_activity_class_name", mIntent.getStringExtra("intent_activity_class_name"));
                startActivityForResult(intentRegister, 2);
                break;
            case R.id.tv_login_common:
                mIsLoginQuickly = false;
                changeLoginMode();
                break;
            case R.id.tv_login_quickly:
                mIsLoginQuickly = true;
                changeLoginMode();
                break;
            case R.id.img_show_pop:
                showPopWindow("normal");
                break;
            case R.id.img_show_quick_pop:
                showPopWindow("quick");
                break;
            case R.id.txt_count_down:
                // getMessageCode removes this click listener during the countdown, and
                // switchToResend adds it back.
                getMessageCode();
                break;
            case R.id.reset_password:
                Analytics.onEvent(this, "1001005000");
                WebParam webParam = new WebParam();
                webParam.setUrlType(5);
                webParam.setKey("find_pwd");
                UIUtil.openWebWindow(this, webParam, false);
                break;
            case R.id.btn_login:
                Analytics.onEvent(this, "1001002000");
                login();
                break;
        }

    }


//**********************************************快速登陆********************************************************************

    private void login() {
        // Quick login needs both a passing checkForQuicklyLogin and a non-empty
        // mMobileRegistedFlag. On a fresh screen the flag is only set by requesting a code, so
        // tapping login first shows the wrong-code toast. The code is trimmed, but the phone text
        // is not.
        if (mIsLoginQuickly) {
            if (checkForQuicklyLogin()) {
                if (TextUtils.isEmpty(mMobileRegistedFlag)) {
                    new MToast(LoginActivity.this, R.string.verify_code_wrong);
                } else {
                    login(mAccountPhoneEditText.getText().toString(), mIdentifyEditText.getText().toString().trim());
                }
            }
        } else {
            // Validation runs on the untrimmed password, and only the trimmed value is sent to
            // login.
            String accountString = mAccountEditText.getText().toString();
            String passwordString = mPasswordEditText.getText().toString();
            if (inputVerification(accountString, passwordString)) {
                login(accountString, passwordString.trim());
            }
        }
    }

    private void getMessageCode() {
        // mIsCounting is set and the button disabled before the request goes out, so repeated taps
        // cannot send a second request while the first is pending.
        if (checkMobile()) {
            mProgressDialog.show(R.string.please_wait, false);
            final String mobileNumber = mAccountPhoneEditText.getText().toString();
            mIsCounting = true;
            setCountTextViewEnable();
            UserManager.getInstance(mContext).getMsgCode(mContext, "", mobileNumber, 3, new ResultHandler<UplusResult>() {
                @Override
                public void onSuccess(UplusResult result) {
                    mProgressDialog.dismiss();
                    // Only an UplusStringResult carries the flag. For any other result type the
                    // countdown starts without storing a flag.
                    if (result instanceof UplusStringResult) {
                        mMobileRegistedFlag = ((UplusStringResult) result).getValue();
                        // A flag of "1" shows the unregistered toast, re-enables the button
                        // directly, and returns before the countdown starts. The flag still holds
                        // "1" for a later login attempt.
                        if ("1".equals(mMobileRegistedFlag)) {
                            new MToast(mContext, R.string.this_phonenum_un_register);
                            mIdentifyCountTextView.setEnabled(true);
                            mIsCounting = false;
                            return;
                        }
                        // Persists the pair as "phone,flag", the format that login(String, String)
                        // splits on the comma.
                        String mMobileRegistedInfo = mobileNumber + "," + mMobileRegistedFlag;
                        PreferencesUtils.putString(mContext, "MobileRegistedFlag", mMobileRegistedInfo);
                    }
                    mIdentifyCountTextView.setEnabled(false);
                    // The click listener is removed, in addition to disabling the view, so taps
                    // during the countdown do nothing until switchToResend adds it back.
                    mIdentifyCountTextView.setOnClickListener(null);
                    mIdentifyCountTextView.setText(R.string.register_sixty_second);
                    mTime = 60;
                    //启动60秒倒计时
                    mHandler.postDelayed(mTimeTask, 1000);
                }

                @Override
                public void onFailure(HDError error, UplusResult result) {
                    mProgressDialog.dismiss();
                    // Clearing mIsCounting before setCountTextViewEnable lets the button turn
                    // enabled again when the phone number is still valid.
                    mIsCounting = false;
                    setCountTextViewEnable();
                    Log.d(TAG, "getMsgCode Error:" + error.toString());
                    showErrorMsg(error.getCode(), R.string.register_get_verify_fail);
                }
            });
        }
    }

    /**
     * 验证手机和验证码是否正确(true 通过验证， false 未通过验证)
     *
     * @return
     */
    private boolean checkForQuicklyLogin() {

        // Checks run in this order: network, phone number through checkMobile, empty code, code
        // length not exactly 6. Each failure shows a toast and focuses the offending field.
        if (nm.getNetworkState() == 0) {
            new MToast(this, R.string.network_none);
            return false;
        }

        if (!checkMobile()) {
            return false;
        }
        if (TextUtils.isEmpty(mIdentifyEditText.getText().toString())) {
            new MToast(this, R.string.pls_input_verify_code);
            mIdentifyEditText.setFocusable(true);
            mIdentifyEditText.setFocusableInTouchMode(true);
            mIdentifyEditText.requestFocus();
            return false;
        }

        if (mIdentifyEditText.getText().toString().length() != 6) {
            new MToast(this, R.string.verify_code_wrong);
            mIdentifyEditText.setFocusable(true);
            mIdentifyEditText.setFocusableInTouchMode(true);
            mIdentifyEditText.requestFocus();
            return false;
        }
        return true;
    }

    private boolean checkMobile() {
        // Empty and malformed numbers show the same toast. Only the malformed case also selects
        // the text so it can be retyped.
        if (TextUtils.isEmpty(mAccountPhoneEditText.getText().toString())) {
            new MToast(LoginActivity.this, R.string.none_telephone);
            mAccountPhoneEditText.setFocusable(true);
            mAccountPhoneEditText.setFocusableInTouchMode(true);
            mAccountPhoneEditText.requestFocus();
            return false;
        }
        if (!RegExpValidator.isPhone(mAccountPhoneEditText.getText().toString())) {
            new MToast(LoginActivity.this, R.string.none_telephone);
            mAccountPhoneEditText.setFocusable(true);
            mAccountPhoneEditText.setFocusableInTouchMode(true);
            mAccountPhoneEditText.requestFocus();
            mAccountPhoneEditText.selectAll();
            return false;
        }
        return true;
    }


    /**
     * 根据前端返回的错误，显示不同的错误msg
     *
     * @param errorCode
     * @param defaultMsgId
     */
    private void showErrorMsg(String errorCode, int defaultMsgId) {
        // Known codes get specific toasts, for example "22804" gives the expired-code message. Any
        // other code, including null, falls back to defaultMsgId.
        if ("22805".equals(errorCode)) {
            new MToast(LoginActivity.this, R.string.verify_code_wrong);
        } else if ("22802".equals(errorCode)) {
            new MToast(LoginActivity.this, R.string.mobile_has_registed);
        } else if ("22803".equals(errorCode)) {
            new MToast(LoginActivity.this, R.string.mobile_has_exist);
        } else if ("22804".equals(errorCode)) {
            new MToast(LoginActivity.this, R.string.verify_code_outdate);
        } else {
            new MToast(LoginActivity.this, defaultMsgId);
        }
    }

    /**
     * 切换到重新获取
     */
    private void switchToResend() {
        // mIsCounting is cleared before setCountTextViewEnable so the button can turn enabled
        // again. removeCallbacks then stops the tick that mTimeTask posted just before calling
        // this method.
        mIsCounting = false;
        setCountTextViewEnable();
        mHandler.removeCallbacks(mTimeTask);
        // The label depends on the phone field: the initial send text when it is empty, the resend
        // text otherwise. Both branches put back the click listener that getMessageCode removed.
        if (TextUtils.isEmpty(mAccountPhoneEditText.getText())) {
            mIdentifyCountTextView.setText(R.string.send_short_message);
            mIdentifyCountTextView.setOnClickListener(this);
        } else {
            mIdentifyCountTextView.setText(R.string.register_repeat_get);
            mIdentifyCountTextView.setOnClickListener(this);
        }
    }

    /**
     * 设置是否可点击状态
     */
    private void setCountTextViewEnable() {
        // Enabled only when the phone text passes RegExpValidator.isPhone and no request or
        // countdown is active.
        mIdentifyCountTextView.setEnabled(RegExpValidator.isPhone(mAccountPhoneEditText.getText().toString()) && !mIsCounting);
    }

    /**
     * 初始化popwindow弹窗
     */
    private void initPopWindow() {

        // The window is built only once. Its width is the screen width minus 80 scaled by
        // getDenstity/320. Example: a value of 480 gives a scale of 1.5, so the popup is 120 px
        // narrower than the screen.
        if (mPopupWindow == null) {
            int temp = UIUtil.getDenstity(mContext);
            double scale = temp / 320.0;
            int width = (int) (UIUtil.getScreenWidth(mContext) - 80.0 * scale);
            View view = View.inflate(this, R.layout.view_custom_popupwindow, null);
            mPopupWindow = new PopupWindow(view, width, WindowManager.LayoutParams.WRAP_CONTENT);
            // A focusable popup takes touch and key events while it is shown.
            mPopupWindow.setFocusable(true);
            // 设置PopupWindow外部区域是否可触摸
            mPopupWindow.setOutsideTouchable(true);
            // 点击外部消失
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow.setOnDismissListener(this);
            mListView = (ListView) view.findViewById(R.id.list_pop);
            mListView.setOnItemClickListener(this);
        }
    }

    /**
     * 显示或关闭历史账号弹窗
     */
    private void showPopWindow(final String type) {
        // A tap on an arrow toggles the popup: it closes it if it is open, otherwise it fills and
        // shows it.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            // The adapter is created on first show, holding the same listData instance. Later
            // shows only call notifyDataSetChanged, because resetPopWindow refills that list in
            // place.
            if (mPopListAdapter == null) {
                mPopListAdapter = new PopListAdapter(mContext, listData);
                mPopListAdapter.setListClearListener(new PopListAdapter.ListClearListener() {
                    @Override
                    public void listClear() {
                        // When the adapter reports the list as emptied, the popup closes and the
                        // arrow for the current mode is hidden.
                        if (mPopupWindow != null) {
                            mPopupWindow.dismiss();
                        }
                        if (!mIsLoginQuickly) {
                            imgShowPop.setVisibility(View.GONE);
                        } else {
                            imgShowPopQuick.setVisibility(View.GONE);
                        }
                    }
                });
                mListView.setAdapter(mPopListAdapter);
            } else {
                mPopListAdapter.notifyDataSetChanged();
            }
            // Any type other than "normal" anchors under the quick layout. Both use a -11 px
            // horizontal offset and switch the arrow to its collapsed image, which onDismiss
            // resets.
            if (type.equals("normal")) {
                imgShowPop.setImageResource(R.drawable.bt_list_group_unexpand);
                mPopupWindow.showAsDropDown(layoutNormal, -11, 0);
            } else {
                mPopupWindow.showAsDropDown(layoutQuick, -11, 0);
                imgShowPopQuick.setImageResource(R.drawable.bt_list_group_unexpand);
            }
        }
    }

    private void resetPopWindow() {
        // Creates the list and the DAO on first use. initETxtInfo calls this method before
        // initPopWindow, so it touches only the arrows and never mPopupWindow.
        if (listData == null) {
            listData = new ArrayList<>();
        }
        if (userNameDao == null) {
            userNameDao = new UserNameDao(mContext);
        }
        // Loads only the entries stored for the current mode, "quick" or "normal". The mode's
        // arrow is hidden when there are none.
        if (mIsLoginQuickly) {
            // 快速登陆
            listData.clear();
            listData.addAll(userNameDao.selectAll("quick"));
            if (listData.size() == 0) {
                imgShowPopQuick.setVisibility(View.GONE);
            } else {
                imgShowPopQuick.setVisibility(View.VISIBLE);
            }
        } else {
            // 普通登陆
            listData.clear();
            listData.addAll(userNameDao.selectAll("normal"));
            if (listData.size() == 0) {
                imgShowPop.setVisibility(View.GONE);
            } else {
                imgShowPop.setVisibility(View.VISIBLE);
            }
        }
    }

//*******************************************************end*****************************************************************

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch is on the result code first. RESULT_OK from the bind-mobile page (1) or
        // registration (2) sets up the login info, moves on, and saves the credentials. Any other
        // result clears the password field, and only request 1 also refreshes the history list.
        switch (resultCode) {
            case RESULT_OK:
                LoginManager.getInstance().initLoginInfo(mContext);
                LoginManager.getInstance().toStartActivity(mContext);
                // executeLogin runs only in the RESULT_OK branch, so it reads the password field
                // before the default branch could clear it.
                executeLogin();
                break;
            default:
                mPasswordEditText.setText("");
                switch (requestCode) {
                    case 1:
                        //从绑定手机页面取消退出后刷新本页面的账号
                        resetPopWindow();
                        break;
                    default:
                        break;
                }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key clears UserUtil.isTurnedLogin and finishes this screen, and the event is
        // still passed on to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            UserUtil.isTurnedLogin = false;
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs when the progress dialog is cancelled, and asks HttpRequestManager to cancel
        // requests associated with this activity.
        HttpRequestManager.cancelRequest(this);
    }


    @Override
    protected void onDestroy() {
        mProgressDialog.dismiss();
        // Removing the self-posting countdown task stops it from updating views after the screen
        // is destroyed.
        mHandler.removeCallbacks(mTimeTask);
        UserUtil.isTurnedLogin = false;
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the auto-login checkbox uses this listener, since password visibility has its own.
        // The choice is saved right away, and the analytics event fires only when the box is
        // checked.
        autoLogin = isChecked;
        if (isChecked) {
            Analytics.onEvent(this, "1001004000");
        }
        ConfigurationUtils.saveIsAutoLogin(this, isChecked);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The entry's type decides which field gets the name: "normal" fills the account field,
        // and anything else fills the quick phone field.
        if ("normal".equals(listData.get(position).getType())) {
            mAccountEditText.setText(listData.get(position).getName());
        } else {
            mAccountPhoneEditText.setText(listData.get(position).getName());
        }

        // The saved password is restored only when the saved "account" preference exists, is not
        // the text "null", and equals the chosen name. In every other case the password field is
        // cleared, even when a quick-login entry is picked.
        if (PreferencesUtils.getString(mContext, "account") != null
                && !PreferencesUtils.getString(mContext, "account").equals("null")) {
            if (PreferencesUtils.getString(mContext, "account").equals(listData.get(position).getName())) {
                mPasswordEditText.setText(PreferencesUtils.getString(mContext, "password"));
            } else {
                mPasswordEditText.setText("");
            }
        } else {
            mPasswordEditText.setText("");
        }
        // Reloads the list before closing so the popup shows current data the next time it opens.
        resetPopWindow();
        mPopupWindow.dismiss();
    }

    @Override
    public void onDismiss() {
        // Both arrows are reset because this listener does not know which arrow opened the popup.
        imgShowPop.setImageResource(R.drawable.bt_list_group_expand);
        imgShowPopQuick.setImageResource(R.drawable.bt_list_group_expand);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The cast holds because this listener is registered only on the four EditTexts in
        // setListener.
        EditText editText = (EditText) view;
        // A clear icon shows only while its field has focus and holds text. The text watchers also
        // show it on any edit, whatever the focus.
        boolean hasText = hasFocus && !TextUtils.isEmpty(editText.getText().toString());

        switch (view.getId()) {
            case R.id.account:
                if (hasText) {
                    mCleanAccountView.setVisibility(View.VISIBLE);
                } else {
                    mCleanAccountView.setVisibility(View.GONE);
                }
                break;
            case R.id.password:
                if (hasText) {
                    mCleanPwdView.setVisibility(View.VISIBLE);
                } else {
                    mCleanPwdView.setVisibility(View.GONE);
                }
                break;
            case R.id.account_phone_quickly:
                if (hasText) {
                    mCleanAccountQuick.setVisibility(View.VISIBLE);
                } else {
                    mCleanAccountQuick.setVisibility(View.GONE);
                }
                break;
            case R.id.identify:
                if (hasText) {
                    mCleanShortMsgView.setVisibility(View.VISIBLE);
                } else {
                    mCleanShortMsgView.setVisibility(View.GONE);
                }
                break;
            default:
                break;

        }
    }
}
