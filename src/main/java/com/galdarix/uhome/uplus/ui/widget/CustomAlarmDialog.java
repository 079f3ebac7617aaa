/*
 * Dialog that shows the text "deviceType:content" with two buttons and reports the choice to a
 * ChooseListener. The left button calls onClickItem2 and the right button calls onClickItem1. Both
 * setters must be called before the dialog's onCreate runs, because the text is built only once
 * there; a value never set appears as "null".
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;

public class CustomAlarmDialog extends Dialog implements
		android.view.View.OnClickListener {

	TextView textView;
	ChooseListener mChooseListener;
	String content;
	String deviceType;

	public CustomAlarmDialog(Context context, ChooseListener chooseListener) {
		super(context, R.style.custom_dialog);
		this.mChooseListener = chooseListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_dialog_layout);
		
		textView = (TextView)findViewById(R.id.alarm_content);
		// Built once when the dialog is created; setter calls made after that do not change the
		// shown text.
		textView.setText(deviceType+":"+content);

		findViewById(R.id.left_btn).setOnClickListener(this);
		findViewById(R.id.right_btn).setOnClickListener(this);
	}
	
	public void setAlarmContent(String alarmContent) {
		content = alarmContent;
	}
	public void setDeviceType(String devType) {
		deviceType = devType;
	}

	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_btn:
				mChooseListener.onClickItem2();
				break;
			case R.id.right_btn:
				mChooseListener.onClickItem1();
				break;
			default:
				break;
			}
	}

	public interface ChooseListener {
		void onClickItem1();
		void onClickItem2();
	}
}
