/*
 * Shows either a date picker for a birthday or a 24-hour time picker for a wake-up time, chosen by
 * the integer "SetTitle" extra, which is also used as the title string resource. The "year",
 * "month" and "day" extras seed the date, and the current clock seeds the time. Picker listeners
 * copy every change into the year, month, day, hour and minute fields. The done button formats
 * those fields and sends them to the server. On success it updates the cached current user,
 * returns the string under "GetPicker" with result code 2004 and finishes; on failure it shows a
 * toast and stays open.
 */
package com.galdarix.uhome.uplus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.manager.AppSettings;
import com.galdarix.uhome.uplus.manager.ResultHandler;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.widget.MToast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PickDataActivity extends Activity implements View.OnClickListener
{

	private DatePicker date;
	private TimePicker time;
	private ImageView backIcon;
	private TextView mDone;
	private TextView titleText;
	private Context mContext;

	private String pickerContent; // 用于onclick中获取选择的内容
	private String mBirthdayFormat;// 生日显示格式字符串sting字段
	private String mAlarmFormat; // 时间显示格式字符串sting字段
	/**
	 * Title string resource id from the "SetTitle" extra; R.string.birthday selects date mode, and
	 * any other value, including the default 0, selects time mode.
	 */
	private int curTitleResId; // 当前是闹钟还是生日
	private int year;
	/**
	 * Zero-based month as Calendar and DatePicker use it; a 1 is added back when the birthday is
	 * formatted.
	 */
	private int month;
	private int day;
	private int hour;
	private int minute;
	private UplusApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mContext = this;
		// 添加Activity到软件管理类
		app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
		// Registered with the application here and removed again in onDestroy.
		app.addActivity(this);
		setContentView(R.layout.pick_data_activity);
		titleText = (TextView) findViewById(R.id.title_msg);

		mBirthdayFormat = getString(R.string.birthday_show);
		mAlarmFormat = getString(R.string.alarm_show);

		// 完成按钮
		mDone = (TextView) findViewById(R.id.done);
		mDone.setOnClickListener(this);

		// 返回键
		backIcon = (ImageView) findViewById(R.id.back_iocn);
		backIcon.setOnClickListener(this);

		initDateAndTime();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		app.removeActivity(this);
	}

	public void initDateAndTime()
	{

		date = (DatePicker) findViewById(R.id.datepicker);
		time = (TimePicker) findViewById(R.id.timepicker);
		// Must run after both pickers are found, because it sets limits on date and fills the
		// fields that init uses next.
		initDateLimit();

		date.updateDate(year, month + 1, day);
		// init sets the shown date and the listener together; the listener keeps month zero-based,
		// exactly as the picker reports it.
		date.init(year, month, day, new DatePicker.OnDateChangedListener()
		{
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
			{
				PickDataActivity.this.year = year;
				month = monthOfYear;
				day = dayOfMonth;
			}
		});

		time.setIs24HourView(true); // 设置24小时制
		// Only this listener changes hour and minute, so if the user never touches the picker, the
		// current time read in initDateLimit is what gets saved.
		time.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener()
		{
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
			{
				hour = hourOfDay;
				PickDataActivity.this.minute = minute;
			}
		});

		curTitleResId = getIntent().getIntExtra("SetTitle", 0);
		titleText.setText(curTitleResId);

		// Hides the picker that does not belong to the current mode.
		if (curTitleResId == R.string.birthday)
		{ // 现在显示的是生日
			time.setVisibility(View.GONE);
		}
		else
		{
			date.setVisibility(View.GONE); // 隐藏时间天
		}

	}

	public void initDateLimit()
	{

		Calendar temp = Calendar.getInstance();

		String yearIntent = getIntent().getStringExtra("year");
		String monthIntent = getIntent().getStringExtra("month");
		String dayIntent = getIntent().getStringExtra("day");
		// Any missing extra, or any parse failure below, falls back to 1 January 1988; for example
		// "1990", "5", "20" gives year 1990, month 4, day 20.
		if (TextUtils.isEmpty(yearIntent) || TextUtils.isEmpty(monthIntent) || TextUtils.isEmpty(dayIntent))
		{
			year = 1988;
			month = 0;
			day = 1;
		}
		else
		{
			try
			{

				year = Integer.valueOf(yearIntent);
				month = Integer.valueOf(monthIntent) - 1;
				day = Integer.valueOf(dayIntent);
			}
			catch (Exception e)
			{
				year = 1988;
				month = 0;
				day = 1;
			}

		}

		hour = temp.get(Calendar.HOUR_OF_DAY);
		minute = temp.get(Calendar.MINUTE);

		// clear() resets every Calendar field before set(), so each limit falls at midnight and
		// not at the current time of day.
		temp.clear();
		temp.set(1900, 0, 1);
		date.setMinDate(temp.getTimeInMillis());

		temp.clear();
		temp.set(2020, 11, 31);
		date.setMaxDate(temp.getTimeInMillis());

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

				final Intent intent = new Intent();
				if (curTitleResId == R.string.birthday)
				{ // 现在显示的是生日
					// The format receives a one-based month, so the stored month 4 is written as
					// 5.
					pickerContent = String.format(mBirthdayFormat, year, (month + 1), day);
					System.out.println("kk pickercontent " + pickerContent);
					// 网络连接，修改生日
					
					Map<String, String> birthdayMap = new HashMap<String, String>();
					birthdayMap.put("birthday", pickerContent);
					UserManager.getInstance(this).getCurrentUser().updateUserInfo(this, birthdayMap, new ResultHandler<UplusResult>()
					{
						@Override
						public void onSuccess(UplusResult t)
						{
							// The cached user is changed only after the server accepts the update.
							UserManager.getInstance(PickDataActivity.this).getCurrentUser().setBirthday(pickerContent);
							// 当操作成功时
							intent.putExtra("GetPicker", pickerContent);
							setResult(2004, intent);
							finish();
						}

						@Override
						public void onFailure(HDError error, UplusResult t)
						{
							// 当操作失败时
							new MToast(PickDataActivity.this, R.string.set_user_info_error);
						}
					});


				}
				else
				{
					// Pads hour and minute to two ASCII digits with Locale.US, so 7:05 becomes
					// "07" and "05" before they are placed in the alarm format.
					pickerContent = String.format(mAlarmFormat, String.format(Locale.US, "%02d", hour), String.format(Locale.US, "%02d", minute));
					// 网络连接，修改闹钟时间
					AppSettings.getInstance().setWakeUpTime(this, pickerContent, new ResultHandler<UplusResult>()
					{
						@Override
						public void onSuccess(UplusResult t)
						{
							UserManager.getInstance(PickDataActivity.this).getCurrentUser().setWakeUpTime(pickerContent);
							// 当操作成功时
							intent.putExtra("GetPicker", pickerContent);
							setResult(2004, intent);
							finish();
						}

						@Override
						public void onFailure(HDError error, UplusResult t)
						{
							// 当操作失败时
							new MToast(PickDataActivity.this, R.string.set_time_error);
						}
					});
				}
				break;


			default:
				break;
		}

	}
}
