/*
 * Turns device service callbacks into broadcast Intents. Each callback puts the reported
 * AbstractDevice into a new Device through setmAbstractDevice, adds that callback's extra values
 * under the EXTRA/EXTAR keys, limits delivery to the package name that getPackageName looks up,
 * and sends through the stored Context. Receivers tell the events apart by the ACTION strings.
 * getInstance creates one shared instance, which keeps the first Context it was given in a static
 * field.
 */
package com.fensatra.bluetooth.sdk.message;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.fensatra.bluetooth.thirdapi.AbstractDevice;
import com.fensatra.bluetooth.thirdapi.Alarm;
import com.fensatra.bluetooth.thirdapi.Attribute;
import com.fensatra.bluetooth.thirdapi.Device;
import com.fensatra.bluetooth.thirdapi.IDeviceServiceCallback;

/**
 * 蓝牙状态监听回调类 
 * 
 */
public class BluetoothMessage implements IDeviceServiceCallback {
    public static final  String ACTION_ON_DEVICE_FOUND = "com.fensatra.bluetooth.onDeviceFound";
    public static final  String ACTION_ON_CONNECT_ERROR = "com.fensatra.bluetooth.onConnectError";
    public static final  String ACTION_ON_CONNECT_CHANGED = "com.fensatra.bluetooth.onConnectChanged";
    public static final  String ACTION_ON_ATTR_CHANGED = "com.fensatra.bluetooth.onAttrChanged";
    public static final  String ACTION_ON_ALARM_REPORTED = "com.fensatra.bluetooth.onAlarmRepproted";
    
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_DISCONNECTING = 3;
    
    public static final String EXTRA_ABSTRACTDEVICE = "com.fensatra.bluetooth.abstractDevice";
    public static final String EXTAR_ATTRIBUTE = "com.fensatra.bluetooth.attribute";
    public static final String EXTAR_ALARM = "com.fensatra.bluetooth.alarm";
    public static final String EXTAR_ERRORID = "com.fensatra.bluetooth.errorId";
    
	
    /**
     * Lazily created single instance, guarded by the synchronized getInstance.
     */
    private static BluetoothMessage mBluetoothMessage;
    
    /**
     * Static and assigned only by the constructor, which getInstance runs at most once, so it
     * holds the first context passed in.
     */
    private static Context mContext;
    
    private BluetoothMessage(Context context) {
        mContext = context;
    }
    
    /**
     * Only the first call's context is kept; later calls return the existing instance and ignore
     * their argument. If the first context is null, every callback still builds its intent but
     * sends nothing, because each send is skipped when mContext is null.
     */
    public static synchronized BluetoothMessage getInstance(Context context) {

        if (mBluetoothMessage == null) {
            mBluetoothMessage = new BluetoothMessage(context);
        }
        return mBluetoothMessage;
    }
    
    @Override
    public void onDeviceFound(AbstractDevice device) {
        Intent intent=new Intent(ACTION_ON_DEVICE_FOUND);
        Device d = new Device();
        d.setmAbstractDevice(device);
        intent.putExtra(EXTRA_ABSTRACTDEVICE, d);
        intent.setPackage(getPackageName());
        if(mContext!=null)
        mContext.sendBroadcast(intent);
    }

    @Override
    public void onStateChanged(AbstractDevice device) {
        Intent intent=new Intent(ACTION_ON_CONNECT_CHANGED);
        Device d = new Device();
        d.setmAbstractDevice(device);
        intent.putExtra(EXTRA_ABSTRACTDEVICE, d);
        intent.setPackage(getPackageName());
        if(mContext!=null)
        mContext.sendBroadcast(intent);
    }

    @Override
    public void onAttributeChanged(AbstractDevice device, Attribute prevAttribute) {
        Intent intent=new Intent(ACTION_ON_ATTR_CHANGED);
        Device d = new Device();
        d.setmAbstractDevice(device);
        intent.putExtra(EXTRA_ABSTRACTDEVICE, d);
        // The attribute extra holds the prevAttribute argument exactly as passed, next to the
        // device.
        intent.putExtra(EXTAR_ATTRIBUTE, prevAttribute);
        intent.setPackage(getPackageName());
        if(mContext!=null)
        mContext.sendBroadcast(intent);
    }

    @Override
    public void onAlarmReported(AbstractDevice device, Alarm curAlarm) {
        Intent intent=new Intent(ACTION_ON_ALARM_REPORTED);
        Device d = new Device();
        d.setmAbstractDevice(device);
        intent.putExtra(EXTRA_ABSTRACTDEVICE, d);
        intent.putExtra(EXTAR_ALARM, curAlarm);
        intent.setPackage(getPackageName());
        if(mContext!=null)
        mContext.sendBroadcast(intent);
    }

    @Override
    public void onConnectError(AbstractDevice device, int errorID) {
        Intent intent=new Intent(ACTION_ON_CONNECT_ERROR);
        Device d = new Device();
        d.setmAbstractDevice(device);
        intent.putExtra(EXTRA_ABSTRACTDEVICE, d);
        // The error id is stored as an int extra, so receivers read it with getIntExtra under
        // EXTAR_ERRORID.
        intent.putExtra(EXTAR_ERRORID, errorID);
        intent.setPackage(getPackageName());
        if(mContext!=null)
        mContext.sendBroadcast(intent);
    }
    
    /**
     * Asks the PackageManager for the package info of the context's own package and returns its
     * packageName, logging it under the tag "star" on each call. It returns an empty string when
     * the context is null, or when the lookup throws NameNotFoundException after the stack trace
     * is printed.
     */
    private String getPackageName(){
    	try {
			if(mContext!=null){
				String packageName=mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),0).packageName;
				Log.d("star", "packageName : "+packageName);
				return packageName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	return "";
    }

}
