/*
 * Shows the current user's bound devices and, for managers only, a list of device types that can
 * still be bound. onResume and every change broadcast call updateList, which asks the user's
 * HomeManager for the device list behind a progress dialog. The result is fed into the
 * bound-device adapter, and updateVisibility then decides whether that section shows. Tapping a
 * bound device opens DeviceInfoActivity for a result, and an OK result triggers another load;
 * tapping an unbound entry opens a binding screen. While resumed, DeviceStateHandler receives
 * device state messages and only redraws the existing rows.
 */
package com.galdarix.uhome.uplus.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.adapter.BindingDeviceListAdapter;
import com.galdarix.uhome.uplus.adapter.UnBindingDeviceListAdapter;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.KeyValuePair;
import com.galdarix.uhome.uplus.data.UplusDeviceListResult;
import com.galdarix.uhome.uplus.device.Device;
import com.galdarix.uhome.uplus.device.DeviceChangeListener;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.HomeManager;
import com.galdarix.uhome.uplus.manager.HttpRequestManager;
import com.galdarix.uhome.uplus.manager.NetManager;
import com.galdarix.uhome.uplus.manager.ResultHandler;
import com.galdarix.uhome.uplus.manager.User;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.ui.bt.BtDeviceProductActivity;
import com.galdarix.uhome.uplus.widget.MProgressDialog;
import com.galdarix.uhome.uplus.widget.MToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Device List Activity
 */
