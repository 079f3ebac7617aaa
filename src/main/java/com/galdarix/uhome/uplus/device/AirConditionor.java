/*
 * Models an air conditioner on the shared Device base. It keeps the last reported power, mode and
 * temperature, applies attribute reports to those fields, and sends power and mode commands.
 * setAttributeValues is the inbound path and returns the keys it handled. power and switchMode
 * build uSDKDeviceAttribute lists for execOperation, and the asyn variants run them on
 * OperatorThreadPool and deliver the result through a callback. Only setOn recomputes the shared
 * status code; mode and temperature changes leave it untouched.
 */
package com.galdarix.uhome.uplus.device;

import android.content.Context;

import com.galdarix.uhome.uplus.data.HomDevInfo;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AirConditionor extends Device {
	private static final String TAG = "AirConditionor";
	
	/**
	 * Holds the integer parsed from the temperature report; no range check is applied on the way
	 * in.
	 */
	private int temperature = 0;
	private boolean on = false;
	/**
	 * Becomes -1 when a mode report holds an unrecognised value.
	 */
	private int mode; //0制冷　１制热　２除湿
	
	public AirConditionor()
	{
	    this.setSortIndex(DeviceConstants.SORT_INDEX_AIRCONDITIONOR);
	}
	
	public AirConditionor(String id, String name, String mac, int type, long homeId,
			DeviceType subType, int status, String location, DeviceVersion ver,
			int temperature, boolean on, int md) {
		super(id, name, mac, type, homeId, subType, status, location, ver);

		this.temperature = temperature;
		this.on = on;
		this.mode = md;
		
		this.setSortIndex(DeviceConstants.SORT_INDEX_AIRCONDITIONOR);
	}
	
	public AirConditionor(HomDevInfo homDevInfo) {
		super(homDevInfo);
		this.setSortIndex(DeviceConstants.SORT_INDEX_AIRCONDITIONOR);
	}

	public int getTemperature() {
		return temperature;
	}

	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}
	

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
		changeStatus();
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	protected void changeStatus() {
		int nStatus = 1;
		
		// 1离线 4关机 8开机 16报警
		if (this.getuSDKDevice() == null || this.getuSDKDevice().getStatus() != uSDKDeviceStatusConst.STATUS_READY)
		{
			nStatus = 1;
		}
		else
		{
			if (isAlarm()) {
				nStatus = 16;
			}
			else if(isOn()) {
				nStatus = 8;
			}
			else {
				nStatus = 4;
			}
			
		}
		
		super.setStatus(nStatus);
    }
	
	
    /**
     * Sends one power command and returns execOperation's result unchanged.
     */
    public DeviceCmdErrorInfo power(boolean on) {
        ArrayList<uSDKDeviceAttribute> arrList = new ArrayList<uSDKDeviceAttribute>();
        if (on) {
            arrList.add(DeviceConstants.AirConditionor.sCmdPowerOn);
        }
        else {
            arrList.add(DeviceConstants.AirConditionor.sCmdPowerOff);
        }
        
        return execOperation(arrList, 0, "");
    }
    
    /**
     * The callback is invoked from inside the pooled task, so it must be non-null.
     */
    public void asynPower(final boolean on, final OperationResultCallback callback) {
        OperatorThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                DeviceCmdErrorInfo err = power(on);
                callback.onResult(err);
            }
        });
    }
	
	/**
     * @param mode
     * 0制冷　１制热　２除湿
     */
	public DeviceCmdErrorInfo switchMode(Context context, int mode) {
		ArrayList<uSDKDeviceAttribute> arrList = null;
		
		switch (mode) {
		case 0:
			arrList = getGroupDependentsList(context, DeviceConstants.AirConditionor.sGrpCmdList, DeviceConstants.AirConditionor.sGrpCmdRefrigeration);
			break;
			
		case 1:
			arrList = getGroupDependentsList(context, DeviceConstants.AirConditionor.sGrpCmdList, new GroupCmdDependent(DeviceConstants.AirConditionor.sCmdModeHeat));
			break;
			
		case 2:
		    arrList = getGroupDependentsList(context, DeviceConstants.AirConditionor.sGrpCmdList, new GroupCmdDependent(DeviceConstants.AirConditionor.sCmdModeDehumi));
			break;
		
		default:
			DeviceCmdErrorInfo err = new DeviceCmdErrorInfo();
            err.setErrorType(DeviceCmdErrorType.ERR_CMD_NOT_SUPPORT);
            return err;
		}
		
		// A null list means no dependent commands could be built, and the method reports
		// ERR_NO_DEVICE.
		if(arrList == null) {
			DeviceCmdErrorInfo err = new DeviceCmdErrorInfo();
            err.setErrorType(DeviceCmdErrorType.ERR_NO_DEVICE);
            return err;
		}
		
        return execOperation(arrList, 0, "19807");
    }
    
    public void asynSwitchMode(final Context context, final int mode, final OperationResultCallback callback) {
        OperatorThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                DeviceCmdErrorInfo err = switchMode(context, mode);
                callback.onResult(err);
            }
        });
    }

    @Override
    protected ArrayList<uSDKDeviceAttribute> getGroupCmdAttribute() {
        return getGroupCmdAttribute(DeviceConstants.AirConditionor.sGrpCmdList);
    }

    @Override
    public List<String> setAttributeValues(Map<String, uSDKDeviceAttribute> uAttrMap) {
        // Here 202002 is the power-on key and 202001 the power-off key. Lookups are
        // case-sensitive, so the mode key must be the uppercase "20200D".
        uSDKDeviceAttribute pwOnAttr = uAttrMap.get("202002");
        uSDKDeviceAttribute pwOffAttr = uAttrMap.get("202001");
        uSDKDeviceAttribute modeAttr = uAttrMap.get("20200D");
        uSDKDeviceAttribute tempAttr = uAttrMap.get("602001");
        
        List<String> arrList = new ArrayList<String>();
        if (pwOnAttr != null && pwOnAttr.getAttrvalue().equalsIgnoreCase("202002")) {
        	setOn(true);
        	arrList.add("202002");
        }
        // Runs after the on check, so a report matching both leaves the unit off.
        if (pwOffAttr != null && pwOffAttr.getAttrvalue().equalsIgnoreCase("202001")) {
        	setOn(false);
        	arrList.add("202001");
        }
        if (modeAttr != null) {
            if(modeAttr.getAttrvalue().equalsIgnoreCase("302001")) {
                this.setMode(0);//制冷 302001
            }
            else if (modeAttr.getAttrvalue().equalsIgnoreCase("302004")) {
                this.setMode(1);//制热 302004
            }
            else if (modeAttr.getAttrvalue().equalsIgnoreCase("302002")) {
                this.setMode(2);//除湿 302002
            }
            else {
                this.setMode(-1);
            }
            arrList.add("20200D");
        }
        if (tempAttr != null) {
            // Integer.valueOf throws NumberFormatException when the reported value is not a
            // decimal integer, and the key is then never added.
            this.setTemperature(Integer.valueOf(tempAttr.getAttrvalue()));
            arrList.add("602001");
        }
        
        Log.i(TAG,"setAttributeValues power=" + this.isOn() + ",  mode=" + modeAttr + ", temp=" + tempAttr);
        
        return arrList;
    }

	@Override
	public String toString() {
		return "AirConditionor=[on=" + on + ",mod=" + mode + "] " + super.toString();
	}
	
	
}
