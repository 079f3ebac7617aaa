/*
 * Adapts the vendor scale library to the IDeviceService interface. initBluetooth must run first:
 * it builds the scan and connection objects and hooks boCallBack into the shared
 * BluetoothOpration. startScan fills deviceList and reports accepted devices to the registered
 * callback. connect then looks up the requested MAC in that list, so a scan has to come before it.
 * boCallBack turns library events into Attribute name/value pairs and device states for mCallBack.
 * It also writes status codes and the attribute list into Config and wakes threads waiting on the
 * context.
 */
package com.fensatra.bluetooth_classic.ChronoCloud.RyFit;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.chronocloud.ryfibluetoothlibrary.BluetoothDeviceOpration;
import com.chronocloud.ryfibluetoothlibrary.BluetoothOpration;
import com.chronocloud.ryfibluetoothlibrary.entity.TestDataInfo;
import com.chronocloud.ryfibluetoothlibrary.entity.User;
import com.chronocloud.ryfibluetoothlibrary.listener.BlueScaleCallBack;
import com.chronocloud.ryfibluetoothlibrary.listener.BluetoothOprationCallback;
import com.fensatra.bluetooth.dataConversion.ChronoCloud.RyFit.DataConversion;
import com.fensatra.bluetooth.sdk.model.ThirdPartyModel;
import com.fensatra.bluetooth.thirdapi.AbstractDevice;
import com.fensatra.bluetooth.thirdapi.Attribute;
import com.fensatra.bluetooth.thirdapi.IDeviceService;
import com.fensatra.bluetooth.thirdapi.IDeviceServiceCallback;

import java.util.ArrayList;
import java.util.List;

public class DeviceService implements IDeviceService
{

	/**
	 * Entries for one measurement only; onTestDataInfo clears the list, refills it and then sends
	 * each entry to the callback.
	 */
	private List<Attribute> userAttributes;
	/**
	 * Latest value per attribute name; setData replaces any entry with the same name and publishes
	 * this list through Config.attributes.
	 */
	private List<Attribute> attributes;
	private List<Attribute> selectUserData;
	/**
	 * Every device reported since the last startScan, unfiltered; connect searches it by MAC
	 * address.
	 */
	private List<BluetoothDevice> deviceList;
	private BluetoothAdapter adapter;
	public Device absDevice;
	public BluetoothDevice mDevice;
	private BluetoothDeviceOpration deviceOperation;
	public BluetoothOpration bluetoothOperation;
	/**
	 * True from a successful startScan until stopScan; stopScan does nothing and returns false
	 * while it is false.
	 */
	private boolean isscanning;
	private Context context;
	/**
	 * Set by disConnect and close, cleared by connect; onDisconnected reads it to tell a requested
	 * disconnect from a dropped link that should be reconnected.
	 */
	private boolean isDisconn = false;
	private DataConversion dataConversion;// 工具数据类
	private IDeviceServiceCallback mCallBack;
	private static final String VERSION = "20150302510_1.00.00";//版本

	public DeviceService()
	{
		// Used by the scan callbacks to decide which scanned devices are reported as found.
		this.dataConversion = new DataConversion();
	}

	/**
	 * 
	 * @category 获取Api版本
	 * @return
	 */
	@Override
	public String getAPIVersion()
	{
		return VERSION;
	}

	/**
	 * 
	 * @param context
	 * @category 初始化蓝牙 本地蓝牙已经打开就返回true
	 * @return
	 */
	@Override
	public boolean initBluetooth(Context context)
	{
		this.context = context;
		this.deviceList = new ArrayList<BluetoothDevice>();
		this.adapter = BluetoothAdapter.getDefaultAdapter();
		// Scanning, connecting and disconnecting check these objects for null, so calling them
		// before initBluetooth does nothing.
		this.deviceOperation = new BluetoothDeviceOpration(context);
		this.bluetoothOperation =BluetoothOper.getInstance(context).getbluetoothOpration();
		// Events reach this service only while this callback is registered; close removes it.
		this.bluetoothOperation.addBluetoothOprationCallback(boCallBack);
		boolean isOpen = false;
		if (adapter.isEnabled())//判断手机蓝牙
		{
			isOpen = true;
		} else
		{
			// 打开蓝牙请求
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			context.startActivity(intent);
			isOpen = false;
		}
		return isOpen;

	}

