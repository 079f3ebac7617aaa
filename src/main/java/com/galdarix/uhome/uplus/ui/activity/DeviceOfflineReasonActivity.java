/*
 * Explains why a device is offline and lets the user continue to the binding screen. The device
 * extras it receives are passed on unchanged.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;

public class DeviceOfflineReasonActivity extends Activity implements android.view.View.OnClickListener {

	private boolean isExistInDeviceList;
	private String mac;
	private String deviceTypeId;
	private int mode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_offline_reason_activity);
		findViewById(R.id.iv_title_back).setOnClickListener(this);
		findViewById(R.id.btn_setting).setOnClickListener(this);
		 //show the button when the user is admin 
		 if (UserManager.getInstance(this).isLogin(this)
		 && !(UserManager.getInstance(this)
		 .getCurrentUser().isManager())) {
		 findViewById(R.id.btn_setting).setVisibility(View.GONE);
		 }
		mac = getIntent().getStringExtra("mac");
		deviceTypeId = getIntent().getStringExtra("device_identifier");
		isExistInDeviceList = getIntent().getBooleanExtra("from_exist_devicelist", false);
		// When the caller gives no binding mode, 1 is used and passed on.
		mode = getIntent().getIntExtra("intent_binding_mode", 1);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			break;
		case R.id.btn_setting:
			turnToBindActivity();
			break;

		default:
			break;
		}
		
	}

	private void turnToBindActivity() {
		Intent intent = new Intent();
		intent.setClass(this,BindingActivity.class);
		intent.putExtra("mac", mac);
		intent.putExtra("device_identifier", deviceTypeId);
		intent.putExtra("intent_binding_mode", mode);
		intent.putExtra("from_exist_devicelist", isExistInDeviceList);
		startActivity(intent);
		// Finishing here means back from the binding screen does not return to this page.
		finish();
	}
}
