/*
 * Holds a water heater's state for a detail screen and turns user actions into device commands.
 * syncDeviceData copies each reading from the device returned by getHeatElectricMachine into
 * fields while it is online. It then marks one of the three mode beans in modeList as selected
 * from the device's scene mode, and refreshResource derives the enable and select flags of the
 * power, mode and speed beans. The exec methods read those cached fields to pick the value to
 * send, so each toggle sends the opposite of the last synced state. Each exec method wraps the
 * caller's callback in an UpDeviceExecutionCallback.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterheater.detail;

import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeatElectricMachine1;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeaterElectric;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

public class ElectricHeaterVM extends AbsDeviceVM {

	/**
	 * Filled in init with exactly three beans, in the order Shrs, Ly, Yg. syncDeviceData clears
	 * every select flag and then sets at most one.
	 */
	private List<ItemButtonBean> modeList;
	private ItemButtonBean modeVMShrs, modeVMLy, modeVMYg;
	
    private ItemButtonBean powerVM;
    private ItemButtonBean modeVM;
    private ItemButtonBean speedVM;
	
	/**
	 * Cached from the base class on every sync. refreshResource and isMidTemperatureSave() combine
	 * it with isPower.
	 */
	private boolean isOnline;
	/**
	 * These readings are written only while the device is online, so an offline sync leaves the
	 * last synced values in place.
	 */
	private String curTemp;
	private boolean isPower;
	private boolean isMidTemperatureSave;
	private String curBook1Time;
	private String curBook2Time;
	private boolean isHotWaterBook1Enable;
	private boolean isHotWaterBool2Enable;
	private boolean isDynamicNightElectricOn;
	private String curBook1Temper;
	private String curBook2Temper;
	private String realTemp;
	private String dynamicNightStartTime;
    private String dynamicNightEndTime;
    
	public ElectricHeaterVM(DeviceInfo deviceInfo) {
		super(deviceInfo);
	}
	
	public String getCurTemp(){
		return curTemp;
	}
	
	public String getCurBook1Time(){
		return curBook1Time;
	}
	
	public String getCurBook2Time(){
		return curBook2Time;
	}
	
	public boolean isHotWaterBook1Enable(){
		return isHotWaterBook1Enable;
	}
	
	public boolean isHotWaterBool2Enable(){
		return isHotWaterBool2Enable;
	}
	
	public boolean isDynamicNightElectricOn(){
		return isDynamicNightElectricOn;
	}
	
	public String getCurBook1Temper(){
		return curBook1Temper;
	}
	
	public String getCurBook2Temper(){
		return curBook2Temper;
	}
	
	public String getDynamicNightStartTime(){
		return dynamicNightStartTime;
	}
	
	public String getDynamicNightEndTime(){
		return dynamicNightEndTime;
	}

	public ItemButtonBean getPowerVM() {
		return powerVM;
	}
	
	public ItemButtonBean getModeVM() {
		return modeVM;
	}
	
	public boolean isPower(){
		return isPower;
	}
	
	
	public ItemButtonBean getSpeedVM() {
		return speedVM;
	}
	
	public String getRealTemp(){
		return realTemp;
	}

    public ItemButtonBean getModeVMShrs() {
		return modeVMShrs;
	}

	@Override
    protected void init() {
		// The beans are built here, and syncDeviceData and refreshResource write to them, so this
		// has to run before the first sync.
		modeList = new ArrayList<>();

        powerVM = new ItemButtonBean(R.string.device_open, R.drawable.device_power_on, R.drawable.device_power_off);
        modeVM = new ItemButtonBean(R.string.device_mode, R.drawable.device_mode_shre, R.drawable.icon_bg_blue_more);
		modeVMShrs = new ItemButtonBean(R.string.device_mode_shrs, R.drawable.device_mode_shre, R.drawable.icon_bg_gray);
		modeVMLy = new ItemButtonBean(R.string.device_mode_ly, R.drawable.device_mode_ly, R.drawable.icon_bg_gray);
		modeVMYg = new ItemButtonBean(R.string.device_mode_yg, R.drawable.device_mode_yg, R.drawable.icon_bg_gray);
		modeList.add(modeVMShrs);
		modeList.add(modeVMLy);
		modeList.add(modeVMYg);
		speedVM = new ItemButtonBean(R.string.electric_heater_extend_zwbw, R.drawable.device_mode_cs, R.drawable.icon_bg_blue);
    	
    }

	@Override
	protected void syncDeviceData() {
	
			// Is null when the base device is not a HeatElectricMachine1. The online branch reads
			// every value from it.
			HeatElectricMachine1 upDevice = getHeatElectricMachine();
			isOnline = isOnline();
			if (isOnline) {//true为在线
				isPower = upDevice.isPower();
				isMidTemperatureSave = upDevice.isMidTemperatureSave();
				isHotWaterBook1Enable = upDevice.isHotWaterBook1Enable();
				isHotWaterBool2Enable = upDevice.isHotWaterBool2Enable();
				isDynamicNightElectricOn = upDevice.isDynamicNightElectricOn();
				curBook1Time = upDevice.getCurBook1Time();
				curBook2Time = upDevice.getCurBook2Time();
				curBook1Temper = upDevice.getCurBook1Temper();
				curBook2Temper = upDevice.getCurBook2Temper();
				curTemp = upDevice.getCurTemp();
				realTemp = upDevice.getRealTemp();
				dynamicNightStartTime = upDevice.getDynamicNightStartTime();
				dynamicNightEndTime = upDevice.getDynamicNightEndTime();

				// Clearing first keeps at most one mode selected. A scene mode outside the three
				// cases below leaves all three unselected.
				for (ItemButtonBean itemButtonBean : modeList) {
					itemButtonBean.isSelect = false;
				}

				switch (upDevice.getSceneModeEnum()) {
					case NONE_THIS_SCENE:/// 舒热舒适
						modeVMShrs.isSelect = true;
						break;
					case BATH_HEAT_SCENE:/// 沐浴
						modeVMLy.isSelect = true;
						break;
					case BATHTUB_HEAD_SCENE:/// 浴缸
						modeVMYg.isSelect = true;
						break;
					default:
						break;
				}
			}else{
				// When offline, the Ly bean is shown as selected whatever the last synced mode
				// was.
				for (ItemButtonBean itemButtonBean : modeList) {
					itemButtonBean.isSelect = false;
				}
				modeVMLy.isSelect = true;
			}

			// Runs on both branches, so the button flags always follow the isOnline value just
			// read.
			refreshResource();

	}

	/*
	 * 刷新UI资源
	 */
	private void refreshResource() {
		// Example: online but powered off gives power enabled but not selected, with mode and
		// speed disabled and unselected. Offline sets all six flags to false.
		powerVM.isEnable = isOnline;
		powerVM.isSelect = isOnline && isPower;
		modeVM.isEnable = isOnline && isPower;
		modeVM.isSelect = isOnline && isPower;
		speedVM.isEnable = isOnline && isPower;
		speedVM.isSelect = isOnline && isPower;
	}
	
	/**
	 * Returns null rather than throwing when the device is of another type. The exec methods that
	 * guard with a null check simply send nothing in that case.
	 */
	public  HeatElectricMachine1 getHeatElectricMachine(){
		HeatElectricMachine1 heaterElectric = null;
		if(super.getDevice() instanceof HeatElectricMachine1){
			heaterElectric = (HeatElectricMachine1) super.getDevice();
		}
		return heaterElectric;
	}
	
	/**
	 * onStart is reported before the command is sent. The toggle reads the raw cached flag, not
	 * isMidTemperatureSave(), which also requires power and online.
	 */
	public void execMidTemperatureSave(UIOperationResultCallback uiCallBack){
		if (null != uiCallBack) {
            uiCallBack.onStart();
        }
		// Example: if the last sync saw the feature on, 0 is sent; otherwise 1 is sent.
		if(isMidTemperatureSave){
			getHeatElectricMachine().execMidTemperatureSave(0, new UpDeviceExecutionCallback(uiCallBack));
		}else{
			getHeatElectricMachine().execMidTemperatureSave(1, new UpDeviceExecutionCallback(uiCallBack));
		}
	}
	

	/**
	 * 沐浴模式
	 */
	public void execMode(HeaterElectric.SceneModeEnum sceneModeEnum, UIOperationResultCallback uiCallBack){
		if (null != uiCallBack) {
			uiCallBack.onStart();
		}
		// The enum is passed unchanged. The selected mode bean only changes once a later sync
		// reads the new scene mode back.
		getHeatElectricMachine().execSceneMode(sceneModeEnum, new UpDeviceExecutionCallback(uiCallBack));
	}
	
	public void execHotWaterBook1Status(UIOperationResultCallback uiCallBack){
		// Sends 0 if booking 1 was enabled at the last sync and 1 if it was not. Unlike the power
		// and temperature commands, no onStart call is made first.
		if(isHotWaterBook1Enable){
			getHeatElectricMachine().execBookMode1Status(0, new UpDeviceExecutionCallback(uiCallBack));
		}else{
			getHeatElectricMachine().execBookMode1Status(1, new UpDeviceExecutionCallback(uiCallBack));
		}
	}
	
	public void execHotWaterBook2Status(UIOperationResultCallback uiCallBack){
		// Same 0/1 toggle for booking 2, read from isHotWaterBool2Enable.
		if(isHotWaterBool2Enable){
			getHeatElectricMachine().execBookMode2Status(0, new UpDeviceExecutionCallback(uiCallBack));
		}else{
			getHeatElectricMachine().execBookMode2Status(1, new UpDeviceExecutionCallback(uiCallBack));
		}
	}
	
	public void execHotWaterBook1TimeSet(String timeStr, UIOperationResultCallback uiCallBack){
		// The time string is passed through unchanged, with no parsing or format check here.
		getHeatElectricMachine().execBookMode1TimeSet(timeStr, new UpDeviceExecutionCallback(uiCallBack));
	}

	public void execBook1TemperSet(String temperStr, UIOperationResultCallback uiCallBack){
		// When the device is not a HeatElectricMachine1, nothing is sent and the callback is never
		// used.
		if(getHeatElectricMachine() != null){
			getHeatElectricMachine().execBookMode1TemperSet(temperStr, new UpDeviceExecutionCallback(uiCallBack));
		}
	}
	
	public void execBook2TemperSet(String temperStr, UIOperationResultCallback uiCallBack){
		if(getHeatElectricMachine() != null){
			getHeatElectricMachine().execBookMode2TemperSet(temperStr, new UpDeviceExecutionCallback(uiCallBack));
		}
	}
	
	public void execHotWaterBook2TimeSet(String timeStr, UIOperationResultCallback uiCallBack){
		if(getHeatElectricMachine() != null){
			getHeatElectricMachine().execBookMode2TimeSet(timeStr, new UpDeviceExecutionCallback(uiCallBack));
		}
	}
	
	public void execDynamicNightElectricTimeSet(String startTime, String endTime, UIOperationResultCallback uiCallback){
		if(getHeatElectricMachine() != null){
			// Start and end times go out together in one command.
			getHeatElectricMachine().execDynamicElectricTimeGapSet(startTime, endTime, new UpDeviceExecutionCallback(uiCallback));
		}
	}
	
	/***
     * 设置温度
     *
     * @param temp
     */
    public void exceTemperatureSet(int temp, UIOperationResultCallback uiCallBack) {
        if (null != uiCallBack) {
            uiCallBack.onStart();
        }
        // The int is sent as its decimal text, for example 50 becomes "50".
        getHeatElectricMachine().execTemperature(String.valueOf(temp), new UpDeviceExecutionCallback(uiCallBack));

    }
	
	/***
	 * 开关
	 * @param uiCalBack
	 */
	public void execPower(UIOperationResultCallback uiCalBack) {
		if (null != uiCalBack) {
			uiCalBack.onStart();
		}
		// Sends the negation of the cached power state: if the last sync saw the heater on, false
		// is sent.
		getHeatElectricMachine().execpPower(!isPower, new UpDeviceExecutionCallback(uiCalBack));
	}

	
	public void execBookMode(HeaterElectric.BookModeEnum bookModeEnum, UIOperationResultCallback uiCallBack){
		// The booking mode enum is passed unchanged to the device.
		getHeatElectricMachine().execBookMode(bookModeEnum, new UpDeviceExecutionCallback(uiCallBack));
	}
	
	public List<ItemButtonBean> getModeList() {
		return modeList;
	}
	
	public void execDynamicNightElectricOn(UIOperationResultCallback callback){
		if(getHeatElectricMachine() != null){
			// Same guarded toggle: 0 turns the feature off when it was on at the last sync, and 1
			// turns it on otherwise.
			if(isDynamicNightElectricOn){
				getHeatElectricMachine().execDynamicNightElectic(0, new UpDeviceExecutionCallback(callback));
			}else{
				getHeatElectricMachine().execDynamicNightElectic(1, new UpDeviceExecutionCallback(callback));
			}
		}
	}

	public boolean isMidTemperatureSave(){
		// True only when the feature, power and online state are all true. For example, feature on
		// but offline gives false.
		return isMidTemperatureSave && isPower && isOnline;
	}

}
