/*
 * Handles phone-and-password login: it pre-fills the form from stored preferences or from
 * credentials handed back by IdentifyActivity, and may log in automatically while the screen is
 * being created. Input is validated first, then UserManager.login runs asynchronously. An account
 * whose status string is "1" gets an activation prompt that requests a verification code and opens
 * IdentifyActivity. Any other account has its home information, the IM SDK and the stored
 * auto-login credentials set up, and is then forwarded either to the activity named in the
 * incoming intent or to the main screen. The "autoLogin", "mobile" and "password" preference keys
 * are shared between this screen's startup, its checkbox and its success path.
 */
package com.galdarix.uhome.uplus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.account.presentation.login.ResetPasswordActivity;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.MsgInfo;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.HomeManager;
import com.galdarix.uhome.uplus.manager.HttpRequestManager;
import com.galdarix.uhome.uplus.manager.IMFactory;
import com.galdarix.uhome.uplus.manager.IMManager;
import com.galdarix.uhome.uplus.manager.NetManager;
import com.galdarix.uhome.uplus.manager.ResultHandler;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.basic.net.test.PingTestService;
import com.galdarix.uhome.uplus.umeng.UMEvent;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.util.RegExpValidator;
import com.galdarix.uhome.uplus.util.UIUtil;
import com.galdarix.uhome.uplus.widget.MAlertDialog;
import com.galdarix.uhome.uplus.widget.MProgressDialog;
import com.galdarix.uhome.uplus.widget.MToast;

import java.util.List;

public class LoginActivity extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener {
	private static final String TAG = "LoginActivity";

