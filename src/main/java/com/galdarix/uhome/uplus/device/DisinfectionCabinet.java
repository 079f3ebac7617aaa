/*
 * Mirrors a disinfection cabinet's power, auto flag and mode from reported attribute maps, and
 * changes them by sending attribute commands. setAttributeValues reads the power, mode and auto
 * entries, writes the fields and returns the keys it applied. The power update goes through setOn,
 * which recomputes the inherited status via changeStatus. Each command method wraps one attribute
 * in a list and calls execOperation synchronously. Each asyn variant runs the same call on
 * OperatorThreadPool and hands the result to a callback.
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

public class DisinfectionCabinet extends Device {
    /**
     * Changed only through setAuto; when setAttributeValues meets an auto value it does not
     * recognize, it keeps the previous flag.
     */
    private boolean auto;

    /**
     * Writing this through setOn also recomputes the status, because changeStatus reads it.
     */
    private boolean on;

    /**
     * setAttributeValues only ever stores 0, 1 or -1 here, while the full constructor and setMode
     * accept any int.
     */
    private int mode;

    private static final String TAG = "DisinfectionCabinet";

    /**
     * The implicit super() runs first and the sort index is set afterwards, so all three
     * constructors end with the same index.
     */
    public DisinfectionCabinet(){
        this.setSortIndex(DeviceConstants.SORT_INDEX_DISINFECTIONCABINT);
    }

    public DisinfectionCabinet(
            String id,
            String name,
            String mac,
            int    typeId,
            long   homeId,
            DeviceType type,
            int    status,
            String location,
            DeviceVersion            fireware,
            boolean  auto,
            boolean on,
            int mode
    ){
        super(
                id,
                name,
                mac,
                typeId,
                homeId,
                type,
                status,
                location,
                fireware
        );
       // The fields are assigned directly rather than through setOn, so changeStatus does not run
       // and the status passed to super is kept as given.
       this.auto = auto;
       this.on = on;
       this.mode = mode;
        this.setSortIndex(DeviceConstants.SORT_INDEX_DISINFECTIONCABINT);
    }

    public DisinfectionCabinet(HomDevInfo homDevInfo)
    {
        super(homDevInfo);
        this.setSortIndex(DeviceConstants.SORT_INDEX_DISINFECTIONCABINT);
    }

    /**
     * Checks run in a fixed order: a missing SDK device or any link state other than ready comes
     * first, then alarm, then power. So an alarmed cabinet that is switched on reports 16, not 8.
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
                if (isOn()) {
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
     * Sends exactly one power attribute and returns execOperation's result unchanged; the on field
     * is not touched here and changes only when setAttributeValues or setOn runs.
     */
    public DeviceCmdErrorInfo power(boolean on){
        ArrayList<uSDKDeviceAttribute> arrList = new ArrayList<uSDKDeviceAttribute>();
        if(on){
            arrList.add(DeviceConstants.DisinfectionCabinet.sCmdPowerOn);
        }
        else{
            arrList.add(DeviceConstants.DisinfectionCabinet.sCmdPowerOff);
        }
        return execOperation(arrList,
                0,"");
    }

    /**
     * Returns at once; power runs on a pool worker thread and callback.onResult is called on that
     * same thread, so callback must not be null.
     */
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
     * Follows the same pattern as power with the auto commands; the auto field is left for
     * setAttributeValues to update.
     */
    public DeviceCmdErrorInfo auto(boolean on){
        ArrayList<uSDKDeviceAttribute> arrList = new ArrayList<uSDKDeviceAttribute>();
        if(on){
            arrList.add(DeviceConstants.DisinfectionCabinet.sCmdAutoON);
        }
        else{
            arrList.add(DeviceConstants.DisinfectionCabinet.sCmdAutoOff);
        }
        return execOperation(arrList,
                0,"");
    }

    /**
     * Runs auto on the shared pool and passes its error info to callback on the worker thread.
     */
    public void asynAuto(final boolean on,
                         final OperationResultCallback callback){
        OperatorThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                DeviceCmdErrorInfo err = auto(on);
                callback.onResult(err);
            }
        });
    }

    /**
     * Only modes 0, 1 and 16 map to a command, and context is never read. Any other value, such as
     * -1, returns ERR_CMD_NOT_SUPPORT without contacting the device. Example: mode 1 sends
     * sCmdModeDrying through execOperation.
     */
    public DeviceCmdErrorInfo switchMode(Context context, int mode) {
        ArrayList<uSDKDeviceAttribute> arrList = new ArrayList<uSDKDeviceAttribute>();
        switch (mode){
            case 0:
                arrList.add(DeviceConstants.DisinfectionCabinet.sCmdModeDisinfect);
                break;
            case 1:
                arrList.add(DeviceConstants.DisinfectionCabinet.sCmdModeDrying);
                break;
            case 16:
                arrList.add(DeviceConstants.DisinfectionCabinet.sCmdModeOff);
                break;
            default:
                DeviceCmdErrorInfo errorInfo = new DeviceCmdErrorInfo();
                errorInfo.setErrorType(DeviceCmdErrorType.ERR_CMD_NOT_SUPPORT);
                return errorInfo;
        }

        DeviceCmdErrorInfo errorInfo = null;
        if(arrList.size() == 0){
            errorInfo = new DeviceCmdErrorInfo();
            errorInfo.setErrorType(DeviceCmdErrorType.ERR_NO_DEVICE);
        }
        else {
            Log.i(TAG,"switchMode mode="+mode
                    +", arrList="+arrList);
            errorInfo = execOperation(arrList,
                    0,"");

        }
        return errorInfo;
    }

    /**
     * The callback also receives the not-supported error for an unknown mode, because switchMode
     * returns that error without throwing.
     */
    public void asynSwitchMode(final Context context,
                               final int mode,
                               final OperationResultCallback callback){
        OperatorThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                DeviceCmdErrorInfo err = switchMode(context,mode);
                callback.onResult(err);
            }
        });
    }

    /**
     * Reads only three keys; a missing key leaves its field untouched and is not added to the
     * list. Example: a map holding only 20B007 with value 30B007 sets mode to 1 and returns a list
     * containing just 20B007.
     */
    @Override
    public List<String> setAttributeValues(Map<String, uSDKDeviceAttribute> uAttrMap) {
        uSDKDeviceAttribute powerOn = uAttrMap.get("20B000");
        uSDKDeviceAttribute mode = uAttrMap.get("20B007");
        uSDKDeviceAttribute auto = uAttrMap.get("20B003");
        ArrayList<String> attrList = new ArrayList<String>();
        if(powerOn != null){
            // Only 30B001, compared ignoring case, means on, and any other value means off. Both
            // branches go through setOn, so the status is recomputed either way.
            if(powerOn.getAttrvalue().equalsIgnoreCase("30B001")){
                this.setOn(true);
                attrList.add("20B000");
            }else if(powerOn != null){
                this.setOn(false);
                attrList.add("20B000");
            }
        }
        // Any value other than 30B006 or 30B007 is stored as -1, so the 16 that switchMode accepts
        // is never stored here.
        if(mode != null){
            if(mode.getAttrvalue().equalsIgnoreCase("30B006")){
                this.setMode(0);
            }else if(mode.getAttrvalue().equalsIgnoreCase("30B007")){
                this.setMode(1);
            }else{
                this.setMode(-1);
            }
            attrList.add("20B007");
        }
        // An unrecognized value keeps the old auto flag, but the key is still listed as applied.
        if (auto != null){
            if(auto.getAttrvalue().equalsIgnoreCase("30B000")){
                this.setAuto(false);
            }else if(auto.getAttrvalue().equalsIgnoreCase("30B001")){
                this.setAuto(true);
            }
            attrList.add("20B003");
        }
        // The mode and auto parts of this message print the attribute objects from the map, not
        // the stored fields.
        Log.i(TAG,"setAttributeValues power="+this.isOn()+
                ",  mode="+mode+", auto="+auto);
        return attrList;
    }


    @Override
    public String toString(){
        return "DisinfectionCabinet=["
                +"on="+on
                +",mod="+mode
                +",auto="+auto
                +"] "+super.toString();
    }

    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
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
}
