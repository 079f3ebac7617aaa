/*
 * Lets the user pick one whole-number body measurement, height or weight, chosen by the string
 * resource id in the "SetTitle" extra, and saves it to the server only when it changed. onCreate
 * reads the extras, sets picker bounds through initDateView, then seeds the picker from the
 * "value" extra or a default. On Done the picked value is compared with that starting value, and
 * only a change calls UserManager.updateUserInfo. Its callbacks either update the cached current
 * user, set result 1 and close, or show a toast. Cancelling the progress dialog cancels the
 * pending request.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.NewNumberPicker;

import java.util.HashMap;
import java.util.Map;

public class PickValueActivity extends Activity implements View.OnClickListener,DialogInterface.OnCancelListener{

	private Context mContext;
	private ImageView backIcon;
	private NewNumberPicker valuePickerView;
	private TextView mDone;
	private MProgressDialog mProgressDialog;
	/**
	 * Value passed in by the caller; Done compares the picked value against it to skip an
	 * unchanged save.
	 */
	int pickValue = 0;
	/**
	 * String resource id from the "SetTitle" extra; it is also the mode switch (height or weight)
	 * for bounds, defaults and the key that gets saved.
	 */
	int title = 0;
	private TextView titleText,keyText;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.pick_value_activity);
		titleText = (TextView) findViewById(R.id.title_msg);
		keyText = (TextView) findViewById(R.id.pick_value);
		mDone = (TextView) findViewById(R.id.done);
		mDone.setOnClickListener(this);
		backIcon = (ImageView) findViewById(R.id.back_iocn);
		backIcon.setOnClickListener(this);
		
		mProgressDialog = new MProgressDialog(mContext);
		mProgressDialog.setOnCancelListener(this);
		title = getIntent().getIntExtra("SetTitle", 0);
		titleText.setText(title);
		// Runs after title is read, because the picker's maximum depends on it, and before
		// setValue below, so the bounds are in place when the value is set.
		initDateView();
		int valueUnit = getIntent().getIntExtra("valueUnit", 0);
		// Only a nonzero unit resource replaces the label; otherwise the layout's own text stays.
		if(valueUnit!=0)
		{
			keyText.setText(valueUnit);
		}
        pickValue = getIntent().getIntExtra("value", 0);
        System.out.println("kk pickValue="+pickValue);
        switch (title)
		{
		case R.string.height:
			// A missing or non-positive value falls back to 175 (70 for weight) while pickValue
			// keeps the original, so with value 0, pressing Done on 175 still saves because 175 !=
			// 0.
			if(pickValue>0)
			{
				valuePickerView.setValue(pickValue);
			}
			else
			{
				valuePickerView.setValue(175);
			}
			
			break;
		case R.string.weight:
			if(pickValue>0)
			{
				valuePickerView.setValue(pickValue);
			}
			else
			{
				valuePickerView.setValue(70);
			}
			break;
		default:
			break;
		}
	}
	
	private void initDateView() {
		valuePickerView = (NewNumberPicker) findViewById(R.id.startYear_NumberPicker);
	    // Height allows 1..250; every other mode allows 1..300.
	    if(title==R.string.height)
	    {
	    	valuePickerView.setMaxValue(250);
	    }
	    else
	    {
	    	valuePickerView.setMaxValue(300);
	    }
		valuePickerView.setMinValue(1);
		valuePickerView.setFocusable(true);
		valuePickerView.setFocusableInTouchMode(true);
		initData();
	}

	private void initData() {}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iocn:
			finish();
			break;
		case R.id.done:
			final int valuedone = valuePickerView.getValue();
			// An unchanged value closes the screen with no request and no result set.
			if(valuedone!=pickValue)
			{
				mProgressDialog.show(R.string.please_wait);
				Map<String, String> valueMap = new HashMap<String, String>();
			    switch (title)
				{
				case R.string.height:
					valueMap.put("height", String.valueOf(valuedone));
					// Sends only the changed field as a one-entry map keyed "height"; the local
					// user copy is updated only after the server accepts it.
					UserManager.getInstance(this).updateUserInfo(this, valueMap, new ResultHandler<UplusResult>() {
						
						@Override
						public void onSuccess(UplusResult e) {
							// Result code 1 tells the caller the value was saved.
							setResult(1);
							UserManager.getInstance(PickValueActivity.this).getCurrentUser().setHeight(valuedone);
							mProgressDialog.dismiss();
							finish();
						}
						
						@Override
						public void onFailure(HDError error, UplusResult e) {
							mProgressDialog.dismiss();
							// An HTTP error with code "0" is reported as no network and any other
							// failure as a generic failure; the screen stays open so the user can
							// retry.
							if (error.getErrorType() == ErrorType.HTTP_ERROR && "0".equals(error.getCode())) {
								new MToast(PickValueActivity.this, R.string.network_none);
							}else {
								new MToast(PickValueActivity.this, R.string.operation_failure);
							}
						}
					});
					break;
				case R.string.weight:
					valueMap.put("weight", String.valueOf(valuedone));
					UserManager.getInstance(this).updateUserInfo(this, valueMap, new ResultHandler<UplusResult>() {

						@Override
						public void onSuccess(UplusResult e) {
							setResult(1);
							UserManager.getInstance(PickValueActivity.this).getCurrentUser().setWeight(valuedone);
							mProgressDialog.dismiss();
							finish();
						}

						@Override
						public void onFailure(HDError error, UplusResult e) {
							mProgressDialog.dismiss();
							if (error.getErrorType() == ErrorType.HTTP_ERROR && "0".equals(error.getCode())) {
								new MToast(PickValueActivity.this, R.string.network_none);
							}else {
								new MToast(PickValueActivity.this, R.string.operation_failure);
							}
						}
					});
					break;
				}
			}
			else
			{
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		// Fires when the user dismisses the progress dialog and asks HttpRequestManager to cancel
		// requests tied to this activity, dropping the pending save.
		HttpRequestManager.cancelRequest(this);
	}
}
