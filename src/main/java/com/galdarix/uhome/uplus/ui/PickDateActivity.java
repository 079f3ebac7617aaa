/*
 * Lets the user pick a birthday on three NewNumberPicker wheels: year, month (1–12) and day. The
 * wheels never allow a date later than today, and the day range follows the length of the chosen
 * month. Today's date is read once in onCreate, before initDateView sets the wheel ranges and
 * their listeners. The year and month listeners recompute the day range each time, and the year
 * listener also recomputes the month range. Done skips the request when nothing changed, checks
 * the network, shows a progress dialog and sends the birthday through UserManager. Cancelling the
 * dialog cancels this activity's pending requests.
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
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.HttpRequestManager;
import com.galdarix.uhome.uplus.manager.NetManager;
import com.galdarix.uhome.uplus.manager.ResultHandler;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.widget.MProgressDialog;
import com.galdarix.uhome.uplus.widget.MToast;
import com.galdarix.uhome.uplus.widget.NewNumberPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PickDateActivity extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener
{

	private ImageView backIcon;
	private TextView mDone;
	private NewNumberPicker mStartYearView;
	private NewNumberPicker mStartMonView;
	private NewNumberPicker mStartDayView;
	private TextView titleText;
	private Context mContext;
	private NetManager nm;

	private String pickerContent; // 用于onclick中获取选择的内容
	private String mBirthdayFormat;// 生日显示格式字符串sting字段
	private String mAlarmFormat; // 时间显示格式字符串sting字段

	/**
	 * These stay 0 when the extras are missing; on a parse failure, the fields parsed before the
	 * failing one keep their values. The unchanged-date check in onClick compares against them.
	 */
	private int yearInt; // 从上个界面获取到的年
	private int monthInt; // 从上个界面获取到的月
	private int dayInt; // 从上个界面获取到的日
	private UplusApplication app;

	private MProgressDialog mProgressDialog;

	/**
	 * Today's year, one-based month and day; these are the upper bounds for the wheels.
	 */
	private int yearMAX;

	private int monthMAX;

	private int dayMAX;

	/**
	 * Used by initNumberPick to detect a leading zero.
	 */
	private static final String STR_ZER = "0"; // 补零时用到的字符字段
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		// 添加Activity到软件管理类
		app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
		app.addActivity(this);
		mProgressDialog = new MProgressDialog(mContext);
		// Cancelling the dialog triggers onCancel, which cancels the request in flight.
		mProgressDialog.setOnCancelListener(this);
		nm = NetManager.getInstance(this);
		mBirthdayFormat = getString(R.string.birthday_show);
		mAlarmFormat = getString(R.string.alarm_show);
		setContentView(R.layout.pick_date_activity);

		mDone = (TextView) findViewById(R.id.done);
		mDone.setOnClickListener(this);

		backIcon = (ImageView) findViewById(R.id.back_iocn);
		backIcon.setOnClickListener(this);

		// Must be read before initDateView, which uses yearMAX for the year range.
		Calendar calendar = Calendar.getInstance();
		yearMAX = calendar.get(Calendar.YEAR);
		monthMAX = calendar.get(Calendar.MONTH) + 1;
		dayMAX = calendar.get(Calendar.DAY_OF_MONTH);

		initDateView();
		String yearFromIntent = getIntent().getStringExtra("year");
		String monthFronIntent = getIntent().getStringExtra("month");
		String dayFromIntent = getIntent().getStringExtra("day");
		// If any extra is missing, the wheels start at 1984-12-26, and yearInt, monthInt and
		// dayInt stay 0.
		if (TextUtils.isEmpty(yearFromIntent) || TextUtils.isEmpty(monthFronIntent) || TextUtils.isEmpty(dayFromIntent))
		{
			mStartYearView.setValue(1984);
			mStartMonView.setValue(12);
			mStartDayView.setValue(26);
		}
		else
		{
			try
			{

				yearInt = Integer.parseInt(yearFromIntent);
				monthInt = Integer.parseInt(monthFronIntent);
				dayInt = Integer.parseInt(dayFromIntent);
				mStartYearView.setValue(yearInt, true);
				mStartMonView.setValue(monthInt, true);
				mStartDayView.setValue(dayInt, true);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		app.removeActivity(this);

	}

	/**
	 * Sets the picker from the text before the first ':'; a string without a colon, such as "29",
	 * splits into itself. A leading zero is dropped by keeping only the second character, so "08"
	 * gives 8 and "29" gives 29; only two-character values work in the zero case.
	 */
	private void initNumberPick(String timeStr, NewNumberPicker hourPicker)
	{
		if (timeStr.contains(":") == false)
		{
			new RuntimeException("传输的" + timeStr + "不符合逻辑");
		}
		String[] arrays = timeStr.split(":");
		if (arrays[0].startsWith(STR_ZER))
		{
			hourPicker.setValue(Integer.valueOf(arrays[0].substring(1, 2)));
		}
		else
		{
			hourPicker.setValue(Integer.valueOf(arrays[0]));
		}
	}

	/**
	 * Returns today's date formatted as yyyy-MM-dd with the default locale.
	 */
	private String getDate()
	{
		// 获取当前的时间值
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		// 将时间值赋值给字符串
		return formatter.format(curDate);
	}


	private void initDateView()
	{

		mStartYearView = (NewNumberPicker) findViewById(R.id.startYear_NumberPicker);
		mStartMonView = (NewNumberPicker) findViewById(R.id.startMon_NumberPicker);
		mStartDayView = (NewNumberPicker) findViewById(R.id.startDay_NumberPicker);

		// Starting ranges are year 1900 to the current year, month 1 to 12 and day 1 to 31; the
		// listeners narrow them later.
		mStartYearView.setMaxValue(yearMAX);
		mStartYearView.setMinValue(1900);
		mStartYearView.setFocusable(true);
		mStartYearView.setFocusableInTouchMode(true);

		mStartMonView.setMaxValue(12);
		mStartMonView.setMinValue(1);
		mStartMonView.setFocusable(true);
		mStartMonView.setFocusableInTouchMode(true);

		mStartDayView.setMaxValue(31);
		mStartDayView.setMinValue(1);
		mStartDayView.setFocusable(true);
		mStartDayView.setFocusableInTouchMode(true);

		// Reads all three wheels again rather than trusting newVal, because the day range depends
		// on year and month together.
		mStartYearView.setOnValueChangedListener(new NewNumberPicker.OnValueChangeListener()
		{

			@Override
			public void onValueChange(NewNumberPicker picker, int oldVal, int newVal)
			{

				int year = mStartYearView.getValue();
				int month = mStartMonView.getValue();
				int day = mStartDayView.getValue();
				// In the current year and month, the day range ends at today's day, so a future
				// date cannot be picked.
				if (year == yearMAX && month == monthMAX)
				{ // 不充许选择未来的日期
					mStartDayView.setMaxValue(dayMAX);
					mStartDayView.setMinValue(1);
					mStartDayView.setFocusable(true);
					mStartDayView.setFocusableInTouchMode(true);
				}
				else
				{
					// Gregorian leap-year rule: 2000 is divisible by 400, so it is a leap year and
					// February gets 29 days; 1900 is divisible by 100 but not 400, so February
					// gets 28.
					if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0)
					{ // 判断是否为闰年
						if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12)
						{
							mStartDayView.setMaxValue(31);
							mStartDayView.setMinValue(1);
							mStartDayView.setFocusable(true);
							mStartDayView.setFocusableInTouchMode(true);

						} // end if
						else
						{
							if (month == 2)
							{
								// For example, day 31 in February is moved to 29 before the
								// maximum shrinks.
								if (day < 1 || day > 29)
								{
									initNumberPick("29", mStartDayView);
								}
								mStartDayView.setMaxValue(29);
								mStartDayView.setMinValue(1);
								mStartDayView.setFocusable(true);
								mStartDayView.setFocusableInTouchMode(true);
							}
							else
							{
								if (day < 1 || day > 30)
								{
									initNumberPick("30", mStartDayView);
								}
								mStartDayView.setMaxValue(30);
								mStartDayView.setMinValue(1);
								mStartDayView.setFocusable(true);
								mStartDayView.setFocusableInTouchMode(true);
							}

						}

					}
					else
					{ // 非闰年

						if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12)
						{
							mStartDayView.setMaxValue(31);
							mStartDayView.setMinValue(1);
							mStartDayView.setFocusable(true);
							mStartDayView.setFocusableInTouchMode(true);

						} // end if
						else
						{
							if (month == 2)
							{
								if (day < 1 || day > 28)
								{
									initNumberPick("28", mStartDayView);
								}
								mStartDayView.setMaxValue(28);
								mStartDayView.setMinValue(1);
								mStartDayView.setFocusable(true);
								mStartDayView.setFocusableInTouchMode(true);
							}
							else
							{
								if (day < 1 || day > 30)
								{
									initNumberPick("30", mStartDayView);
								}
								mStartDayView.setMaxValue(30);
								mStartDayView.setMinValue(1);
								mStartDayView.setFocusable(true);
								mStartDayView.setFocusableInTouchMode(true);
							}

						}

					}

				}
				// Only the year listener changes the month range: in the current year it is capped
				// at the current month, and otherwise it is 1 to 12.
				if (year == yearMAX)
				{
					mStartMonView.setMaxValue(monthMAX);
					mStartMonView.setMinValue(1);
					mStartMonView.setFocusable(true);
					mStartMonView.setFocusableInTouchMode(true);
				}
				else
				{
					mStartMonView.setMaxValue(12);
					mStartMonView.setMinValue(1);
					mStartMonView.setFocusable(true);
					mStartMonView.setFocusableInTouchMode(true);
				}

			}
		});

		// Uses the same day-range rules as the year listener but leaves the month range alone.
		mStartMonView.setOnValueChangedListener(new NewNumberPicker.OnValueChangeListener()
		{

			@Override
			public void onValueChange(NewNumberPicker picker, int oldVal, int newVal)
			{

				int year = mStartYearView.getValue();
				int month = mStartMonView.getValue();
				int day = mStartDayView.getValue();

				if (year == yearMAX && month == monthMAX)
				{ // 不充许选择未来的日期
					mStartDayView.setMaxValue(dayMAX);
					mStartDayView.setMinValue(1);
					mStartDayView.setFocusable(true);
					mStartDayView.setFocusableInTouchMode(true);
				}
				else
				{
					if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0)
					{ // 判断是否为闰年
						if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12)
						{
							mStartDayView.setMaxValue(31);
							mStartDayView.setMinValue(1);
							mStartDayView.setFocusable(true);
							mStartDayView.setFocusableInTouchMode(true);

						} // end if
						else
						{
							if (month == 2)
							{
								if (day < 1 || day > 29)
								{
									initNumberPick("29", mStartDayView);
								}
								mStartDayView.setMaxValue(29);
								mStartDayView.setMinValue(1);
								mStartDayView.setFocusable(true);
								mStartDayView.setFocusableInTouchMode(true);
							}
							else
							{
								if (day < 1 || day > 30)
								{
									initNumberPick("30", mStartDayView);
								}
								mStartDayView.setMaxValue(30);
								mStartDayView.setMinValue(1);
								mStartDayView.setFocusable(true);
								mStartDayView.setFocusableInTouchMode(true);
							}

						}

					}
					else
					{ // 非闰年

						if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12)
						{
							mStartDayView.setMaxValue(31);
							mStartDayView.setMinValue(1);
							mStartDayView.setFocusable(true);
							mStartDayView.setFocusableInTouchMode(true);

						} // end if
						else
						{
							if (month == 2)
							{
								if (day < 1 || day > 28)
								{
									initNumberPick("28", mStartDayView);
								}
								mStartDayView.setMaxValue(28);
								mStartDayView.setMinValue(1);
								mStartDayView.setFocusable(true);
								mStartDayView.setFocusableInTouchMode(true);
							}
							else
							{
								if (day < 1 || day > 30)
								{
									initNumberPick("30", mStartDayView);
								}
								mStartDayView.setMaxValue(30);
								mStartDayView.setMinValue(1);
								mStartDayView.setFocusable(true);
								mStartDayView.setFocusableInTouchMode(true);
							}

						}

					}

				}

			}
		});

		mStartDayView.setOnValueChangedListener(new NewNumberPicker.OnValueChangeListener()
		{

			@Override
			public void onValueChange(NewNumberPicker picker, int oldVal, int newVal)
			{

			}
		});

		initData();
	}

	private void initData()
	{

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back_iocn:
				finish();
				break;

			case R.id.done:
				int yeardone = mStartYearView.getValue();
				int monthdone = mStartMonView.getValue();
				int daydone = mStartDayView.getValue();
				// If nothing changed, the activity finishes without a request and without setting
				// a result. On the default path, yearInt is 0, so this never matches.
				if (yeardone == yearInt && monthdone == monthInt && daydone == dayInt)
				{ // 如果选择的生日没有改变，就直接退出
					finish();
					return;
				}
				// A network state of 0 shows a toast and keeps the screen open.
				if (nm.getNetworkState() == 0)
				{
					new MToast(this, R.string.network_none);
					return;
				}
				mProgressDialog.show(R.string.please_wait);

				Log.d("PickDateActivity", "Picker done");


				final Intent intent = new Intent();
				{
					// The month wheel is already one-based, so no adjustment is needed before
					// formatting.
					pickerContent = String.format(mBirthdayFormat, yeardone, monthdone, daydone);
					System.out.println("kk pickercontent " + pickerContent);
					// 网络连接，修改生日
					
					Map<String, String> birthdayMap = new HashMap<String, String>();
					birthdayMap.put("birthday", pickerContent);
					UserManager.getInstance(this).getCurrentUser().updateUserInfo(this, birthdayMap, new ResultHandler<UplusResult>()
					{
						@Override
						public void onSuccess(UplusResult t)
						{
							UserManager.getInstance(PickDateActivity.this).getCurrentUser().setBirthday(pickerContent);
							// 当操作成功时
							intent.putExtra("GetPicker", pickerContent);
							// Result code 2004 with the "GetPicker" extra carries the new birthday
							// string back to the caller.
							setResult(2004, intent);
							mProgressDialog.dismiss();
							finish();
						}

						@Override
						public void onFailure(HDError error, UplusResult t)
						{
							// 当操作失败时
							mProgressDialog.dismiss();
							// An HTTP_ERROR whose code is "0" shows the time-out message; every
							// other failure shows the generic one. The dialog is dismissed first
							// in both cases.
							if(error.getErrorType()==ErrorType.HTTP_ERROR&&error.getCode().equals("0")){
								new MToast(PickDateActivity.this, R.string.net_time_out);
							}else{
								new MToast(PickDateActivity.this, R.string.operation_failure);
							}
							
						}
					});

				}

			// The done case has no break of its own and ends here.
			default:
				break;
		}

	}

	/**
	 * Runs when the progress dialog is cancelled and cancels the requests registered for this
	 * activity.
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		// 关闭dialog时要取消请求
		HttpRequestManager.cancelRequest(PickDateActivity.this);

	}

}
