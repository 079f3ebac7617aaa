/*
 * Lists the current user's local devices so they can be picked and bound to the account, and
 * offers entry points to a code scanner and a manual add flow. onResume and the refresh row call
 * updateList, which asks the DeviceManager to refresh, starts a bind-info lookup that fills
 * mDeviceMac, and hands the local device list to MyExistDeviceAdapter. The adapter keeps the shown
 * rows and a MAC-keyed selection map; row taps toggle entries in that map and enable or disable
 * the save button. saveSyncDeviceData sends the selected devices with the current Wi-Fi SSID to
 * bindDeviceList and closes the page on success. A DeviceListChangeListener is registered in
 * onCreate and removed in onDestroy, so list changes reach the adapter while the page exists.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.device.DeviceBindManager;
import com.galdarix.uhome.uplus.business.device.DeviceListChangeListener;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.device.DeviceUtil;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.DeviceListResult;
import com.galdarix.uhome.uplus.data.DeviceMacsResponseData;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.StringListResult;
import com.galdarix.uhome.uplus.data.UplusResultCallback;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/*
 * 设备选择页
 */

public class DeviceChooseStyleActivity extends Activity implements View.OnClickListener {

	private static final String TAG = DeviceChooseStyleActivity.class
			.getSimpleName();

	private ListView mListView;
	private Button mBtnExistSave;
	private ImageView mImageBack;
	private Context mContext;
	private MyExistDeviceAdapter deviceExistAdapter;

	private View mLayoutScanner, mLayoutManual, mLayoutRefresh, mLayoutContent;
	private User mCurrentUser;
    private WifiManager wifiManager;
    private MProgressDialog mProgressDialog;

