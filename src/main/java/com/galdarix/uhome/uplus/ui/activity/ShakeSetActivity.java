/*
 * Lets the user turn shake detection on or off and pick a wait time from 5 to 60 seconds, keeping
 * both in preferences. The toggle listener stores the flag, starts or stops the shared
 * ShakeListener, and enables or disables the wait-time row. onResume reloads both values each time
 * the screen is shown. The wait time is stored as its display label, and the picker is restored by
 * matching that label against timeArray.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.sensor.ShakeListener;
import com.galdarix.uhome.uplus.ui.widget.NewNumberPicker;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.MPopupWindow;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

public class ShakeSetActivity extends Activity implements View.OnClickListener {

	private static final String TAG = ShakeSetActivity.class.getSimpleName();
	private Context mContext;

	private ImageView backIcon;
	private View vShakeSet,vWaitTime;

	private ToggleButton shakeSetSwitch;
	private TextView txtWaitTime;

	private String time;
	private String[] timeArray;

	/**
	 * These are inclusive bounds, in seconds, for the wait-time choices.
	 */
	private int timeStart = 5;
	private int timeEnd = 60;
	private LayoutInflater inflater;
	private NewNumberPicker timePicker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.shake_set_activity);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		inflater = LayoutInflater.from(mContext);
		backIcon = (ImageView) findViewById(R.id.back_iocn);
		vShakeSet = findViewById(R.id.shake_set_bar);
		shakeSetSwitch = (ToggleButton) findViewById(R.id.shakeSetSwitch);
		vWaitTime = findViewById(R.id.wait_time_bar);
		txtWaitTime = (TextView) findViewById(R.id.wait_time);
	}

	private void initData() {
		// Builds one label per second from 5 to 60, which gives 56 entries. Index 0 is 5 followed
		// by the localized seconds unit, and index 55 is 60.
		timeArray = new String[timeEnd - timeStart + 1];
		for (int i = 0; i <= timeEnd - timeStart; i++) {
			timeArray[i] = (timeStart + i) + getString(R.string.second);
		}
	}

	private void initListener() {
		backIcon.setOnClickListener(this);
		vShakeSet.setOnClickListener(this);
		vWaitTime.setOnClickListener(this);
		shakeSetSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AnalyticsV200.onClick(ShakeSetActivity.this, ShakeSetActivity.class, R.id.shakeSetSwitch);
				PreferencesUtils.putBoolean(mContext, "shake_set_switch", isChecked);
				ShakeListener shakeListener = ShakeListener.getInstance(getApplication());
				if (isChecked) {
					shakeListener.startListner();
				} else {
					shakeListener.stopLinster();
				}
				// The wait-time row responds to taps only while shake is on.
				vWaitTime.setFocusable(isChecked);
				vWaitTime.setClickable(isChecked);
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Shake defaults to on when nothing is stored. Whenever setChecked here changes the state,
		// it runs the toggle listener, which also writes the preference and starts or stops the
		// listener.
		boolean isShakeSetSwitchOpen = PreferencesUtils.getBoolean(mContext, "shake_set_switch", true);
		Log.d(TAG, "isShakeSetSwitchOpen="+isShakeSetSwitchOpen);
		shakeSetSwitch.setChecked(isShakeSetSwitchOpen);
		vWaitTime.setFocusable(isShakeSetSwitchOpen);
		vWaitTime.setClickable(isShakeSetSwitchOpen);
		time = PreferencesUtils.getString(mContext, "shake_set_wait_time", getString(R.string.thirty_second));
		txtWaitTime.setText(time);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iocn:
			finish();
			break;
		case R.id.wait_time_bar:
			View selectAddressView = initSetWaitTimeView();
			MPopupWindow mPopupWindow = new MPopupWindow(mContext, 5, selectAddressView,
					new MPopupWindow.DialogClickListener() {

						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.txt_save:
								// The picker value is an index into timeArray, so a value of 25
								// saves the label for 30 seconds.
								time = timeArray[timePicker.getValue()];
								PreferencesUtils.putString(mContext, "shake_set_wait_time", time);
								txtWaitTime.setText(time);
								break;
							}
						}
					});
			mPopupWindow.show(Gravity.BOTTOM);
			break;
			
		}
	}

	private View initSetWaitTimeView() {
		View setWaitTimeView = inflater.inflate(R.layout.layout_shake_set_wait_time, null);
		timePicker = (NewNumberPicker) setWaitTimeView.findViewById(R.id.time_picker);
		timePicker.setDisplayedValues(timeArray);
		timePicker.setMinValue(0);
		timePicker.setMaxValue(timeArray.length-1);
		// If no label equals the stored time, setValue is never called and the picker keeps its
		// initial value.
		for (int i = 0; i < timeArray.length; i++) {
			if (timeArray[i].equals(time)) {
				timePicker.setValue(i);
				break;
			}
		}
		return setWaitTimeView;
	}
}