public class DeviceListActivity extends Activity implements View.OnClickListener,
		DialogInterface.OnCancelListener {

	private static final String TAG = "DeviceListActivity";

	/**
	 * Request code for DeviceInfoActivity; onActivityResult reloads the list only when that screen
	 * returns RESULT_OK under this code.
	 */
	public static final int REQUEST_DEVICE_UNBIND = 1;

	private Context mContext;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it keeps listening for the whole
	 * lifetime of the activity, whether paused or not.
	 */
	private ChangedListener mChangedListener = new ChangedListener();

	private UplusApplication app;

	// bind device
	private ListView listBindingDevice;

	// not bind device
	private ListView listUnBindingDevice;

	private RelativeLayout layoutBindingDevice;

	private RelativeLayout layoutUnBindingDevice;

	private MProgressDialog mProgressDialog;

	private BindingDeviceListAdapter bindingDeviceListAdapter;

	private ImageView imgBack;

	private View mEmptyView;

	private DeviceStateHandler mDeviceStateHandler;

	private User mCurrentUser;

	/**
	 * Cached from the current user; set in onCreate, refreshed by ChangedListener, and read by
	 * updateVisibility and by the unbound-section toggle.
	 */
	private boolean currentIsManager = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.mContext = this;

		// The application object is reached through the QuinoxlessApplication wrapper; addActivity
		// here is paired with removeActivity at the end of onDestroy.
		app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
		app.addActivity(this);

		setContentView(R.layout.device_list_activity);

		mCurrentUser = UserManager.getInstance(this).getCurrentUser();
		// A missing user counts as a non-manager, so the unbound section stays hidden.
		currentIsManager = (mCurrentUser != null) && mCurrentUser.isManager();

		imgBack = (ImageView) findViewById(R.id.nav_icon_back);
		layoutBindingDevice = (RelativeLayout) findViewById(R.id.layout_binding_device);
		layoutUnBindingDevice = (RelativeLayout) findViewById(R.id.layout_not_binding_device);
		listBindingDevice = (ListView) findViewById(R.id.list_binding_device);
		listUnBindingDevice = (ListView) findViewById(R.id.list_not_binding_device);
		listBindingDevice.setFocusable(false);
		listUnBindingDevice.setFocusable(false);

		imgBack.setOnClickListener(this);

		mEmptyView = findViewById(R.id.list_empty);

		// Starts with an empty list and is only filled by the updateList callbacks.
		bindingDeviceListAdapter = new BindingDeviceListAdapter(
				DeviceListActivity.this, new ArrayList<Device>());
		listBindingDevice.setAdapter(bindingDeviceListAdapter);
		listBindingDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Device device = bindingDeviceListAdapter.getItem(position);
				Intent intent = new Intent(DeviceListActivity.this,
						DeviceInfoActivity.class);
				// The Device taken from the adapter is passed as an extra, with info mode 1 and
				// binding mode 0.
				intent.putExtra("device", device);
				intent.putExtra("intent_device_info_mode", 1);
				intent.putExtra("intent_binding_mode", 0);
				startActivityForResult(intent, REQUEST_DEVICE_UNBIND);
			}
		});
		// When the adapter holds no devices, the list shows this empty view instead.
		listBindingDevice.setEmptyView(mEmptyView);

		UnBindingDeviceListAdapter unBindingDeviceListAdapter = new UnBindingDeviceListAdapter(
				DeviceListActivity.this);
		listUnBindingDevice.setAdapter(unBindingDeviceListAdapter);
		listUnBindingDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (view != null) {
					// The entry's key comes from the tapped row's ViewHolder tag rather than from
					// the adapter position; a null row view is ignored.
					UnBindingDeviceListAdapter.ViewHolder holder = (UnBindingDeviceListAdapter.ViewHolder) view
							.getTag();
					KeyValuePair pair = holder.getKeyValuePair();
					// The key "ThirdDevice", in any letter case, opens the Bluetooth product
					// screen; any other key is passed to BindingActivity as the device identifier.
					if (pair.getKey().equalsIgnoreCase("ThirdDevice")) {
						Intent intent = new Intent(DeviceListActivity.this,
								BtDeviceProductActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(DeviceListActivity.this,
								BindingActivity.class);
						intent.putExtra("device_identifier", pair.getKey());
						intent.putExtra("intent_binding_mode", 0);
						startActivity(intent);
					}
				}
			}
		});

		// This section is only for managers. Its visibility is set here and on every change
		// broadcast, while the bound section is re-evaluated after every load.
		if (currentIsManager) {
			layoutUnBindingDevice.setVisibility(View.VISIBLE);
		} else {
			layoutUnBindingDevice.setVisibility(View.GONE);
		}
		// The adapter was just created with an empty list, so a manager starts with the bound
		// section hidden until a load returns at least one device.
		updateVisibility();

		IntentFilter intentFilter = new IntentFilter("com.galdarix.uhome.uplus.device_list_changed");
		intentFilter.addAction("com.galdarix.uhome.uplus.manager_changed");
		registerReceiver(mChangedListener, intentFilter);

		// Created in onCreate on the main thread, so its messages are handled there; it is
		// subscribed in onResume and unsubscribed in onPause.
		mDeviceStateHandler = new DeviceStateHandler();

		mProgressDialog = new MProgressDialog(mContext);
		// Cancelling the dialog goes to onCancel, which asks HttpRequestManager to cancel requests
		// for this activity.
		mProgressDialog.setOnCancelListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("DeviceListActivity", "onResume mcurrentUser=" + mCurrentUser);
		// The list reloads every time the screen comes to the foreground, including after
		// returning from the info or binding screens.
		updateList();
		DeviceChangeListener.getInstance(this).subscribeDevice(
				mDeviceStateHandler);
	}

	@Override
	protected void onPause() {
		DeviceChangeListener.getInstance(this).unSubscribeDevice(
				mDeviceStateHandler);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mChangedListener != null) {
			unregisterReceiver(mChangedListener);
		}
		super.onDestroy();

		app.removeActivity(this);
	}

	@Override
	public void onClick(View v) {

		if (v.equals(imgBack)) {
			this.finish();
		}
	}

	/**
	 * Managers see the bound section only when it has devices; non-managers always see it, and an
	 * empty list there shows the empty view. For example, a manager with zero devices sees only
	 * the unbound section.
	 */
	private void updateVisibility() {
		if (currentIsManager) {
			if (bindingDeviceListAdapter.isEmpty()) {
				layoutBindingDevice.setVisibility(View.GONE);
			} else {
				layoutBindingDevice.setVisibility(View.VISIBLE);
			}
		} else {
			layoutBindingDevice.setVisibility(View.VISIBLE);
		}
	}

	private void updateList() {
		// Loading only proceeds when toastNetworkUnavailable returns false; with no user or no
		// HomeManager nothing happens and no dialog is shown.
		if (NetManager.getInstance(this).toastNetworkUnavailable() == false) {
			// load latest device list
			if (mCurrentUser != null) {
				HomeManager homeManager = mCurrentUser.getHomeManager();
				if (homeManager != null) {
					mProgressDialog.show(R.string.device_list_loading);
					homeManager.getDeviceList(new ResultHandler<UplusDeviceListResult>() {
						@Override
						public void onSuccess(UplusDeviceListResult e) {

							Log.d(TAG, "onSuccess e.getDevices="
									+ (e != null ? e.getDevices() : e));
							mProgressDialog.dismiss();
							if (bindingDeviceListAdapter != null) {
								List<Device> devices = e.getDevices();
								// A null device list is replaced by an empty one, so the adapter
								// always receives a list.
								bindingDeviceListAdapter
										.invalidate(devices == null ? new ArrayList<Device>()
												: devices);
								updateVisibility();
							}
						}

						@Override
						public void onFailure(HDError error,
								UplusDeviceListResult e) {

							Log.d(TAG, "onFailure e=" + e
									+ ",error=" + error);

							mProgressDialog.dismiss();
							// An HTTP error whose code is the string "0" is reported as a timeout;
							// every other failure, including a null error, gets the generic
							// load-failure message. Either way the list is then cleared.
							if ((error != null)
									&& (error.getErrorType() == ErrorType.HTTP_ERROR)
									&& error.getCode().equals("0")) {
								new MToast(DeviceListActivity.this,
										R.string.device_list_load_timeout);
							} else {
								new MToast(DeviceListActivity.this,
										R.string.device_list_load_fail);
							}
							if (bindingDeviceListAdapter != null) {
								bindingDeviceListAdapter
										.invalidate(new ArrayList<Device>());
								updateVisibility();
							}
						}
					});

				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_DEVICE_UNBIND:
				updateList();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		HttpRequestManager.cancelRequest(this);
	}

	class DeviceStateHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Only message 4098 is handled; it redraws the rows from the devices already in the
			// adapter without fetching the list again.
			switch (msg.what) {
			case 4098: // device state changed
				if (bindingDeviceListAdapter != null) {
					bindingDeviceListAdapter.notifyDataSetChanged();
				}
				break;
			}
			super.handleMessage(msg);
		}

	}
	
	private class ChangedListener extends BroadcastReceiver {
		
		private static final String TAG = DeviceListActivity.TAG + ".ChangedListener";

		public void onReceive(Context context, Intent intent) {
			
			Log.d(TAG, "onReceive context=" + context + ", intent=" + intent);
			
			String action = intent.getAction();
			
			Log.d(TAG, "onReceive action=" + action);
			
			// Both actions do the same work: re-read the current user, recompute the manager flag,
			// show or hide the unbound section, and reload the list.
			if ((action != null) &&
				(action.equals("com.galdarix.uhome.uplus.device_list_changed") ||
				 action.equals("com.galdarix.uhome.uplus.manager_changed")))
			{
				mCurrentUser = UserManager.getInstance(DeviceListActivity.this).getCurrentUser();
				currentIsManager = (mCurrentUser != null) && mCurrentUser.isManager();
				layoutUnBindingDevice.setVisibility(currentIsManager ? View.VISIBLE : View.GONE);
				
				updateList();
			}
		}
	};
}
