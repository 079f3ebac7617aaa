/*
 * Resets an account password using a phone number, a six-digit SMS verification code and a new
 * password typed twice. The verify button asks UserManager.applyRepwd to send a code. On success
 * it starts a 60-step countdown that locks the phone field until it ends, and isClickVerify blocks
 * repeat requests meanwhile. The OK button runs local checks, then calls UserManager.setRepwd and
 * maps server error codes to messages. One TextWatcher and one focus listener serve all four input
 * fields, so every edit re-evaluates which buttons are enabled and which clear icons are shown.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.widget.BanPastingEditText;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.CountDownThread;
import com.galdarix.uhome.uplus.util.RegExpValidator;

/**
 * 更换密码
 */
public class PasswordChActivity extends Activity implements View.OnFocusChangeListener,
		View.OnClickListener, TextWatcher {

	private static final String TAG = "PasswordChActivity";
	private ImageView ivback;
	private ImageView ivPhoneClean; // 清空号码
	private ImageView ivVerifyClean; // 清空验证码
	private ImageView ivNewPwdClean; // 清空新密码
	private ImageView ivNewAgainClean; // 清空重复密码

	private EditText etPhone; // 输入账号
	private EditText etVerify; // 输入验证码
	private BanPastingEditText etNewPwd; // 输入新密码
	private BanPastingEditText etNewAgain; // 输入重复密码

	private Button btnVerify; // 获取验证码
	private Button btnOk; // 完成

	/**
	 * Used only to refuse a submit when getNetworkState reports 0.
	 */
	private NetManager nm; // 判断网络状态
	private String newPassword;
	private String againPassword;

	private MProgressDialog mProgressDialog;
	
	private CheckBox mNewPasswordVisibility;
	private CheckBox mRepeatPasswordVisibility;

	/**
	 * Phone number that a code was last successfully requested for. onTextChanged compares against
	 * it to choose the verify button's label.
	 */
	private String phoneText;	

	/**
	 * True from a tap on the verify button until the request fails or the countdown reaches 0.
	 * While true, further taps return at once.
	 */
	private boolean isClickVerify;

	/**
	 * Drops an inserted chunk when UIUtil.isSpace reports it as space, by returning an empty
	 * replacement. Returning source keeps the typed text unchanged.
	 */
	private InputFilter inputFilter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			if (UIUtil.isSpace(source.toString())) {
				return "";
			}
			return source;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		nm = NetManager.getInstance(getApplication());

		setContentView(R.layout.activity_password_change);

		initView();
	}

	private void initView() {
		ivback = (ImageView) findViewById(R.id.back_iocn);
		ivback.setOnClickListener(this);

		etPhone = (EditText) findViewById(R.id.et_phone);
		etPhone.setOnFocusChangeListener(this);
		etPhone.addTextChangedListener(this);
		etVerify = (EditText) findViewById(R.id.et_verify);
		etVerify.setOnFocusChangeListener(this);
		etVerify.addTextChangedListener(this);

		ivPhoneClean = (ImageView) findViewById(R.id.iv_phone_clean);
		ivPhoneClean.setOnClickListener(this);

		btnVerify = (Button) findViewById(R.id.btn_verify);
		btnVerify.setOnClickListener(this);
		btnVerify.setEnabled(false);

		etNewPwd = (BanPastingEditText) findViewById(R.id.et_pwd_new);
		etNewPwd.setOnFocusChangeListener(this);
		etNewPwd.addTextChangedListener(this);
		// The space filter runs first, then the length filter caps the password at 20 characters.
		etNewPwd.setFilters(new InputFilter[] { inputFilter,
				new InputFilter.LengthFilter(20) });
		
		mNewPasswordVisibility = (CheckBox) findViewById(R.id.new_password_visibility);
		mNewPasswordVisibility.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// The caret position is saved before swapping between plain and masked display
					// and put back afterwards, so toggling visibility leaves the cursor where it
					// was.
					int index = etNewPwd.getSelectionStart();
					etNewPwd.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
					etNewPwd.setSelection(index);
				} else {
					int index = etNewPwd.getSelectionStart();
					etNewPwd.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					etNewPwd.setSelection(index);
				}
			}
		});
		
		etNewAgain = (BanPastingEditText) findViewById(R.id.et_pwd_new_again);
		etNewAgain.setOnFocusChangeListener(this);
		etNewAgain.addTextChangedListener(this);
		etNewAgain.setFilters(new InputFilter[] { inputFilter,
				new InputFilter.LengthFilter(20) });
		
		mRepeatPasswordVisibility = (CheckBox) findViewById(R.id.repeat_password_visibility);
		mRepeatPasswordVisibility.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					int index = etNewAgain.getSelectionStart();
					etNewAgain.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
					etNewAgain.setSelection(index);
				} else {
					int index = etNewAgain.getSelectionStart();
					etNewAgain.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					etNewAgain.setSelection(index);
				}
			}
		});

		ivVerifyClean = (ImageView) findViewById(R.id.iv_verify_clean);
		ivVerifyClean.setOnClickListener(this);

		ivNewPwdClean = (ImageView) findViewById(R.id.iv_pwd_new_clean);
		ivNewPwdClean.setOnClickListener(this);

		ivNewAgainClean = (ImageView) findViewById(R.id.iv_pwd_again_clean);
		ivNewAgainClean.setOnClickListener(this);

		btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(this);
		btnOk.setEnabled(false);
		
		mProgressDialog = new MProgressDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.back_iocn:
			finish();
			break;
		// 点击完成
		case R.id.btn_ok:
			final String phone = etPhone.getText().toString().trim();
			String activationCode = etVerify.getText().toString().trim();
			newPassword = etNewPwd.getText().toString().trim();
			againPassword = etNewAgain.getText().toString().trim();
			// Checks run in this order and stop at the first failure: no network, empty code,
			// passwords differ, either password contains Chinese characters. Phone format, code
			// length and non-empty passwords are checked only by onTextChanged, which enables this
			// button.
			if (nm.getNetworkState() == 0) {
				new MToast(this, R.string.network_none);
				return;
			}

			if (TextUtils.isEmpty(activationCode)) {
				new MToast(this, R.string.error_empty_code);
				return;
			}

			if (!newPassword.equals(againPassword)) {
				new MToast(this, R.string.difference_password);
				return;
			}

			if (RegExpValidator.isContainChinese(newPassword)) {
				new MToast(this, R.string.password_contain_chinese);
				return;
			}

			if (RegExpValidator.isContainChinese(againPassword)) {
				new MToast(this, R.string.password_contain_chinese);
				return;
			}

			// The progress dialog is shown after this call is issued, and both callbacks dismiss
			// it.
			UserManager.getInstance(getApplication()).setRepwd(this, phone,
					activationCode, newPassword, againPassword,
					new ResultHandler<UplusResult>() {
						@Override
						public void onSuccess(UplusResult e) {
							mProgressDialog.dismiss();
							new MToast(PasswordChActivity.this,
									R.string.change_password_success);
							finish();
						}

						@Override
						public void onFailure(HDError error, UplusResult e) {
							mProgressDialog.dismiss();
							// 验证码错误：22821
							// 验证码错误:9003
							// 验证码错误:22805
							if ("22821".equals(error.getCode())) {
								new MToast(PasswordChActivity.this,
										R.string.error_erification_code_wrong);
							} else if ("9003".equals(error.getCode())) {
								new MToast(PasswordChActivity.this,
										R.string.error_erification_code_wrong);
							} else if ("22805".equals(error.getCode())) {
								new MToast(PasswordChActivity.this,
										R.string.error_erification_code_wrong);
							}else if("22820".equals(error.getCode())){
								new MToast(PasswordChActivity.this,
										R.string.new_psd_same_to_old);
							}
							else if("22823".equals(error.getCode())){
								new MToast(PasswordChActivity.this,
										R.string.none_exist_account);
							}
							else{
								new MToast(PasswordChActivity.this,R.string.change_password_fail);
							}
							
							
						}
					});
			mProgressDialog.show(R.string.please_wait);

			break;
		case R.id.iv_phone_clean:
			// Clearing the text fires onTextChanged, which disables any button whose rule now
			// fails and hides this clear icon.
			etPhone.setText("");
			etPhone.setFocusable(true);
			etPhone.setFocusableInTouchMode(true);
			break;
		case R.id.iv_verify_clean:
			etVerify.setText("");
			etVerify.setFocusable(true);
			etVerify.setFocusableInTouchMode(true);
			break;

		// 点击获取验证码
		case R.id.btn_verify: {
			// Blocks a second request while one is pending or a countdown is running.
			if (isClickVerify) {
				return;
			}
			isClickVerify = true;
			mProgressDialog.show(R.string.please_wait, false);
			final String phoneForApply = etPhone.getText().toString().trim();

			UserManager.getInstance(getApplication()).applyRepwd(this,
					phoneForApply, new ResultHandler<UplusResult>() {
						@Override
						public void onSuccess(UplusResult e) {
							mProgressDialog.dismiss();
							// v is the verify button. It stays disabled until the countdown
							// handler re-enables it.
							v.setEnabled(false);

							// Remembered so that typing this same number again later labels the
							// button as a repeat request.
							phoneText = etPhone.getText().toString().trim();
							// Each handler message disables the phone field and its clear icon,
							// then shows msg.what followed by the seconds label. At 0 it restores
							// the repeat label, re-enables the button and the phone field, and
							// clears isClickVerify.
							new CountDownThread(new Handler() {
								@Override
								public void handleMessage(Message msg) {
									etPhone.setEnabled(false);
									ivPhoneClean.setEnabled(false);
									Button btnTemp = (Button) v;
									btnTemp.setText(msg.what
											+ getString(R.string.second));
									if (msg.what == 0) {
										btnTemp.setText(getString(R.string.register_repeat_get));
										btnTemp.setEnabled(true);
										isClickVerify = false;
										etPhone.setEnabled(true);
										ivPhoneClean.setEnabled(true);
									}
								}
							}, 60).start();
						}

						@Override
						public void onFailure(HDError error, UplusResult e) {
							// Resetting the flag lets the user try again at once. Code 22823 shows
							// the no-account message, and any other failure shows the no-network
							// message.
							isClickVerify = false;
							mProgressDialog.dismiss();
							if ("22823".equals(error.getCode())) {
								new MToast(PasswordChActivity.this,
										R.string.none_exist_account);
							} else {
								new MToast(PasswordChActivity.this,
										R.string.network_none);
							}

						}
					});
		}
			break;
		case R.id.iv_pwd_new_clean:
			etNewPwd.setText("");
			etNewPwd.setFocusable(true);
			etNewPwd.setFocusableInTouchMode(true);
			break;
		case R.id.iv_pwd_again_clean:
			etNewAgain.setText("");
			etNewAgain.setFocusable(true);
			etNewAgain.setFocusableInTouchMode(true);
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The cast holds because this listener is registered only on the four EditText fields.
		EditText etTemp = (EditText) v;
		String strContent = etTemp.getText().toString();
		switch (v.getId()) {
		case R.id.et_phone:
			// The clear icon shows only while its field has focus and holds text.
			ivPhoneClean
					.setVisibility(TextUtils.isEmpty(strContent) || !hasFocus ? View.GONE
							: View.VISIBLE);
			break;
		case R.id.et_verify:
			ivVerifyClean
					.setVisibility(TextUtils.isEmpty(strContent) || !hasFocus ? View.GONE
							: View.VISIBLE);
			break;
		case R.id.et_pwd_new:
			ivNewPwdClean
					.setVisibility(TextUtils.isEmpty(strContent) || !hasFocus ? View.GONE
							: View.VISIBLE);
			break;
		case R.id.et_pwd_new_again:
			ivNewAgainClean
					.setVisibility(TextUtils.isEmpty(strContent) || !hasFocus ? View.GONE
							: View.VISIBLE);
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * Shared by all four fields, so every edit re-reads all of them rather than only s.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String strPhone = etPhone.getText().toString();
		String strVerify = etVerify.getText().toString();
		String newPwd = etNewPwd.getText().toString();
		String newAgain = etNewAgain.getText().toString();

		// OK is enabled only when the phone has exactly 11 characters and passes isPhone, the code
		// has exactly 6 characters, and both password fields are non-empty. For example, a
		// 10-digit phone or a 5-digit code keeps it disabled.
		if (TextUtils.isEmpty(strPhone) || strPhone.length() != 11 || !RegExpValidator.isPhone(strPhone)
				|| TextUtils.isEmpty(strVerify) || strVerify.length() != 6 || TextUtils.isEmpty(newPwd)
				|| TextUtils.isEmpty(newAgain)) {
			btnOk.setEnabled(false);
		} else {
			btnOk.setEnabled(true);
		}

		ivPhoneClean.setVisibility(etPhone.isFocused()
				&& !TextUtils.isEmpty(strPhone) ? View.VISIBLE : View.GONE);
		ivVerifyClean.setVisibility(etVerify.isFocused()
				&& !TextUtils.isEmpty(strVerify) ? View.VISIBLE : View.GONE);
		ivNewPwdClean.setVisibility(etNewPwd.isFocused()
				&& !TextUtils.isEmpty(newPwd) ? View.VISIBLE : View.GONE);
		ivNewAgainClean.setVisibility(etNewAgain.isFocused()
				&& !TextUtils.isEmpty(newAgain) ? View.VISIBLE : View.GONE);
		// The verify button's state and label change only while the phone field has focus, so
		// edits in the other fields leave the countdown label untouched.
		if (etPhone.isFocused()) {
			if (TextUtils.isEmpty(strPhone) || strPhone.length() != 11 || !RegExpValidator.isPhone(strPhone)) {
				btnVerify.setEnabled(false);
			} else {
				btnVerify.setEnabled(true);
			}
			// Shows the repeat label when the number matches the one a code was last sent to.
			// phoneText is unset before the first successful request, so the initial hint is used
			// until then.
			if (!TextUtils.isEmpty(phoneText) && strPhone.equals(phoneText)) {
				btnVerify.setText(R.string.register_repeat_get);
			} else {
				btnVerify.setText(R.string.repwd_verify_hint3);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