	/**
	 * Maps a device MAC (the deviceId of the bind-info response) to the userId it is bound to;
	 * filled by checkDeviceBinded when the server answers, emptied by the adapter's clear(), and
	 * read in invalidate through DeviceUtil.isDeviceBinded.
	 */
	private HashMap<String, List<String>> mDeviceMac = new HashMap<String, List<String>>();
	private boolean currentIsManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.device_bind_view);
		// 注册设备波动状态监听
		DeviceManager deviceManager = UserManager.getInstance(mContext)
				.getCurrentUser().getDeviceManager();
		// Registration is paired with the unregister in onDestroy, which makes the same null check
		// on the DeviceManager.
		if (deviceManager != null) {
			deviceManager.registerDeviceListChangeListener(deviceListChangeListener);
		}
		mCurrentUser = UserManager.getInstance(DeviceChooseStyleActivity.this).getCurrentUser();
		// 当前是否是管理员的角色
		currentIsManager = mCurrentUser != null && mCurrentUser.isManager();

		initView();

		// The dialog must exist before onResume runs, because onResume calls updateList, which
		// shows it.
		mProgressDialog = new MProgressDialog(mContext, false);

	}

	private void initView() {
		mLayoutScanner = findViewById(R.id.device_scanner_view);
		mLayoutManual = findViewById(R.id.device_manual_view);
		mLayoutRefresh = findViewById(R.id.device_refresh_view);

		mLayoutContent = findViewById(R.id.dev_exist_content);
		mBtnExistSave = (Button) findViewById(R.id.dev_existnet_save);
		mImageBack = (ImageView) findViewById(R.id.dev_existnet_back);

		deviceExistAdapter = new MyExistDeviceAdapter(DeviceChooseStyleActivity.this);
		mListView = (ListView)findViewById(R.id.dev_exsitnet_list);
		mListView.setAdapter(deviceExistAdapter);
		// A ColorDrawable of color 0 is fully transparent, removing the pressed highlight;
		// selection is shown by each row's text color and icon instead.
		mListView.setSelector(new ColorDrawable(0));

		mImageBack.setOnClickListener(this);
		mBtnExistSave.setOnClickListener(this);

		mLayoutScanner.setOnClickListener(this);
		mLayoutManual.setOnClickListener(this);
		mLayoutRefresh.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Dispatches by view id: back finishes the page, the scanner and manual rows open their
		// activities and report the click to AnalyticsV200, refresh reloads with the refresh flag
		// set, and save starts binding.
		switch (v.getId()) {
		case R.id.dev_existnet_back:
			finish();
			break;
		case R.id.device_scanner_view:
			intent = new Intent(this, DeviceCodeScannerActivity.class);
			startActivity(intent);
			AnalyticsV200.onClick(this, getClass(), R.id.device_scanner_view);
			break;
		case R.id.device_manual_view:
			intent = new Intent(DeviceChooseStyleActivity.this, DeviceManualFirstActivity.class);
			startActivity(intent);
			AnalyticsV200.onClick(this, getClass(), R.id.device_manual_view);
			break;
		case R.id.device_refresh_view:
			// true marks this load as user-triggered, so getView draws rows as selected when the
			// selection map has entries.
			updateList(true,"");
			break;
		case R.id.dev_existnet_save:
			saveSyncDeviceData();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads each time the page comes back to the front with refresh styling off; saving
		// later reads the SSID of the current Wi-Fi connection.
		updateList(false,"");
		NetManager.getInstance(this).toastNetworkNotWifi();
	}

	/**
	 * Shows the loading dialog, stores the refresh flag in the adapter before rows are rebuilt,
	 * and asks the current user's DeviceManager to refresh its list. The callback dismisses the
	 * dialog; on success it starts the bind-info lookup and fills the adapter from
	 * getLocalDeviceList() rather than from the result's own list.
	 */
	private void updateList(boolean isRefreshButton,String familyId) {
		mProgressDialog.show(R.string.device_list_loading);
		deviceExistAdapter.setNeedRefresh(isRefreshButton);
		if (mCurrentUser != null) {
			final DeviceManager deviceManager = UserManager
					.getInstance(mContext).getCurrentUser().getDeviceManager();
			if (deviceManager != null)
				deviceManager.refreshDeviceList(DeviceChooseStyleActivity.this, false,
						new UplusResultCallback<DeviceListResult>() {
							@Override
							public void onResult(DeviceListResult result) {
								mProgressDialog.dismiss();
								if (result == null
										|| UpDeviceError.SUCCESS != result
												.getError()) {
									// A result marked isLoading() is ignored here, leaving the
									// current rows and the save button untouched; only a finished
									// failure disables save, shows the failure toast and empties
									// the list.
									if (result != null && !result.isLoading()) {
										if (result != null)
											Log.d(TAG, "updateList failure "
													+ result.getError());
										mBtnExistSave.setEnabled(false);
										new MToast(DeviceChooseStyleActivity.this, R.string.device_list_load_fail);
										if (deviceExistAdapter != null)
											deviceExistAdapter
													.invalidate(new ArrayList<UpLegacyDevice>());
									}
								} else {
									Log.d(TAG, "updateList success");
									if (deviceExistAdapter != null) {
										List<UpLegacyDevice> devices = result
												.getDeviceList();
										if (devices == null)
											devices = new ArrayList<UpLegacyDevice>();
										List<UpLegacyDevice> existDeviceList = deviceManager.getLocalDeviceList();
										// 查询设备的绑定信息
										checkDeviceBinded(existDeviceList);
										deviceExistAdapter
												.invalidate(deviceManager
														.getLocalDeviceList());
									}
								}

							}
						});
			else
				mProgressDialog.dismiss();
		}
	}

	/**
	 * Online changes only redraw the existing rows, a home list change reloads the manager's local
	 * list, and an actual-list change shows the list passed in; each rebuild goes through
	 * invalidate, which also resets the selection.
	 */
	private DeviceListChangeListener deviceListChangeListener = new DeviceListChangeListener() {
		@Override
		public void onDeviceOnlineChange(List<UpLegacyDevice> deviceList) {
			deviceExistAdapter.notifyDataSetChanged();
		}

		@Override
		public void onHomeDeviceListChange(List<UpLegacyDevice> deviceList) {
			if (deviceExistAdapter != null) {
				DeviceManager deviceManager = UserManager.getInstance(mContext)
						.getCurrentUser().getDeviceManager();
				if (deviceManager != null)
					deviceExistAdapter.invalidate(deviceManager
							.getLocalDeviceList());
			}
		}

		@Override
		public void onActualDeviceListChange(List<UpLegacyDevice> deviceList) {
			if (deviceExistAdapter != null) {
				deviceExistAdapter.invalidate(deviceList);
			}
		}
	};

	/**
	 * Backs the device ListView: dataInfos holds the rows in order, userChooseData holds the
	 * selected devices keyed by MAC, and mData maps a type id to a display name. invalidate puts
	 * every device it adds into userChooseData, so after a load all rows count as selected for
	 * saving until a tap removes them.
	 */
	private class MyExistDeviceAdapter extends BaseAdapter {
		private LayoutInflater layoutItem;
		private HashMap<String, UpLegacyDevice> userChooseData = new HashMap<String, UpLegacyDevice>();
		private final List<UpLegacyDevice> dataInfos = new ArrayList<UpLegacyDevice>();
		/**
		 * Type id to display name, filled once in the constructor from two parallel string arrays.
		 */
		private Map<String, String> mData = new HashMap<String, String>();
		private Context mContext;

		// 判定是点击刷新按钮后的状态
		private boolean isNeedRefreshStatus;
		public HashMap<String, UpLegacyDevice> getUserChooseData() {
			return userChooseData;
		}

		/**
		 * Read by getView on each redraw to decide whether to draw rows as selected.
		 */
		public void setNeedRefresh(boolean isNeedRefresh) {
			this.isNeedRefreshStatus = isNeedRefresh;
		}

		public MyExistDeviceAdapter(Context context) {
			this.mContext = context;
			layoutItem = LayoutInflater.from(context);
			Resources resources = context.getResources();
			String[] identifier = resources
					.getStringArray(R.array.support_device_identifier);
			String[] names = resources.getStringArray(R.array.support_device_name);
			// Pairs the arrays by index, so support_device_name needs at least as many entries as
			// support_device_identifier; a repeated identifier keeps the later name.
			for (int i = 0; i < identifier.length; i++) {
				mData.put(identifier[i], names[i]);
			}

		}

		@Override
		public boolean isEmpty() {
			return dataInfos == null || (dataInfos != null && dataInfos
                    .isEmpty());
		}

		@Override
		public int getCount() {
			return dataInfos.size();
		}

		@Override
		public Object getItem(int i) {
			return dataInfos.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * Reuses the row view and its ViewHolder when convertView is given. The title comes from
		 * mData by type id, so an unknown type shows an empty title and keeps the device's own
		 * name, while a known name is written back with setName. Click listeners are replaced on
		 * every bind so a recycled row acts on its current position.
		 */
		@Override
		public View getView(final int position, View convertView,
                            ViewGroup viewGroup) {
			ViewHolder holder;
			if (convertView == null) {
				layoutItem = LayoutInflater.from(mContext);
				convertView = layoutItem.inflate(
						R.layout.device_existnet_listitem, null);
				holder = new ViewHolder();
				holder.devTitle = (TextView) convertView
						.findViewById(R.id.dev_existnet_titleValue);
				holder.devMac = (TextView) convertView
						.findViewById(R.id.dev_existnet_macValue);
				holder.devChooseIcon = (ImageView) convertView
						.findViewById(R.id.dev_existnet_choose);
				holder.view = convertView
						.findViewById(R.id.dev_existnet_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 控制item view的显示
			UpLegacyDevice device = dataInfos.get(position);
			String typeId = device.getTypeId();
			String deviceName = mData.get(typeId);
            String mac = device.getMac();
			String value = deviceName + mac;
			Log.d(TAG, "==get device net value===:" + value);
			holder.devTitle.setText(deviceName);
			if (deviceName != null)
				device.setName(deviceName);
			holder.devMac.setText(mac);
			holder.devChooseIcon.setOnClickListener(new ViewClickItem(
					position, holder.devChooseIcon, holder));
			holder.view.setOnClickListener(new ViewClickItem(position,
					holder.view, holder));

			// The selected look (dark text, blue icon) is applied only after a refresh-button load
			// and only while the selection map has entries.
			if (isNeedRefreshStatus) {
				if (userChooseData != null && userChooseData.size() > 0) {
					holder.devTitle.setTextColor(mContext
							.getResources().getColor(R.color.dark_black));
					holder.devMac.setTextColor(mContext.getResources()
							.getColor(R.color.dark_black));
					holder.devChooseIcon
							.setImageResource(R.drawable.sync_device_blue);
				}
			}

			return convertView;
		}

		/**
		 * Rebuilds from scratch: clear() empties rows, selection and mDeviceMac, then each
		 * non-null device not already in dataInfos (by equals) is added and stored in
		 * userChooseData under its MAC, so two devices with the same MAC leave one selection
		 * entry, the later one. Save is enabled when the incoming list has entries and disabled
		 * for null or empty; the content layout is hidden in both cases.
		 */
		public synchronized void invalidate(List<UpLegacyDevice> devices) {
			clear();
			if (devices != null && !devices.isEmpty()) {
				for (UpLegacyDevice device : devices) {
					if (device == null || dataInfos.contains(device))
						continue;
					boolean deviceBinded = DeviceUtil.isDeviceBinded(mDeviceMac, device.getMac());
					if (deviceBinded) {
						userChooseData.put(device.getMac(), device);
						dataInfos.add(device);
					}
					userChooseData.put(device.getMac(), device);
					dataInfos.add(device);
				}

				mBtnExistSave.setEnabled(true);
				mLayoutContent.setVisibility(View.GONE);
			} else {
				mBtnExistSave.setEnabled(false);
				mLayoutContent.setVisibility(View.GONE);
			}
			notifyDataSetChanged();
		}

		/**
		 * Also empties the activity's mDeviceMac, so bind info from an earlier request is dropped
		 * on every rebuild.
		 */
		public synchronized void clear() {
			dataInfos.clear();
			userChooseData.clear();
			mDeviceMac.clear();
		}

		private class ViewHolder {
			TextView devTitle;
			TextView devMac;
			ImageView devChooseIcon;
			View view;
		}

		/**
		 * Bound to one row position and its holder; the holder's title color serves as that row's
		 * selection state.
		 */
		private class ViewClickItem implements View.OnClickListener {
			private int mPosition;
			private View contentView;
			private ViewHolder mHolder;

			private ViewClickItem(int position, View contentView,
                                  ViewHolder holder) {
				this.mPosition = position;
				this.contentView = contentView;
				this.mHolder = holder;
			}

			@Override
			public void onClick(View v) {
				String deviceMac;
				switch (v.getId()) {
				case R.id.dev_existnet_view:
				case R.id.dev_existnet_choose:
					// dark_black title means selected, so a tap deselects (white icon, subtitle
					// color, removal under the MAC shown in the row); otherwise it selects and
					// stores dataInfos.get(mPosition) under that MAC. Save stays enabled only
					// while the map has entries.
					if (mHolder.devTitle.getCurrentTextColor() == mContext
							.getResources().getColor(R.color.dark_black)) {
						// 当前状态是选定的，则要移除
						mHolder.devChooseIcon
								.setImageResource(R.drawable.sync_device_whilte);
						mHolder.devTitle.setTextColor(mContext.getResources()
								.getColor(R.color.server_rec_subtitle));
						mHolder.devMac.setTextColor(mContext.getResources()
								.getColor(R.color.server_rec_subtitle));
						userChooseData
								.remove(mHolder.devMac.getText().toString());

						Log.d(TAG,
								"==userChooseData==" + userChooseData.size());
						if (userChooseData.size() > 0) {
							mBtnExistSave.setEnabled(true);
						} else {
							mBtnExistSave.setEnabled(false);
						}
					} else {
						mHolder.devTitle.setTextColor(mContext.getResources()
								.getColor(R.color.dark_black));
						mHolder.devMac.setTextColor(mContext
								.getResources().getColor(R.color.dark_black));
						mHolder.devChooseIcon
								.setImageResource(R.drawable.sync_device_blue);
						deviceMac = mHolder.devMac.getText().toString();
						userChooseData.put(deviceMac, dataInfos.get(mPosition));
						if (userChooseData.size() > 0) {
							mBtnExistSave.setEnabled(true);
						} else {
							mBtnExistSave.setEnabled(false);
						}
					}
					break;
				}
			}

		}

	}

	/**
	 * Collects the selected devices from the adapter's map, in HashMap order rather than list
	 * order, and binds them with the current SSID. On OK the page finishes; an HTTP_ERROR with
	 * error code "0" shows the bind-timeout toast; any other result only dismisses the dialog.
	 */
	private void saveSyncDeviceData() {
		mProgressDialog.show(R.string.login_please_wait,false);
		List<UpLegacyDevice> saveUserData = new ArrayList<UpLegacyDevice>();
		List<String> deviceTypeIds = new ArrayList<String>();
		String typeId;
		String mac;
		String name;
		String deviceMac;

		HashMap<String, UpLegacyDevice> deviceValue = deviceExistAdapter
				.getUserChooseData();
		if (deviceValue != null && deviceValue.size() > 0) {
			for (Map.Entry<String, UpLegacyDevice> entry : deviceValue.entrySet()) {
				saveUserData.add(entry.getValue());
				UpLegacyDevice mDevice = entry.getValue();
				deviceTypeIds.add(mDevice.getTypeId());
				typeId = mDevice.getTypeId();// 设备类型值
				mac = mDevice.getMac();// 设备mac地址
				name = mDevice.getCloudDevice().getName();// 设备名称
				// The last four MAC characters are used only for the log line, e.g. "0007A8B1C2D3"
				// gives "C2D3"; getMac() needs at least four characters and getCloudDevice() must
				// be non-null or this loop throws.
				deviceMac = mac.substring(mac.length()-4,mac.length());
				Log.e(TAG,"typeId:"+typeId+"'deviceMac:"+deviceMac+"'name:"+name);
			}
			final String ssid = getSsid();
			DeviceManager deviceManager = UserManager.getInstance(mContext).getCurrentUser().getDeviceManager();
			deviceManager.bindDeviceList(this, saveUserData, ssid,
					new UplusResultCallback<StringListResult>() {
						@Override
						public void onResult(StringListResult result) {
							mProgressDialog.dismiss();
							ErrorType errorType = result.getErrorType();
							if (errorType == ErrorType.OK) {
								Log.e(TAG, "====errorType==" + errorType);
								finish();
							}else if (errorType == ErrorType.HTTP_ERROR && "0".equals(result.getErrorCode())) {
								new MToast(mContext, R.string.device_bind_timeout);
							}

						}
					});
		}

	}

    /**
     * The platform may wrap the SSID in double quotes, so "HomeNet" in quotes becomes HomeNet; a
     * value of length 1 or less, or one without both quotes, is returned unchanged.
     */
    private String getSsid() {
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        String ssid = wifiManager.getConnectionInfo().getSSID();
        if (ssid != null && ssid.length() > 1) {
            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
        }

        return ssid;
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the listener added in onCreate so the DeviceManager stops calling into this
		// finished activity.
		DeviceManager deviceManager = UserManager.getInstance(mContext).getCurrentUser().getDeviceManager();
		if (deviceManager != null)
			deviceManager.unregisterDeviceListChangeListener(deviceListChangeListener);
	}

	/**
	 * Collects each device's MAC in list order and asks DeviceBindManager for their bind info;
	 * onNext records each returned deviceId with its userId in mDeviceMac, where a repeated
	 * deviceId keeps the last userId. Errors are only logged and leave mDeviceMac as it was; null
	 * or empty input sends no request.
	 */
	private void checkDeviceBinded(List<UpLegacyDevice> devices) {

		if (devices != null && devices.size() > 0) {
			List<String> deviceMacs = new ArrayList<>();

			Iterator<UpLegacyDevice> iterator = devices.iterator();
			while (iterator.hasNext()) {
				UpLegacyDevice dev = iterator.next();
				deviceMacs.add(dev.getMac());
			}
			DeviceBindManager mDeviceBindManager = DeviceBindManager
					.getInstance(mContext);
			mDeviceBindManager.getDeviceBindInfos(deviceMacs).subscribe(new Subscriber<AppServerResponse<DeviceMacsResponseData>>() {
				@Override
				public void onCompleted() {
					Log.d(TAG, "checkDeviceBinded onCompleted");
				}

				@Override
				public void onError(Throwable e) {
					Log.d(TAG, "checkDeviceBinded onError");
				}

				@Override
				public void onNext(AppServerResponse<DeviceMacsResponseData> serverResponse) {
					Log.d(TAG, "checkDeviceBinded onNext");
					List<DeviceMacsResponseData.BindInfosBean> resData = serverResponse .getData().getBindInfos();

					for (int i = 0; i < resData.size(); i++) {
						String mac = resData.get(i).getDeviceId();
						mDeviceMac.put(mac, resData.get(i).getUserId());
					}

				}
			});
		}
	}

}
