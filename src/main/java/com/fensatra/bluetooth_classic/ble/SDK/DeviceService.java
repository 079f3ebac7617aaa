/*
 * Puts BLE scanning and connecting behind IDeviceService. initBluetooth stores the context, gets
 * the adapter and binds BluetoothLeService. setThirdPartyInfo stores the UUIDs and the conversion
 * object that scanning needs, so it must be called before any scan. startScan resets the per-scan
 * map and scans until stopScan or a timeout; each newly seen address becomes a Device, and only
 * devices the conversion object accepts reach the registered callback. connect hands the device to
 * the bound service, or, if binding has not finished, records it and repeats the connect from
 * onServiceConnected. close stops scanning, closes the service and unbinds it.
 */
package com.fensatra.bluetooth_classic.ble.SDK;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.fensatra.bluetooth.sdk.model.ThirdPartyModel;
import com.fensatra.bluetooth.thirdapi.AbstractDevice;
import com.fensatra.bluetooth.thirdapi.IDeviceDataUtil;
import com.fensatra.bluetooth.thirdapi.IDeviceService;
import com.fensatra.bluetooth.thirdapi.IDeviceServiceCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import utils.mLogUtils;

public class DeviceService implements IDeviceService {

	/**
	 * Built with the no-argument constructor, so the scan timeout runs on the looper of the thread
	 * that creates this object.
	 */
	private Handler handler = new Handler();// 定时器

	private Context context;
	public BluetoothDevice bluetoothDevice;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothManager mBluetoothManager;
	private ThirdPartyModel thirdPartyModel;
	/**
	 * Static and set only by setThirdPartyInfo; every new scan result goes through its
	 * isCurrentDevice, so it must be set before scanning starts.
	 */
	protected static IDeviceDataUtil conversion;// 数据接口对象

	/**
	 * Static, so all instances share one bound service; it is null until onServiceConnected, and
	 * again after close or onServiceDisconnected.
	 */
	protected static BluetoothLeService mBluetoothLeService;
	private IDeviceServiceCallback mCallback;

	/**
	 * True only between a successful startLeScan and the next stopScan; stopScan does nothing
	 * unless this is set.
	 */
	private boolean scanning;// 扫描状态
	public Map<String, Device> map;// 存放搜索到的设备集合
	// API版本号
	private final String version = "2015031911_1.00.00";

	/**
	 * Set when connect arrives before the service is bound; onServiceConnected then repeats the
	 * connect for mDevice and clears the flag.
	 */
	private boolean isToConncet = false;

	public Device mDevice;

	public DeviceService() {
		super();
	}

	@Override
	public String getAPIVersion() {
		return version;
	}

