/*
 * Lets the user set a birthday with three number pickers for year, one-based month and day, with
 * years from 1900 to the current year, and saves it to the user profile. onCreate records today's
 * date and decides from the intent extras whether the pickers start at a passed birthday or at
 * today. It then calls initDateView, which sets the picker ranges and registers listeners that
 * keep the day range fitting the chosen month, year and leap year. onClick sends a changed
 * birthday through UserManager while a cancelable progress dialog is shown. Cancelling that dialog
 * runs onCancel, which cancels pending HTTP requests for this activity.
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
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.NewNumberPicker;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class PickDateActivity extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener {
	private static final String TAG = PickDateActivity.class.getSimpleName();
	private Context mContext;
	private TextView mDone;
	private ImageView backIcon;
	private NewNumberPicker mStartYearView;
	private NewNumberPicker mStartMonView;
	private NewNumberPicker mStartDayView;

	private String mBirthdayFormat;
	private String mAlarmFormat;

	/**
	 * The birthday passed in the intent, with a one-based month; onClick compares the pickers
	 * against it to skip saving an unchanged date. These stay 0 when no birthday was passed, so
	 * any pick then counts as changed.
	 */
	private int yearInt;
	private int monthInt;
	private int dayInt;

	/**
	 * Today's date with a one-based month, used as the upper bound for the month and day pickers
	 * in the current year.
	 */
	private int yearMAX;
	private int monthMAX;
	private int dayMAX;
	/**
	 * Set when any of the year, month or day extras is empty; the pickers then open at today, and
	 * the month and day ranges start capped at today's month and day.
	 */
	private boolean mIsTodayMax = false;

	private String pickerContent;
	private MProgressDialog mProgressDialog;
	private NetManager nm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		// The dialog reports cancellation to onCancel so a pending profile request can be
		// cancelled.
		mProgressDialog = new MProgressDialog(mContext);
		mProgressDialog.setOnCancelListener(this);
		// nm is checked in onClick so no request is sent while the network state is 0.
		nm = NetManager.getInstance(this);
		mBirthdayFormat = getString(R.string.birthday_show);
		mAlarmFormat = getString(R.string.alarm_show);

		setContentView(R.layout.pick_date_activity);

		mDone = (TextView) findViewById(R.id.done);
		mDone.setOnClickListener(this);

		backIcon = (ImageView) findViewById(R.id.back_iocn);
		backIcon.setOnClickListener(this);

		Calendar calendar = Calendar.getInstance();
		this.yearMAX = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added to match the month picker's range of 1 to
		// 12.
		this.monthMAX = calendar.get(Calendar.MONTH) + 1;
		this.dayMAX = calendar.get(Calendar.DAY_OF_MONTH);

		String yearFromIntent = getIntent().getStringExtra("year");
		String monthFronIntent = getIntent().getStringExtra("month");
		String dayFromIntent = getIntent().getStringExtra("day");

		if (TextUtils.isEmpty(yearFromIntent) || TextUtils.isEmpty(monthFronIntent) || TextUtils.isEmpty(dayFromIntent)) {
			mIsTodayMax = true;
		}

		// initDateView must run after mIsTodayMax is decided, because the flag picks the starting
		// month and day maxima, and before the values are set below, because it looks up the
		// pickers.
		initDateView();

		if (!mIsTodayMax) {
			// If parsing throws, the stack trace is printed and the pickers keep whatever values
			// were set before the failure; yearInt, monthInt and dayInt may then be only partly
			// filled.
			try {
				this.yearInt = Integer.parseInt(yearFromIntent);
				this.monthInt = Integer.parseInt(monthFronIntent);
				this.dayInt = Integer.parseInt(dayFromIntent);

				this.mStartYearView.setValue(yearInt, true);
				this.mStartMonView.setValue(monthInt, true);
				this.mStartDayView.setValue(dayInt, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			mIsTodayMax = true;
			// Today's date already lies at the top of the ranges that initDateView set for this
			// case.
			this.mStartYearView.setValue(this.yearMAX);
			this.mStartMonView.setValue(this.monthMAX);
			this.mStartDayView.setValue(this.dayMAX);
		}
	}

	/**
	 * Puts day into dayPicker, replacing a value below 0 or above 31 with 1. The listeners call it
	 * with 28, 29 or 30 to move an out-of-range day to the last day of the month.
	 */
	private void initNumberPick(int day, NewNumberPicker dayPicker) {
		if ((day < 0) || (day > 31)) {
			day = 1;
		}
		dayPicker.setValue(day);
	}

	private void initDateView() {
		this.mStartYearView = ((NewNumberPicker) findViewById(R.id.startYear_NumberPicker));
		this.mStartMonView = ((NewNumberPicker) findViewById(R.id.startMon_NumberPicker));
		this.mStartDayView = ((NewNumberPicker) findViewById(R.id.startDay_NumberPicker));

		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);

		// Years run from 1900 to the current year, and no listener changes this range later.
		this.mStartYearView.setMaxValue(currentYear);
		this.mStartYearView.setMinValue(1900);
		this.mStartYearView.setFocusable(true);
		this.mStartYearView.setFocusableInTouchMode(true);

		if (mIsTodayMax) {
			this.mStartMonView.setMaxValue(this.monthMAX);
		} else {
			this.mStartMonView.setMaxValue(12);
		}
		this.mStartMonView.setMinValue(1);
		this.mStartMonView.setFocusable(true);
		this.mStartMonView.setFocusableInTouchMode(true);

		if (!mIsTodayMax) {
			this.mStartDayView.setMaxValue(31);
		} else {
			this.mStartDayView.setMaxValue(this.dayMAX);
		}
		this.mStartDayView.setMinValue(1);
		this.mStartDayView.setFocusable(true);
		this.mStartDayView.setFocusableInTouchMode(true);

		// A year change first recomputes the day range for the selected month, then the month
		// range, because only the current year limits the months.
		this.mStartYearView.setOnValueChangedListener(new NewNumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NewNumberPicker picker, int oldVal, int newVal) {
				int year = PickDateActivity.this.mStartYearView.getValue();
				int month = PickDateActivity.this.mStartMonView.getValue();
				int day = PickDateActivity.this.mStartDayView.getValue();

				Log.i(TAG, "MONTH=" + month + ";DAY=" + day);

				// In the current year at or past today's month, days are capped at today's day,
				// and a later selected day is pulled back to it.
				if ((year == PickDateActivity.this.yearMAX) && (month >= PickDateActivity.this.monthMAX)) {
					PickDateActivity.this.mStartDayView.setMaxValue(PickDateActivity.this.dayMAX);
					PickDateActivity.this.mStartDayView.setMinValue(1);
					if (day > PickDateActivity.this.dayMAX) {
						PickDateActivity.this.mStartDayView.setValue(PickDateActivity.this.dayMAX);
					}

					PickDateActivity.this.mStartDayView.setFocusable(true);
					PickDateActivity.this.mStartDayView.setFocusableInTouchMode(true);
				} else if (((year % 4 != 0) || (year % 100 == 0)) && (year % 400 != 0)) {
					if ((month == 1) || (month == 3) || (month == 5) || (month == 7) || (month == 8) || (month == 10)
							|| (month == 12)) {
						PickDateActivity.this.mStartDayView.setMaxValue(31);
						PickDateActivity.this.mStartDayView.setMinValue(1);
						PickDateActivity.this.mStartDayView.setFocusable(true);
						PickDateActivity.this.mStartDayView.setFocusableInTouchMode(true);
					} else if (month == 2) {
						// A day past the month's end, for example 31 when switching to February of
						// 2001, is moved to 28 before the maximum is lowered.
						if ((day < 1) || (day > 28)) {
							PickDateActivity.this.initNumberPick(28, PickDateActivity.this.mStartDayView);
						}
						PickDateActivity.this.mStartDayView.setMaxValue(28);
						PickDateActivity.this.mStartDayView.setMinValue(1);
						PickDateActivity.this.mStartDayView.setFocusable(true);
						PickDateActivity.this.mStartDayView.setFocusableInTouchMode(true);
					} else {
						if ((day < 1) || (day > 30)) {
							PickDateActivity.this.initNumberPick(30, PickDateActivity.this.mStartDayView);
						}
						PickDateActivity.this.mStartDayView.setMaxValue(30);
						PickDateActivity.this.mStartDayView.setMinValue(1);
						PickDateActivity.this.mStartDayView.setFocusable(true);
						PickDateActivity.this.mStartDayView.setFocusableInTouchMode(true);
					}
				} else if ((month == 1) || (month == 3) || (month == 5) || (month == 7) || (month == 8) || (month == 10)
						|| (month == 12)) {
					PickDateActivity.this.mStartDayView.setMaxValue(31);
					PickDateActivity.this.mStartDayView.setMinValue(1);
					PickDateActivity.this.mStartDayView.setFocusable(true);
					PickDateActivity.this.mStartDayView.setFocusableInTouchMode(true);
				} else if (month == 2) {
					if ((day < 1) || (day > 29)) {
						PickDateActivity.this.initNumberPick(29, PickDateActivity.this.mStartDayView);
					}
					PickDateActivity.this.mStartDayView.setMaxValue(29);
					PickDateActivity.this.mStartDayView.setMinValue(1);
					PickDateActivity.this.mStartDayView.setFocusable(true);
					PickDateActivity.this.mStartDayView.setFocusableInTouchMode(true);
				} else {
					if ((day < 1) || (day > 30)) {
						PickDateActivity.this.initNumberPick(30, PickDateActivity.this.mStartDayView);
					}
					PickDateActivity.this.mStartDayView.setMaxValue(30);
					PickDateActivity.this.mStartDayView.setMinValue(1);
					PickDateActivity.this.mStartDayView.setFocusable(true);
					PickDateActivity.this.mStartDayView.setFocusableInTouchMode(true);
				}

				// Choosing the current year limits months to today's month, and any other year
				// allows all twelve; only the range is changed here, not the selected month.
				if (year == PickDateActivity.this.yearMAX) {
					PickDateActivity.this.mStartMonView.setMaxValue(PickDateActivity.this.monthMAX);
					PickDateActivity.this.mStartMonView.setMinValue(1);
					PickDateActivity.this.mStartMonView.setFocusable(true);
					PickDateActivity.this.mStartMonView.setFocusableInTouchMode(true);
				} else {
					PickDateActivity.this.mStartMonView.setMaxValue(12);
					PickDateActivity.this.mStartMonView.setMinValue(1);
					PickDateActivity.this.mStartMonView.setFocusable(true);
					PickDateActivity.this.mStartMonView.setFocusableInTouchMode(true);
				}
			}
		});
		// Month changes apply the same day-range rules as year changes, with one difference in the
		// first branch.
		this.mStartMonView.setOnValueChangedListener(new NewNumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NewNumberPicker picker, int oldVal, int newVal) {
				int year = PickDateActivity.this.mStartYearView.getValue();
				int month = PickDateActivity.this.mStartMonView.getValue();
				int day = PickDateActivity.this.mStartDayView.getValue();

				// Selecting today's month in the current year sets the day to today's day even if
				// an earlier day was chosen, whereas the year listener only pulls a later day
				// back.
				if ((year == PickDateActivity.this.yearMAX) && (month == PickDateActivity.this.monthMAX)) {
					PickDateActivity.this.mStartDayView.setMaxValue(PickDateActivity.this.dayMAX);
					PickDateActivity.this.mStartDayView.setMinValue(1);
					PickDateActivity.this.mStartDayView.setValue(PickDateActivity.this.dayMAX);

					PickDateActivity.this.mStartDayView.setFocusable(true);
					PickDateActivity.this.mStartDayView.setFocusableInTouchMode(true);
				} else if (((year % 4 != 0) || (year % 100 == 0)) && (year % 400 != 0)) {
					if ((month == 1) || (month == 3) || (month == 5) || (month == 7) || (month == 8) || (month == 10)
							|| (month == 12)) {
						PickDateActivity.this.mStartDayView.setMaxValue(31);
						PickDateActivity.this.mStartDayView.setMinValue(1);
						PickDateActivity.this.mStartDayView.setFocusable(true);
						PickDateActivity.this.mStartDayView.setFocusableInTouchMode(true);
					} else if (month == 2) {
						if ((day < 1) || (day > 28)) {
							PickDateActivity.this.initNumberPick(28, PickDateActivity.this.mStartDayView);
						}
						PickDateActivity.this.mStartDayView.setMaxValue(28);
						PickDateActivity.this.mStartDayView.setMinValue(1);
						PickDateActivity.this.mStartDayView.setFocusable(true);
						PickDateActivity.this.mStartDayView.setFocusableInTouchMode(true);
					} else {
						if ((day < 1) || (day > 30)) {
							PickDateActivity.this.initNumberPick(30, PickDateActivity.this.mStartDayView);
						}
						PickDateActivity.this.mStartDayView.setMaxValue(30);
						PickDateActivity.this.mStartDayView.setMinValue(1);
						PickDateActivity.this.mStartDayView.setFocusable(true);
						PickDateActivity.this.mStartDayView.setFocusableInTouchMode(true);
					}
				} else if ((month == 1) || (month == 3) || (month == 5) || (month == 7) || (month == 8) || (month == 10)
						|| (month == 12)) {
					PickDateActivity.this.mStartDayView.setMaxValue(31);
					PickDateActivity.this.mStartDayView.setMinValue(1);
					PickDateActivity.this.mStartDayView.setFocusable(true);
					PickDateActivity.this.mStartDayView.setFocusableInTouchMode(true);
				} else if (month == 2) {
					if ((day < 1) || (day > 29)) {
						PickDateActivity.this.initNumberPick(29, PickDateActivity.this.mStartDayView);
					}
					PickDateActivity.this.mStartDayView.setMaxValue(29);
					PickDateActivity.this.mStartDayView.setMinValue(1);
					PickDateActivity.this.mStartDayView.setFocusable(true);
					PickDateActivity.this.mStartDayView.setFocusableInTouchMode(true);
				} else {
					if ((day < 1) || (day > 30)) {
						PickDateActivity.this.initNumberPick(30, PickDateActivity.this.mStartDayView);
					}
					PickDateActivity.this.mStartDayView.setMaxValue(30);
					PickDateActivity.this.mStartDayView.setMinValue(1);
					PickDateActivity.this.mStartDayView.setFocusable(true);
					PickDateActivity.this.mStartDayView.setFocusableInTouchMode(true);
				}
			}
		});
		// Day changes trigger nothing; onClick reads the day picker directly.
		this.mStartDayView.setOnValueChangedListener(new NewNumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NewNumberPicker picker, int oldVal, int newVal) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iocn:
			finish();
			break;
		case R.id.done:
			int yeardone = this.mStartYearView.getValue();
			int monthdone = this.mStartMonView.getValue();
			int daydone = this.mStartDayView.getValue();

			// When the pickers still show the passed birthday, the activity closes without a
			// request and without setting a result.
			if ((yeardone == this.yearInt) && (monthdone == this.monthInt) && (daydone == this.dayInt)) {
				finish();
			} else {
				// With no network, a toast is shown and the activity stays open without sending
				// anything.
				if (this.nm.getNetworkState() == 0) {
					new MToast(this, R.string.network_none);
				} else {
					// The dialog stays up until the server answers, and both callbacks dismiss it.
					mProgressDialog.show(R.string.please_wait);
					{
						Log.d("PickDateActivity", "Picker done");
						final Intent intent = new Intent();

						// The month picker is already one-based, so year, month and day fill the
						// birthday_show slots in that order without adjustment.
						pickerContent = String.format(this.mBirthdayFormat, yeardone, monthdone, daydone);
						System.out.println("kk pickercontent " + pickerContent);

						Map<String, String> birthdayMap = new HashMap<String, String>();
						birthdayMap.put("birthday", pickerContent);

						UserManager.getInstance(this).updateUserProfile(this, birthdayMap, true, new ResultHandler<UplusResult>() {

							@Override
							public void onSuccess(UplusResult e) {
								// A non-empty integral message on the current user is shown as a
								// toast before the cached birthday is updated and the text is
								// returned under "GetPicker".
								if (!TextUtils.isEmpty(UserManager.getInstance(PickDateActivity.this).getCurrentUser()
										.getIntegralMessage())) {
									new MToast(PickDateActivity.this, UserManager.getInstance(PickDateActivity.this).getCurrentUser()
											.getIntegralMessage());
								}

								UserManager.getInstance(PickDateActivity.this).getCurrentUser().setBirthday(pickerContent);
								intent.putExtra("GetPicker", pickerContent);
								setResult(2004, intent);
								mProgressDialog.dismiss();
								finish();
							}

							@Override
							public void onFailure(HDError error, UplusResult e) {
								mProgressDialog.dismiss();
								// An HTTP_ERROR whose code is "0" is reported as no network, and
								// every other failure shows the operation-failure toast; the
								// activity stays open in both cases.
								if (ErrorType.HTTP_ERROR == error.getErrorType() && "0".equals(error.getCode())) {
									new MToast(PickDateActivity.this, R.string.network_none);
								} else {
									new MToast(PickDateActivity.this, R.string.operation_failure);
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
		// Runs when the user cancels the progress dialog, asking HttpRequestManager to cancel the
		// requests tied to this activity.
		HttpRequestManager.cancelRequest(this);
	}
}
