/*
 * Lets the user pick a wake-up time as an hour and a minute and saves it through AppSettings.
 * onCreate sets up two pickers, 0–23 and 0–59, and preloads them from the "hour" and "minute"
 * string extras, falling back to 08:00. On Done, an unchanged time just closes the screen. A new
 * time is formatted as HH:mm and sent to the server; on success it is stored on the current user
 * and returned to the caller under result code 2004.
 */
package com.galdarix.uhome.uplus.ui;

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
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.manager.AppSettings;
import com.galdarix.uhome.uplus.manager.HttpRequestManager;
import com.galdarix.uhome.uplus.manager.NetManager;
import com.galdarix.uhome.uplus.manager.ResultHandler;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.widget.MProgressDialog;
import com.galdarix.uhome.uplus.widget.MToast;
import com.galdarix.uhome.uplus.widget.NewNumberPicker;

public class PickWakeUpActivity extends Activity implements View.OnClickListener,
		DialogInterface.OnCancelListener {

	private static final String TAG = "PickWakeUpActivity";

	private static final String STR_ZER = "0";
	private String mAlarmFormat;
	private String mBirthdayFormat;
	private Context mContext;
	private UplusApplication app;
	private ImageView backIcon;
	private TextView mDone;
	private TextView titleText;
	private NewNumberPicker mStartHourView;
	private NewNumberPicker mStartMinuteView;

	/**
	 * Hour and minute the screen opened with, compared on Done. 99 marks a missing initial time,
	 * and because the pickers never reach 99, Done then always sends a save.
	 */
	private int hourInt;
	private int minuteInt;
	/**
	 * Kept in a field because the success callback reads it after onClick has returned.
	 */
	private String pickerContent;

	// 网络提示
	private NetManager netManager;
	// 加载进度条
	private MProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
		app.addActivity(this);
		netManager = NetManager.getInstance(this);
		// 网络加载中进度条
		mProgressDialog = new MProgressDialog(mContext);
		mProgressDialog.setOnCancelListener(this);
		mBirthdayFormat = getString(R.string.birthday_show);
		mAlarmFormat = getString(R.string.alarm_show);

		setContentView(R.layout.pick_wake_up_activity);

		mDone = (TextView) findViewById(R.id.done);
		mDone.setOnClickListener(this);
		backIcon = (ImageView) findViewById(R.id.back_iocn);
		backIcon.setOnClickListener(this);

		// Must run before the extras are applied, because it assigns both picker fields.
		initDateView();

		String hourFromIntent = getIntent().getStringExtra("hour");
		String minuteFronIntent = getIntent().getStringExtra("minute");
		// Both extras must be non-empty; if either is missing, the pickers show 08:00.
		if (TextUtils.isEmpty(hourFromIntent)
				|| TextUtils.isEmpty(minuteFronIntent)) {
			hourInt = 99;
			minuteInt = 99;
			mStartHourView.setValue(8);
			mStartMinuteView.setValue(0);
		} else {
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
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.removeActivity(this);
	}

	private void initDateView() {

		mStartHourView = (NewNumberPicker) findViewById(R.id.startYear_NumberPicker);
		mStartMinuteView = (NewNumberPicker) findViewById(R.id.startMon_NumberPicker);

		// 24-hour clock, so there is no AM/PM handling.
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
		case R.id.done: {
			if (netManager.getNetworkState() == 0) {
				new MToast(this, R.string.network_none);
			} else {

				// 获取picker值
				int hourdone = mStartHourView.getValue();
				int minutedone = mStartMinuteView.getValue();
				// Example: opened with "7" and "30" and left at 7:30, the comparison holds, and
				// the screen closes with no request and no result set.
				if (hourdone == hourInt && minutedone == minuteInt) {
					finish();
				} else {
					mProgressDialog.show(R.string.please_wait);

					final Intent intent = new Intent();
					// Zero-pads both parts, so hour 7 and minute 5 become "07:05".
					pickerContent = String.format("%02d:%02d", hourdone,
							minutedone);
					AppSettings.getInstance().setWakeUpTime(this,
							pickerContent, new ResultHandler<UplusResult>() {
								@Override
								public void onSuccess(UplusResult t) {
									UserManager
											.getInstance(
													PickWakeUpActivity.this)
											.getCurrentUser()
											.setWakeUpTime(pickerContent);
									// The caller reads the new time from the "GetPicker" extra
									// when the result code is 2004.
									intent.putExtra("GetPicker", pickerContent);
									setResult(2004, intent);
									mProgressDialog.dismiss();
									finish();
								}

								@Override
								public void onFailure(HDError error,
										UplusResult result) {
									System.out.println("kk code="
											+ error.getCode());
									System.out.println("kk info="
											+ error.getInfo());
									System.out.println("kk type="
											+ error.getErrorType());
									mProgressDialog.dismiss();
									// An HTTP error with code "0" shows a timeout and all other
									// failures show a server error. The screen stays open.
									if (error.getErrorType() == ErrorType.HTTP_ERROR
											&& error.getCode().equals("0")) {
										new MToast(PickWakeUpActivity.this,
												R.string.net_time_out);
									} else {
										new MToast(PickWakeUpActivity.this,
												R.string.network_server_error);
									}
								}
							});

				}

			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog asks HttpRequestManager to cancel the requests started
		// with this activity.
		HttpRequestManager.cancelRequest(this);
	}

}
