/*
 * Lets the user pick either a birthday date or a wake-up time, chosen by a title string resource
 * id passed in the intent, and saves the choice to the server. initDateAndTime finds both pickers
 * and has initDateLimit seed year, month, day, hour and minute. It then registers listeners that
 * copy every picker change back into those fields. onClick reads the fields, formats them with a
 * string resource and sends the update through UserManager or AppSettings. On success it stores
 * the value on the current user and returns it to the caller under "GetPicker".
 */
package com.galdarix.uhome.uplus.ui.activity;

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
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.userinfo.AppSettings;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.ui.widget.MToast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PickDataActivity extends Activity implements View.OnClickListener {
	/**
	 * 年
	 */
	private int year;
	/**
	 * 月
	 */
	private int month;
	/**
	 * 日
	 */
	private int day;

	/**
	 * 小时
	 */
	private int hour;
	/**
	 * 分
	 */
	private int minute;

	private DatePicker date;

	private TimePicker time;
	private TextView mDone;
	private ImageView backIcon;
	private TextView titleText;
	private Context mContext;

	private String pickerContent;

	private String mBirthdayFormat;
	private String mAlarmFormat;

	/**
	 * String resource id from the "SetTitle" extra; a value equal to R.string.birthday selects
	 * date mode and any other value selects time mode, both here and in onClick.
	 */
	private int curTitleResId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		setContentView(R.layout.pick_data_activity);

		titleText = (TextView) findViewById(R.id.title_msg);
		mBirthdayFormat = getString(R.string.birthday_show);
		mAlarmFormat = getString(R.string.alarm_show);

		mDone = (TextView) findViewById(R.id.done);
		mDone.setOnClickListener(this);

		backIcon = (ImageView) findViewById(R.id.back_iocn);
		backIcon.setOnClickListener(this);

		initDateAndTime();
	}

	public void initDateAndTime() {
		// The pickers must be looked up before initDateLimit runs, because it sets the
		// DatePicker's minimum and maximum dates.
		date = (DatePicker) findViewById(R.id.datepicker);
		time = (TimePicker) findViewById(R.id.timepicker);

		initDateLimit();

		date.updateDate(year, (month + 1), day);
		// init shows the seeded date, whose month is zero-based, and its listener keeps year,
		// month and day in step with the picker so onClick sees the last choice.
		date.init(year, month, day, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker arg0, int year, int month,
					int day) {

				PickDataActivity.this.year = year;
				PickDataActivity.this.month = month;
				PickDataActivity.this.day = day;
			}
		});

		time.setIs24HourView(true);
		// hour and minute keep the current time read in initDateLimit until the user changes the
		// TimePicker.
		time.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker arg0, int hour, int minute) {

				PickDataActivity.this.hour = hour;
				PickDataActivity.this.minute = minute;
			}
		});

		curTitleResId = getIntent().getIntExtra("SetTitle", 0);

		titleText.setText(curTitleResId);

		// Only one picker is shown: birthday mode hides the time picker, and every other title
		// hides the date picker.
		if (curTitleResId == R.string.birthday) {
			time.setVisibility(View.GONE);

		} else {
			date.setVisibility(View.GONE);
		}
	}

	public void initDateLimit() {
		final Calendar temp = Calendar.getInstance();

		String yearIntent = getIntent().getStringExtra("year");
		String monthIntent = getIntent().getStringExtra("month");
		String dayIntent = getIntent().getStringExtra("day");
		// All three extras must be non-empty to be used. The month extra is one-based, so "3"
		// becomes 2, which DatePicker shows as March. A missing extra or an unparsable value falls
		// back to a fixed default date.
		if (!TextUtils.isEmpty(yearIntent) && !TextUtils.isEmpty(monthIntent) && !TextUtils.isEmpty(dayIntent)) {
			// 生日可能无法解析，此时赋默认值
			try {
				year = Integer.valueOf(yearIntent);
				month = Integer.valueOf(monthIntent) - 1;
				day = Integer.valueOf(dayIntent);
			} catch (Exception e) {
				year = 1988;
				month = 1 - 1;
				day = 1;
			}
		} else {
			year = 1988;
			month = 1 - 1;
			day = 1;
		}

		// Hour and minute are read before temp.clear() below, which wipes the current time from
		// this Calendar.
		hour = temp.get(Calendar.HOUR_OF_DAY);
		minute = temp.get(Calendar.MINUTE);

		// clear() zeroes every field, so each bound falls at the start of its day rather than at
		// the current time of day.
		temp.clear();
		temp.set(1900, 0, 1);
		date.setMinDate(temp.getTimeInMillis());
		temp.clear();
		temp.set(2020, 11, 31);
		date.setMaxDate(temp.getTimeInMillis());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iocn:
			finish();
			break;
		case R.id.done:
			final Intent intent = new Intent();

			if (curTitleResId == R.string.birthday) {
				// month is zero-based here, so one is added back before year, month and day fill
				// the birthday_show format.
				pickerContent = String.format(mBirthdayFormat, year, (month + 1), day);
				System.out.println("kk pickercontent " + pickerContent);

				Map<String, String> birthdayMap = new HashMap<String, String>();
				birthdayMap.put("birthday", pickerContent);
				// The activity stays open until the server answers; on failure only a toast is
				// shown, and the user can press done again.
				UserManager.getInstance(this).updateUserInfo(this, birthdayMap, new ResultHandler<UplusResult>() {

					@Override
					public void onSuccess(UplusResult e) {
						// The cached user is updated only after the server accepts the change, and
						// the same text is handed back to the caller.
						UserManager.getInstance(PickDataActivity.this).getCurrentUser().setBirthday(pickerContent);
						intent.putExtra("GetPicker", pickerContent);
						setResult(2004, intent);
						finish();
					}

					@Override
					public void onFailure(HDError error, UplusResult e) {
						new MToast(PickDataActivity.this, R.string.set_user_info_error);
					}
				});
			} else {

				// Both parts are zero-padded to two digits with Locale.US, so 7:05 yields "07" and
				// "05" for the alarm_show format.
				pickerContent = String.format(Locale.US, mAlarmFormat, String.format(Locale.US, "%02d", hour),
						String.format(Locale.US, "%02d", minute));

				AppSettings.getInstance().setWakeUpTime(this, pickerContent, new ResultHandler<UplusResult>() {

					@Override
					public void onSuccess(UplusResult e) {
						UserManager.getInstance(PickDataActivity.this).getCurrentUser().setWakeUpTime(pickerContent);
						intent.putExtra("GetPicker", pickerContent);
						setResult(2004, intent);
						finish();
					}

					@Override
					public void onFailure(HDError error, UplusResult e) {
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