	@Override
	public boolean initBluetooth(Context context) {
		mLogUtils.LogE("version:  " + getAPIVersion());
		this.context = context;
		this.mBluetoothManager = (BluetoothManager) this.context
				.getSystemService(Context.BLUETOOTH_SERVICE);
		this.mBluetoothAdapter = this.mBluetoothManager.getAdapter();

		Intent gattServiceIntent = new Intent(this.context,
				BluetoothLeService.class);
		// Bound through the application context; close unbinds through the application context
		// too, which matches this bind.
		context.getApplicationContext().bindService(gattServiceIntent,
				mServiceConnection, Context.BIND_AUTO_CREATE);
		// Only asks the user to turn Bluetooth on; the method returns true whether or not it gets
		// enabled.
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			context.startActivity(enableBtIntent);
		}
		return true;
	}

	@Override
	public void registerCallback(IDeviceServiceCallback callback) {

		this.mCallback = callback;
		// If the service binds later, onServiceConnected passes on the stored callback, so this
		// may be called before or after binding.
		if (mBluetoothLeService != null) {
			mBluetoothLeService.setCallback(mCallback);
		}
	}

	@Override
	public void unRegisterCallback() {
		this.mCallback = null;
		if (mBluetoothLeService != null) {
			mBluetoothLeService.setCallback(null);
		}
	}

	@Override
	public void setThirdPartyInfo(ThirdPartyModel model) {

		thirdPartyModel = model;
		Log.e("fange", "初始化UUID:" + model);

		// Only non-empty strings replace a UUID, so a field left empty keeps its value from an
		// earlier call; a malformed string makes UUID.fromString throw IllegalArgumentException,
		// and the later fields are then left unset.
		if (!TextUtils.isEmpty(model.getUuid())) {
			uuid = UUID.fromString(model.getUuid());
		}

		if (!TextUtils.isEmpty(model.getUuidRead_0())) {
			UUID_READ = UUID.fromString(model.getUuidRead_0());
		}

		if (!TextUtils.isEmpty(model.getUuidRead_1())) {
			UUID_READ1 = UUID.fromString(model.getUuidRead_1());
		}

		if (!TextUtils.isEmpty(model.getUuidRead_2())) {
			UUID_READ2 = UUID.fromString(model.getUuidRead_2());
		}

		if (!TextUtils.isEmpty(model.getUuidRead_3())) {
			UUID_READ3 = UUID.fromString(model.getUuidRead_3());
		}

		if (!TextUtils.isEmpty(model.getUuidWrite_0())) {
			UUID_WRITE = UUID.fromString(model.getUuidWrite_0());
		}

		if (!TextUtils.isEmpty(model.getUuidWrite_1())) {
			UUID_WRITE1 = UUID.fromString(model.getUuidWrite_1());
			Log.e("fange", "UUID..............."+model.getUuidWrite_1());
		}

		if (!TextUtils.isEmpty(model.getUuidWrite_2())) {
			UUID_WRITE2 = UUID.fromString(model.getUuidWrite_2());
		}

		if (!TextUtils.isEmpty(model.getUuidWrite_3())) {
			UUID_WRITE3 = UUID.fromString(model.getUuidWrite_3());
		}

		mLogUtils.LogE("ThirdPartyId:  " + thirdPartyModel.getThirdPartyId());
		conversion = thirdPartyModel.getDataConversation();

	}

	@Override
	public void connect(AbstractDevice device, Context context) {
		if (device != null) {
			stopScan();
			// device must be a Device, such as one built by this service's scan, or the cast
			// throws ClassCastException.
			mDevice = (Device) device;
			// 服务未绑定时先记下，绑定后再连接
			if (mBluetoothLeService != null) {
				mBluetoothLeService.setDevice(mDevice);
				mBluetoothLeService.connect(device.getMac());
			} else {
				mLogUtils.LogD("connect faild : mBluetoothLeService is null!");
				// Only one pending device is kept; a second connect before binding replaces
				// mDevice.
				isToConncet = true;
			}
		} else {
			mLogUtils.LogD("connect faild : device is null!");
		}
	}

	@Override
	public void disConnect(AbstractDevice device) {
		stopScan();
		if (mBluetoothLeService != null) {
			mBluetoothLeService.disconnect(device);
		}
		mLogUtils.LogE("mBluetoothLeService : disconnect!");
	}

	@Override
	public boolean startScan(int timeouts) {
		// A running scan is stopped first, so startLeScan is not called again while the same
		// callback is still scanning.
		if (scanning) {
			mLogUtils.LogE("scanning" + scanning);
			stopScan();
		}
		boolean isStartScanSuess = false;
		if (mLeScanCallback != null) {
			handler.removeCallbacks(run);
			// The map is reset before each start attempt. Each address is then reported at
			// most once per scan.
			map = new HashMap<String, Device>();
			isStartScanSuess = mBluetoothAdapter
					.startLeScan(mLeScanCallback);
			mLogUtils.LogE("startScanstartscan" + isStartScanSuess);
			if (isStartScanSuess) {
				scanning = true;
				// timeouts is in seconds, so 10 posts the stop after 10000 ms; the timer is posted
				// only when startLeScan succeeded.
				handler.postDelayed(run, timeouts * 1000);// timeouts 单位为秒
			}
		}
		return isStartScanSuess;
	}

	Runnable run = new Runnable() {

		@Override
		public void run() {
			stopScan();
			scanning = false;
		}
	};

	@Override
	public boolean stopScan() {
		boolean isStopScanSuess = false;
		// Returns true only if a scan was running, so a second call, or one made before
		// initBluetooth, returns false.
		if ((mBluetoothAdapter != null) && scanning) {
			handler.removeCallbacks(run);
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			scanning = false;
			isStopScanSuess = true;
		}
		return isStopScanSuess;
	}

	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			mLogUtils.LogD("扫描到的设备:" + device.getAddress() + "   name:"
					+ device.getName());
			// Each address is handled once per scan, however often it advertises; unmatched
			// devices are stored too, so they are not tested again.
			if (map.containsKey(device.getAddress()) != true) {
				Device idevice = new Device(device, thirdPartyModel);
				idevice.setName(device.getName());
				idevice.setMac(device.getAddress());
				boolean isCurrentDevice = conversion
						.isCurrentDevice(idevice);
				if (isCurrentDevice && mCallback != null) {
					// Skipped when no callback is registered.
					mCallback.onDeviceFound(idevice);
					Log.e("MAC", idevice.getMac() + "Name" + idevice.getName());
				}
				mLogUtils.LogE("MAC_ALL" + idevice.getMac() + "Name" + idevice.getName());
				mLogUtils.LogE("Address_ALL" + device.getAddress() + "Name" + device.getName());
				// Holds the last new device seen, whether it was accepted or not.
				bluetoothDevice = device;
				map.put(device.getAddress(), idevice);
			}
		}
	};

	// Code to manage Service lifecycle.
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			mLogUtils.LogD("mBluetoothLeService : " + mBluetoothLeService);
			// A failed initialize is only logged; the callback and any pending connect still go
			// ahead.
			if (!mBluetoothLeService.initialize()) {
				mLogUtils.LogD("Unable to initialize Bluetooth");
			}
			mBluetoothLeService.setCallback(mCallback);
			if (mBluetoothLeService != null && isToConncet) {
				// Repeats the connect that was deferred earlier, using the device stored at that
				// time.
				DeviceService.this.connect(mDevice, DeviceService.this.context);
				isToConncet = false;
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Later connect calls defer again until onServiceConnected runs.
			mBluetoothLeService = null;
		}
	};

	@Override
	public boolean close() {
		stopScan();
		if (mBluetoothLeService != null) {

			mLogUtils.LogE("mBluetoothLeServicecloseSucceed");
			// Returns false when the service was never bound or is already closed, so a second
			// close does not unbind twice.
			mBluetoothLeService.close();
			context.getApplicationContext().unbindService(mServiceConnection);
			mBluetoothLeService = null;
			return true;
		} else {
			mLogUtils.LogE("mBluetoothLeServicecloseFailed");
			return false;
		}

	}

	@Override
	public String getBluetoothModel() {

		return null;
	}

	/**
	 * Set by setThirdPartyInfo and static, so the latest model's values apply to every instance
	 * and to any class in this package that reads them.
	 */
	protected static UUID uuid;

	protected static UUID UUID_READ;
	protected static UUID UUID_READ1;
	protected static UUID UUID_READ2;
	protected static UUID UUID_READ3;
	protected static UUID UUID_WRITE;
	protected static UUID UUID_WRITE1;
	protected static UUID UUID_WRITE2;
	protected static UUID UUID_WRITE3;
	public static final UUID UUID_HEART_RATE_MEASUREMENT = UUID
			.fromString(SampleGattAttributes.HEART_RATE_MEASUREMENT);;

}
