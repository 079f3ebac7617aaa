/*
 * Runs the first step of a password reset: the user enters a phone number, requests a code through
 * UserManager.applyRepwd, then types the code. After a successful request, a TimeThread posts one
 * message per second to a Handler. Each message updates the code label with the seconds left and
 * locks the phone field until the count reaches 0. onTextChanged will not re-enable the code
 * button while that thread is alive. OK hands the phone and code to RepwdActivity, and onDestroy
 * interrupts any running countdown.
 */
package com.galdarix.uhome.uplus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.manager.ResultHandler;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.util.RegExpValidator;
import com.galdarix.uhome.uplus.widget.MProgressDialog;
import com.galdarix.uhome.uplus.widget.MToast;

public class RepwdVerifyActivity extends Activity implements  View.OnFocusChangeListener, View.OnClickListener, TextWatcher{
	private final String TAG = RepwdVerifyActivity.class.getSimpleName();
	
	private EditText etPhone;
	private EditText etVerify;
	
	private ImageView ivback;
	private ImageView ivPhone;
	
	private TextView tvVerify;
	
	private Button btnOk;
	
	private Context mContext;
	private MProgressDialog MProgressDialog;
	/**
	 * This stays null until the first successful code request and is replaced on each later
	 * success; whether it is alive gates the code button.
	 */
	private TimeThread mTimeThread;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_repwd_verify);
		initView();
		
	}

	@Override
	protected void onDestroy() {
		if (mTimeThread != null) {
			// The interrupt makes sleep throw, so run returns and stops posting to this activity's
			// views.
			mTimeThread.interrupt();
		}
		super.onDestroy();
	}

	private void initView() {
		ivback = (ImageView) findViewById(R.id.back_iocn);
		ivback.setOnClickListener(this);
		
		
		etPhone = (EditText) findViewById(R.id.et_number);
		etVerify = (EditText) findViewById(R.id.et_verify);
		
		ivPhone = (ImageView) findViewById(R.id.iv_phone);
		ivPhone.setOnClickListener(this);
		
		tvVerify  = (TextView) findViewById(R.id.tv_verify);
		tvVerify.setOnClickListener(this);
		// The code button is enabled only by onTextChanged, once the phone field has 11 characters
		// and no countdown is running.
		tvVerify.setEnabled(false);
		
		etPhone.setTag(0);
		etVerify.setTag(0);
		etPhone.setOnFocusChangeListener(this);
		
		etPhone.addTextChangedListener(this);
		etVerify.addTextChangedListener(this);
		
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(this);
		btnOk.setEnabled(false);
		
		MProgressDialog = new MProgressDialog(mContext);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.back_iocn:
			finish();
			break;
		case R.id.iv_phone: // 清除重输手机号
			etPhone.setText("");
			etPhone.setFocusable(true);
			etPhone.setFocusableInTouchMode(true);
			// Clearing the field also fires onTextChanged, but that path only hides the icon, so
			// both buttons are disabled here explicitly.
			tvVerify.setEnabled(false);
			btnOk.setEnabled(false);
			
			break;
		case R.id.tv_verify:
			
			String phone = etPhone.getText().toString().trim();
			// Both callbacks use v, which is tvVerify here, and each dismisses the dialog shown
			// below.
			UserManager.getInstance(mContext).applyRepwd(mContext, phone, new ResultHandler<UplusResult>(){
				@Override
				public void onSuccess(UplusResult result) {
					MProgressDialog.dismiss();
					v.setBackgroundResource(R.drawable.bg_repwd_verify_time);
					v.setEnabled(false);
					// The new Handler binds to the looper of the thread running onSuccess; since
					// handleMessage edits views, that must be the UI thread.
					mTimeThread = new TimeThread(new Handler(){
				    	@Override
				    	public void handleMessage(Message msg) {
				    		etPhone.setEnabled(false);
				    		ivPhone.setEnabled(false);
				    		TextView btnTemp = (TextView)v;
				    		// msg.what carries the seconds left, so 60 shows "60秒".
				    		btnTemp.setText(msg.what + "秒");
				    		// At zero, the label returns to its request text and the button, phone
				    		// field and clear icon are re-enabled.
				    		if(msg.what == 0){ //时间到了  
				    			btnTemp.setText(getString(R.string.repwd_verify_hint4));
				    			btnTemp.setEnabled(true);
				    			etPhone.setEnabled(true);
				    			ivPhone.setEnabled(true);

				    		} 
				    	}
				    });
					mTimeThread.start();
				}

				@Override
				public void onFailure(HDError error, UplusResult result) {
					MProgressDialog.dismiss();
					new MToast(mContext, R.string.operation_failure);
				}
			
			});
			MProgressDialog.show(R.string.please_wait);
			
			break;
		
		case R.id.btn_ok:
			// The extra keys must match the ones RepwdActivity reads in onCreate.
			Intent intent = new Intent(mContext, RepwdActivity.class);
			intent.putExtra("phone", etPhone.getText().toString().trim());
			intent.putExtra("activationCode", etVerify.getText().toString().trim());
			startActivity(intent);
			finish();
			break;
		}
		
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		EditText etTemp=(EditText)v;  
		String strContent = etTemp.getText().toString();
		switch(v.getId()){
		case R.id.et_number: 
			// Only et_number registers this listener, and it checks the number only when the field
			// loses focus.
			if(!hasFocus){ 				
				if ( TextUtils.isEmpty(strContent)){
					new MToast(mContext, getString(R.string.none_telephone));
				} else if (!RegExpValidator.isPhone(strContent)){
					new MToast(mContext, R.string.error_telephone);
				}
				
			}
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String strPhone = etPhone.getText().toString();
		String strVerify = etVerify.getText().toString();
		
		// OK needs a non-empty code and an 11-character phone number accepted by isPhone; the
		// code's content is not checked here.
		if (!TextUtils.isEmpty(strPhone) && !TextUtils.isEmpty(strVerify) && strPhone.length() == 11 && RegExpValidator.isPhone(strPhone)){
			btnOk.setEnabled(true);
		}else{
			btnOk.setEnabled(false);
		}
		if (!TextUtils.isEmpty(strPhone)){
			ivPhone.setVisibility(View.VISIBLE);
			if (strPhone.length() == 11){
				// During a countdown the code button stays disabled even when the number reaches
				// 11 characters again.
				if (mTimeThread == null || !mTimeThread.isAlive()){
					tvVerify.setEnabled(true);
				}
			}else{
				tvVerify.setEnabled(false);
			}
		}else{
			ivPhone.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	/**
	 * Counts down from 60 on its own thread and hands each remaining-seconds value to the UI
	 * through the handler.
	 */
	private class TimeThread extends Thread {
	    // 倒计时
	    private int time = 60;
	    private Handler handler;
	 
	    public TimeThread(Handler handler) {
	        this.handler = handler;
	    }
	 
	    @Override
	    public void run() {
	        // The loop runs for time 60 down to 0, which is 61 passes, each sleeping 1 s before
	        // sending. So "60秒" appears after one second and 0 arrives after about 61 seconds.
	        while (time >= 0) {
	            try {
	                sleep(1000);
	                handler.sendEmptyMessage(time);
	            } catch (InterruptedException e) {
	                e.printStackTrace();
	                // Returning on interrupt ends the countdown without sending the final 0
	                // message, so the button is not re-enabled.
	                return;
	            }
	            time--;
	        }
	    }
	}


}
