/*
 * Holds a range hood's power, light, wind speed and delay state, and sends one attribute command
 * per operation. setAttributeValues maps reported values onto the four fields and returns the keys
 * it applied. The power update goes through setPowerOn, so changeStatus recomputes the inherited
 * status. Each exec method wraps one command for execOperation, and each asyn variant runs it on
 * OperatorThreadPool and passes the result to a callback on that worker thread.
 */
package com.galdarix.uhome.uplus.device;

import com.galdarix.uhome.uplus.data.HomDevInfo;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RangeHood extends Device {

    private static final String TAG = "RangeHood";

    private boolean lightOn;

    private boolean powerOn;

    /**
     * setAttributeValues stores 1 for the high value, 0 for off and -1 for any other reported
     * value.
     */
    private int  windSpeed;

    private boolean delay;

    public RangeHood(){
        this.setSortIndex(DeviceConstants.SORT_INDEX_RANGHOOD);
    }

    public RangeHood(HomDevInfo homDevInfo) {
        super(homDevInfo);
        this.setSortIndex(DeviceConstants.SORT_INDEX_RANGHOOD);
    }

    public boolean isLightOn() {
        return lightOn;
    }

    public void setLightOn(boolean lightOn) {
        this.lightOn = lightOn;
    }

    public boolean isPowerOn() {
        return powerOn;
    }

    /**
     * Recomputes the status because changeStatus reads powerOn; the light, wind speed and delay
     * setters leave the status as it is.
     */
    public void setPowerOn(boolean powerOn) {
        this.powerOn = powerOn;
        changeStatus();
    }

    public int getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(int windSpeed) {
        this.windSpeed = windSpeed;
    }

    public boolean isDelay() {
        return delay;
    }

    public void setDelay(boolean delay) {
        this.delay = delay;
    }

    /**
     * Checks run in order: a missing SDK device or a link state other than ready comes first, then
     * alarm, then power. So an alarmed hood that is on reports 16 rather than 8.
     */
    @Override
    protected void changeStatus() {
        int nStatus;
        if (this.getuSDKDevice() == null
                || this.getuSDKDevice().getStatus() != uSDKDeviceStatusConst.STATUS_READY)
        {
            // offline
            nStatus = 1;
        }
        else
        {
            if(isAlarm()) {
                // alarm
                nStatus = 16;
            }
            else
            {
                if (isPowerOn()) {
                    // running
                    nStatus = 8;
                } else {
                    // standby
                    nStatus = 4;
                }
            }
        }
        super.setStatus(nStatus);
    }

    /**
     * Sends one power command and returns execOperation's result; powerOn changes only later,
     * through setAttributeValues or setPowerOn.
     */
    public DeviceCmdErrorInfo power(boolean on){
        ArrayList<uSDKDeviceAttribute> arrList = new ArrayList<uSDKDeviceAttribute>();
        if(on){
            arrList.add(DeviceConstants.RangeHood.sCmdPowerOn);
        }
        else{
            arrList.add(DeviceConstants.RangeHood.sCmdPowerOff);
        }
        return execOperation(arrList,
                0,"");
    }

    public void asynPower(final boolean on,
                          final OperationResultCallback callback){
        OperatorThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                DeviceCmdErrorInfo err = power(on);
                callback.onResult(err);
            }
        });
    }

    /**
     * Only 1 sends the high-speed command. 0 and every other value, including -1 and 2, reach the
     * default branch and send the off command, so this method never reports an unsupported speed.
     */
    public DeviceCmdErrorInfo execWindSpeed(int mode){
        ArrayList<uSDKDeviceAttribute> arrList = new ArrayList<uSDKDeviceAttribute>();
        switch (mode){
            case 0:
            default:
                arrList.add(DeviceConstants.RangeHood.sCmdWindSpeedOff);
                break;
            case 1:
                arrList.add(DeviceConstants.RangeHood.sCmdWindSpeedHight);
                break;
        }
        return execOperation(arrList,
                0,"");
    }

    public void asynWindSpeed(final int mode,
                              final OperationResultCallback callback){
        OperatorThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                DeviceCmdErrorInfo err = execWindSpeed(mode);
                callback.onResult(err);
            }
        });
    }

    /**
     * Sends the light on or off command; lightOn is not changed here and is updated from reported
     * attributes.
     */
    public DeviceCmdErrorInfo execLight(boolean on){
        ArrayList<uSDKDeviceAttribute> arrList = new ArrayList<uSDKDeviceAttribute>();
        if(on){
            arrList.add(DeviceConstants.RangeHood.sCmdLightOn);
        }
        else{
            arrList.add(DeviceConstants.RangeHood.sCmdLightOff);
        }
        return execOperation(arrList,
                0,"");
    }

    public void asynExecLight(final boolean on,
                              final OperationResultCallback callback){
        OperatorThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                DeviceCmdErrorInfo err = execLight(on);
                callback.onResult(err);
            }
        });
    }

    /**
     * Sends the delay on or off command; the delay field is updated only through
     * setAttributeValues or setDelay.
     */
    public DeviceCmdErrorInfo execDelay(boolean on){
        ArrayList<uSDKDeviceAttribute> arrList = new ArrayList<uSDKDeviceAttribute>();
        if(on){
            arrList.add(DeviceConstants.RangeHood.sCmdDelayOn);
        }
        else{
            arrList.add(DeviceConstants.RangeHood.sCmdDelayOff);
        }
        return execOperation(arrList,
                0,"");

    }

    /**
     * Runs execDelay on the shared pool; callback.onResult is called on the worker thread and must
     * not be null.
     */
    public void asynExecDelay(final boolean on,
                              final OperationResultCallback callback){
        OperatorThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                DeviceCmdErrorInfo err = execDelay(on);
                callback.onResult(err);
            }
        });
    }


    /**
     * Applies the four keys in a fixed order, power first; a missing key leaves its field
     * unchanged and is left out of the returned list. The constant string is the receiver of each
     * comparison, so a null attribute value gives false instead of an exception.
     */
    @Override
    public List<String> setAttributeValues(Map<String, uSDKDeviceAttribute> uAttrMap) {
        uSDKDeviceAttribute powerOn = uAttrMap.get("209001");
        uSDKDeviceAttribute lightOn = uAttrMap.get("209002");
        uSDKDeviceAttribute windSpeed = uAttrMap.get("209004");
        uSDKDeviceAttribute delay = uAttrMap.get("209003");
        ArrayList<String> attrList = new ArrayList<String>();
        if(powerOn != null){
            this.setPowerOn("309001".
                    equalsIgnoreCase(powerOn.getAttrvalue()));
            attrList.add("209001");
        }
        if(delay != null){
            this.setDelay("309001".
                    equalsIgnoreCase(delay.getAttrvalue()));
            attrList.add("209003");
        }
        // Example: 309003 stores 1 and 309000 stores 0, matching execWindSpeed's 1 and 0. Any
        // other value is stored as -1 and is still listed as applied.
        if(windSpeed != null){
            if("309003".equalsIgnoreCase
                    (windSpeed.getAttrvalue())){
                this.setWindSpeed(1);
            }
            else if("309000".equalsIgnoreCase
                        (windSpeed.getAttrvalue())){
                this.setWindSpeed(0);
            }
            else{
                this.setWindSpeed(-1);
            }
            attrList.add("209004");
        }
        if(lightOn != null){
            this.setLightOn("309001".
                    equalsIgnoreCase(lightOn.getAttrvalue()));
            attrList.add("209002");
        }
        // toString prints all four fields and then appends Device's own text.
        Log.i(TAG,"setAttributeValues "+this.toString());
        return attrList;
    }

    @Override
    public String toString(){
        return "RangHood=["
                + "lightOn="+lightOn
                +",powerOn="+powerOn
                +",windSpeed="+windSpeed
                +",delay="+delay
                +"] "+super.toString();
    }
}
