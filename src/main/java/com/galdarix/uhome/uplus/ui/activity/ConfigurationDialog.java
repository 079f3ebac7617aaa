/*
 * Non-cancelable dialog that cycles a configuration image every 300 ms and counts down from 60
 * seconds, dismissing itself at zero. Both handlers bind to the looper of the thread that
 * constructs the dialog. onCreate starts both loops, and onStop removes their callbacks, which is
 * the only place either loop ends.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.util.UIUtil;

public class ConfigurationDialog extends Dialog {

	private static final String TAG = "ConfigurationDialog";
	private TextView txtCountDown;
	private ImageView imgConfiguration;
	private int time = 60;
	private int index = 0;

	public ConfigurationDialog(Context ctx) {
		super(ctx, R.style.CustomAlertDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configuration_dialog);
		imgConfiguration = (ImageView) findViewById(R.id.img_configuration);
		txtCountDown = (TextView) findViewById(R.id.count_down);
		String strTime = time+getContext().getString(R.string.second);
		txtCountDown.setText(strTime);
		handlerImg.postDelayed(taskImg, 300);
		handlerTime.postDelayed(taskTime, 1000);
		this.setCancelable(false);
	}
	@Override
	protected void onStop() {
		super.onStop();
		handlerImg.removeCallbacks(taskImg);
		handlerTime.removeCallbacks(taskTime);
	}

	/**
	 * Receives values from 59 down to 0. At 0 the dialog dismisses itself if showing, yet the
	 * label is still set to 0 followed by the seconds suffix.
	 */
	private void refreshTime(int time){
		if(time<=0 && this.isShowing()){
			dismiss();
		}
		String strTime = time+getContext().getString(R.string.second);
		txtCountDown.setText(strTime);
	}
	private void refreshImg(int index){
		imgConfiguration.setImageResource(UIUtil.CONFIG_IMG_RES_ID[index]);
	}
	private final Handler handlerImg = new Handler();
	private final Handler handlerTime = new Handler();
	/**
	 * Reposts itself before advancing, so the cycle continues every 300 ms. The index wraps to 0
	 * after the last entry of CONFIG_IMG_RES_ID; with 4 images it shows 1, 2, 3, 0, 1.
	 */
	private final Runnable taskImg = new Runnable() {
		@Override
		public void run() {
			handlerImg.postDelayed(this, 300);
			index++;
			if(index>=UIUtil.CONFIG_IMG_RES_ID.length){
				index = 0;
			}
			refreshImg(index);
		}
	};
	/**
	 * Each tick decrements time, and the 60th tick reaches 0 and triggers the dismissal. Later
	 * ticks leave the label untouched because time is negative.
	 */
	private final Runnable taskTime = new Runnable() {
		@Override
		public void run() {
			handlerTime.postDelayed(this, 1000);
			time--;
			if(time>=0){
				refreshTime(time);
			}
		}
	};
}
