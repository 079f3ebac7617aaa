/*
 * Wraps one Bluetooth service, obtained from BluetoothFactory for a given third-party SDK id, and
 * forwards scan, connect and disconnect requests to it. The service is created once, in the
 * constructor. If creation throws, mBtService stays null and every later call returns false or
 * does nothing. A finished constructor therefore does not mean the service is usable.
 */
package com.galdarix.uhome.uplus.device.bt;

import android.content.Context;

import com.galdarix.uhome.uplus.log.Log;
import com.fensatra.bluetooth.sdk.api.BluetoothFactory;
import com.fensatra.bluetooth.sdk.api.BluetoothService;
import com.fensatra.bluetooth.sdk.exception.BluetoothException;

public class BtDeviceManager {
	
	private final static String TAG = "BtDeviceManager";

	private BluetoothService mBtService;
	private Context mContext;
	private String mThirdId;
	
	public BtDeviceManager(Context context, String thirdSdkId){
		// The application context is kept instead of the caller's context, so the manager does not
		// hold on to an Activity.
		this.mContext = context.getApplicationContext();
		this.mThirdId = thirdSdkId;
		
		try{
	        mBtService = BluetoothFactory.getInstance().initBluetooth(thirdSdkId, this.mContext);
	        Log.e(TAG, "蓝牙设备初始化成功");
        }catch(BluetoothException e){
        	Log.e(TAG, "蓝牙设备初始化失败");
	        e.printStackTrace();
        }catch(Exception e) {
        	Log.e(TAG, "蓝牙设备初始化失败");
	        e.printStackTrace();
        }
		catch (Throwable e){
			Log.e(TAG, "蓝牙设备初始化失败. " + e.toString());
		}
	}
	
	public boolean startScan(int timeout){
		if(mBtService == null)
			return false;
		else
			return mBtService.startScan(timeout);
	}
	
	public boolean stopScan(){
		if(mBtService == null)
			return false;
		else
			return mBtService.stopScan();
	}
	
	public void connect(BtDevice device){
		if(device != null){
			Log.i(TAG, "connect mac=" + device.getMac() + ", name=" + device.getName());
			if(mBtService != null)
				mBtService.connect(device.getAbsDevice(), mContext);
		}else
			Log.e(TAG, "connect null");
	}
	
	public void disconnect(BtDevice device){
		if(device != null){
			Log.i(TAG, "disconnect mac=" + device.getMac() + ", name=" + device.getName());
			if(mBtService == null)
				return;
			// Status 1 is set on the device before the service call, and only when a service
			// exists.
			device.setStatus(1);
			mBtService.disConnect(device.getAbsDevice());
		}else
			Log.e(TAG, "disconnect null");
	}
	
	public void close(){
		// Releases only the service registered under this manager's id; closeAll calls the
		// factory's no-argument close instead.
		BluetoothFactory.getInstance().close(mThirdId);
	}
	
	public void closeAll(){
		BluetoothFactory.getInstance().close();
	}
}
