/*
 * Wraps one vendor's IDeviceService, loaded by SDK id, behind the BluetoothService interface. The
 * protected constructor checks the context, checks that Bluetooth is on, loads and initialises the
 * vendor class, passes it the matching XML vendor entry if initialisation succeeded, and registers
 * the shared BluetoothMessage callback. The other interface methods forward to the vendor service
 * and return false or null when it is absent, as after the no-argument constructor or after close.
 */
package com.fensatra.bluetooth.sdk.api;

import android.content.Context;
import android.util.Log;

import com.fensatra.bluetooth.sdk.exception.BluetoothException;
import com.fensatra.bluetooth.sdk.message.BluetoothMessage;
import com.fensatra.bluetooth.sdk.model.ThirdPartyModel;
import com.fensatra.bluetooth.sdk.utils.BluetoothUtils;
import com.fensatra.bluetooth.sdk.utils.ClassUtils;
import com.fensatra.bluetooth.sdk.utils.XmlUtils;
import com.fensatra.bluetooth.thirdapi.AbstractDevice;
import com.fensatra.bluetooth.thirdapi.IDeviceService;

import java.util.List;

public class DeviceService implements BluetoothService {
	
	private String 						mThridSdkID;
	private List<ThirdPartyModel> 		thirdPartyModels;
	
	private IDeviceService 					 	mIDeviceService;
	 
	/**
	 * Leaves the vendor service null, so scan, connect and version calls return false or null.
	 */
	public DeviceService() {
		
	}
	
	protected DeviceService(String thirdSdkID,Context context) throws BluetoothException {
		
		//1. 判断context是否为空
		if(context == null) {
			throw new BluetoothException("context is null!");
		}
		
		//2. 判断蓝牙是否打开
		if (!BluetoothUtils.isOpenBluetooch(context)) {
			throw new BluetoothException("bluetooth is not start!");
		}
		
		//3. 加载设备厂商的蓝牙服务类
		this.mThridSdkID = thirdSdkID;
		thirdPartyModels = getSupportiveThirdAPIs();
		// 根据每个厂商配置初始化加载接口
		mIDeviceService = ClassUtils.getInstance(context).getIDeviceServiceClass(thirdSdkID);
		
		// Without a vendor class the constructor throws, so BluetoothFactory stores no service for
		// this id.
		if(mIDeviceService == null) {
			throw new BluetoothException("No third party jar!");
		}
		
		//4. 初始化蓝牙服务
		boolean isInit = mIDeviceService.initBluetooth(context);
		// If initialisation fails, no vendor info is passed, but the callback is still registered
		// below.
		if (isInit) {
			try {
				mIDeviceService.setThirdPartyInfo(this.getThirdPartyById(this.mThridSdkID, this.thirdPartyModels));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		//5.设置回调
		mIDeviceService.registerCallback(BluetoothMessage.getInstance(context));
		
	}

	/**
	 * Loads the vendor list only if it is not loaded yet, then sends the entry for the new id. Any
	 * error is printed and otherwise ignored.
	 */
	protected void setThirdPartyInfo(String thirdSdkID) {
		this.mThridSdkID = thirdSdkID;
		if (thirdPartyModels == null)
			thirdPartyModels = getSupportiveThirdAPIs();
		try {
			mIDeviceService.setThirdPartyInfo(this.getThirdPartyById(this.mThridSdkID, this.thirdPartyModels));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 得到某某第3方的信息
	 * 
	 * @param thirdSdkID
	 * @param thirdPartyModels2
	 * @return
	 */
	private ThirdPartyModel getThirdPartyById(String thirdSdkID, List<ThirdPartyModel> thirdPartyModels2) {
		// Linear search by exact id. Returns null when the list is null or no entry matches.
		if (thirdPartyModels2 != null) {
			for (ThirdPartyModel tmpThirdPartyModel : thirdPartyModels2) {
				if (tmpThirdPartyModel.getThirdPartyId().equals(thirdSdkID)) {
					return tmpThirdPartyModel;
				}
			}

		} else
			return null;
		return null;
	}
	
	@Override
	public boolean startScan(int seconds) {
		if(mIDeviceService == null) {
			return false;
		} else {
			return mIDeviceService.startScan(seconds);
		}
	}

	@Override
	public boolean stopScan() {
		if(mIDeviceService == null) {
			return false;
		} else {
			return mIDeviceService.stopScan();
		}
	}

	@Override
	public boolean connect(AbstractDevice device,Context context) {
		if(mIDeviceService == null) {
			return false;
		} else {
			// Returns true once the call is forwarded, whatever the vendor does with it.
			mIDeviceService.connect(device,context);
			return true;
		}
	}

	@Override
	public boolean disConnect(AbstractDevice device) {
		if(mIDeviceService != null) {
			mIDeviceService.disConnect(device);
			// True means the request was handed to the vendor.
			return true;
		}
		return false;
	}

	@Override
	public String getThirdAPIVersion() {
		if(mIDeviceService == null)
			return null;
		else 
			return mIDeviceService.getAPIVersion();
	}

	@Override
	public List<ThirdPartyModel> getSupportiveThirdAPIs() {
		return XmlUtils.readThirdPartyXML(XmlUtils.THIRDPARTYXMLURI);
	}

	@Override
	public void close() {
		
		if(mIDeviceService != null) {
			Log.d("star", "close : " + mIDeviceService.getAPIVersion());
			// The callback is unregistered before the vendor is closed. The field is then cleared,
			// so a second close does nothing and later calls return false or null.
			mIDeviceService.unRegisterCallback();
			mIDeviceService.close();
			
			mIDeviceService = null;
			
		}
		
	}
	
}