	/**
	 * 
	 * @param device
	 * @param context
	 * @category 开始连接设备
	 */
	@Override
	public void connect(AbstractDevice device, Context context)
	{
		// Without initBluetooth or with a null device the call returns without doing anything.
		if (this.bluetoothOperation != null && device != null && this.adapter != null) 
		{
			stopScan();//先关闭蓝牙扫描
			mDevice = null;
			// The device must have been seen since the last startScan, because startScan clears
			// deviceList. The match is by MAC address, and absDevice is replaced only on a match,
			// which also requires the given device to be a Device.
			for (BluetoothDevice d : this.deviceList)//遍历扫描到的设备
			{
				if (device.getMac().equals(d.getAddress()))//判断设备地址相同后得到扫描设备
				{
					mDevice = d;//保存设备
					this.absDevice = (Device) device;
					break;
				}
			}
			if(mDevice == null)//如果设备为null,直接返回,结束连接业务
			{
				 Log.e("connect", "connect error : mDevice is null!");
				 return;
			}
			this.bluetoothOperation.connect(mDevice);//对保存的设备进行连接
			// Cleared so that a later unexpected disconnect makes onDisconnected reconnect to
			// mDevice.
			isDisconn = false;//保存断开连接为false,表示设备没有断开连接
			Log.e("connect", "conning");
		}
	}

	/**
	 * 
	 * @param device
	 * @category 断开连接
	 */
	@Override
	public void disConnect(AbstractDevice device)
	{
		//如果蓝牙操作对象存在且蓝牙已打开,就断开连接
		if (this.bluetoothOperation != null && this.adapter.isEnabled())
		{
			this.bluetoothOperation.disconnect();//断开连接
			// Marks the disconnect as requested, so onDisconnected only reports state 0 and does
			// not reconnect.
			isDisconn = true;//状态改变为已经断开连接
			
		}
	}

	/**
	 * 
	 * @param callBack
	 * @category 注册接口回调
	 */
	@Override
	public void registerCallback(IDeviceServiceCallback callBack)
	{
		// mCallBack is used without a null check in the scan and event handlers, so it must be
		// registered before scanning or connecting; a new registration replaces the old one.
		this.mCallBack = callBack;
	}

	/**
	 * 
	 * @category 注销接口回调
	 */
	@Override
	public void unRegisterCallback()
	{

	}

	/**
	 * 
	 * @param info
	 * @category 设置第三方信息
	 */
	@Override
	public void setThirdPartyInfo(ThirdPartyModel info)
	{

	}

	/**
	 * 
	 * @category 关闭蓝牙连接
	 * @return
	 */
	@Override
	public boolean close()
	{
		// Stops scanning, detaches boCallBack from the shared operation object and disconnects;
		// returns true even when nothing was initialised.
		stopScan();
		// 向管理者移除接口回调，断开连接
		if (this.bluetoothOperation != null) 
		{
			this.bluetoothOperation.removeBluetoothOprationCallback(this.boCallBack);//移除回调
			this.bluetoothOperation.disconnect();
			Log.e("注销成功", "注销");
			isDisconn = true;//设备状态设置为断开连接
		}

		return true;
	}

	/**
	 * 
	 * @category 获取蓝牙型号
	 * @return
	 */
	@Override
	public String getBluetoothModel()
	{
		return null;
	}

