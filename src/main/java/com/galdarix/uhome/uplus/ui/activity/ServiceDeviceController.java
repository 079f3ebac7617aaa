/*
 * Drives a device section inside a given parent view: it shows at most two online devices of the
 * current user and a total count when there are more than two, and it opens a device's detail page
 * on tap. setDeviceListChangeListener must be called to load data; it refreshes the list and
 * registers for list changes. Every new list goes through handleDevice, which rebuilds both lists
 * and subscribes each device to status changes. Status changes then move devices in and out of the
 * shown list, filling gaps from the full list. resetDeviceListInfo clears this state and cancels
 * the previous subscriptions after a delay.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.device.DeviceListChangeListener;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.service.device.ServiceDevice;
import com.galdarix.uhome.uplus.business.service.device.ServiceDeviceFactory;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.DeviceListResult;
import com.galdarix.uhome.uplus.data.UplusResultCallback;
import com.galdarix.uhome.uplus.hybird.UpHybridManager;
import com.galdarix.uhome.uplus.ui.adapter.ServiceDeviceAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 设备区域控制
 *
 */
public class ServiceDeviceController {

	private static final String TAG = "ServiceDeviceController";
	
	private Context context;

	/** 设备父view */
	private View viewDeviceParent;
	/** 设备栏标题 */
	private TextView txtDeviceTitle;
	/** 设备列表 */
	private ListView lvDevice;
	/** 设备数量 */
	private TextView txtDeviceCount;
	/** 设备列表数据源 */
	private List<ServiceDevice> serviceDeviceList;
	/** 所有设备列表数据源，包含离线设备 */
	private List<ServiceDevice> allServiceDeviceList;
	/** 所有设备数量 */
	private int allDeviceCount = 0;
	/** 设备数组适配器 */
	private ServiceDeviceAdapter deviceAdapter;
	/** 设备管理 */
	private DeviceManager deviceManager;
	/** 设备列表变化监听 */
	private DeviceListChangeListener deviceListChangeListener;

	/** 设备状态抓取的消息订阅 */
	private Map<String, UpDeviceChangeCallback> deviceStatusNotifications;

