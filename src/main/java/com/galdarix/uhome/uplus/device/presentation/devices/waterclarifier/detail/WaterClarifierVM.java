/*
 * Keeps a water clarifier's displayed state, copied from the device object on sync, and turns it
 * into values the controller shows. init builds the power bean and five life items at their
 * default age of 100, all disabled. syncDeviceData reads the standby flag, three readings and five
 * filter ages from the device, then rebuilds the power icon and the five life items, enabling them
 * only when not in standby. Getters add units or return "-/-" when offline or empty, and
 * execStandby sends the opposite of the last synced standby state.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterclarifier.detail;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.waterclarifier.WaterClarifierHRO10085E;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

public class WaterClarifierVM extends AbsDeviceVM {

	private ItemButtonBean powerVM;

	private boolean isStandby;
	private String tdsWaterInflow;
	private String tdsWaterOut;
	private String waterAll;
	/**
	 * Defaults of 100 are what init puts into the life items before any device data has been
	 * synced; the adapter draws 100 as five steps.
	 */
	private int chulvFilterAge = 100;
	private int xifuFilterAge = 100;
	private int jinglvFilterAge = 100;
	private int fanshentouFilterAge = 100;
	private int kouganFilterAge = 100;

	private List<LifeItem> lifeItemList;

	public WaterClarifierVM(DeviceInfo deviceInfo) {
		super(deviceInfo);
	}

	@Override
	protected void init() {
		this.powerVM = new ItemButtonBean(R.string.device_open,
				R.drawable.device_power_on, R.drawable.device_power_off);
		powerVM.isEnable = true;
		// Capacity of five matches the five filter stages added below and again in syncDeviceData.
		lifeItemList = new ArrayList<LifeItem>(5);
		lifeItemList.add(new LifeItem(R.string.water_clarifier_life_chulv,
				this.chulvFilterAge, false));
		lifeItemList.add(new LifeItem(R.string.water_clarifier_life_xifu,
				this.xifuFilterAge, false));
		lifeItemList.add(new LifeItem(R.string.water_clarifier_life_jinglv,
				this.jinglvFilterAge, false));
		lifeItemList.add(new LifeItem(R.string.water_clarifier_life_fanshentou,
				this.fanshentouFilterAge, false));
		lifeItemList.add(new LifeItem(R.string.water_clarifier_life_kougan,
				this.kouganFilterAge, false));
	}

	@Override
	protected void syncDeviceData() {

		WaterClarifierHRO10085E upDevice = getUpDevice();

		this.isStandby = upDevice.isStandby();
		this.tdsWaterInflow = upDevice.getTdsWaterInflow();
		this.tdsWaterOut = upDevice.getTdsWaterOut();
		this.waterAll = upDevice.getWaterAll();
		this.chulvFilterAge = upDevice.getChulvFilterAge();
		this.xifuFilterAge = upDevice.getXifuFilterAge();
		this.jinglvFilterAge = upDevice.getJinglvFilterAge();
		this.fanshentouFilterAge = upDevice.getFanshentouFilterAge();
		this.kouganFilterAge = upDevice.getKouganFilterAge();

		// The power button is enabled only while the device is online; the controller also reads
		// isOnline directly for the same decision.
		this.powerVM.isEnable = isOnline();

		// Icon follows the synced standby flag: running shows the power-on drawable, standby shows
		// power-off.
		if (!isStandby) {
			powerVM.icon = R.drawable.device_power_on;
		} else {
			powerVM.icon = R.drawable.device_power_off;
		}

		// Rebuilt in the same list object, so the list returned by getExtendList reflects the
		// latest ages without being fetched again.
		lifeItemList.clear();
		lifeItemList.add(new LifeItem(R.string.water_clarifier_life_chulv,
				this.chulvFilterAge, !isStandby));
		lifeItemList.add(new LifeItem(R.string.water_clarifier_life_xifu,
				this.xifuFilterAge, !isStandby));
		lifeItemList.add(new LifeItem(R.string.water_clarifier_life_jinglv,
				this.jinglvFilterAge, !isStandby));
		lifeItemList.add(new LifeItem(R.string.water_clarifier_life_fanshentou,
				this.fanshentouFilterAge, !isStandby));
		lifeItemList.add(new LifeItem(R.string.water_clarifier_life_kougan,
				this.kouganFilterAge, !isStandby));
	}

	public WaterClarifierHRO10085E getUpDevice() {
		WaterClarifierHRO10085E upDevice = null;
		// Yields null unless the base device exists and is a WaterClarifierHRO10085E; callers in
		// this class use the result without a null check.
		UpLegacyDevice device = getDevice();
		if (device != null && device instanceof WaterClarifierHRO10085E) {
			upDevice = (WaterClarifierHRO10085E) device;
		}
		return upDevice;
	}

	public void execStandby(UIOperationResultCallback callBack) {
		if (callBack != null) {
			// onStart fires before the command is sent; the same callback is wrapped in
			// UpDeviceExecutionCallback for the device's result.
			callBack.onStart();
		}
		// Toggles from the last synced flag: in standby it sends false to leave standby, otherwise
		// true to enter it.
		if (isStandby()) {
			getUpDevice().execStandby(false,
					new UpDeviceExecutionCallback(callBack));
		} else {
			getUpDevice().execStandby(true,
					new UpDeviceExecutionCallback(callBack));
		}
	}

	public boolean isStandby() {
		return isStandby;
	}

	public String getTdsWaterInflow() {
		// Example: online with "120" gives "120mg/L"; offline, or online with an empty reading,
		// gives "-/-".
		return isOnline() && !TextUtils.isEmpty(tdsWaterInflow) ? tdsWaterInflow
				+ "mg/L" : "-/-";
	}

	public String getTdsWaterOut() {
		return isOnline() && !TextUtils.isEmpty(tdsWaterOut) ? tdsWaterOut
				+ "mg/L" : "-/-";
	}

	public String getWaterAll() {
		// Example: online with "35" gives "35L"; otherwise "-/-", matching the TDS getters'
		// placeholder.
		return isOnline() && !TextUtils.isEmpty(waterAll) ? waterAll + "L"
				: "-/-";
	}

	public ItemButtonBean getPowerVM() {
		return powerVM;
	}

	public List<LifeItem> getExtendList() {
		return lifeItemList;
	}
}
