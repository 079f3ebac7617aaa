/*
 * Models an air purifier on top of the shared Device base. It keeps the last known power, mode and
 * air-quality level, turns attribute reports into those fields, and sends power and mode commands.
 * Incoming reports arrive through setAttributeValues, which updates the fields and returns the
 * attribute keys it consumed. setOn recomputes the shared status code each time power changes.
 * Commands build a list of uSDKDeviceAttribute values for execOperation, and the asyn variants run
 * the same command on OperatorThreadPool and report back through a callback.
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

public class AirCleaner extends Device {
	private static final String TAG = "AirCleaner";
	
	/**
	 * Holds a bucketed level rather than a raw index: setAttributeValues maps report values 321000
	 * through 321005 to 1, 2, 4, 8, 16 and 17.
	 */
	private int aql = 0; //空气质量等级: 1,2,4,8,16,17
	private boolean on = false;
    /**
     * Set to -1 when a mode report carries a value that is none of the three known modes.
     */
    private int mode; // 0智能 　1睡眠　　2强效

	public AirCleaner() {
	    this.setSortIndex(DeviceConstants.SORT_INDEX_AIRCLEANER);
	}
	
	public AirCleaner(String id, String name, String mac, int type, long homeId,
			DeviceType subType, int status, String location, DeviceVersion ver, int aql, boolean on, int md) {
		super(id, name, mac, type, homeId, subType, status, location, ver);
		
		this.aql = aql;
		this.on = on;
		this.mode = md;
		this.setSortIndex(DeviceConstants.SORT_INDEX_AIRCLEANER);
	}
	
	public AirCleaner(HomDevInfo homDevInfo) {
		super(homDevInfo);
		this.setSortIndex(DeviceConstants.SORT_INDEX_AIRCLEANER);
	}

	public int getAql() {
		return aql;
	}

	public void setAql(int aql) {
		this.aql = aql;
	}

	public boolean isOn() {
		return on;
	}

	/**
	 * Changing power immediately recomputes the status code through changeStatus; setMode and
	 * setAql do not.
	 */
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
     * Sends a single power-on or power-off command and returns execOperation's result unchanged.
     */
    public DeviceCmdErrorInfo power(boolean on) {
		ArrayList<uSDKDeviceAttribute> arrList = new ArrayList<uSDKDeviceAttribute>();
		if (on) {
			arrList.add(DeviceConstants.AirCleaner.sCmdPowerOn);
		}
		else {
			arrList.add(DeviceConstants.AirCleaner.sCmdPowerOff);
		}
		
		return execOperation(arrList, 0, "");
    }
    
    /**
     * Runs power inside a task submitted to the pool and calls the callback from that task, so
     * callback must be non-null. Callers should not assume the callback runs on their own thread.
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
	 * @param mode 0智能　1睡眠　2强效
	 */
	public DeviceCmdErrorInfo switchMode(Context context, int mode) {
		ArrayList<uSDKDeviceAttribute> arrList = null;
		
		switch (mode) {
		case 0:
			arrList = getGroupDependentsList(context, DeviceConstants.AirCleaner.sGrpCmdList, DeviceConstants.AirCleaner.sGrpCmdModeAuto);
			break;
			
		case 1:
			arrList = getGroupDependentsList(context, DeviceConstants.AirCleaner.sGrpCmdList, DeviceConstants.AirCleaner.sGrpCmdModeSleep);
			break;
			
		case 2:
		    arrList = getGroupDependentsList(context, DeviceConstants.AirCleaner.sGrpCmdList, DeviceConstants.AirCleaner.sGrpCmdModeFastPurify);
			break;
		
		default:
			DeviceCmdErrorInfo err = new DeviceCmdErrorInfo();
	        err.setErrorType(DeviceCmdErrorType.ERR_CMD_NOT_SUPPORT);
            return err;
		}
		
		// If no dependent list could be built, the method returns ERR_NO_DEVICE instead of
		// sending.
		if(arrList == null) {
			DeviceCmdErrorInfo err = new DeviceCmdErrorInfo();
	        err.setErrorType(DeviceCmdErrorType.ERR_NO_DEVICE);
            return err;
		}
		
		Log.i(TAG, "switchMode mode="+mode+", arrList="+arrList);
        return execOperation(arrList, 0, "000001");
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
    public List<String> setAttributeValues(Map<String, uSDKDeviceAttribute> uAttrMap) {
        // Map lookups use these exact key strings, while the value comparisons below ignore case.
        uSDKDeviceAttribute pwOnAttr = uAttrMap.get("221001");
        uSDKDeviceAttribute pwOffAttr = uAttrMap.get("221002");
        uSDKDeviceAttribute modeAttr = uAttrMap.get("221003");
        uSDKDeviceAttribute aqlAttr  = uAttrMap.get("62100a");
        
        List<String> arrList = new ArrayList<String>();
        if (pwOnAttr != null && pwOnAttr.getAttrvalue().equalsIgnoreCase("221001")) {
        	setOn(true);
        	arrList.add("221001");
        }
        // Checked after the power-on key, so if one report carries matching on and off values the
        // device ends up off.
        if (pwOffAttr != null && pwOffAttr.getAttrvalue().equalsIgnoreCase("221002")) {
        	setOn(false);
        	arrList.add("221002");
        }
        if (modeAttr != null) {
            if(modeAttr.getAttrvalue().equalsIgnoreCase("321001")) {
                this.setMode(0);//智能 321001
            } 
            else if(modeAttr.getAttrvalue().equalsIgnoreCase("321009")) {
                this.setMode(2);//强效 321009
            } 
            else if (modeAttr.getAttrvalue().equalsIgnoreCase("321002")) {
                this.setMode(1);//睡眠 321002
            }
            else {
                this.setMode(-1);
            }
            arrList.add("221003");
        }
        // The key is added to the result even when the value matches no known level; in that case
        // aql keeps its previous value.
        if (aqlAttr != null) {
            if(aqlAttr.getAttrvalue().equalsIgnoreCase("321000")) {
                this.setAql(1);
            } 
            else if (aqlAttr.getAttrvalue().equalsIgnoreCase("321001")) {
                this.setAql(2);
            }
            else if (aqlAttr.getAttrvalue().equalsIgnoreCase("321002")) {
                this.setAql(4);
            }
            else if (aqlAttr.getAttrvalue().equalsIgnoreCase("321003")) {
                this.setAql(8);
            }
            else if (aqlAttr.getAttrvalue().equalsIgnoreCase("321004")) {
                this.setAql(16);
            }
            else if (aqlAttr.getAttrvalue().equalsIgnoreCase("321005")) {
                //空气质量极差
                this.setAql(17);
            }
            arrList.add("62100a");
        }
        
        Log.i(TAG,"setAttributeValues power=" + this.isOn() + ",  mode=" + modeAttr + ", aql=" + aqlAttr);
        
        return arrList;
    }
	
	@Override
	protected ArrayList<uSDKDeviceAttribute> getGroupCmdAttribute() {
		return getGroupCmdAttribute(DeviceConstants.AirCleaner.sGrpCmdList);
	}

	@Override
	public String toString() {
		return "AirCleaner=[on=" + on + ",mod=" + mode + ",aql=" + aql + "] " + super.toString();
	}
	
}
