/*
 * Base model for a phone-paired Bluetooth device in the home device list. It wraps a third-party
 * AbstractDevice handle and copies the handle's identity into the Device fields. It translates the
 * SDK's integer operation results into CmdResult and holds a connection state that
 * BtDeviceChangeListener sets from outside. fouce starts or stops a repeating scan on the main
 * thread through ScanHander and a lazily built BtDeviceManager. Parcel writing appends mThirdId
 * after the parent's fields.
 */
package com.galdarix.uhome.uplus.device.bt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.data.HomDevInfo;
import com.galdarix.uhome.uplus.device.Device;
import com.galdarix.uhome.uplus.device.DeviceType;
import com.galdarix.uhome.uplus.device.DeviceVersion;
import com.fensatra.bluetooth.thirdapi.AbstractDevice;
import com.fensatra.bluetooth.thirdapi.Attribute;

import java.util.List;

/**
 * 手机蓝牙设备基类.
 * 
 */
public class BtDevice extends Device {
	/**
	 * 蓝牙设备command执行结果
	 * 
	 * 
	 */
	public enum CmdResult {
		CMD_RET_OK, // command操作成功
		CMD_RET_TIMEOUT, // 执行超时
		CMD_RET_CONNECT_ERROR, // 连接出错,如配对没有成功
		CMD_RET_NOT_SUPPORT, // 不支持
		CMD_RET_PARSE_FAIL, // 数据包解析失败
		CMD_RET_DEVICE_ERROR, // 设备错误
	}

	public static final int CONNECT_STATE_CONNECTED = 1;
	public static final int CONNECT_STATE_CONNECTING = 2;
	public static final int CONNECT_STATE_DISCONNECTED = 3;
	public static final int CONNECT_STATE_DISCONNECTING = 4;
	public static final int CONNECT_STATE_CONNECT_ERROR = 5;
	private static final int MSG_SCAN = 1;
	private static final int MSG_STOP_SCAN = 2;
	public static final int CONNECT_TIME_OUT = 120;

	/**
	 * Always builds a base BtDevice, so a subclass passed through a Parcel comes back as a
	 * BtDevice carrying only the parent fields and mThirdId.
	 */
	public static final Parcelable.Creator<BtDevice> CREATOR = new Parcelable.Creator<BtDevice>() {
		@Override
		public BtDevice createFromParcel(Parcel parcel) {
			return new BtDevice(parcel);
		}

		@Override
		public BtDevice[] newArray(int size) {
			return new BtDevice[size];
		}
	};

	private int mBtConnectState = CONNECT_STATE_DISCONNECTED;
	private AbstractDevice mAbsDevice;
	/**
	 * True while scanning is wanted. ScanHander checks it before each rescan, so clearing it ends
	 * the loop after the current pass.
	 */
	private boolean mFouce;
	private BtDeviceManager mBtManager;
	private String mThirdId;
	private ScanHander mHandler;
	
	class ScanHander extends Handler {
		
		ScanHander(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// MSG_SCAN reposts itself every 5000 ms while scanning is wanted, a manager exists and
			// status is not 2. Status 2 is the value set for a connected device, so the loop stops
			// by itself once the device connects.
			switch (msg.what) {
				case MSG_SCAN:
					if (mBtManager != null && mFouce && getStatus() != 2) {
						mBtManager.startScan(5);
						sendEmptyMessageDelayed(MSG_SCAN, 5 * 1000);
					}
					break;
				case MSG_STOP_SCAN:
					if (mBtManager != null) {
						mBtManager.stopScan();
					}
				default:
					super.handleMessage(msg);
					break;
			}
		}
	}
	
	public BtDevice() {
	}

	/**
	 * Reads the parent's fields first, then mThirdId, in the same order writeToParcel writes them.
	 * Changing the order on one side breaks the other.
	 */
	public BtDevice(Parcel parcel) {
		super(parcel);
		mThirdId = parcel.readString();
	};

	public BtDevice(HomDevInfo dev) {
		super(dev);
	}

	public BtDevice(AbstractDevice absdev) {
		initFromBtDevice(absdev);
	}

	public void setAbsDevice(AbstractDevice dev) {
		this.mAbsDevice = dev;
	}

	public AbstractDevice getAbsDevice() {
		return this.mAbsDevice;
	}

	public void setThirdId(String thirdId) {
		mThirdId = thirdId;
	}

	public String getThirdId() {
		return mThirdId;
	}

