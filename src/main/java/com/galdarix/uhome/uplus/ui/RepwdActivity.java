/*
 * Runs the final step of a password reset. The phone number and activation code come from the
 * launching intent. One watcher serves both password fields; it shows or hides each field's clear
 * icon and enables the OK button only when the two entries match. Pressing OK sends the phone,
 * code and both passwords through UserManager.setRepwd and shows a progress dialog. Each result
 * callback dismisses the dialog; success then closes the screen and failure shows a toast.
 */
package com.galdarix.uhome.uplus.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.manager.ResultHandler;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.util.RegExpValidator;
import com.galdarix.uhome.uplus.widget.MProgressDialog;
import com.galdarix.uhome.uplus.widget.MToast;

public class RepwdActivity extends Activity implements  View.OnFocusChangeListener, View.OnClickListener, TextWatcher{
	private final String TAG = RepwdActivity.class.getSimpleName();
	
	private EditText etNewPwd;
	private EditText etNewAgain;
	
	private ImageView ivback;
	private ImageView ivNewPwd;
	private ImageView ivNewAgain;

	
	private Button btnOk;
	
	private Context mContext;
	private MProgressDialog MProgressDialog;
	
	/**
	 * Both stay null if the launching intent lacks the matching extra, because getStringExtra
	 * returns null for a missing key.
	 */
	private String phone;
	private String activationCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_repwd);
		initView();
		
		// These keys must match the ones RepwdVerifyActivity puts on its intent before starting
		// this screen.
		phone = getIntent().getStringExtra("phone");
		activationCode = getIntent().getStringExtra("activationCode");
		
	}

	private void initView() {
		ivback = (ImageView) findViewById(R.id.back_iocn);
		ivback.setOnClickListener(this);
		
		
		etNewPwd = (EditText) findViewById(R.id.et_pwd_new);
		etNewAgain = (EditText) findViewById(R.id.et_pwd_new_again);
		
		ivNewPwd = (ImageView) findViewById(R.id.iv_pwd_new);
		ivNewAgain = (ImageView) findViewById(R.id.iv_pwd_again);
		
		ivNewPwd.setOnClickListener(this);
		ivNewAgain.setOnClickListener(this);
		
		etNewPwd.setOnFocusChangeListener(this);
		etNewAgain.setOnFocusChangeListener(this);
		
		etNewPwd.addTextChangedListener(this);
		etNewAgain.addTextChangedListener(this);
		
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(this);
		// The button starts disabled and is re-enabled only by onTextChanged, once both fields
		// hold equal, non-empty, valid text.
		btnOk.setEnabled(false);
		
		MProgressDialog = new MProgressDialog(mContext);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.back_iocn:
			finish();
			break;
		case R.id.iv_pwd_new: // 清除重输密码
			// Setting empty text also fires onTextChanged, which hides this icon and disables OK.
			etNewPwd.setText("");
			etNewPwd.setFocusable(true);
			etNewPwd.setFocusableInTouchMode(true);
			break;
		case R.id.iv_pwd_again: // 清除重输密码
			etNewAgain.setText("");
			etNewAgain.setFocusable(true);
			etNewAgain.setFocusableInTouchMode(true);
			break;
		case R.id.btn_ok:
			String newPassword = etNewPwd.getText().toString().trim();
			String againPassword = etNewAgain.getText().toString().trim();
			if (!RegExpValidator.isPasswordValid(newPassword)){
				new MToast(this, R.string.error_password);
			}
			
			// Each of the two callbacks dismisses the dialog shown just below, so the dialog never
			// outlives the request's answer.
			UserManager.getInstance(mContext).setRepwd(mContext, phone, activationCode, newPassword, againPassword, new ResultHandler<UplusResult>(){
				@Override
				public void onSuccess(UplusResult result) {
					MProgressDialog.dismiss();
					new MToast(mContext, R.string.operation_succeed);
					finish();
				}

				@Override
				public void onFailure(HDError error, UplusResult result) {
					MProgressDialog.dismiss();
					new MToast(mContext, R.string.operation_failure);
				}
			
			});
			// The dialog is shown after the request is issued; the callbacks rely on it having
			// been created in initView.
			MProgressDialog.show(R.string.please_wait);
			
			break;
		}
		
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only the two password EditTexts register this listener, so v is always an EditText.
		EditText etTemp=(EditText)v;  
		String password = etTemp.getText().toString();
		// Input is checked only when a field loses focus: empty text shows none_password,
		// otherwise text failing the password rule shows error_password.
		if(!hasFocus){ 
			if ( TextUtils.isEmpty(password)){
				new MToast(mContext, getString(R.string.none_password));
			}else if (!RegExpValidator.isPasswordValid(password)){
				new MToast(this, R.string.error_password);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Both fields are read on every change because one watcher serves both, and s alone cannot
		// tell which field changed.
		String newPwd = etNewPwd.getText().toString();
		String newAgain = etNewAgain.getText().toString();
		
		// The rule check runs on s, the field just edited, but equality makes both texts the same;
		// for example "abc123" in both fields enables OK exactly when isPasswordValid("abc123") is
		// true.
		if (!TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(newAgain) && newPwd.equals(newAgain) && RegExpValidator.isPasswordValid(s.toString())){
			btnOk.setEnabled(true);
		}else{
			btnOk.setEnabled(false);
		}
		// Each clear icon is visible only while its own field has text.
		if (!TextUtils.isEmpty(newPwd)){
			ivNewPwd.setVisibility(View.VISIBLE);
		}else{
			ivNewPwd.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(newAgain)){
			ivNewAgain.setVisibility(View.VISIBLE);
		}else{
			ivNewAgain.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

}
