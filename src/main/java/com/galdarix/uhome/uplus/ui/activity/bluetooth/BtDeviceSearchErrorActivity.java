/*
 * Error screen shown when a scan found nothing. Back and the abandon button both open the abandon
 * dialog. Retry reopens the search screen if Bluetooth is on, and otherwise offers to enable it.
 * Enabling goes through the system request, and its result either reopens the search or, if
 * Bluetooth is still off, opens Bluetooth settings.
 */
package com.galdarix.uhome.uplus.ui.activity.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;

public class BtDeviceSearchErrorActivity extends BtBindBaseActivity implements View.OnClickListener{

	private static final String TAG = BtDeviceSearchErrorActivity.class.getSimpleName();
	
	/**
	 * Request code matched in onActivityResult for the system enable prompt.
	 */
	private static final int REQUST_BT_ENABLE = 9;
	
	private ImageView imgBack;
	private Button btnAbandon;
	private Button btnRetry;

	private MAlertDialog mBtAlertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bt_search_error_activity);
		
		imgBack = (ImageView) findViewById(R.id.nav_icon_back);
		imgBack.setOnClickListener(this);
        
        btnAbandon =(Button) findViewById(R.id.btn_abandon); 
        btnAbandon.setOnClickListener(this);
        
        btnRetry = (Button) findViewById(R.id.btn_retry); 
        btnRetry.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		if(v.equals(imgBack)) {
			showAbandonDialog();
		} else if (v.equals(btnAbandon)) {
			showAbandonDialog();
		} else if(v.equals(btnRetry)) {
			if(isBtEnable()) {
				goSearhcActivity();
			} else {
				showBtAlertDialog();
			}
		}
	}
	
	private void showBtAlertDialog() {
		if(mBtAlertDialog != null) {
			mBtAlertDialog.dismiss();
		}
		mBtAlertDialog = new MAlertDialog(this, 2, new MAlertDialog.DialogClickListener() {
			@Override
			public void onClick(View view) {
				// Cancel only closes the dialog and stays on this screen; Open closes it and asks
				// the system to enable Bluetooth.
				if(view.equals(mBtAlertDialog.getLeftButton())) {
					mBtAlertDialog.dismiss();
				} else if(view.equals(mBtAlertDialog.getRightButton())) {
					mBtAlertDialog.dismiss();
					enableBt();
				}
			}
		});
		mBtAlertDialog.show();
		initBtAlertDialog();
	}
	
	private void initBtAlertDialog() {
		mBtAlertDialog.getTitle().setText(R.string.bt_open_dialog_title);
		mBtAlertDialog.getMsg().setText(R.string.bt_open_dialog_msg);
		mBtAlertDialog.getLeftButton().setText(R.string.bt_open_dialog_cancle);
		mBtAlertDialog.getRightButton().setText(R.string.bt_open_dialog_open);
	}
	
	private boolean isBtEnable() {
		final BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();  
        return btAdapter.isEnabled();
	}
	
	private void enableBt() {
		Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enabler, REQUST_BT_ENABLE);
	}
	
	/**
	 * Fallback used when Bluetooth is still off after the enable request.
	 */
	private void gotoSystemBtActivity() {
		Intent it = new Intent("android.settings.BLUETOOTH_SETTINGS");
		startActivity(it);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(REQUST_BT_ENABLE == requestCode) {
			// The adapter state is checked again rather than using resultCode, so it makes no
			// difference whether the prompt was accepted or dismissed.
			if(!isBtEnable()) {
				gotoSystemBtActivity();
			} else {
				goSearhcActivity();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onBackPressed() {
		showAbandonDialog();
	}
	
	private void goSearhcActivity() {
		Intent intent = new Intent(this, BtDeviceSearchActivity.class);
		// CLEAR_TOP removes activities above an existing search screen in the task; this screen
		// then finishes itself.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