	public void initFromBtDevice(AbstractDevice btDevie) {
		if (btDevie != null) {
			setAbsDevice(btDevie);
			btDevie.getDeviceId();
			String typeId = btDevie.getDeviceType();
			String swVersion = btDevie.getSoftwareVersion();
			String hwVersion = btDevie.getHardwareVersion();
			
			// When the handle reports no type, two known advertised names map to fixed type ids.
			// Any other name leaves typeId empty.
			if (TextUtils.isEmpty(typeId)) {
				if (BtDeviceConstants.BT_DEVICE_NAME_KNY_RYFIT.equalsIgnoreCase(btDevie.getName())) {
					typeId = BtDeviceConstants.TYPEID_KNY_BODY_FAT_METER;
				} else if (BtDeviceConstants.BT_DEVICE_NAME_BT_BLOOD_PRESSURE.equalsIgnoreCase(btDevie.getName())) {
					typeId = BtDeviceConstants.TYPEID_BEITAI_BLOOD_PRESSURE;
				}
			}
			
			// Missing software or hardware versions fall back to the advertised name.
			if (TextUtils.isEmpty(swVersion)) {
				swVersion = btDevie.getName();
			}
			
			if (TextUtils.isEmpty(hwVersion)) {
				hwVersion = btDevie.getName();
			}
			
			// The MAC, not the device id, becomes both id and mac.
			setId(btDevie.getMac());
			setMac(btDevie.getMac());
			setName(btDevie.getName());
			// The one type id fills type, subtype, special code and identifier.
			// BtDeviceChangeListener.isBtDevice later matches the identifier against TYPEID_LIST.
			DeviceType devType = new DeviceType();
			devType.setType(typeId);
			devType.setSubType(typeId);
			devType.setSpecialCode(typeId);
			devType.setTypeIdentifier(typeId);
			setType(devType);
			DeviceVersion version = new DeviceVersion(swVersion, hwVersion, "", "", "");
			setVersion(version);
			setLocation(BtDeviceConstants.DEF_LOCATION_CODE);
		}
	}

	public void setConnectState(int state) {
		mBtConnectState = state;
	}

	public int getConnectState() {
		return mBtConnectState;
	}

	public void setAttributeValues(Attribute attr) {
	}

	public CmdResult execOperation(Attribute attr) {
		// Requires a handle set by setAbsDevice or initFromBtDevice; a null handle throws
		// NullPointerException. SDK codes 1001 to 1005 map to timeout, connect error, not
		// supported, parse fail and device error. 0 and any other code yield CMD_RET_OK, so for
		// example 1006 reports success.
		int result = getAbsDevice().execOperation(attr);
		CmdResult ret = CmdResult.CMD_RET_OK;
		switch (result) {
		case 0:
			ret = CmdResult.CMD_RET_OK;
			break;
		case 1003:
			ret = CmdResult.CMD_RET_NOT_SUPPORT;
			break;
		case 1005:
			ret = CmdResult.CMD_RET_DEVICE_ERROR;
			break;
		case 1004:
			ret = CmdResult.CMD_RET_PARSE_FAIL;
			break;
		case 1002:
			ret = CmdResult.CMD_RET_CONNECT_ERROR;
			break;
		case 1001:
			ret = CmdResult.CMD_RET_TIMEOUT;
			break;
		default:
			break;
		}
		return ret;
	}

	public CmdResult execOperation(List<Attribute> attrIn, String cmd) {
		// Uses the same code mapping as the single-attribute form, applied to a named command with
		// a list of attributes.
		int result = getAbsDevice().execOperation(attrIn, cmd);
		CmdResult ret = CmdResult.CMD_RET_OK;
		switch (result) {
		case 0:
			ret = CmdResult.CMD_RET_OK;
			break;
		case 1003:
			ret = CmdResult.CMD_RET_NOT_SUPPORT;
			break;
		case 1005:
			ret = CmdResult.CMD_RET_DEVICE_ERROR;
			break;
		case 1004:
			ret = CmdResult.CMD_RET_PARSE_FAIL;
			break;
		case 1002:
			ret = CmdResult.CMD_RET_CONNECT_ERROR;
			break;
		case 1001:
			ret = CmdResult.CMD_RET_TIMEOUT;
			break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * Passing true while status is 2, or with no third id, only stores the flag. The context
	 * matters only on the first scanning call, when the manager and the main-looper handler are
	 * created.
	 */
	public void fouce(Context context, boolean force) {
		mFouce = force;
		if (mFouce) {
			// scan only while the device is not online
			if (mThirdId != null && getStatus() != 2) {
				if (mBtManager == null) {
					mBtManager = new BtDeviceManager(context, mThirdId);
				}
				if (mHandler == null) {
					mHandler = new ScanHander(context.getMainLooper());
				}
				// Dropping any pending MSG_SCAN first keeps repeated calls from running two scan
				// loops at once.
				mHandler.removeMessages(MSG_SCAN);
				mHandler.sendEmptyMessage(MSG_SCAN);
			}
		} else {
			// Before any scanning call the handler is null, so there is nothing to stop.
			if (mHandler != null) {
				mHandler.removeMessages(MSG_SCAN);
				mHandler.sendEmptyMessage(MSG_STOP_SCAN);
			}
		}
	}

	@Override
	public int describeContents() {
		return super.describeContents();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mThirdId);
	}


}
