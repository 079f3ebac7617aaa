/*
 * Holds the list-card state for an S7 electric water heater, plus three button beans (fast heat,
 * clean care, power) read by ElectricHeaterS7Controller. syncDeviceData binds the device once,
 * then resets every bean to disabled and light grey. Only while online does it cache the device
 * flags, booking type and temperatures, and restyle the beans from the power, fast-heat and
 * disinfect flags. The exec methods forward commands to the bound device; only execPower derives
 * its argument from cached state.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterheater.list;

import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeatElectricMachineS7;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

/**
 * 电热水器S7 数据
 *
 */
public class ElectricHeaterS7VM extends AbsDeviceVM{

	/** 电热水器S7模型 */
	private HeatElectricMachineS7 heatElectricMachineS7;
	/** 当前水加热温度 */
	private String mRealTemp;
	
	/** 设定热水目标温度值 */
	private String targetTemp;
	/** 电源 */
	private boolean isPower;
	/** 开启速热 */
	private boolean is3dOn;
	/** 热水消毒 */
	private boolean isDisinfectOn;
	/** 预约按钮是否开启 */
	private boolean isBookStatusOn;
	/** Book_1 模式下是否已设预约 */
	private boolean isBoos1StatusOn;
	/** Book_2 模式下是否已设预约 */
	private boolean isBook2StatusOn;
	/** 当前使用中的预约类型 0对应 NONE_THIS_MODE ，1对应 Book_1，2对应Book_2 */
	private int currentBookType;
	/** 水箱报警*/
	private boolean isAlarm;
	/** 保温模式 */
	private boolean isKeepHot;

	public ElectricHeaterS7VM(DeviceInfo deviceInfo) {
		super(deviceInfo);
	}

	/** 速热模式 */
	private ItemButtonBean fastHotVM;
	/** 清洁护理 */
	private ItemButtonBean cleanCareVM;
	/** 电源按钮状态 */
	private ItemButtonBean powerVM;

	/**
	 * Must run before syncDeviceData, because resetVMState writes to all three beans
	 * unconditionally.
	 */
	@Override
	protected void init() {
		fastHotVM = new ItemButtonBean(R.string.device_mode_superhot, R.drawable.icon_scene_s7_3d, R.drawable.icon_bg_gray);
		cleanCareVM = new ItemButtonBean(R.string.device_mode_disinfect, R.drawable.icon_scene_s7_disinfect, R.drawable.icon_bg_gray);
		powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
		setDeviceIcon(R.drawable.water_heater_icon);
	}

	@Override
	protected void syncDeviceData() {
        // Binds the device only the first time getDevice() is a HeatElectricMachineS7; until then
        // every exec method has no device to use.
        if(null==heatElectricMachineS7 && getDevice() instanceof HeatElectricMachineS7) {
        	heatElectricMachineS7 = (HeatElectricMachineS7) getDevice();
        }
        resetVMState();
        // Offline, only the beans are reset; all cached flags and both temperatures keep their
        // values from the last online sync.
        if(isOnline()&&null!=heatElectricMachineS7) {
        	isPower = heatElectricMachineS7.isPower();
        	is3dOn = heatElectricMachineS7.is3dOn();
			isBookStatusOn = heatElectricMachineS7.isBookStatusOn();
			isBoos1StatusOn = heatElectricMachineS7.isBook1StatusOn();
        	isBook2StatusOn = heatElectricMachineS7.isBook2StatusOn();
        	isDisinfectOn = heatElectricMachineS7.isDisinfectOn();
			isAlarm = heatElectricMachineS7.isAlarm();
			isKeepHot = heatElectricMachineS7.isKeepHot();
			// A status outside these three cases leaves currentBookType at its previous value,
			// which is 0 before the first online sync.
			switch(heatElectricMachineS7.getBookStatus()){
				case NONE_THIS_MODE:
					currentBookType=0;
					break;
				case Book_1:
					currentBookType=1;
					break;
				case Book_2:
					currentBookType=2;
					break;
				default:
					break;
			}
			
			// The power bean is enabled whenever online, so the controller's plus, minus and
			// feature icons, which follow it, are enabled even when the heater is off.
			powerVM.isEnable = true;
        	if (isPower) {// 电源开时调整速热与消毒的背景以及字体颜色
        		
        		// The feature beans are enabled only while powered on; when off, they remain
        		// disabled and light grey from resetVMState.
        		fastHotVM.isEnable = true;
        		if(is3dOn){
        			fastHotVM.background = R.drawable.icon_bg_blue;
        			fastHotVM.textColor = R.color.device_font_blue;
        		}else{
        			fastHotVM.background = R.drawable.icon_bg_gray;
        			fastHotVM.textColor = R.color.device_font_gray;
        		}
        		
        		cleanCareVM.isEnable = true;
        		if (isDisinfectOn) {
        			cleanCareVM.background = R.drawable.icon_bg_blue;
        			cleanCareVM.textColor = R.color.device_font_blue;
        		} else {
        			cleanCareVM.background = R.drawable.icon_bg_gray;
        			cleanCareVM.textColor = R.color.device_font_gray;
        		}
        		
        		powerVM.textColor = R.color.device_font_blue;
        		powerVM.icon = R.drawable.icon_device_list_power_on;
        	} else {
        		powerVM.textColor = R.color.device_font_gray;
        		powerVM.icon = R.drawable.icon_device_list_power_off;
        	}
        	
        	// Read straight from the device's public fields, and only while online, so they can
        	// hold stale values after the device drops offline.
        	mRealTemp = heatElectricMachineS7.curTemp;
        	targetTemp = heatElectricMachineS7.targetTemp;
        }
	}