	/**
	 * 
	 * @category 停止蓝牙扫描
	 * @return
	 */
	@Override
	public boolean stopScan()
	{
		if (this.deviceOperation != null && isscanning) 
		{
			this.deviceOperation.stopScan();
			isscanning = false;
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @param time
	 * @category 开始搜索
	 * @return
	 */
	@Override
	public boolean startScan(int time)
	{
		// The loop body returns on its first pass whenever deviceOperation exists, so time only
		// matters through being positive. For example, startScan(0) returns false without
		// scanning, and startScan(5) before initBluetooth loops five times doing nothing and
		// returns false.
		boolean result = true;
		for (int i = 0; i < time; i++) 
		{
			if (this.deviceList != null) 
			{
				this.deviceList.clear();
			}
			if (this.deviceOperation != null && !isscanning) 
			{
				this.deviceOperation.startScan(new BlueScaleCallBack()
				{
					@Override
					public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
					{
						// Every result is kept, including repeats and non-matching devices, so
						// that connect can find any of them by address.
						DeviceService.this.deviceList.add(device);
						Device adevice = new Device(device, context);
						adevice.setMac(device.getAddress());
				
						adevice.setName(device.getName());
						
						
						if(dataConversion.isCurrentDevice(adevice))//判断目前的 设备通过管理者设备来判断
						{
							DeviceService.this.mCallBack.onDeviceFound(adevice);//匹配好之后，得到设备
							Log.e("devicefound匹配", adevice.getMac()+ "  " + adevice.getName());
						}
						else
						{
							Log.e("devicefound没有匹配", device.getAddress()+ "  " + device.getName());
						}
						Log.i("devicefound", device.getAddress()+ "  " + device.getName());
					}
				
				});
				isscanning = true;
				return result;
			} else if (this.deviceOperation != null && isscanning) 
			{
				this.deviceOperation.stopScan();
				this.deviceOperation.startScan(new BlueScaleCallBack()
				{
					@Override
					public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
					{
						DeviceService.this.deviceList.add(device);
						Device adevice = new Device(device, context);
						adevice.setMac(device.getAddress());
				
						adevice.setName(device.getName());
						
						
						if(dataConversion.isCurrentDevice(adevice))//判断目前的 设备通过管理者设备来判断
						{
							DeviceService.this.mCallBack.onDeviceFound(adevice);//匹配好之后，得到设备
							Log.e("devicefound匹配", adevice.getMac()+ "  " + adevice.getName());
						}
						else
						{
							Log.e("devicefound没有匹配", device.getAddress()+ "  " + device.getName());
						}

						
					}
				});
				isscanning = true;
				return result;
			}
		}
		result = false;
		return result;
	}

	/**
	 * Receives the library's scale events on behalf of this service and forwards weight,
	 * measurement, mode and connection changes to mCallBack.
	 */
	BluetoothOprationCallback boCallBack = new BluetoothOprationCallback()
	{
		@Override
		public void onZero(int staut)
		{
			// Only status 0 and 1 are logged; other values are ignored.
			if (staut == 0) 
			{
				Log.i("onzero", "onzerosuccess");
			} 
			else if (staut == 1)
			{
				Log.i("onzero", "onzerofailed");
			}
		}

		@Override
		public void onWriteNumber(int staut)
		{

		}

		@Override
		public void onWeight(int staut, double weight)
		{
			// The weight is sent at once as text, for example 65.3 becomes "65.3"; staut is not
			// checked.
			Attribute attr = new Attribute();
			attr.setName(UserAttrData.WEIGHT);
			attr.setValue(weight +"");
			DeviceService.this.mCallBack.onAttributeChanged(DeviceService.this.absDevice, attr);
		}

		@Override
		public void onUserIsExist(int result)
		{
			Attribute attr = new Attribute();
			attr.setName("");
			attr.setValue("");
		}

		@Override
		public void onUpdateUser(int result)
		{
			Attribute attr = new Attribute();
			attr.setName("");
			attr.setValue("");
		}

		@Override
		public void onTestDataInfo(TestDataInfo dataInfo)
		{

			// These calls only update the shared attributes list and Config.attributes; nothing is
			// sent to the callback from this list.
			setData("615004", "315001");
			// The time string is split at index 10, the first ten characters as the date and the
			// rest as the time, so it must be at least ten characters long.
			setData(UserAttrData.DATA, dataInfo.getTime().substring(0, 10));
			
			setData(UserAttrData.BF, dataInfo.getBf());
			setData(UserAttrData.WEIGHT,dataInfo.getWeight());

			setData(UserAttrData.WATER, dataInfo.getWatrer());
			setData(UserAttrData.MUSCLE, dataInfo.getMuscle());

			setData(UserAttrData.BONE, dataInfo.getBone());
			setData(UserAttrData.BMR, dataInfo.getBmr());

			setData(UserAttrData.SFAT, dataInfo.getSfat());
			setData(UserAttrData.INFAT, dataInfo.getInfat());

			setData(UserAttrData.BODYAGE, dataInfo.getBodyage());
			setData("61500l", dataInfo.getBmi());//bmi
			setData("61500D", dataInfo.getRyfitIndex());
			//用户属性
			
			
			if (userAttributes != null)
			{
				// Clearing keeps entries from an earlier reading from being sent again; on the
				// first reading the list is still null and setUserData creates it.
				userAttributes.clear();
			}
			setUserData("615004", "315001");
			setUserData("615002", dataInfo.getTime().substring(10));
			setUserData(UserAttrData.DATA, dataInfo.getTime().substring(0, 10));
			
			setUserData(UserAttrData.BF, dataInfo.getBf());
			setUserData(UserAttrData.WEIGHT,dataInfo.getWeight());

			setUserData(UserAttrData.WATER, dataInfo.getWatrer());
			setUserData(UserAttrData.MUSCLE, dataInfo.getMuscle());

			setUserData(UserAttrData.BONE, dataInfo.getBone());
			setUserData(UserAttrData.BMR, dataInfo.getBmr());

			setUserData(UserAttrData.SFAT, dataInfo.getSfat());
			setUserData(UserAttrData.INFAT, dataInfo.getInfat());

			setUserData(UserAttrData.BODYAGE, dataInfo.getBodyage());
			setUserData(UserAttrData.INFAT, dataInfo.getInfat());
			
			Log.d("test","getRyfitIndex : "+dataInfo.getRyfitIndex());
			Log.d("test","Time"+ dataInfo.getTime().substring(10));
			Log.d("test","DATA" + dataInfo.getTime().substring(0, 10));
			Log.d("test","BF"+dataInfo.getBf());
			Log.d("test","WEIGHT"+dataInfo.getWeight());
			Log.d("test","MUSCLE"+ dataInfo.getMuscle());
			Log.d("test","BONE"+dataInfo.getBone());
			Log.d("test","BMR"+dataInfo.getBmr());
			Log.d("test","SFAT"+dataInfo.getSfat());
			Log.d("test","INFAT" +dataInfo.getInfat());
			Log.d("test", "BODYAGE"+dataInfo.getBodyage());
			Log.d("text", "INFAT"+dataInfo.getInfat());
			if(dataInfo.getRyfitIndex() !=null){
				// Keeps the index up to the first ".", e.g. "23.5" becomes "23".
				// An index with no "." is kept whole.
				String index = dataInfo.getRyfitIndex();
				setUserData(UserAttrData.BODYFATINDEX, index.indexOf(".") < 0 ? index : index.substring(0, index.indexOf(".")));
			}else{
				setUserData(UserAttrData.BODYFATINDEX, null);
			}
			setUserData("61500l", dataInfo.getBmi());//bmi
			//测量结束后，返回用户属性
			for (int i = 0; i < userAttributes.size(); i++)//遍历用户属性
			{
				Attribute attribute = new Attribute();
				attribute.setName(userAttributes.get(i).getName());
				attribute.setValue(userAttributes.get(i).getValue());
				DeviceService.this.mCallBack.onAttributeChanged(DeviceService.this.absDevice, attribute);
			}
			

		}

		@Override
		public void onSelectUserScale(List<TestDataInfo> list)
		{
		}

		@Override
		public synchronized void onSelectUserScale(int status) {
			Log.e("设置用户",""+status);
		    // Status 0 maps to Config.STATS 0 and any other value to 1004, the same mapping the
		    // guest-mode handlers use.
		    if(status==0){
			    Config.STATS = 0;
		    }else{
				Config.STATS = 1004;
			}
			// notify needs the monitor of the same context object a waiting thread is waiting on,
			// so it must stay inside this synchronized block.
			synchronized (context) {//notify，wait要相互配对使用才能有效
				context.notify();//唤醒等待中的线程
				Config.ROUSE = 1;
			}

		}

		@Override
		public void onSelectAllUser(Context context, Intent intent, List<User> users)
		{
		}

		@Override
		public void onResetScaleParam(int status)
		{
		}

		@Override
		public void onReadNumber(String staut)
		{
		}

		@Override
		public void onReadMacAddress(String address)
		{
		}

		@Override
		public void onQuitPureGuestMode(int staut)
		{
			if(staut==0){
				Config.STATS = 0;
			}else{
				Config.STATS = 1004;
			}
			synchronized (context) {//notify，wait要相互配对使用才能有效
				context.notify();//唤醒等待中的线程
			}
			// The "61500k" attribute is sent only when the mode change succeeded; on failure just
			// Config.STATS records it.
			Attribute attr = new Attribute();
			attr.setName("61500k");
			if(staut==0){
				attr.setValue("315001");
				DeviceService.this.mCallBack.onAttributeChanged(DeviceService.this.absDevice, attr);	
			}
		}
		@Override
		public void onPureGuestMode(int staut)
		{
			if(staut==0){
				Config.STATS = 0;
				}else{
			Config.STATS = 1004;
			}
			synchronized (context) {//notify，wait要相互配对使用才能有效
				context.notify();//唤醒等待中的线程
				}
			// Same flow as onQuitPureGuestMode, but the success value sent for "61500k" is
			// "315002" instead of "315001".
			Attribute attr = new Attribute();
			attr.setName("61500k");
			if(staut==0){
				attr.setValue("315002");
				DeviceService.this.mCallBack.onAttributeChanged(DeviceService.this.absDevice, attr);
			}
		}

		@Override
		public void onGetUserInfo(User user)
		{
		}

		@Override
		public void onDisconnected(Context context, Intent intent)
		{
			// Both branches record "61500j" as "315001" and report state 0. Only an unrequested
			// drop also asks the library to reconnect to the last connected device.
			if(isDisconn){
				Log.e("手动断开连接", "连接已经断开");
				setData("61500j", "315001");//连接状态断开
				
				if(DeviceService.this.absDevice != null)
				{
					DeviceService.this.absDevice.setState(0);
					DeviceService.this.mCallBack.onStateChanged(DeviceService.this.absDevice);//回传设备状态
				}
				
			}else{
				Log.e("断开连接", "连接已经断开");
				//设备断开以后再连接
				Log.e("bluetoothOperation", ""+ bluetoothOperation);
				Log.e("mDevice", ""+ mDevice);
				if(bluetoothOperation != null && mDevice!=null){
					bluetoothOperation.connect(mDevice);//重新连接
					Log.e("Disconn_connect", "conning");
				}
				
				setData("61500j", "315001");//连接状态断开
				
				if(DeviceService.this.absDevice != null)
				{
					DeviceService.this.absDevice.setState(0);
					DeviceService.this.mCallBack.onStateChanged(DeviceService.this.absDevice);//回传设备状态
				}
			}
			
		}

		@Override
		public void onDeleteUserScale(int status)
		{

		}

		@Override
		public void onDeleteUser(int status)
		{

		}

		@Override
		public void onCreateNewUser(int staut)
		{
		}

		@Override
		public void onConnectSuccess(Context context, Intent intent)
		{

			// Measurement values are reset to null in the shared list, so a new connection does
			// not expose readings from an earlier session; "61500j" is set to "315002".
			setData(UserAttrData.BF, null);
			setData("61500j", "315002");//连接状态
			setData(UserAttrData.BMR, null);
			setData(UserAttrData.BODYAGE, null);
			setData(UserAttrData.BONE, null);
			setData(UserAttrData.INFAT, null);
			setData("61500k", null);
			setData(UserAttrData.MUSCLE, null);
			setData(UserAttrData.SFAT, null);
			setData("615002", null);
			setData("61500c", null);
			setData(UserAttrData.WATER, null);
			setData(UserAttrData.WEIGHT, null);
			
			

			
			if (DeviceService.this.absDevice != null)
			{
				// State 2 is reported on connect and state 0 in onDisconnected.
				DeviceService.this.absDevice.setState(2);//设置设备现在的状态
				DeviceService.this.mCallBack.onStateChanged(DeviceService.this.absDevice);//回传设备参数
			}


		}
		
		// Appends without removing earlier entries, so a name added twice appears twice in the
		// values sent for one reading.
		private void setUserData(String name,String order)
		{
			if (userAttributes == null)
			{
				userAttributes = new ArrayList<Attribute>();
			}

			Attribute attribute = new Attribute();
			attribute.setName(name);
			attribute.setValue(order);

			userAttributes.add(attribute);

		}
		// Keeps one entry per name. For example, with attributes holding WEIGHT=null,
		// setData(WEIGHT, "60") removes that entry and appends WEIGHT="60". name must not be null
		// because name.equals is called on it.
		private void setData(String name,String order)
		{
			if (attributes == null)
			{
				attributes = new ArrayList<Attribute>();
			}

			Attribute attribute = new Attribute();
			attribute.setName(name);
			attribute.setValue(order);

			// Walking backwards lets entries be removed without skipping the element that shifts
			// into the removed index.
			for (int i = attributes.size() - 1; i >= 0; i--)
			{
				if (name.equals(attributes.get(i).getName()))
				{
					attributes.remove(i);
				}
			}
			attributes.add(attribute);
			if (selectUserData != null)
				selectUserData.addAll(attributes);

			// The list object itself is stored, so later setData calls change what
			// Config.attributes holds.
			Config.attributes = attributes;

		}

	};

	
}
