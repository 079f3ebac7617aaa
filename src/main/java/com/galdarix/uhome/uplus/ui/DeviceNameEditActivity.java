/*
 * Edits a device's name, then either returns the renamed device (mode 0) or saves it through
 * updateDeviceInfo first (mode 1). The OK button tracks whether the text is non-empty, and a
 * network check runs before either path.
 */
package com.galdarix.uhome.uplus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.device.Device;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.NetManager;
import com.galdarix.uhome.uplus.manager.ResultHandler;
import com.galdarix.uhome.uplus.widget.MToast;

/**
 * Device Name Edit Activity
 */
public class DeviceNameEditActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "DeviceNameEditActivity";

	private Context mContext;
	
	private UplusApplication app;

	private ImageView imgBack;
	
	private EditText editName;
	
	private ImageView imgClean;
	
	private Button btnOk;
	
	private Device mDevice;
	
	private int mMode;
	
	private NetManager netManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.mContext = this;
		
		app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
		app.addActivity(this);

		setContentView(R.layout.device_name_edit_activity);
		
		imgBack = (ImageView) findViewById(R.id.nav_icon_back);
		editName = (EditText) findViewById(R.id.edit_name);
		imgClean = (ImageView) findViewById(R.id.img_clean);
		btnOk = (Button) findViewById(R.id.btn_ok);
		
		imgBack.setOnClickListener(this);
		imgClean.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		
		mDevice = getIntent().getParcelableExtra("intent_device_name_edit");
		mMode = getIntent().getIntExtra("intent_device_info_mode", 0);
		// Without a device extra the screen closes at once, and no text listener is attached.
		if(mDevice == null){
			finish();
			return;
		}

		netManager = NetManager.getInstance(this);
		
		String deviceName = mDevice.getName();
		if (TextUtils.isEmpty(deviceName) == false) {
			// Pre-fills the current name and puts the cursor after its last character.
			editName.setText(deviceName);
			editName.setSelection(deviceName.length());
		}
		editName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				autoSetButtonEnabled();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.removeActivity(this);
	}
	
	/**
	 * Runs after each text change and enables the button exactly when the text has at least one
	 * character. TextUtils.isEmpty checks only length, so a name of three spaces still enables it.
	 */
	private void autoSetButtonEnabled() {
		boolean enable = true;
		String name = editName.getText().toString();
		if (TextUtils.isEmpty(name)) {
			enable = false;
		}
		btnOk.setEnabled(enable);
	}

	@Override
	public void onClick(View v) {
		if(v.equals(imgBack)){
			this.finish();
		} else if (v.equals(imgClean)) {
			editName.setText("");
		} else if (v.equals(btnOk)) {
			
			// A network state of 0 is treated as no connection and stops the save with a toast.
			if (netManager.getNetworkState() == 0) {
				new MToast(DeviceNameEditActivity.this,
						R.string.network_none);
			} else {
				
				String name = editName.getText().toString();
				
				// Mode 0 returns the renamed device with RESULT_OK and saves nothing; mode 1 saves
				// first; any other mode does nothing.
				if(mMode == 0){
					mDevice.setName(name);
					Intent intent = new Intent();
					intent.putExtra("intent_device_name_edit", mDevice);
					this.setResult(RESULT_OK, intent);
					this.finish();
				} else if(1 == mMode){
					updateDeviceName(name);
				}
			}
		}
	}
	
	private void updateDeviceName(final String name) {
		// The name is set on the device before the request, so the object keeps it even when the
		// save fails; only success returns it and finishes.
		mDevice.setName(name);
		mDevice.updateDeviceInfo(DeviceNameEditActivity.this,
				new ResultHandler<UplusResult>() {
					@Override
					public void onSuccess(UplusResult e) {

						Log.d(TAG, "onSuccess e=" + e);
						Intent intent = new Intent();
						intent.putExtra("intent_device_name_edit", mDevice);
						setResult(RESULT_OK, intent);
						DeviceNameEditActivity.this.finish();
					}

					@Override
					public void onFailure(HDError error, UplusResult e) {

						Log.d(TAG, "onFailure error=" + error);
						// An HTTP error with code "0" shows the timeout toast; other failures show
						// the rename-failure toast, and the screen stays open.
						if ((error.getErrorType() == ErrorType.HTTP_ERROR)
								&& error.getCode().equals("0")) {
							new MToast(DeviceNameEditActivity.this,
									R.string.net_time_out);
						} else {
							new MToast(DeviceNameEditActivity.this,
									R.string.device_update_name_fail);
						}
					}
				});
	}

}
