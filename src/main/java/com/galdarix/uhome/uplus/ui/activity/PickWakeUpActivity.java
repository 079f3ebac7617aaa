/*
 * Lets the user pick an hour and minute and either hands the time straight back to the caller or
 * saves it as the wake-up time on the server. When a "title" extra is present the screen is in
 * note mode, and Done returns the "HH:mm" string with result code 2004 without any network call.
 * Otherwise doneSetWakeup checks connectivity, skips unchanged times and calls
 * AppSettings.setWakeUpTime. On success it updates the cached current user and returns the same
 * extra and result code. hourInt and minuteInt hold the starting time for the change check.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.userinfo.AppSettings;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.NewNumberPicker;

import java.util.Locale;

public class PickWakeUpActivity extends Activity implements View.OnClickListener,DialogInterface.OnCancelListener {

	private static final String TAG = "PickWakeUpActivity";
	private Context mContext;
	private ImageView backIcon;
	private NewNumberPicker mStartHourView,mStartMinuteView;
	private TextView mDone;
	private MProgressDialog mProgressDialog;
	/**
	 * Starting time from the extras, or 99 when missing or unparsable; 99 lies outside both picker
	 * ranges, so it never matches a picked value and Done then always saves.
	 */
	private int hourInt,minuteInt;
	private NetManager nm;
	boolean isFromNote = false;
	private static final String STR_ZER = "0";
	private String pickerContent,mBirthdayFormat,mAlarmFormat;
	private TextView titleText;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		nm = NetManager.getInstance(this);
		mProgressDialog = new MProgressDialog(mContext);
		mProgressDialog.setOnCancelListener(this);
		mBirthdayFormat = getString(R.string.birthday_show);
		mAlarmFormat = getString(R.string.alarm_show);
		setContentView(R.layout.pick_wake_up_activity);
		mDone = (TextView) findViewById(R.id.done);
		
		titleText = (TextView) findViewById(R.id.title_msg);
		int titleId = getIntent().getIntExtra("title", -1);
		// -1 marks an absent extra; any passed title switches Done to returning the time locally.
		if(titleId!=-1){
			titleText.setText(titleId);
			isFromNote = true;
		}
		
		mDone.setOnClickListener(this);
		backIcon = (ImageView) findViewById(R.id.back_iocn);
		backIcon.setOnClickListener(this);
		// Bounds are set on both pickers before the values below are applied.
		initDateView();
		String hourFromIntent = getIntent().getStringExtra("hour");
		String minuteFronIntent = getIntent().getStringExtra("minute");
		// Example: hour "7" and minute "30" put the pickers at 7:30, and picking 7:30 again just
		// closes; text such as "7a" throws, which falls back to 8:00 with the 99 sentinels.
		if(!TextUtils.isEmpty(hourFromIntent)&&!TextUtils.isEmpty(minuteFronIntent))
		{
			try {
				hourInt = Integer.parseInt(hourFromIntent);
				minuteInt = Integer.parseInt(minuteFronIntent);
				mStartHourView.setValue(hourInt);
				mStartMinuteView.setValue(minuteInt);
			} catch (Exception e) {
				hourInt = 99;
				minuteInt = 99;
				mStartHourView.setValue(8);
				mStartMinuteView.setValue(0);
			}
		}
		else
		{
			hourInt = 99;
			minuteInt = 99;
			mStartHourView.setValue(8);
			mStartMinuteView.setValue(0);
		}
	}
	private void initDateView() {
		mStartHourView = (NewNumberPicker) findViewById(R.id.startYear_NumberPicker);
		mStartMinuteView = (NewNumberPicker) findViewById(R.id.startMon_NumberPicker);
		// Hours run 0..23 and minutes 0..59.
		mStartHourView.setMaxValue(23);
		mStartHourView.setMinValue(0);
		mStartHourView.setFocusable(true);
		mStartHourView.setFocusableInTouchMode(true);
		mStartMinuteView.setMaxValue(59);
		mStartMinuteView.setMinValue(0);
		mStartMinuteView.setFocusable(true);
		mStartMinuteView.setFocusableInTouchMode(true);
		initData();
		
	}
	private void initData() {
		
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iocn:
			finish();
			break;
		case R.id.done:
			if (isFromNote) {
				backToNote();
			} else {
				doneSetWakeup();
			}
			break;
		default:
			break;
		}
	}
	
	private void backToNote() {
		int hourdone = mStartHourView.getValue();
		int minutedone = mStartMinuteView.getValue();
		// Locale.US keeps ASCII digits, so 7 and 5 give "07:05"; result code 2004 with the
		// "GetPicker" extra is the same reply the save path sends.
		pickerContent = String.format(Locale.US, "%02d:%02d", hourdone, minutedone);
		Intent intent = new Intent();
		intent.putExtra("GetPicker", pickerContent);
		setResult(2004, intent);
		finish();
	}


	private void doneSetWakeup() {
		// network state 0 means no connection
		if(nm.getNetworkState()==0)
		{
			// This check comes before the unchanged test, so without a connection Done only toasts
			// and the screen stays open even if nothing changed.
			new MToast(this, R.string.network_none);
		}
		else
		{
			
			final int hourdone = mStartHourView.getValue();
			final int minutedone = mStartMinuteView.getValue();
			if(hourdone==hourInt&&minutedone==minuteInt)
			{
				finish();
			}
			else
			{
				mProgressDialog.show(R.string.please_wait);
				final Intent intent = new Intent();
				// pickerContent is a field, so the success callback reads the string built here.
				pickerContent = String.format(Locale.US, "%02d:%02d", hourdone, minutedone);
				AppSettings.getInstance().setWakeUpTime(this, pickerContent, new ResultHandler<UplusResult>() {
					
					@Override
					public void onSuccess(UplusResult e) {
						
						// The local user copy changes only after the server accepts the new time.
						UserManager.getInstance(PickWakeUpActivity.this).getCurrentUser().setWakeUpTime(pickerContent);
						intent.putExtra("GetPicker", pickerContent);
						setResult(2004, intent);
						mProgressDialog.dismiss();
						finish();
					}
					
					@Override
					public void onFailure(HDError error, UplusResult e) {
						System.out.println("kk code="+error.getCode());
						System.out.println("kk info="+error.getInfo());
						System.out.println("kk type="+error.getErrorType());
						// On failure the screen stays open with the pickers unchanged so the user
						// can retry.
						mProgressDialog.dismiss();
						if (error.getErrorType() == ErrorType.HTTP_ERROR && error.getCode().equals("0")) {
							new MToast(PickWakeUpActivity.this, R.string.network_none);
						}else {
							new MToast(PickWakeUpActivity.this, R.string.operation_failure);
						}
					}
				});
			}
		}
	}
	@Override
	public void onCancel(DialogInterface arg0) {
		// Fires when the user dismisses the progress dialog and asks HttpRequestManager to cancel
		// requests tied to this activity.
		HttpRequestManager.cancelRequest(this);
	}
}
