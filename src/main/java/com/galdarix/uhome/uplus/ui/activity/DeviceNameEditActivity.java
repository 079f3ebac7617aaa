/*
 * Lets the user edit a device name and returns the device MAC to the caller with RESULT_OK. The
 * intent_device_info_mode extra picks the path. Mode 1 looks the device up by MAC and sends the
 * rename through the device manager's modifyDevice. Any other mode takes the configured device,
 * seeds it with the passed name and changes the name only in memory. If onCreate finds no device,
 * the activity finishes at once. Cancelling the progress dialog calls
 * HttpRequestManager.cancelRequest with this activity.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.CloudResult;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.UplusResultCallback;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;

public class DeviceNameEditActivity extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener {
	private static final String TAG = "DeviceNameEditActivity";
	private Context mContext;
	private ImageView imgBack, imgClean;
	private EditText editName;
	private Button btnOk;

	private int mMode;// 1: rename a bound device on the server; otherwise rename the configured device locally
	private MProgressDialog mProgressDialog;
	/**
	 * The device being renamed, resolved once in onCreate; a null result there ends the activity
	 * before any click can use it.
	 */
	private UpLegacyDevice mDevice;

	private NetManager netManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		setContentView(R.layout.device_name_edit_activity);

		imgBack = (ImageView) findViewById(R.id.nav_icon_back);
		editName = (EditText) findViewById(R.id.edit_name);
		imgClean = (ImageView) findViewById(R.id.img_clean);
		btnOk = (Button) findViewById(R.id.btn_ok);

		imgBack.setOnClickListener(this);
		imgClean.setOnClickListener(this);
		btnOk.setOnClickListener(this);

		// An absent extra gives 0, which takes the local, in-memory path.
		mMode = getIntent().getIntExtra("intent_device_info_mode", 0);
		String mac = getIntent().getStringExtra("device_mac");
		DeviceManager deviceManager = UserManager.getInstance(mContext)
				.getCurrentUser().getDeviceManager();
		if (null != deviceManager) {
			deviceManager = UserManager.getInstance(mContext).getCurrentUser()
					.getDeviceManager();
			if (1 == mMode) {
				mDevice = deviceManager.getDeviceByMac(mac);
			} else {
				// In local mode the name passed by the caller overwrites the configured device's
				// name before the field is filled, so the field starts with the caller's text.
				mDevice = deviceManager.getConfiguredDevice();
				String name = getIntent().getStringExtra("device_name");
				if (mDevice != null) {
					mDevice.getCloudDevice().setName(name);
				}
			}
		}

		// Without a device, netManager, the text watcher and the progress dialog are never
		// created, so the activity is only finished.
		if (mDevice == null) {
			finish();
		} else {
			netManager = NetManager.getInstance(this);
			String name = mDevice.getCloudDevice().getName();
			if (!TextUtils.isEmpty(name)) {
				editName.setText(name);
				// Puts the cursor after the prefilled name.
				editName.setSelection(editName.getText().length());
			}

			editName.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					autoSetButtonEnabled();
				}
			});

			mProgressDialog = new MProgressDialog(mContext);
			mProgressDialog.setOnCancelListener(this);
		}
	}

	/**
	 * The text is not trimmed here, so whitespace alone still enables OK; onClick trims and
	 * rejects it.
	 */
	private void autoSetButtonEnabled() {
		String str = editName.getText().toString();
		boolean enable = true;
		if (TextUtils.isEmpty(str)) {
			enable = false;
		}
		btnOk.setEnabled(enable);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(imgBack)) {
			finish();
		} else if (v.equals(imgClean)) {
			editName.setText("");
		} else if (v.equals(btnOk)) {
			// A network state of 0 shows the no-network toast and blocks both modes, the local one
			// included.
			if(netManager.getNetworkState() == 0){
				new MToast(this, R.string.network_none);
				return;
			}
			String str = editName.getText().toString().trim();
			if (TextUtils.isEmpty(str)) {
				new MToast(this, R.string.content_empty);
				return;
			}else if(!UIUtil.filterInputString(str)){
				new MToast(this, R.string.content_device_name);
				return;
			}
			// Any mode but 1 changes only the in-memory cloud device; the caller gets the MAC back to
			// find it again.
			if (mMode != 1) {
				mDevice.getCloudDevice().setName(str);
				Intent intent = new Intent();
				intent.putExtra("device_mac", mDevice.getCloudDevice()
						.getMac());
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				updateDeviceName(str);
			}
		}
	}

	/**
	 * The new name is set on the cloud device before modifyDevice is called, and oldName is
	 * restored on either failure branch, so the in-memory device keeps the old name unless the
	 * call reports OK.
	 */
	private void updateDeviceName(String name) {
		mProgressDialog.show(R.string.please_wait);
		final String oldName = mDevice.getCloudDevice().getName();
		mDevice.getCloudDevice().setName(name);
		DeviceManager deviceManager = UserManager.getInstance(mContext)
				.getCurrentUser().getDeviceManager();
		if (null != deviceManager) {
			deviceManager.modifyDevice(this, mDevice,
					new UplusResultCallback<CloudResult>() {
						@Override
						public void onResult(CloudResult result) {
							mProgressDialog.dismiss();
							Log.d(TAG, "updateDeviceName " + result.toString());
							ErrorType errorType = result.getErrorType();
							if (errorType == ErrorType.OK) {
								Intent intent = new Intent();
								intent.putExtra("device_mac", mDevice.getCloudDevice().getMac());
								setResult(Activity.RESULT_OK, intent);
								finish();
							} else if (errorType == ErrorType.HTTP_ERROR && "0".equals(result.getErrorCode())) {
								mDevice.getCloudDevice().setName(oldName);
								new MToast(DeviceNameEditActivity.this, R.string.network_none);
							} else {
								mDevice.getCloudDevice().setName(oldName);
								new MToast(DeviceNameEditActivity.this, R.string.device_update_name_fail);
							}
						}
					});
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Runs when the progress dialog is cancelled; this activity is the same object passed to
		// modifyDevice as its first argument.
		HttpRequestManager.cancelRequest(this);
	}
}
