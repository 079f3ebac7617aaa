/*
 * Drives a phone-number sign-up screen: the user enters a mobile number, asks for an SMS
 * verification code, then submits number, password, code and an optional invite code to
 * UserManager. The verify-code label doubles as a button and a 60-second countdown; the shared
 * flag isCutdown and counter time, driven by the Handler-posted task, decide whether it can be
 * tapped. Each input has a clear icon whose visibility follows both text changes and focus. On
 * successful registration the account is saved locally and the activity finishes with RESULT_OK;
 * the back key finishes with RESULT_CANCELED.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.database.UserNameDao;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.widget.BanPastingEditText;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.util.RegExpValidator;

public class RegisterActivity extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener {

	private static final String TAG = "RegisterActivity";
	private Context mContext;
	private EditText mAccount = null;
	private BanPastingEditText mPassword = null;
	private EditText mIdentify = null;
	private EditText mInvite = null;
	private TextView mHaierProtocol = null;
	private Button mSubmit = null;

	private CheckBox mCheckBox = null;
	private NetManager nm;

	
	private TextView txtIdentifyCount; 
	private CheckBox mPasswordVisibility;
	private ImageView mCleanAccount;
	private ImageView mCleanPassword;
	private ImageView mCleanIdentify;
	private ImageView mCleanInvite;

	private Intent mIntent;
	private MProgressDialog mProgressDialog;
	/**
	 * True from the moment a code is requested until the countdown ends or the request fails;
	 * while true, setTxtGetVerifyCodeEnable keeps the code label disabled even for a valid number.
	 */
	private boolean isCutdown = false;
	/**
	 * Seconds left in the countdown; reset to 60 on each successful code request and decremented
	 * once per run of task.
	 */
	private int time = 60;
	private ImageView imgBack;
	private final Handler handler = new Handler();  

	/**
	 * Reposts itself before decrementing, so it ticks every second until switchToResend removes
	 * it. Starting from 60, the first tick after one second shows 59, and on the 60th tick time
	 * reaches 0 and the resend state is shown; the removeCallbacks there cancels the repost just
	 * queued on that same tick.
	 */
	private final Runnable task = new Runnable() {  
		public void run() { 
			isCutdown = true;
			handler.postDelayed(this, 1000);  
			time--;
			if(time > 0){
				refresh(time);

			}
			else if(time == 0){
				switchToResend();
			}

		}  
	};  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.register_activity);
		mProgressDialog = new MProgressDialog(mContext);
		mProgressDialog.setCancelable(false);
		nm = NetManager.getInstance(this);
		mAccount = (EditText) findViewById(R.id.edit_msg);
		mPassword = (BanPastingEditText) findViewById(R.id.password);
		mIdentify = (EditText) findViewById(R.id.identify);
		mInvite = (EditText) findViewById(R.id.invite);
		
		mCleanAccount = (ImageView) findViewById(R.id.clean_account);
		mCleanPassword = (ImageView) findViewById(R.id.clean_psd);
		mCleanIdentify = (ImageView) findViewById(R.id.clean_identify);
		mCleanInvite = (ImageView) findViewById(R.id.clean_invite);
		
		mCleanAccount.setOnClickListener(this);
		mCleanPassword.setOnClickListener(this);
		mCleanIdentify.setOnClickListener(this);
		mCleanInvite.setOnClickListener(this);
		
		mPassword.enableDefaultInputErrorHint();
		txtIdentifyCount = (TextView) findViewById(R.id.txt_count_down);
		txtIdentifyCount.setOnClickListener(this);
		// Stays disabled until the account watcher sees a valid phone number.
		txtIdentifyCount.setEnabled(false);
		
		mPasswordVisibility = (CheckBox) findViewById(R.id.password_visibility);
		mPasswordVisibility.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The cursor position is read before swapping the transformation and written back
				// afterwards, so toggling visibility leaves the caret where the user had it.
				if (isChecked) {
					int index = mPassword.getSelectionStart();
					mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					mPassword.setSelection(index);
				} else {
					int index = mPassword.getSelectionStart();
					mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
					mPassword.setSelection(index);
				}
			}
		});
		mHaierProtocol = (TextView) findViewById(R.id.haier_protocol);
		mHaierProtocol.setOnClickListener(this);

		mSubmit = (Button) findViewById(R.id.btn_submit);
		mSubmit.setOnClickListener(this);
		mSubmit.setEnabled(true);
		imgBack = (ImageView) findViewById(R.id.nav_icon_back);
		imgBack.setOnClickListener(this);
		mCheckBox = (CheckBox) findViewById(R.id.chk_agree_protocol);
		// The agreement box starts checked; checkInput refuses to submit if the user unchecks it.
		mCheckBox.setChecked(true);
		mIntent = getIntent();

		addTextChangeListeners();
		mAccount.setOnFocusChangeListener(this);
		mPassword.setOnFocusChangeListener(this);
		mInvite.setOnFocusChangeListener(this);
		mIdentify.setOnFocusChangeListener(this);
		// Filters run in array order: inputFilter first drops inserted text that UIUtil.isSpace
		// accepts, then the length filter caps the password at 20 characters.
		mPassword.setFilters(new InputFilter[] { inputFilter, new InputFilter.LengthFilter(20) }); 

	}

	/**
	 * text change Listeners
	 */
	private void addTextChangeListeners() {

		mAccount.addTextChangedListener(new TextWatcher() {


			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {


			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {


			}

			@Override
			public void afterTextChanged(Editable s) {
				if(TextUtils.isEmpty(s))
					mCleanAccount.setVisibility(View.GONE);
				else
					mCleanAccount.setVisibility(View.VISIBLE);
				// Re-evaluated on every edit so the code label enables as soon as the number
				// becomes a valid phone and disables again if it stops being one.
				setTxtGetVerifyCodeEnable();

			}
		});

		mPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if(TextUtils.isEmpty(s))
					mCleanPassword.setVisibility(View.GONE);
				else
					mCleanPassword.setVisibility(View.VISIBLE);

			}


		});

		mIdentify.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(TextUtils.isEmpty(s))
					mCleanIdentify.setVisibility(View.GONE);
				else
					mCleanIdentify.setVisibility(View.VISIBLE);
			}
		});

		mInvite.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if(TextUtils.isEmpty(s))
					mCleanInvite.setVisibility(View.GONE);
				else
					mCleanInvite.setVisibility(View.VISIBLE);

			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.nav_icon_back: 
			finish();
			break;
		case R.id.btn_submit:
			register();
			break;
		case R.id.clean_identify:
			// Clearing the text fires the field's watcher, which hides this clear icon again.
			mIdentify.setText(null);
			break;
		case R.id.txt_count_down:
			getVerifyCode(); 
			break;
		case R.id.clean_account:
			mAccount.setText(null);
			break;
		case R.id.clean_psd:
			mPassword.setText(null);
			break;
		case R.id.clean_invite:
			mInvite.setText(null);
			break;
		case R.id.haier_protocol:
			Intent intent = new Intent(this,ProtocolActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Only runs the request after checkInput passes; the progress dialog is dismissed in both
	 * callbacks, and on success the trimmed account is stored both in UserNameDao and under the
	 * "account" preference before finishing with RESULT_OK.
	 */
	private void register()
	{
		if(checkInput())
		{
			mProgressDialog.show(R.string.please_wait);
			String mobile = mAccount.getText().toString();
			// The password is trimmed before sending, while checkInput measures the untrimmed
			// text.
			String password = mPassword.getText().toString().trim();
			String inviteCode = mInvite.getText().toString();
			String msgCode = mIdentify.getText().toString();

			// An analytics event is sent only when an invite code was entered.
			if(!TextUtils.isEmpty(inviteCode)){
				Analytics.onEvent(this,"1001002003");
			}
			
			UserManager.getInstance(mContext).registerLogin(mContext,
					mobile, password, msgCode, inviteCode,
					new ResultHandler<UplusResult>()
					{

				@Override
				public void onSuccess(UplusResult result) {
					mProgressDialog.dismiss();
					Analytics.onEvent(RegisterActivity.this,"1001003001");
					String account = mAccount.getText().toString().trim();
					new UserNameDao(mContext).insert(account, "normal");
					PreferencesUtils.putString(mContext,
							"account",
							account);
					RegisterActivity.this.setResult(RESULT_OK);
					RegisterActivity.this.finish();
				}

				@Override
				public void onFailure(HDError error, UplusResult result) {
					mProgressDialog.dismiss();
					showErrorMsg(error.getCode(), R.string.register_fail);
					Analytics.onEvent(RegisterActivity.this,"1001003002");
				}
			});
		}
	}

	/**
	 * Sets isCutdown before the network call so the label cannot be tapped again while the request
	 * is pending; on failure the flag is cleared and the label re-enabled, on success the
	 * countdown starts.
	 */
	private void getVerifyCode()
	{
		if(checkMobile())
		{
			mProgressDialog.show(R.string.please_wait);
			final String mobile = mAccount.getText().toString();
			mProgressDialog.show(R.string.please_wait);
			isCutdown = true;
			setTxtGetVerifyCodeEnable();
			UserManager.getInstance(mContext).getMsgCode(mContext, "",
					mobile, 1, new ResultHandler<UplusResult>()
					{
				@Override
				public void onSuccess(UplusResult result) {
					mProgressDialog.dismiss();
					txtIdentifyCount.setEnabled(false);
					// Detaching the listener keeps taps from re-requesting during the countdown;
					// switchToResend attaches it again.
					txtIdentifyCount.setOnClickListener(null);
					txtIdentifyCount.setText(R.string.register_sixty_second);
					time = 60;
					handler.postDelayed(task, 1000);

				}

				@Override
				public void onFailure(HDError error, UplusResult result) {
					mProgressDialog.dismiss();
					isCutdown = false;
					setTxtGetVerifyCodeEnable();
					Log.d(TAG, "getMsgCode Error:" + error.toString());
					showErrorMsg(error.getCode(), R.string.register_get_verify_fail);
				}
			});
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, which shows a toast, focuses the
	 * offending field and returns false: number and network, password empty, shorter than 6,
	 * containing Chinese, verification code empty, shorter than 6, then the agreement box (which
	 * gets a toast but no focus).
	 */
	private boolean checkInput()
	{
		if(!checkMobile())
		{
			return false;
		}
	
		String psd = mPassword.getText().toString();

		if(TextUtils.isEmpty(psd)){
			new MToast(this, R.string.password_length_wrong);
			mPassword.setFocusable(true);
			mPassword.setFocusableInTouchMode(true);
			mPassword.requestFocus();
			return false;
		}
		else if(mPassword.length() < 6){
			new MToast(this, R.string.password_length_wrong);
			mPassword.setFocusable(true);
			mPassword.setFocusableInTouchMode(true);
			mPassword.requestFocus();

			return false;
		}else if(RegExpValidator.isContainChinese(psd)){
			new MToast(this, R.string.password_contain_chinese);
			mPassword.setFocusable(true);
			mPassword.setFocusableInTouchMode(true);
			mPassword.requestFocus();

			return false;
		}
		if(TextUtils.isEmpty(mIdentify.getText().toString()))
		{
			new MToast(this, R.string.pls_input_verify_code);
			mIdentify.setFocusable(true);
			mIdentify.setFocusableInTouchMode(true);
			mIdentify.requestFocus();

			return false;
		}
		if(mIdentify.getText().toString().length()< 6)
		{
			new MToast(this, R.string.verify_code_wrong);

			mIdentify.setFocusable(true);
			mIdentify.setFocusableInTouchMode(true);
			mIdentify.requestFocus();
			return false;
		}
		if(!mCheckBox.isChecked())
		{
			new MToast(this, R.string.none_agree_protocol);
			return false;
		}
		return true;
	}

	/**
	 * Also guards the network: a network state of 0 shows the network_none toast before the number
	 * is looked at. Empty and invalid numbers share the none_telephone toast; only the invalid
	 * case selects the text for retyping.
	 */
	private boolean checkMobile()
	{
		String mobile = mAccount.getText().toString();

		if(nm.getNetworkState() == 0)
		{
			new MToast(this, R.string.network_none);
			return false;
		}

		if(TextUtils.isEmpty(mobile))
		{
			new MToast(this, R.string.none_telephone);
			mAccount.setFocusable(true);
			mAccount.setFocusableInTouchMode(true);
			mAccount.requestFocus();
			return false;
		}

		if(!RegExpValidator.isPhone(mobile))
		{
			new MToast(this, R.string.none_telephone);
			mAccount.setFocusable(true);
			mAccount.setFocusableInTouchMode(true);
			mAccount.requestFocus();
			mAccount.selectAll();

			return false;
		}

		return true;
	}
	/**
	 * Shows the remaining seconds followed by the register_second suffix, e.g. 59 plus that text.
	 */
	private void refresh(int time){
		txtIdentifyCount.setText(time + getString(R.string.register_second));
	}
	/**
	 * Ends the countdown: clears isCutdown, re-enables the label if the number is still valid,
	 * stops the task, shows the resend text and restores the click listener.
	 */
	private void switchToResend(){
		isCutdown = false;
		setTxtGetVerifyCodeEnable();
		handler.removeCallbacks(task);
		txtIdentifyCount.setText(R.string.register_repeat_get);
		txtIdentifyCount.setOnClickListener(this);
	}
	private void setTxtGetVerifyCodeEnable(){
		boolean enable = RegExpValidator.isPhone(mAccount.getText().toString()) && !isCutdown;
		txtIdentifyCount.setEnabled(enable);
	}

	/**
	 * Specific server codes map to dedicated toasts; any other code, including null, falls back to
	 * the message id supplied by the caller.
	 */
	private void showErrorMsg(String errorCode, int defaultMsgId){
		if("22805".equals(errorCode) || "9003".equals(errorCode)){//短信验证码失效,错误验证码(同码)
			new MToast(this, R.string.verify_code_wrong);
		}else if("22802".equals(errorCode)){//用户已存在(注册)
			new MToast(this, R.string.mobile_has_registed);
		}else if("22803".equals(errorCode)){//手机已存在
			new MToast(this, R.string.mobile_has_exist);
		}else if("22804".equals(errorCode)){//验证码过时(同码)
			new MToast(this, R.string.verify_code_outdate);
		}else{
			new MToast(this, defaultMsgId);
		}
	}

	@Override
	protected void onDestroy() {
		// Removing the pending task stops the countdown from touching views after the activity is
		// destroyed.
		handler.removeCallbacks(task);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back always finishes with RESULT_CANCELED, even while a request's progress dialog is
		// showing; other keys are not handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			RegisterActivity.this.setResult(RESULT_CANCELED);
			finish();
		}
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		// The cast holds because this listener is registered only on the four EditText fields.
		EditText editText =(EditText) v;
		// A clear icon shows only when its field both has focus and has text; losing focus always
		// hides it.
		boolean isFocus = hasFocus && !TextUtils.isEmpty(editText.getText().toString());
		switch(v.getId()){
		case R.id.edit_msg:
			if(isFocus)
				mCleanAccount.setVisibility(View.VISIBLE);
			else
				mCleanAccount.setVisibility(View.GONE);
			break;
		case R.id.password:
			if(isFocus)
				mCleanPassword.setVisibility(View.VISIBLE);
			else
				mCleanPassword.setVisibility(View.GONE);
			break;
		case R.id.identify:
			if(isFocus)
				mCleanIdentify.setVisibility(View.VISIBLE);
			else
				mCleanIdentify.setVisibility(View.GONE);
			break;
		case R.id.invite:
			if(isFocus)
				mCleanInvite.setVisibility(View.VISIBLE);
			else
				mCleanInvite.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	/**
	 * When the inserted chunk counts as space per UIUtil.isSpace, the empty return drops the whole
	 * insertion; otherwise the source is accepted unchanged.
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
}
