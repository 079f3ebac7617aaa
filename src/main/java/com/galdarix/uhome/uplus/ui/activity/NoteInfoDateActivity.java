/*
 * Lets the user pick a year, month and day with three number pickers and hands the chosen date
 * back to the activity that started it. onCreate reads today's date, sets up the pickers through
 * initDateView, then presets them from the string extras "year", "month" and "day" when all three
 * are present. The year and month listeners cap the day picker at 28, 29, 30 or 31 as the calendar
 * requires. The done button compares the picked date with the parsed extras and, only when it
 * differs, formats it into result code 2004 before finishing.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.ui.widget.NewNumberPicker;

import java.util.Calendar;

public class NoteInfoDateActivity extends Activity implements View.OnClickListener{
	private Context mContext;
	private TextView mDone;
	private final static String TAG = "NoteInfoDateActivity";
	private TextView titleText;
	private ImageView backIcon;
	private NewNumberPicker mStartYearView;
	private NewNumberPicker mStartMonView;
	private NewNumberPicker mStartDayView;
	/**
	 * Date parsed from the extras, compared in onClick; these stay 0 when the extras are missing,
	 * so any pick then counts as changed, and on a parse failure only the fields parsed before the
	 * failing one are set.
	 */
	private int yearInt = 0;
	private int monthInt = 0;
	private int dayInt = 0;
	/**
	 * Today's date, used as the default selection when extras are absent; yearMIN also raises the
	 * year picker's maximum in initDateView.
	 */
	private int yearMIN= 0;
	private int monthMIN = 0;
	private int dayMIN = 0;
	private String mBirthdayFormat;
	private String mAlarmFormat;
	private String pickerContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = NoteInfoDateActivity.this;
		mBirthdayFormat = this.getString(R.string.birthday_show);
		mAlarmFormat = this.getString(R.string.alarm_show);
		setContentView(R.layout.pick_date_activity);
		titleText = (TextView)(findViewById(R.id.title_msg));
        titleText.setText(R.string.select_date);
        mDone = (TextView)findViewById(R.id.done);
        mDone.setOnClickListener(this);
        backIcon = (ImageView)findViewById(R.id.back_iocn);
        backIcon.setOnClickListener(this);
		Calendar c = Calendar.getInstance();
		yearMIN = c.get(Calendar.YEAR);   //获取当前年份
		// Calendar.MONTH is zero-based, so adding 1 matches the month picker's 1 to 12 range, e.g.
		// January gives 0 + 1 = 1.
		monthMIN = c.get(Calendar.MONTH)+1;   //获取当前月份
		dayMIN = c.get(Calendar.DAY_OF_MONTH);   //获取当前月份的日期号码	
		// Must run before the setValue calls below, because it assigns the three picker fields
		// they use.
		initDateView();
		
		String YEAR1=getIntent().getStringExtra("year");
		String monthInt1=getIntent().getStringExtra("month");
		String dayInt1=getIntent().getStringExtra("day");
		// All three extras must be non-empty to preset the pickers from them; if any is null or
		// empty, today's date is shown instead.
		if(TextUtils.isEmpty(YEAR1)||TextUtils.isEmpty(monthInt1)||TextUtils.isEmpty(dayInt1)){
			mStartYearView.setValue(yearMIN, true);
			mStartMonView.setValue(monthMIN,true);
			mStartDayView.setValue(dayMIN, true);
		}else{
			// All three values are parsed before any picker is set, so a non-numeric extra throws
			// before any setValue call here and the pickers keep the state initDateView left.
			try{
				yearInt = Integer.parseInt(YEAR1);
				monthInt = Integer.parseInt(monthInt1);
				dayInt = Integer.parseInt(dayInt1);
				Log.i(TAG, "YEAR="+yearInt+";monthInt=; day = "+dayInt);
				mStartYearView.setValue(yearInt, true);
				mStartMonView.setValue(monthInt,true);
				mStartDayView.setValue(dayInt, true);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * make sure the val in the limit range.
	 */
	private void initNumberPick(int val, NewNumberPicker StartPicker){
		// Any value outside 0 to 31 becomes 1; the listeners pass only 28, 29 or 30, so the day
		// picker is set to exactly that value.
		StartPicker.setValue(
		        (val < 0 || val > 31) ?
		        1 : val);		        
		
	}
	/**
	 * Looks up the three pickers, fixes their ranges and attaches the listeners that keep the day
	 * range consistent with the chosen year and month.
	 */
	private void initDateView() {
		mStartYearView = (NewNumberPicker) findViewById(R.id.startYear_NumberPicker);
		mStartMonView = (NewNumberPicker) findViewById(R.id.startMon_NumberPicker);
		mStartDayView = (NewNumberPicker) findViewById(R.id.startDay_NumberPicker);
		
		// Only the years 2015 to the later of 2017 and the current year can be chosen.
		mStartYearView.setMaxValue(Math.max(2017, yearMIN));
		mStartYearView.setMinValue(2015);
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
		
		// Rechecks the day range whenever the year changes, since only the year decides whether
		// February has 28 or 29 days.
		mStartYearView.setOnValueChangedListener(new NewNumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NewNumberPicker picker, int oldVal, int newVal) {
					int YEAR = mStartYearView.getValue();
					int MONTH = mStartMonView.getValue();
					int d = mStartDayView.getValue();
					int DAY = d;
					Log.i(TAG,"MONTH="+MONTH+";DAY="+DAY);
					// Gregorian leap rule: 2016 is divisible by 4 and not by 100, so it is a leap
					// year; 2100 is divisible by 100 but not 400, so it is not.
					if(((YEAR%4==0)&&(YEAR%100!=0))||(YEAR%400==0))  
					{ 
						//满足以下条件的是闰年
						if(MONTH==1||MONTH==3||MONTH==5||MONTH==7||MONTH==8||MONTH==10||MONTH==12){
							mStartDayView.setMaxValue(31);
							mStartDayView.setMinValue(1);
							mStartDayView.setFocusable(true);
							mStartDayView.setFocusableInTouchMode(true);
						}else{
							// February in a leap year: a day above 29, e.g. 31 carried over from
							// March, is moved to 29 before the maximum is lowered to 29.
							if(MONTH==2){
								if(DAY<1||DAY>29){
									initNumberPick(29,mStartDayView);
								}					
								mStartDayView.setMaxValue(29);
								mStartDayView.setMinValue(1);
								mStartDayView.setFocusable(true);
								mStartDayView.setFocusableInTouchMode(true);
							}else{
								// Thirty-day months: a selected 31 is moved to 30 before the
								// maximum becomes 30.
								if(DAY<1||DAY>30){
									initNumberPick(30, mStartDayView);
								}		
								
								mStartDayView.setMaxValue(30);
								mStartDayView.setMinValue(1);
								mStartDayView.setFocusable(true);
								mStartDayView.setFocusableInTouchMode(true);
							}
							
						}
					}else{
						if(MONTH==1||MONTH==3||MONTH==5||MONTH==7||MONTH==8||MONTH==10||MONTH==12){
							mStartDayView.setMaxValue(31);
							mStartDayView.setMinValue(1);
							mStartDayView.setFocusable(true);
							mStartDayView.setFocusableInTouchMode(true);
						}else{
							// February in a common year: a day of 29 to 31 is moved to 28, e.g.
							// February 29 with the year changed from 2016 to 2017 becomes February
							// 28.
							if(MONTH==2){
								if(DAY<1||DAY>28){
									initNumberPick(28,mStartDayView);
								}				
								mStartDayView.setMaxValue(28);
								mStartDayView.setMinValue(1);
								mStartDayView.setFocusable(true);
								mStartDayView.setFocusableInTouchMode(true);
							}else{
								if(DAY<1||DAY>30){
									initNumberPick(30,mStartDayView);
								}	
								mStartDayView.setMaxValue(30);
								mStartDayView.setMinValue(1);
								mStartDayView.setFocusable(true);
								mStartDayView.setFocusableInTouchMode(true);
							}
						}
					}
			}
		});
		// Applies the same day-range rules when the month changes, so changing either the year or
		// the month keeps the day picker within the month's real length.
		mStartMonView.setOnValueChangedListener(new NewNumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NewNumberPicker picker, int oldVal, int newVal) {
					int YEAR = mStartYearView.getValue();
					int MONTH = mStartMonView.getValue();
					int DAY = mStartDayView.getValue();
					if(((YEAR%4==0)&&(YEAR%100!=0))||(YEAR%400==0))  
					{ 
						//满足以下条件的是闰年
						if(MONTH==1||MONTH==3||MONTH==5||MONTH==7||MONTH==8||MONTH==10||MONTH==12){
							mStartDayView.setMaxValue(31);
							mStartDayView.setMinValue(1);
							mStartDayView.setFocusable(true);
							mStartDayView.setFocusableInTouchMode(true);
						}else{
							if(MONTH==2){
								if(DAY<1||DAY>29){
									initNumberPick(29,mStartDayView);
								}							
								mStartDayView.setMaxValue(29);
								mStartDayView.setMinValue(1);
								mStartDayView.setFocusable(true);
								mStartDayView.setFocusableInTouchMode(true);
							}else{
								if(DAY<1||DAY>30){
									initNumberPick(30,mStartDayView);
								}		
								mStartDayView.setMaxValue(30);
								mStartDayView.setMinValue(1);
								mStartDayView.setFocusable(true);
								mStartDayView.setFocusableInTouchMode(true);
							}
						}
					}else{
						if(MONTH==1||MONTH==3||MONTH==5||MONTH==7||MONTH==8||MONTH==10||MONTH==12){
							mStartDayView.setMaxValue(31);
							mStartDayView.setMinValue(1);
							mStartDayView.setFocusable(true);
							mStartDayView.setFocusableInTouchMode(true);
						}else{
							if(MONTH==2){
								if(DAY<1||DAY>28){
									initNumberPick(28,mStartDayView);
								}				
								mStartDayView.setMaxValue(28);
								mStartDayView.setMinValue(1);
								mStartDayView.setFocusable(true);
								mStartDayView.setFocusableInTouchMode(true);
							}else{
								if(DAY<1||DAY>30){
									initNumberPick(30,mStartDayView);
								}	
								
								mStartDayView.setMaxValue(30);
								mStartDayView.setMinValue(1);
								mStartDayView.setFocusable(true);
								mStartDayView.setFocusableInTouchMode(true);
							}
						}
					}
			}
		});
		// Day changes need no adjustment, so this listener is empty.
		mStartDayView.setOnValueChangedListener(new NewNumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NewNumberPicker picker, int oldVal, int newVal) {
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back closes without calling setResult, so the caller receives no picked date.
		case R.id.back_iocn:
			finish();
			break;
		case R.id.done:
			int yeardone = mStartYearView.getValue();
			int monthdone = mStartMonView.getValue();
			int daydone = mStartDayView.getValue();
			// An unchanged date finishes without calling setResult, so the caller gets no
			// "GetPicker" extra.
			if(yeardone == yearInt && monthdone == monthInt && daydone == dayInt){
				finish();
			}else{
				Intent intent = new Intent();
				// mBirthdayFormat receives year, month and day in that order; the caller reads the
				// formatted text, not separate numbers.
				pickerContent = String.format(mBirthdayFormat, yeardone, monthdone, daydone);
				System.out.println("kk pickercontent " + pickerContent);
				intent.putExtra("GetPicker", pickerContent);
				// Callers must check for result code 2004 and read the "GetPicker" extra to get
				// the date text.
				setResult(2004, intent);
				finish();
			}
			break;
		}
		
	}

}