	public ServiceDeviceController(Context context, View viewDeviceParent) {
		super();
		this.context = context;
		this.viewDeviceParent = viewDeviceParent;

		deviceAdapter = new ServiceDeviceAdapter(context);
		deviceStatusNotifications = new HashMap<String, UpDeviceChangeCallback>();
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		txtDeviceTitle = (TextView) viewDeviceParent
				.findViewById(R.id.txt_device_title);
		txtDeviceCount = (TextView) viewDeviceParent
				.findViewById(R.id.txt_device_count);
		lvDevice = (ListView) viewDeviceParent.findViewById(R.id.lv_device);
		lvDevice.setFocusable(false);

		txtDeviceCount.setVisibility(View.INVISIBLE);
		setMoreIcnEnable(false);

		txtDeviceTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到设备页面
				Analytics.onEvent(context, "1003304003");
				UPlusMainActivity.instance.setCurrentTab(1);
			}
		});

		lvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					Analytics.onEvent(context, "1003304001");
				} else {
					Analytics.onEvent(context, "1003304002");
				}
				Intent itn = new Intent();
				// position indexes serviceDeviceList, which is the list bound to the adapter in
				// resetDeviceListInfo.
				ServiceDevice device = serviceDeviceList.get(position);
				String mac = device.getDeviceMac();
				// Ownership compares the logged-in user's id with the device's cloud owner id and
				// is passed to the hybrid lookup as 1 or 0. The clean flag is always passed as 0.
				boolean isowner = UserManager.getInstance(context)
						.getCurrentUser().getId()
						.equals(device.getCloudExtendDevice().getOwnerId());
				boolean isShowClean = false;
				String url = UpHybridManager.getWebDetail(context, mac,
						isowner ? 1 : 0, isShowClean ? 1 : 0);
				// When there is no hybrid page URL, the native detail screen opens. Otherwise the
				// hybrid screen opens and gets the URL under its request key.
				if (TextUtils.isEmpty(url)) {
					itn.setClass(context, DeviceControlDetailActivity.class);
					itn.putExtra("mac", mac);
				} else {
					itn.setClass(context, DeviceDetailUphybridActivity.class);
					itn.putExtra("mac", mac);
					itn.putExtra("com.galdarix.uhome.uphybrid.activity.request.url",
							url);

				}

				context.startActivity(itn);
			}
		});
	}

	public void setVisible(boolean isVisible) {
		if (isVisible) {
			Log.i(TAG, "VISIBLE");
			this.viewDeviceParent.setVisibility(View.VISIBLE);
		} else {
			Log.i(TAG, "GONE");
			// 清空旧的设备列表，防止用户登出后，数据依然存在
			// 当开始显示时，一定会重新刷新设备，不需要担心旧数据显示
			resetDeviceListInfo();
			this.viewDeviceParent.setVisibility(View.GONE);
		}
	}

	private void setMoreIcnEnable(boolean isVisible) {
		Drawable drawableMoreIcn = null;
		if (isVisible) {
			drawableMoreIcn = context.getResources().getDrawable(
					R.drawable.arrow_light_gray);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first.
			drawableMoreIcn.setBounds(0, 0,
					drawableMoreIcn.getMinimumWidth(),
					drawableMoreIcn.getMinimumHeight());
			txtDeviceTitle.setCompoundDrawables(null, null, drawableMoreIcn,
					null);
		} else {
			txtDeviceTitle.setCompoundDrawables(null, null, null, null);
		}

		txtDeviceTitle.setClickable(isVisible);
	}

	public void setDeviceListChangeListener() {
		this.deviceManager = UserManager.getInstance(context).getCurrentUser()
				.getDeviceManager();
		if (deviceListChangeListener == null) {
			deviceListChangeListener = new DeviceListChangeListener() {

				// This callback ignores its argument and rebuilds from the manager's full device
				// list.
				@Override
				public void onDeviceOnlineChange(List<UpLegacyDevice> deviceList) {
					// 获取设备列表，显示在页面
					handleDevice(deviceManager.getDeviceList());

				}

				@Override
				public void onHomeDeviceListChange(List<UpLegacyDevice> deviceList) {
					// 获取设备列表，显示在页面
					handleDevice(deviceList);
				}

				@Override
				public void onActualDeviceListChange(List<UpLegacyDevice> deviceList) {

				}
			};
		}

		getDeviceList();
		// The same listener object is reused across calls. Removing it before adding keeps
		// repeated calls from stacking registrations of it.
		this.deviceManager.unregisterDeviceListChangeListener(deviceListChangeListener);
		this.deviceManager.registerDeviceListChangeListener(deviceListChangeListener);
	}
	
	private void getDeviceList(){
		// Clearing first removes stale rows while the refresh runs. On any error the section stays
		// empty until a list-change callback arrives.
		resetDeviceListInfo();
		Log.i(TAG, "getDeviceList");
		this.deviceManager.refreshDeviceList(context, false, new UplusResultCallback<DeviceListResult>() {

			@Override
			public void onResult(DeviceListResult result) {
				if (result.getError() == UpDeviceError.SUCCESS) {
					handleDevice(result.getDeviceList());
				}
			}
			
		});
		
	}

	/**
	 * 处理设备，获取前两台在线设备，并将所有设备进行状态变化监听
	 */
	private void handleDevice(List<UpLegacyDevice> deviceList) {
		// Every device the factory turns into a ServiceDevice is subscribed and kept in the full
		// list, but only the first two online ones in list order are shown. Devices for which the
		// factory returns null are skipped, yet they are still counted, because allDeviceCount
		// uses the raw list size. For example, with five devices where the second, fourth and
		// fifth are online, the section shows the second and fourth and a count of 5.
		resetDeviceListInfo();
		for (UpLegacyDevice upDevice : deviceList) {
			ServiceDeviceFactory factory = new ServiceDeviceFactory();
			ServiceDevice serviceDevice = factory.generate(context, upDevice);
			if (serviceDevice != null) {
				if (!serviceDevice.isOffline() && serviceDeviceList.size() < 2) {
					serviceDeviceList.add(serviceDevice);
				}
				allServiceDeviceList.add(serviceDevice);
				setServiceDeviceChangeListener(serviceDevice);
			}
		}
		deviceAdapter.notifyDataSetChanged();
		allDeviceCount = deviceList.size();
		showDeviceCount();
	}

	/**
	 * 重置设备列表信息
	 */
	private void resetDeviceListInfo() {
		// This must run before the fields are replaced, because it captures the current full list
		// to unsubscribe.
		unsubscribeDeviceChangeNotification();
		serviceDeviceList = new ArrayList<ServiceDevice>();
		allServiceDeviceList = new ArrayList<ServiceDevice>();
		deviceAdapter.setServiceDeviceList(serviceDeviceList);
		lvDevice.setAdapter(deviceAdapter);
	}

	/**
	 * 取消设备状态抓取的消息订阅
	 */
	private void unsubscribeDeviceChangeNotification() {
		if (allServiceDeviceList != null) {
			// 保留旧列表，列表字段随后会被替换
			final List<ServiceDevice> oldServiceDeviceList = allServiceDeviceList;
			// The Handler posts to the calling thread's looper. The unsubscribe runs 150 ms later
			// and only touches devices in the captured list, so devices subscribed by a following
			// handleDevice are left alone.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					for (ServiceDevice device : oldServiceDeviceList) {
						device.unsubUpDeviceChangeNotification();
					}
				}
			}, 150);
		}
	}

	/**
	 * 显示设备数量
	 */
	private void showDeviceCount() {
		// The section is shown only when at least one online device is listed and a user is logged
		// in. When logged out, setVisible(false) also clears the lists and the subscriptions.
		if (serviceDeviceList.size() > 0) {
			if (UserManager.getInstance(context).isLogin(context)) {
				setVisible(true);
				// For example, three devices show "3" with the arrow and a clickable title. Two or
				// fewer hide the count and the arrow.
				if (allDeviceCount > 2) {
					txtDeviceCount.setText(allDeviceCount + "");
					txtDeviceCount.setVisibility(View.VISIBLE);
					setMoreIcnEnable(true);
					txtDeviceTitle.setClickable(true);
				} else {
					txtDeviceCount.setVisibility(View.INVISIBLE);
					setMoreIcnEnable(false);
					txtDeviceTitle.setClickable(false);
				}
			} else {
				setVisible(false);
			}
		} else {
			// Only hides: the lists and device notifications stay, so a device coming online
			// shows the section again.
			this.viewDeviceParent.setVisibility(View.GONE);
		}
	}

	/**
	 * 设备状态抓取监听
	 */
	private void setServiceDeviceChangeListener(ServiceDevice serviceDevice) {
		// 设备状态抓取监听
		serviceDevice
				.setChangeListener(new ServiceDevice.DeviceChangeListener() {

					@Override
					public void onDeviceChange(ServiceDevice serviceDevice) {
						// An offline device is removed from the shown list if it is there, and the
						// next online one takes its place. An online device is appended only while
						// fewer than two are shown and its MAC is not already shown, so it may
						// appear after a device that comes earlier in the full list.
						if (serviceDevice.isOffline()) {
							isContain(serviceDevice, true);
						} else {
							if (serviceDeviceList.size() < 2
									&& !isContain(serviceDevice, false)) {
								serviceDeviceList.add(serviceDevice);
							}
						}
						deviceAdapter.notifyDataSetChanged();
						showDeviceCount();
					}

				});
	}

	/**
	 * 交集判断，是否包含某个设备的mac
	 * 
	 * @param changedServiceDevice
	 *            状态变化的设备
	 * @param isRemove
	 *            包含时是否从展示列表中移除
	 */
	private synchronized boolean isContain(ServiceDevice changedServiceDevice,
			boolean isRemove) {
		// Devices are matched by MAC. The method returns right after the removal, so the loop
		// never steps on over the changed list.
		for (ServiceDevice serviceDevice : serviceDeviceList) {
			if (serviceDevice.getDeviceMac().equals(
					changedServiceDevice.getDeviceMac())) {
				if (isRemove) {
					serviceDeviceList.remove(serviceDevice);
					addNextServiceDevice();
				}
				return true;
			}
		}

		return false;
	}

	/**
	 * 将下一个在线的设备加入到应用展示的列表中
	 */
	private void addNextServiceDevice() {
		// For example, with [A] shown after B went offline and a full list of [A, B, C, D] where C
		// is online: A is already shown, B is offline, C is added, and the size check stops the
		// walk before D.
		for (ServiceDevice serviceDevice : allServiceDeviceList) {
			if (serviceDeviceList.size() >= 2) {
				return;
			}
			if (!serviceDevice.isOffline()
					&& !serviceDeviceList.contains(serviceDevice)) {
				serviceDeviceList.add(serviceDevice);
			}
		}
	}
}
