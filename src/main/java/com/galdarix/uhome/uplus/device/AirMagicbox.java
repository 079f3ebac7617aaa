/*
 * Tracks an air box's power, sleep, mode and air-quality values, builds command attribute lists
 * for it, and sends them through the inherited execOperation. Incoming uSDK attribute maps go
 * through setAttributeValues, which updates the fields and returns the codes it applied. Only
 * setOn recomputes the device status. The power, clean, smart and sleep commands each have a
 * blocking form and an asynchronous form that runs on OperatorThreadPool. The clean and smart
 * commands read the sleep field left by the last report, and cacheAttribute reads the mode field
 * the same way.
 */
package com.galdarix.uhome.uplus.device;

import android.content.Context;

import com.galdarix.uhome.uplus.data.HomDevInfo;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AirMagicbox extends Device{
	private static final String TAG = "AirMagicbox";
	/**
	 * Holds 1, 2, 4, 8 or 16 once a recognised 621009 value arrives, and 0 before any report.
	 */
	private int aql; // 空气质量
	private boolean on;
	/**
	 * Read by sleepDependent when clean or smart commands are built.
	 */
	private boolean sleep ;
	/**
	 * 1 enables caching in cacheAttribute. An unrecognised 221003 value stores -1.
	 */
	private int mode;
	
	
	public AirMagicbox() {
		super();
		setSortIndex(DeviceConstants.SORT_INDEX_AIRMAGICBOX);
	}
	
	/**
	 * sleep is not a parameter and starts false. The status is not recomputed here, so it stays as
	 * the super constructor set it.
	 */
	public AirMagicbox(String id, String name, String mac, int typeId, long homeId, DeviceType type, int status,
			String location, DeviceVersion version, int aql, boolean on, int mod) {
		super(id, name, mac, typeId, homeId, type, status, location, version);
		this.aql = aql;
		this.on = on;
		this.mode = mod;
		setSortIndex(DeviceConstants.SORT_INDEX_AIRMAGICBOX);
	}
	public AirMagicbox(HomDevInfo d) {
		super(d);
		setSortIndex(DeviceConstants.SORT_INDEX_AIRMAGICBOX);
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
	 * Only this setter calls changeStatus, so a change to aql, mode or sleep leaves the status as
	 * it is.
	 */
	public void setOn(boolean on) {
		this.on = on;
		changeStatus();
	}

	public boolean isSleep() {
		return sleep;
	}
	public void setSleep(boolean s) {
		this.sleep = s;
	}
	public int getMode() {
		return mode;
	}



	public void setMode(int mod) {
		this.mode = mod;
	}




	@Override
	protected void changeStatus() {
		int nStatus;
		if(null!= getuSDKDevice() && getuSDKDevice().getStatus() == uSDKDeviceStatusConst.STATUS_READY){
			if(isAlarm()){
				nStatus = 16;
			}else if(isOn()){
				nStatus = 8;
			}else{
				nStatus = 4;
			}
		}else{
			nStatus = 1;
		}
		super.setStatus(nStatus);
	}
	
	@Override
	public void cacheAttribute(Context ctx, HashMap<String, uSDKDeviceAttribute> uAttrMap){
		// A null or empty map caches nothing.
		if(uAttrMap != null && !uAttrMap.isEmpty()){
			// Caches only while mode is 1, and only the clean-group attributes present in this
			// map. Keys missing from the map keep whatever value was stored before.
			if(getMode() == 1){ // 清洁模式
				GroupCmdDependent grpCmdClean = DeviceConstants.AirMagicbox.sGrpModeClean;
				for(GroupCmdDependent.DependentCmd dpCmd : grpCmdClean.getDependentCmd()){
					String attrName = dpCmd.getAttrName();
					if(uAttrMap.containsKey(attrName)){
						String cacheKey = getCachedAttrKey(grpCmdClean, attrName);
						PreferencesUtils.putString(ctx, cacheKey, uAttrMap.get(attrName).getAttrvalue());
						Log.i(TAG, "entry key="+cacheKey+",value="+uAttrMap.get(attrName).getAttrvalue());
					}
				}
			}
		}
	}

	@Override
	public List<String> setAttributeValues(Map<String, uSDKDeviceAttribute> uAttrMap) {
		// uAttrMap must not be null. Each present attribute must have a non-null value, or the
		// equalsIgnoreCase calls throw.
		uSDKDeviceAttribute powerOn = uAttrMap.get("221001");
		uSDKDeviceAttribute powerOff = uAttrMap.get("221002");
		uSDKDeviceAttribute modus = uAttrMap.get("221003");
		uSDKDeviceAttribute sleep = uAttrMap.get("221008");
		uSDKDeviceAttribute aql = uAttrMap.get("621009");
		
		ArrayList<String> attrList = new ArrayList<String>();

		// A power code is applied and returned only when its value equals its own name. The other
		// codes are returned whenever they are present.
		if(powerOn != null){
			if(powerOn.getAttrvalue().equalsIgnoreCase("221001")){
				setOn(true);
				attrList.add("221001");
			}
		}
		
		// If both power codes match, this block runs second, so on ends false.
		if(powerOff != null){
			if(powerOff.getAttrvalue().equalsIgnoreCase("221002")){
				setOn(false);
				attrList.add("221002");
			}
		}
		if(modus != null){
			if(modus.getAttrvalue().equalsIgnoreCase("321001")){
				setMode(1);
			}else if(modus.getAttrvalue().equalsIgnoreCase("321000")){
				setMode(0);
			}else{
				setMode(-1);
			}
			attrList.add("221003");
		}
		
		if(sleep != null){
			if(sleep.getAttrvalue().equalsIgnoreCase("321001")){
				setSleep(true);
			}else{
				setSleep(false);
			}
			attrList.add("221008");
		}
		// An unrecognised value leaves aql unchanged, yet 621009 is still returned. Example:
		// 321002 sets aql to 4.
		if(aql != null){
			if(aql.getAttrvalue().equalsIgnoreCase("321000")){
				setAql(1);
			}else if(aql.getAttrvalue().equalsIgnoreCase("321001")){
				setAql(2);
			}else if(aql.getAttrvalue().equalsIgnoreCase("321002")){
				setAql(4);
			}else if(aql.getAttrvalue().equalsIgnoreCase("321003")){
				setAql(8);
			}else if(aql.getAttrvalue().equalsIgnoreCase("321004")){
				setAql(16);
			}
			attrList.add("621009");
		}
		return attrList;
	}
	/** ***********************************************************************************
	 * 执行操作
	 ************************************************************************************
	 */
	// 处理安睡依赖
	private void sleepDependent(ArrayList<uSDKDeviceAttribute> arrList){
		// Edits the listed attribute objects in place before they are sent. When sleep is false,
		// or the list is null or empty, nothing changes.
		if(arrList!=null && !arrList.isEmpty()){
			if(isSleep()){ // 安睡时把221004属性的值改为321005
				for(uSDKDeviceAttribute attr: arrList){
					if(attr.getAttrname().equalsIgnoreCase("221004")){
						attr.setValue("321005");
					}
				}
			}
		}
	}
	/**
	 * 开，关
	 */
	public DeviceCmdErrorInfo power(boolean on) {
		ArrayList<uSDKDeviceAttribute> arrList = new ArrayList<uSDKDeviceAttribute>();
		if(on){
			arrList.add(DeviceConstants.AirMagicbox.sCmdPowerOn);
		}else{
			arrList.add(DeviceConstants.AirMagicbox.sCmdPowerOff);
		}
		
		// Unlike the other commands, power sends an empty string where they pass "000001".
		return execOperation(arrList,0,"");
	}
	
	/**
	 * The callback runs on a pool thread, not the caller's, and must not be null.
	 */
	public void asynPower(final boolean on,final OperationResultCallback callback){
		OperatorThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				DeviceCmdErrorInfo err = power(on);
				callback.onResult(err);
			}
		});
	}
	
	/**
	 * 清洁
	 */
	public DeviceCmdErrorInfo clean(Context ctx) {
		// 取出清洁模式的属性列表
		GroupCmdDependent grpCmdClean = DeviceConstants.AirMagicbox.sGrpModeClean; 
		ArrayList<uSDKDeviceAttribute> arrList = getGroupDependentsList(ctx, DeviceConstants.AirMagicbox.sGrpCmdList, grpCmdClean);
		// Any failure to build the list is reported as ERR_NO_DEVICE rather than as a distinct
		// error.
		if(arrList==null){
			// 没有取到,返回值属性为空,统一按设备不在线返回
			DeviceCmdErrorInfo errInfo = new DeviceCmdErrorInfo();
			errInfo.setErrorType(DeviceCmdErrorType.ERR_NO_DEVICE);
			return errInfo;
		}else{
			// 处理安睡依赖.
			sleepDependent(arrList);
			// The sleep rewrite happens before logging, so the log shows the values actually sent.
			logList("clean ", arrList);
			return execOperation(arrList,0,"000001");
		}
	}
	
	public void asynClean(final Context ctx,final OperationResultCallback callback){
		OperatorThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				DeviceCmdErrorInfo err = clean(ctx);
				callback.onResult(err);
			}
		});
		
	}


	/**
	 * 智能
	 */
	public DeviceCmdErrorInfo smart(Context ctx) {
		// 取出智能模式的属性列表
		GroupCmdDependent grpCmdSmart = DeviceConstants.AirMagicbox.sGrpModeSmart; 
		// Follows the same path as clean, using the smart group instead.
		ArrayList<uSDKDeviceAttribute> arrList = getGroupDependentsList(ctx, DeviceConstants.AirMagicbox.sGrpCmdList, grpCmdSmart);
		if(arrList==null){
			// 没有取到,返回值属性为空,统一按设备不在线返回
			DeviceCmdErrorInfo errInfo = new DeviceCmdErrorInfo();
			errInfo.setErrorType(DeviceCmdErrorType.ERR_NO_DEVICE);
			return errInfo;
		}else{
			// 处理安睡依赖
			sleepDependent(arrList);
			logList("smart ", arrList);
			return execOperation(arrList,0,"000001");
		}
	}
	
	public void asynSmart(final Context ctx,final OperationResultCallback callback){
		OperatorThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				DeviceCmdErrorInfo err = smart(ctx);
				callback.onResult(err);
			}
		});
		
	}
	
	
	/**
	 * 安睡开关
	 * @param isOn 开启或关闭安睡
	 */
	public DeviceCmdErrorInfo sleep(Context ctx,boolean isOn) {
		// 根据开或关取出对应的安睡属性列表
		ArrayList<uSDKDeviceAttribute> arrList = null;
		// Unlike clean and smart, the sleep lists are sent without the sleepDependent rewrite.
		if(isOn){
			arrList = getGroupDependentsList(ctx, DeviceConstants.AirMagicbox.sGrpCmdList, DeviceConstants.AirMagicbox.sGrpSleepOn);
		}else{
			arrList = getGroupDependentsList(ctx, DeviceConstants.AirMagicbox.sGrpCmdList, DeviceConstants.AirMagicbox.sGrpSleepOff);
		}
		if(arrList==null){
			// 没有取到,返回值属性为空,统一按设备不在线返回
			DeviceCmdErrorInfo errInfo = new DeviceCmdErrorInfo();
			errInfo.setErrorType(DeviceCmdErrorType.ERR_NO_DEVICE);
			return errInfo;
		}else{
			logList("sleep ", arrList);
			return execOperation(arrList,0,"000001");
		}
	}
	
	public void asynSleep(final Context ctx, final boolean isOn, final OperationResultCallback callback){
		OperatorThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				DeviceCmdErrorInfo err = sleep(ctx, isOn);
				callback.onResult(err);
			}
		});
	}
	
	/** ==============================================================
	 * 重载父类信息,复写组命令属性集合
	 */
	@Override
	protected ArrayList<uSDKDeviceAttribute> getGroupCmdAttribute() {
		// Supplies the group command attributes from this device's own group list.
		return getGroupCmdAttribute(DeviceConstants.AirMagicbox.sGrpCmdList);
	}


	private void logList(String info,List<uSDKDeviceAttribute> list){
		// Produces a line such as "clean ->a; b; ", using each attribute's toString.
		StringBuffer sb = new StringBuffer(info);
		sb.append("->");
		for (Object attr : list) {
			sb.append(attr.toString()).append("; ");
		}
		Log.i(TAG, sb.toString());
	}

	@Override
	public String toString() {
		// aql is left out of this text.
		return "AirMagicBox=[on="+on+",sleep="+sleep+",mod="+mode+"] "+super.toString();
	}
	
}
