/*
 * Models a gas valve device on top of UpLegacyDevice. Attribute reports arrive through
 * analysisAttributeData, which caches whether the valve is open from the valveStatus key.
 * analysisDeviceStatus then maps the connection, the alarm flag and that cached state to a single
 * device status. execOnOff reads the same cached state to decide whether to send a close command,
 * so it acts on whatever the last attribute report said. The query, alarm-analysis and disarm
 * hooks have empty bodies here.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.safety;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.base.Log;

import java.util.LinkedHashMap;
import java.util.List;

public class SafetyGasValue extends UpLegacyDevice implements SafetyGasValueCommand {
	public static final String TAG = SafetyGasValue.class.getSimpleName();

	public SafetyGasValue(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
		super(cloudDevice, deviceToolkit);
	}
	
	/**
	 * Within this class it is written only by setAlarm, which analysisDeviceStatus calls with
	 * false when the connection is not READY.
	 */
	private boolean alarmState = false;
	/**
	 * Cached valve-open flag, written by analysisAttributeData and read by execOnOff and
	 * analysisDeviceStatus. It stays false until a valveStatus attribute arrives.
	 */
	private boolean  isOnOff;

	@Override
	public void queryDeviceAlarms() {
	}

	@Override
	public void queryDeviceAttributes() {
	}

	@Override
	protected void analysisAlarmData(List<UpAlarm> alarmData) {

	}

	@Override
	protected void analysisAttributeData(List<UpAttribute> attributeData) {
        // A null list is skipped and leaves the cached state unchanged.
        if(attributeData != null){
            for(UpAttribute upAttr : attributeData){
                String name = upAttr.name();
                String value = upAttr.value();
                Log.logger().info("analysisDeviceAttributesChangeData: name = " + name + " value = " + value);
                // Only the valveStatus key is acted on. The value "1" means open; "0", null or any
                // other text is stored as closed.
                if(KEY_ON_OFF_STATUS.equals(name)){
                    if (VALUE_ON_STATUS.equals(value))
                        setOnOff(true);
                    else
                        setOnOff(false);
                }
            }
        }
	}
	
	private void setAlarm(boolean alarm){
	    this.alarmState = alarm;
	}
	
	public boolean isAlarm(){
	    return this.alarmState;
	}

	@Override
	public void disarmCurrentAlarm() {
	}

	/**
	 * 执行关阀指令，仅在阀门开启时下发关闭
	 */
	public void execOnOff() {
	    Log.logger().info("[execSwitchPower] on=" + isOnOff);
	    LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();// 下发的指令集
	    // The command carries valveStatus=0 only when the cached state is open; otherwise the map
	    // is passed on empty.
	    if(isOnOff){
	    	cmdMap.put(KEY_ON_OFF_STATUS, VALUE_OFF_STATUS);
		}
		this.execDeviceOperation(null, cmdMap, callBack);
	}

	/**
	 * 执行操作指令后的回调函数
	 */
	private UpOperationCallback<UpStringResult> callBack = new UpOperationCallback<UpStringResult>() {
		@Override public void invoke(UpStringResult upStringResult) {
			Log.logger().info("GasValue: result= " + upStringResult);
		}
	};


	@Override
	protected void analysisDeviceStatus() {
	    Log.logger().info("[analysisDeviceStatus]");
	    // Status is chosen in priority order. Not READY gives OFFLINE and clears the alarm flag;
	    // then an alarm gives ALARM; then an open valve gives RUNNING; otherwise STANDBY. Example:
	    // READY, no alarm, last valveStatus "0" gives STANDBY.
	    if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {// 不是在线状态
	        setDeviceStatus(UpDeviceStatus.OFFLINE);
	        setAlarm(false);
	    } else if (isAlarm()) {// 是在线状态
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else if (isOnOff()) {// 是在线状态
            setDeviceStatus(UpDeviceStatus.RUNNING);
        } else{
            setDeviceStatus(UpDeviceStatus.STANDBY);
        }
	}

	public boolean isOnOff() {
		return isOnOff;
	}

	public void setOnOff(boolean onOff) {
		isOnOff = onOff;
	}


}
