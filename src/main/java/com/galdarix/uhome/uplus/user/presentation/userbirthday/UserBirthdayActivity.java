/*
 * Lets the user pick a birthday with three number pickers for year, month and day, and hands the
 * chosen values to a presenter that loads and saves them. onCreate builds the views first and then
 * creates the presenter, which registers itself through setPresenter and starts loading the stored
 * birthday. Year and month changes go to the presenter, which answers through
 * refreshMonthDayRange, so month and day limits follow the chosen year and month and never pass
 * today's date. The done button sends the picked date for saving, and cancelling the progress
 * dialog is passed on to cancelRequest.
 */
package com.galdarix.uhome.uplus.user.presentation.userbirthday;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.NewNumberPicker;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.presentation.R;

import java.util.Calendar;

public class UserBirthdayActivity extends Activity implements View.OnClickListener,
        DialogInterface.OnCancelListener , UserBirthdayContract.View{
    private MProgressDialog mProgressDialog;

    private UserBirthdayContract.Presenter presenter;
    private NewNumberPicker pickerYear, pickerMonth, pickerDay;
    private ImageView imgBack;
    private TextView txtDone;

	/**
	 * Used once in initView to read today's date into the three limits below.
	 */
	private Calendar calendar;
	
	private Context mContext;
	
	/**
	 * Today's year, month (1 to 12) and day; picks in the current year and month are capped at
	 * these.
	 */
	private int yearMAX,monthMAX,dayMAX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.pick_date_activity);
        initView();
        // Runs before start() below, which asks UserInjection for a use case.
        UserInjection.injectContext(this);
        // The constructor passes itself back through setPresenter, which fills the presenter field
        // that the listeners and onClick use; initView must run first so the pickers exist before
        // loaded values arrive.
        UserBirthdayPresenter presenter = new UserBirthdayPresenter(this);
        presenter.start();

    }

    private void initView() {
        mProgressDialog = new MProgressDialog(mContext);
        mProgressDialog.setOnCancelListener(this);
        txtDone = (TextView) findViewById(R.id.done);
        txtDone.setOnClickListener(this);
        imgBack = (ImageView) findViewById(R.id.back_iocn);
        imgBack.setOnClickListener(this);
        calendar = Calendar.getInstance();
        yearMAX = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to match the pickers' months 1 to 12.
        monthMAX = calendar.get(Calendar.MONTH)+1;
        dayMAX = calendar.get(Calendar.DATE);

        pickerYear = (NewNumberPicker) findViewById(R.id.startYear_NumberPicker);
        pickerMonth = (NewNumberPicker) findViewById(R.id.startMon_NumberPicker);
        pickerDay = (NewNumberPicker) findViewById(R.id.startDay_NumberPicker);

        pickerYear.setFocusable(true);
        pickerYear.setFocusableInTouchMode(true);
        pickerMonth.setFocusable(true);
        pickerMonth.setFocusableInTouchMode(true);
        pickerDay.setFocusable(true);
        pickerDay.setFocusableInTouchMode(true);

        // A year change can change the month cap (current year) and February's length (leap
        // years), so all three current values are sent to recompute the ranges.
        pickerYear.setOnValueChangedListener(new NewNumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NewNumberPicker picker, int oldVal, int newVal) {
                int yyyy = pickerYear.getValue();
                int mm = pickerMonth.getValue();
                int dd = pickerDay.getValue();
                presenter.resetRange(yyyy, mm, dd);
            }
        });

        // A month change alters the day count; for example, moving to month 4 caps days at 30.
        pickerMonth.setOnValueChangedListener(new NewNumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NewNumberPicker picker, int oldVal, int newVal) {
                int yyyy = pickerYear.getValue();
                int mm = pickerMonth.getValue();
                int dd = pickerDay.getValue();
				presenter.resetRange(yyyy, mm, dd);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Picker values are sent as they are; the month is 1-based here and the presenter converts
        // it.
        if (id == R.id.done) {
            int yyyy = pickerYear.getValue();
            int mm = pickerMonth.getValue();
            int dd = pickerDay.getValue();
            presenter.modifyBirthday(yyyy, mm, dd);
        } else if (id == R.id.back_iocn) {
            // 关闭页面，结束Activity
            finish();
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        presenter.cancelRequest();
    }

    @Override
    public void showLoadingIndicator(boolean active) {
        if(active) {
            mProgressDialog.show(R.string.please_wait);
        } else {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showNetworkStateError() {
        new MToast(mContext, R.string.network_none);
    }

    @Override
    public void showOperationFailError() {
        new MToast(mContext, R.string.operation_failure);
    }

    @Override
    public void showHaibeiTip(String message) {
        new MToast(mContext, message);
    }

    @Override
    public void refreshMonthDayRange(int yyyy, int mm, int dd) {
		// A year at or past the current one limits months to today's month, and only when that
		// month is also reached are days limited to today's day; otherwise the day range is the
		// real length of the month. Example: with today's month 3 and day 15, picking the current
		// year and month 2 gives months 1 to 3 and days 1 to 28 or 29.
		if (yyyy >= yearMAX) {
			refreshPickerMonthRange(mm, 1, monthMAX);
			if (mm >= monthMAX) {
				refreshPickerDayRange(dd, 1, dayMAX);
			} else {
				resetPickerDayRange(yyyy, mm, dd);
			}
		} else {
			// Earlier years allow every month.
			refreshPickerMonthRange(mm, 1, 12);
			resetPickerDayRange(yyyy, mm, dd);
		}
    }

    @Override
    public void refreshYearRange(int startYear, int endYear) {
        pickerYear.setMinValue(startYear);
        pickerYear.setMaxValue(endYear);
    }

    @Override
    public void showBirthday(int yearInit, int monthInit, int dayInit) {
        pickerYear.setValue(yearInit);
        pickerMonth.setValue(monthInit);
        pickerDay.setValue(dayInit);
    }

    @Override
    public void finishPage() {
        finish();
    }

    @Override
    public void setPresenter(UserBirthdayContract.Presenter presenter) {
        this.presenter = presenter;
    }

	/**
	 * 计算是不是闰年
	 *
	 * @param year
	 * @return
	 */
	private boolean isLeapYear(int year) {
		// Gregorian rule: 2000 is a leap year, but 1900 is not, because it is divisible by 100 and
		// not by 400.
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/**
	 * 大月
	 *
	 * @param month
	 * @return
	 */
	private boolean isBigMonth(int month) {
		// Months that have 31 days.
		return (month == 1 || month == 3 || month == 5 || month == 7 ||
				month == 8 || month == 10 || month == 12);
	}

	/**
	 * 月份范围刷新
	 * @param mm
	 * @param beginMonth
	 * @param endMonth
	 */
	private void refreshPickerMonthRange(int mm, int beginMonth, int endMonth) {
		// The current value is moved into the new bounds before they are applied; for example,
		// month 11 with bounds 1 to 3 becomes 3. A value already inside the bounds is left
		// unchanged.
		if (mm < beginMonth) {
			pickerMonth.setValue(beginMonth);
		} else if (mm > endMonth) {
			pickerMonth.setValue(endMonth);
		}
		pickerMonth.setMinValue(beginMonth);
		pickerMonth.setMaxValue(endMonth);
	}

	/**
	 * 根据年月刷新天数的范围
	 *
	 * @param yyyy
	 * @param mm
	 * @param dd
	 */
	private void resetPickerDayRange(int yyyy, int mm, int dd) {
		// The day count depends only on the month and, for February, on whether yyyy is a leap
		// year: month 2 of 2000 gives 29, month 2 of 1900 gives 28, and month 6 gives 30.
		if (isBigMonth(mm)) {
			refreshPickerDayRange(dd, 1, 31);
		} else if (mm == 2) {
			if (isLeapYear(yyyy)) {
				refreshPickerDayRange(dd, 1, 29);
			} else {
				refreshPickerDayRange(dd, 1, 28);
			}
		} else {
			refreshPickerDayRange(dd, 1, 30);
		}
	}

	/**
	 * 日范围刷新
	 * @param da 日
	 * @param minDay 最小日
	 * @param maxDay 最大日
	 */
	private void refreshPickerDayRange(int da, int minDay, int maxDay) {
		// Same clamping as for months: a day of 31 is lowered to 30 when the maximum becomes 30,
		// before the bounds change.
		if (da < minDay) {
			pickerDay.setValue(minDay);
		} else if (da > maxDay) {
			pickerDay.setValue(maxDay);
		}
		pickerDay.setMinValue(minDay);
		pickerDay.setMaxValue(maxDay);
	}
}