	/**
	 * Touches enabled flags, backgrounds, text colours and the power icon. The feature icons and
	 * texts set in init are never changed.
	 */
	private void resetVMState() {
		fastHotVM.isEnable = false;
		cleanCareVM.isEnable = false;
		powerVM.isEnable = false;
		
		fastHotVM.background = R.drawable.icon_bg_gray;
		fastHotVM.textColor = R.color.light_gray;
		cleanCareVM.background = R.drawable.icon_bg_gray;
		cleanCareVM.textColor = R.color.light_gray;
		powerVM.textColor = R.color.light_gray;
		powerVM.icon = R.drawable.icon_device_list_power_off;
	}

	/** 开关机 */
	public void execPower(UIOperationResultCallback uiCallBack) {
		// Sends the inverse of the cached power flag, for example false when the last sync saw the
		// heater on.
		heatElectricMachineS7.execpPower(!isPower,new UpDeviceExecutionCallback(uiCallBack));
	}
	
	/** 设置温度值 */
	public void execTemperature(String temperature, UIOperationResultCallback uiCallBack) {
		heatElectricMachineS7.execTemperature(temperature,new UpDeviceExecutionCallback(uiCallBack));
	}
	/** 开启速热开关 */
	public void execManual3DOnOff(UIOperationResultCallback uiCallBack) {
		// No target state is passed, so the device side decides whether fast heat turns on or off.
		heatElectricMachineS7.execManual3DOnOff(new UpDeviceExecutionCallback(uiCallBack));
	}
	/** 开启热水消毒 */
	public void execDisinfectOnOff(UIOperationResultCallback uiCallBack) {
		// Like fast heat, no target state is passed.
		heatElectricMachineS7.execDisinfectOnOff(new UpDeviceExecutionCallback(uiCallBack));
	}

	public String getmRealTemp() {
		return mRealTemp;
	}

	public String getTargetTemp() {
		return targetTemp;
	}
	
	public boolean isPower() {
		return isPower;
	}
	
	public boolean is3dOn() {
		return is3dOn;
	}

	public boolean isBookStatusOn() {
		return isBookStatusOn;
	}

	public ItemButtonBean getPowerVM() {
		return powerVM;
	}

	public ItemButtonBean getFastHotVM() {
		return fastHotVM;
	}


	public ItemButtonBean getCleanCareVM() {
		return cleanCareVM;
	}

	public boolean isDisinfectOn() {
		return isDisinfectOn;
	}

	@Override
	public boolean isAlarm() {
		// Overrides the base class method with the flag cached at the last online sync, which is
		// false before any such sync.
		return isAlarm;
	}

	public boolean isBoos1StatusOn(){
		return isBoos1StatusOn;
	}
	public boolean isBook2StatusOn(){
		return isBook2StatusOn;
	}
	public int getCurrentBookType(){
		// 0, 1 or 2 as mapped in syncDeviceData.
		return currentBookType;
	}

	public boolean isKeepHot(){
		return isKeepHot;
	}
}