	private Context mContext;
	private EditText mAccount;
	private EditText mPassword;
	private Button mLogin;
	private Button mRegister;
	private CheckBox mCheckBox;
	private boolean checked = true;
	private Intent mIntent;
	private IMManager imManager;
	private MProgressDialog mProgressdialog;
	/**
	 * Set to 0 and not changed in this class, so the autoLoginInt != 2 check in onCreate always
	 * passes here.
	 */
	private int autoLoginInt = 0;
	private String handsetString = "";
	private String passwordString = "";
	private NetManager netManager;
	private UserManager userManager;
	private TextView mResetPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.login_activity);

		mProgressdialog = new MProgressDialog(mContext);
		mProgressdialog.setOnCancelListener(this);
		imManager = IMFactory.produce(mContext, IMFactory.getProtocol());

		netManager = NetManager.getInstance(mContext);
		userManager = UserManager.getInstance(mContext);

		// Resets both load flags on every visit to the login screen.
		PreferencesUtils.putBoolean(this, "load_success", false);
		PreferencesUtils.putBoolean(this, "recipe_load_success", false);

		mAccount = (EditText) findViewById(R.id.account);
		if (!TextUtils.isEmpty(PreferencesUtils.getString(this, "mobile"))) {
			mAccount.setText(PreferencesUtils.getString(this, "mobile"));
		}
		mPassword = (EditText) findViewById(R.id.password);
		if (!TextUtils.isEmpty(PreferencesUtils.getString(this, "password"))) {
			mPassword.setText(PreferencesUtils.getString(this, "password"));
		}

		mIntent = this.getIntent();
		HomeManager.clearDevices();
		// 取得从验证页面传递的数据
		if (mIntent != null) {
			// This bundle is present when IdentifyActivity forwards here after a successful
			// verification. It sets "autoLogin" to true and overrides the stored credentials shown
			// in the fields.
			Bundle identifyBundle = mIntent.getBundleExtra("identify");
			if (identifyBundle != null) {
				PreferencesUtils.putBoolean(this, "autoLogin", true);
				handsetString = identifyBundle.getString("handset");
				passwordString = identifyBundle.getString("password");
				mAccount.setText(handsetString);
				mPassword.setText(passwordString);
			}
		}

		mLogin = (Button) findViewById(R.id.btn_login);
		mLogin.setOnClickListener(this);
		mResetPassword = (TextView)findViewById(R.id.reset_password);
		mResetPassword.setOnClickListener(this);
		mRegister = (Button) findViewById(R.id.btn_register);
		mRegister.setOnClickListener(this);
		mCheckBox = (CheckBox) findViewById(R.id.chk_auto_login);

		System.out.println("kk autoLogin " + UIUtil.autoLogin);
		boolean checkautoLogin = true;
		// If the "autoLogin" key has never been saved, the checkbox defaults to checked.
		if (getSharedPreferences(PreferencesUtils.PREFERENCE_NAME, Context.MODE_PRIVATE)
				.contains("autoLogin")) {
			checkautoLogin = PreferencesUtils.getBoolean(mContext,
					"autoLogin");
		} else {
			checkautoLogin = true;
		}

		if (checked && checkautoLogin) {
			UIUtil.autoLogin = true;
			mCheckBox.setChecked(true);
		}
		// The listener is attached after the initial setChecked call, so pre-checking the box on
		// creation neither logs an event nor writes the preference.
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					//友盟事件：进入自动登录
					UMEvent.onEvent(LoginActivity.this, "1001004000");
					UIUtil.autoLogin = true;
					PreferencesUtils.putBoolean(LoginActivity.this,
							"autoLogin", true);
				} else {
					UIUtil.autoLogin = false;
					PreferencesUtils.putBoolean(LoginActivity.this,
							"autoLogin", false);
				}
			}
		});

		// Unlike the checkbox default, automatic login needs "autoLogin" to be explicitly true (a
		// missing key counts as false), and it also needs a non-empty password field.
		if (PreferencesUtils.getBoolean(this,
				"autoLogin", false) && checked
				&& autoLoginInt != 2
				&& !TextUtils.isEmpty(mPassword.getText().toString())) {
			String mobile001;
			String password001;
			// Stored credentials are used only when the identify bundle supplied neither value;
			// TextUtils.isEmpty also treats a missing bundle entry (null) as empty.
			if (TextUtils.isEmpty(handsetString) && TextUtils.isEmpty(passwordString)) {
				mobile001 = PreferencesUtils.getString(mContext,
						"mobile");
				password001 = PreferencesUtils.getString(mContext,
						"password");
			} else {
				// 从验证返回
				mobile001 = handsetString;
				password001 = passwordString;
			}
			mAccount.setText(mobile001);
			mPassword.setText(password001);
			mCheckBox.setChecked(true);
			if (inputVerification(mobile001, password001)) {
				login(mobile001, password001);
				mProgressdialog.show(R.string.loading);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		//友盟事件：进入登录界面
		UMEvent.onEvent(this, "1001001000");
		Log.i(TAG, "onResume");
	}

	private void login(String username, String password) {
		Log.d(TAG, "start login");
		// The result arrives asynchronously; each callback dismisses the progress dialog that the
		// caller shows right after this call.
		UserManager.getInstance(this).login(mContext, username, password, new ResultHandler<UplusResult>() {
			@Override
			public void onSuccess(UplusResult t) {
				Log.d(TAG, "login succeed");
				Log.d(TAG, "user status=" + userManager.getCurrentUser().getStatusString());
				mProgressdialog.dismiss();

				// start ping test service
				Intent startIntent = new Intent(mContext, PingTestService.class);
				startService(startIntent);

				// A status string of "1" means the account still has to be verified, so the home,
				// IM and navigation setup is skipped and the activation prompt is shown instead.
				if (userManager.getCurrentUser().getStatusString().equals("1")) {
					showIdentifyAlert();
				} else {
					HomeManager hm = new HomeManager(mContext);
					hm.initHomeInfo();
					try {
						// A failure here is only logged, so the rest of the login setup still
						// runs.
						com.galdarix.uhome.uplus.business.userinfo.LoginManager.getInstance().getAsignAadpter(mContext);
					} catch (Exception e) {
						Log.i(TAG, "getAsignAdpter error:" + e);
					}

					// 初始化IM
					Log.d(TAG, "IM initialize");
					imManager.initImSdk();

					executeLogin();

					com.galdarix.uhome.uplus.manager.AppSettings.getInstance().checkForUpdate(mContext, (android.os.Handler) null);
				}
			}

			@Override
			public void onFailure(HDError error, UplusResult t) {
				Log.d(TAG, "login error");
				mProgressdialog.dismiss();
				if ("22109".equals(error.getCode()) || "22820".equals(error.getCode())) {
					new MToast(LoginActivity.this, R.string.error_account_password);
				} else if (error.getErrorType() == ErrorType.HTTP_ERROR && error.getCode().equals("0")) {
					new MToast(mContext, R.string.net_time_out);
				} else {
					new MToast(mContext, R.string.login_failure);
					// Only this generic-failure path clears the stored userId; credential errors
					// and timeouts leave it as it was.
					PreferencesUtils.putString(mContext, "userId", "");
				}
			}
		});
	}

	/**
	 * Keeps the typed password in preferences only when auto-login is checked, and blanks it
	 * otherwise. It then navigates on and finishes, so the login screen is not left on the back
	 * stack.
	 */
	private void executeLogin() {
		// 自动登录处理
		if (mCheckBox.isChecked()) {
			PreferencesUtils.putBoolean(mContext,
					"autoLogin", true);
			String password = mPassword.getText().toString();
			PreferencesUtils.putString(mContext, "password",
					password);
		} else {
			PreferencesUtils.putString(mContext, "password", "");
		}
		toStartActivity();
		this.finish();
	}

	/**
	 * 输入验证
	 *
	 * @param username
	 * @param password
	 */
	private boolean inputVerification(String username, String password) {

		if (netManager.getNetworkState() == 0) {
			new MToast(LoginActivity.this, R.string.network_none);
			return false;
		}

		// 输入验证
		if (TextUtils.isEmpty(username)) {
			new MToast(LoginActivity.this,
					R.string.none_input_account);

			mAccount.setFocusable(true);
			mAccount.setFocusableInTouchMode(true);
			mAccount.requestFocus();

			return false;
		} else if (TextUtils.isEmpty(password)) {

			new MToast(LoginActivity.this,
					R.string.none_password);
			mPassword.setFocusable(true);
			mPassword.setFocusableInTouchMode(true);
			mPassword.requestFocus();

			return false;
		} else if (!RegExpValidator.isPhone(username)) {

			new MToast(LoginActivity.this,
					R.string.error_telephone);

			mAccount.setFocusable(true);
			mAccount.setFocusableInTouchMode(true);
			mAccount.requestFocus();
			mAccount.selectAll();

			return false;
		} else if (!RegExpValidator.isPasswordValid(password)) {

			new MToast(LoginActivity.this,
					R.string.error_password);

			mPassword.setFocusable(true);
			mPassword.setFocusableInTouchMode(true);
			mPassword.requestFocus();
			mPassword.selectAll();

			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onClick(View view) {
		// The three checks are separate ifs rather than else-ifs; since a view equals only itself,
		// at most one branch runs.
		if (view.equals(mLogin)) {
			//友盟事件：登录按钮被点击
			UMEvent.onEvent(this, "1001002000");
			String accountString = mAccount.getText().toString();
			String passwordString = mPassword.getText().toString();
			// 输入验证
			if (inputVerification(accountString, passwordString)) {
				login(accountString, passwordString);
				mProgressdialog.show(R.string.loading);
			}
		}
		if (view.equals(mRegister)) {
			//友盟事件：点击 注册
			UMEvent.onEvent(this, "1001003000");
			Intent intent = new Intent(this, RegisterActivity.class);
			intent.putExtra("intent_activity_class_name", mIntent.getStringExtra("intent_activity_class_name"));
			startActivity(intent);
		}

		if (view.equals(mResetPassword)) {
			//友盟事件：进入重置密码页面时的点击
			UMEvent.onEvent(this, "1001005000");
			Intent intent = new Intent(mContext, ResetPasswordActivity.class);
			intent.putExtra("intent_original_url_key", "find_pwd");
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on Back and still passes the event on to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		//cancel waiting for persistent data
		HttpRequestManager.cancelRequest(this);
	}

	/**
	 * Shows the activation prompt. The left button clears the stored mobile and "autoLogin" and
	 * empties both fields so another account can be entered. The right button requests a
	 * verification code for the typed account and, on success, opens IdentifyActivity with the
	 * typed credentials and the forwarded target class name.
	 */
	private void showIdentifyAlert() {
		MAlertDialog dialog = new MAlertDialog(this, 2, new MAlertDialog.DialogClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
					case R.id.left_btn:
						PreferencesUtils.putBoolean(LoginActivity.this,
								"autoLogin", false);
						PreferencesUtils.putString(LoginActivity.this, "mobile", "");
						mAccount.setText("");
						mPassword.setText(null);
						mAccount.setFocusable(true);
						mAccount.setFocusableInTouchMode(true);
						mAccount.requestFocus();
						break;
					case R.id.right_btn:
						UserManager.getInstance(LoginActivity.this).getVerificationCode(LoginActivity.this,
								mAccount.getText().toString(), new ResultHandler<UplusResult>() {
									@Override
									public void onSuccess(UplusResult t) {
										mProgressdialog.dismiss();
										Intent intent = new Intent(mContext,
												IdentifyActivity.class);
										intent.putExtra("handset", mAccount.getText().toString());
										intent.putExtra("password", mPassword.getText().toString());
										intent.putExtra("intent_activity_class_name", mIntent.getStringExtra("intent_activity_class_name"));
										startActivity(intent);
									}

									@Override
									public void onFailure(HDError error, UplusResult t) {
										mProgressdialog.dismiss();
										if (error.getErrorType() == ErrorType.HTTP_ERROR && error.getCode().equals("0")) {
											new MToast(mContext, R.string.net_time_out);
										} else {
											new MToast(mContext,
													R.string.operation_failure);
										}
									}
								});
						// The progress dialog is shown only after the code request has been
						// issued; both callbacks dismiss it.
						mProgressdialog.show(R.string.please_wait);
						break;
				}
			}
		});
		dialog.show();
		// The title, message and button labels are set after show(), on the views that the dialog
		// exposes.
		dialog.getTitle().setText("激活账号");
		dialog.getMsg().setText("账号未激活，是否马上激活？");
		dialog.getLeftButton().setText("更换账号");
		dialog.getRightButton().setText("马上激活");
	}

	@Override
	protected void onDestroy() {
		mProgressdialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Seeds three welcome messages at indexes 0 to 2 when the user's xbType is 0, is a manager,
	 * and no messages exist yet for the current home id. It then starts the next screen.
	 */
	private void toStartActivity() {
		int xbType = UserManager.getInstance(mContext).getCurrentUser().getXbType();
		long homeId = UserManager.getInstance(mContext).getCurrentUser().getHomeId();
		boolean isManager = UserManager.getInstance(mContext).getCurrentUser().isManager();

		//小冰信息初始化
		List<MsgInfo> msgs = imManager.getMessage(String.valueOf(homeId));
		if (xbType == 0 && msgs.size() == 0 && isManager) {
			imManager.savXbMessage(getString(R.string.xiao_bing_message1), 0);
			imManager.savXbMessage(getString(R.string.xiao_bing_message2), 1);
			String tempStr = getString(R.string.xiao_bing_message3);
			String mobile = PreferencesUtils.getString(mContext, "mobile");
			// Expects the stored mobile to have at least seven characters; an 11-character
			// "abcdefghijk" is masked as "abc****hijk" and formatted into the third message.
			String mobileStr = mobile.substring(0, 3) + "****" + mobile.substring(7);
			String realStr = String.format(tempStr, mobileStr);
			imManager.savXbMessage(realStr, 2);
		}

		// Copying the incoming intent carries its extras over to the next screen. Only an explicit
		// target class also receives the "imBind" flag as the tab-direction extra.
		Intent intent = new Intent(mIntent);
		String activityClassName = mIntent.getStringExtra("intent_activity_class_name");
		if (!TextUtils.isEmpty(activityClassName)) {
			intent.putExtra("intent_tab_DIRECTION", PreferencesUtils.getBoolean(mContext, "imBind", false));
			intent.setClassName(mContext, activityClassName);
		} else {
			intent.setClassName(mContext, UPlusMainActivity.class.getName());
		}
		startActivity(intent);
	}
}
