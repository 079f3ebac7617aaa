/*
 * Turns the oven's reported state into button beans for a device list row and forwards power and
 * start commands to the oven. init builds the beans once. When the device is online,
 * syncDeviceData reads power, running, alarm and child-lock state from the oven, then refreshes
 * the power, no-mode, mode and start beans in that order, and calls refreshResource last.
 * refreshMode and setVMStatus pass the chosen mode's text and icon through the shared two-slot
 * mExtendVMRes buffer. The command methods read the cached power flag and, when the first call
 * reports success, follow it with operate.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.oven.OvenOBT6008HGU1;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsLogicVM;

import java.util.ArrayList;
import java.util.List;

public class OvenOBT6008HGU1VM extends AbsLogicVM {

	private static final String TAG = OvenOBT6008HGU1.class.getSimpleName();
	private ItemButtonBean mBntStartVM;
	private ItemButtonBean powerVM;
	private ItemButtonBean modeVM;// 模式
	private ItemButtonBean childLock;// 童锁
	private ItemButtonBean nothingMode;// 无模式
	/**
	 * This field is static, so all instances share one list and every init call replaces it;
	 * getModeList returns whichever list was built last. It holds the twelve mode beans in the
	 * same order as BACKMODE2 to BACKMODE13 in refreshMode, and nothingMode is kept out of it.
	 */
	private static List<ItemButtonBean> modeList;
	private ItemButtonBean modeVMHotUpOutDown;// 上直下
	private ItemButtonBean modeVMHotUpOutDownWind;// 上直下风
	private ItemButtonBean modeVMHotDown;// 底部加热
	private ItemButtonBean modeVMHotUpIn;// 上弯下
	private ItemButtonBean modeVMHotUpInUpOut;// 上弯上直
	private ItemButtonBean modeVMHotUpInWind;// 上弯下风
	private ItemButtonBean modeVMHotBackDownWind;//背部烧烤/底部风
	private ItemButtonBean modeVMHotBackWind;//背部烧烤/风扇
	private ItemButtonBean modeVMUnfreeze;//电机解冻
	private ItemButtonBean modeVMFerment;//发酵
	private ItemButtonBean modeVMHotPre;//空气预热
	private ItemButtonBean modeVMClean;//内胆清洁

	/**
	 * setExtendVMRes writes this buffer and setVMStatus reads it; refreshResource zeroes it at the
	 * end of each online sync.
	 */
	private int[] mExtendVMRes = { 0, 0 };// 0-文本 1-图标
	/**
	 * Holds the last mode read while the oven was running. It is reset to BACKMODE0 when power is
	 * off and left as it was when the oven is powered but stopped.
	 */
	private OvenOBT6008HGU1.BakeMode mode = OvenOBT6008HGU1.BakeMode.BACKMODE0;
	/**
	 * syncDeviceData caches these flags only while online; execRunningStatus checks the cached
	 * power value instead of asking the device.
	 */
	private boolean isPower;
	private boolean isChildLock;
	private boolean brakingStatus;// 功能锁（制动）
	private boolean isStart;// 运行状态
	private boolean isAlarm;
	
	public OvenOBT6008HGU1.BakeMode getMode() {
	    return mode;
    }
	
	public boolean isStart(){
		return isStart;
	}
	
	/**
	 * Reads the bake time from the device on every call; no value is cached here.
	 */
	public String getBarkingTime(){
		return getOvenOBT6008HGU1().getBakeTime();
	}

	public OvenOBT6008HGU1VM(UpLegacyDevice device) {
		super(device);
	}

	@Override
	protected void init() {
		setDeviceIcon(R.drawable.oven_icon_device_8hgu1_);
		powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
		modeList =new ArrayList<ItemButtonBean>();
		nothingMode = new ItemButtonBean(R.string.device_mode, R.drawable.oven_icon_nothing_mode, R.drawable.icon_bg_gray);
		mBntStartVM = new ItemButtonBean(R.string.oven_start, R.drawable.oven_start, R.drawable.icon_bg_gray);
		modeVM = new ItemButtonBean(R.string.device_mode, R.drawable.oven_icon_nothing_mode, R.drawable.icon_bg_gray);
		childLock = new ItemButtonBean(R.string.oven_chlid_lock, R.drawable.oven_icon_tongsuo, R.drawable.icon_bg_gray);

		modeVMHotUpOutDown = new ItemButtonBean(R.string.oven_hot_up_out_down, R.drawable.oven_hot_up_out_down, R.drawable.icon_bg_gray);
		modeVMHotUpOutDownWind = new ItemButtonBean(R.string.oven_hot_up_out_down_wind, R.drawable.oven_hot_up_out_down_wind, R.drawable.icon_bg_gray);
		modeVMHotDown = new ItemButtonBean(R.string.oven_hot_down, R.drawable.oven_hot_down, R.drawable.icon_bg_gray);
		modeVMHotUpIn = new ItemButtonBean(R.string.oven_hot_up_in, R.drawable.oven_hot_up_in, R.drawable.icon_bg_gray);
		modeVMHotUpInUpOut = new ItemButtonBean(R.string.oven_hot_up_in_up_out, R.drawable.oven_hot_up_in_up_out, R.drawable.icon_bg_gray);
		modeVMHotUpInWind = new ItemButtonBean(R.string.oven_hot_up_in_wind, R.drawable.oven_hot_up_in_wind, R.drawable.icon_bg_gray);
		modeVMHotBackDownWind = new ItemButtonBean(R.string.oven_hot_back_down_wind, R.drawable.oven_hot_back_down_wind, R.drawable.icon_bg_gray);
		modeVMHotBackWind = new ItemButtonBean(R.string.oven_hot_back_wind, R.drawable.oven_hot_back_wind, R.drawable.icon_bg_gray);
		modeVMUnfreeze = new ItemButtonBean(R.string.oven_unfreeze, R.drawable.oven_unfreeze,  R.drawable.icon_bg_gray);
		modeVMFerment = new ItemButtonBean(R.string.oven_ferment, R.drawable.oven_ferment, R.drawable.icon_bg_gray);
		modeVMHotPre = new ItemButtonBean(R.string.oven_hot_pre, R.drawable.oven_hot_pre, R.drawable.icon_bg_gray);
		modeVMClean = new ItemButtonBean(R.string.oven_clean, R.drawable.oven_clean, R.drawable.icon_bg_gray);
		modeList.add(modeVMHotUpOutDown);
		modeList.add(modeVMHotUpOutDownWind);
		modeList.add(modeVMHotDown);
		modeList.add(modeVMHotUpIn);
		modeList.add(modeVMHotUpInUpOut);
		modeList.add(modeVMHotUpInWind);
		modeList.add(modeVMHotBackDownWind);
		modeList.add(modeVMHotBackWind);
		modeList.add(modeVMUnfreeze);
		modeList.add(modeVMFerment);
		modeList.add(modeVMHotPre);
		modeList.add(modeVMClean);
		// No mode starts out selected; refreshMode selects one once the oven reports that it is
		// running.
		for (ItemButtonBean item : modeList) {
			item.isSelect=false;
		}
	}

	/**
	 * Runs last in syncDeviceData and keeps the power and child-lock flags that refreshModeVM and
	 * refreshMode set on modeVM only while online. The zeroed buffer is refilled by
	 * refreshMode before it is read again.
	 */
	private void refreshResource() {
		modeVM.isEnable = modeVM.isEnable && isOnline();
		modeVM.isSelect = modeVM.isSelect && isOnline();
		mExtendVMRes = new int[] { 0, 0 };
	}

	/**
	 * Marks the bean for the current mode as selected and shows its text and icon on modeVM. The
	 * mode beans' selection flags are cleared first.
	 */
	private void refreshMode() {
		// modeVM's own text and icon are loaded into the buffer first. For BACKMODE0, which picks
		// no bean, setVMStatus then writes them back unchanged instead of the zeros left by
		// refreshResource.
		setExtendVMRes(modeVM);
		// Only the twelve mode beans are cleared; nothingMode keeps the selection that
		// refreshDefaultModeVM gave it.
		for (ItemButtonBean item : new ItemButtonBean[] { modeVMHotUpOutDown, modeVMHotUpOutDownWind, modeVMHotDown,
				modeVMHotUpIn, modeVMHotUpInUpOut, modeVMHotUpInWind, modeVMHotBackDownWind, modeVMHotBackWind,
				modeVMUnfreeze, modeVMFerment, modeVMHotPre, modeVMClean }) {
			item.isSelect = false;
		}
		// Example: BACKMODE3 selects modeVMHotUpOutDownWind and loads oven_hot_up_out_down_wind
		// and its icon, which setVMStatus then copies onto modeVM. BACKMODE1 and any value not
		// listed show nothingMode instead.
		switch (mode) {
		case BACKMODE0:
			
			break;
		case BACKMODE1:
			nothingMode.isSelect = true;
			setExtendVMRes(nothingMode);
			break;
		case BACKMODE2:
			modeVMHotUpOutDown.isSelect = true;
			setExtendVMRes(modeVMHotUpOutDown);
			break;
		case BACKMODE3:
			modeVMHotUpOutDownWind.isSelect = true;
			setExtendVMRes(modeVMHotUpOutDownWind);
			break;
		case BACKMODE4:
			modeVMHotDown.isSelect = true;
			setExtendVMRes(modeVMHotDown);
			break;
		case BACKMODE5:
			modeVMHotUpIn.isSelect = true;
			setExtendVMRes(modeVMHotUpIn);
			break;
		case BACKMODE6:
			modeVMHotUpInUpOut.isSelect = true;
			setExtendVMRes(modeVMHotUpInUpOut);
			break;
		case BACKMODE7:
			modeVMHotUpInWind.isSelect = true;
			setExtendVMRes(modeVMHotUpInWind);
			break;
		case BACKMODE8:
			modeVMHotBackDownWind.isSelect = true;
			setExtendVMRes(modeVMHotBackDownWind);
			break;
		case BACKMODE9:
			modeVMHotBackWind.isSelect = true;
			setExtendVMRes(modeVMHotBackWind);
			break;
		case BACKMODE10:
			modeVMUnfreeze.isSelect = true;
			setExtendVMRes(modeVMUnfreeze);
			break;
		case BACKMODE11:
			modeVMFerment.isSelect = true;
			setExtendVMRes(modeVMFerment);
			break;
		case BACKMODE12:
			modeVMHotPre.isSelect = true;
			setExtendVMRes(modeVMHotPre);
			break;
		case BACKMODE13:
			modeVMClean.isSelect = true;
			setExtendVMRes(modeVMClean);
			break;
		default:
			nothingMode.isSelect = true;
			setExtendVMRes(nothingMode);
			break;
		}
		// Copies the buffer onto modeVM and sets its enabled and selected flags from online and
		// power alone, replacing the values refreshModeVM gave them.
		setVMStatus(modeVM);
	}

	/**
	 * Copies a bean's text and icon into the buffer; a null bean is ignored and a null buffer is
	 * only logged.
	 */
	private void setExtendVMRes(ItemButtonBean item) {
		if (item != null) {
			if (mExtendVMRes == null) {
				Log.i(TAG, "mExtendVMRes = null");
			} else {
				mExtendVMRes[0] = item.text;
				mExtendVMRes[1] = item.icon;
			}
		}
	}

	/**
	 * Does the reverse of setExtendVMRes, and also sets the bean's enabled and selected flags from
	 * online state and the cached power flag.
	 */
	private void setVMStatus(ItemButtonBean vm) {
		if (vm != null) {
			if (mExtendVMRes == null) {
				Log.i(TAG, "setVMStatus : mExtendVMRes is null");
			} else {
				vm.text = mExtendVMRes[0];
				vm.icon = mExtendVMRes[1];
				vm.isEnable = (isOnline() && isPower);
				vm.isSelect = (isOnline() && isPower);
			}
		}
	}
	/**
	 * Returns the logic device cast to the oven type, or null when there is no device or it is of
	 * another type.
	 */
	private OvenOBT6008HGU1 getOvenOBT6008HGU1() {
		OvenOBT6008HGU1 ovenOBT6008HGU1 = null;
		UpLegacyDevice device = getLogicDevice();
		if (device != null && (device instanceof OvenOBT6008HGU1)) {
			ovenOBT6008HGU1 = (OvenOBT6008HGU1) device;
		}
		return ovenOBT6008HGU1;
	}

	@Override
	public void syncDeviceData() {
		OvenOBT6008HGU1 ovenOBT6008HGU1 = getOvenOBT6008HGU1();
		// When offline or the device is of the wrong type, nothing is refreshed, so the beans keep
		// the state from the last online sync.
		if (isOnline() && ovenOBT6008HGU1 != null) {
			isPower = ovenOBT6008HGU1.isPower();
			isStart = getOvenOBT6008HGU1().isStart();
			isAlarm = ovenOBT6008HGU1.isAlarm();
			isChildLock = ovenOBT6008HGU1.isChildLockStatus();
			// The order matters: refreshModeVM needs the fresh isPower and isStart values, and
			// refreshResource has to run after refreshMode has used the buffer.
			refreshPowerVM();
			refreshDefaultModeVM();
			refreshModeVM();
			refreshStartVM();
			refreshResource();
		}
	}

	/**
	 * 刷新 电源
	 */
	private void refreshPowerVM() {
		if (isOnline() && isPower()) {
			powerVM.textColor = R.color.device_font_blue;
			powerVM.icon = R.drawable.icon_device_list_power_on;
		} else {
			powerVM.textColor = R.color.device_font_gray;
			powerVM.icon = R.drawable.icon_device_list_power_off;
		}
	}

	/**
	 * 刷新 无模式解锁键
	 */
	private void refreshDefaultModeVM() {
		// Enabled only when the oven is online, powered and not child-locked; otherwise the else
		// branch grays it and clears the selection of every bean in modeList.
		nothingMode.isEnable = isOnline() && isPower() && (!isChildLock());
		nothingMode.isSelect = isOnline() && isPower() && (!isChildLock());
		if (isOnline() && isPower() && (!isChildLock())) {
			nothingMode.textColor = R.color.device_font_blue;
			nothingMode.icon = R.drawable.oven_icon_nothing_mode;
			nothingMode.background=R.drawable.icon_bg_blue_more;
		} else {
			nothingMode.text = R.string.device_mode;
			nothingMode.textColor = R.color.device_font_gray;
			nothingMode.icon = R.drawable.oven_icon_nothing_mode;
			nothingMode.background=R.drawable.icon_bg_gray;
			for (ItemButtonBean item : modeList) {
				item.isSelect=false;
			}
		}
	}

	/**
	 * 刷新模式（默认为无模式解锁键）
	 */
	private void refreshModeVM() {
		// These flags come from power and child lock but are overwritten below: cleared when
		// powered but stopped, and replaced by setVMStatus, through refreshMode, when running.
		modeVM.isEnable = isPower() && (!isChildLock());
		modeVM.isSelect = isPower() && (!isChildLock());
		if (isPower()) {
			if (isStart()) {
				mode = getOvenOBT6008HGU1().getMode();
				refreshMode();
			} else {
				modeVM.isEnable = false;
				modeVM.isSelect = false;
			}
		} else {
			// Turning power off resets the mode but leaves modeVM showing the text and icon of the
			// last running mode.
			mode = OvenOBT6008HGU1.BakeMode.BACKMODE0;
		}
	}

	/**
	 * 刷新运行状态键
	 */
	private void refreshStartVM() {
		// The enabled state follows power and child lock, while the label below follows only the
		// running flag, so a stopped oven shows "start" even when the button is disabled.
		mBntStartVM.isEnable = isPower() && (!isChildLock());
		mBntStartVM.isSelect = isPower() && (!isChildLock());
		if (isPower() && (!isChildLock())) {
			mBntStartVM.background = R.drawable.icon_bg_blue;
		} else {
			mBntStartVM.background = R.drawable.icon_bg_gray;
		}
		if (isStart()) {
			mBntStartVM.text=R.string.oven_pause;
			mBntStartVM.icon = R.drawable.wash_pause;
		} else {
			mBntStartVM.text=R.string.oven_start;
			mBntStartVM.icon = R.drawable.oven_start;
		}
	}

	public static List<ItemButtonBean> getModeList() {
		return modeList;
	}

	public ItemButtonBean getmBntStartVM() {
		return mBntStartVM;
	}

	public ItemButtonBean getModeVM() {
		return modeVM;
	}

	public ItemButtonBean getNothingMode() {
		return nothingMode;
	}

	public ItemButtonBean getChildLock() {
		return childLock;
	}

	public boolean isPower() {
		return isPower;
	}

	public boolean isChildLock() {
		return isChildLock;
	}

	public boolean getBrakingStatus() {
		return brakingStatus;
	}
	
	@Override
	public boolean isAlarm(){
		return isAlarm;
	}

	public ItemButtonBean getPowerVM() {
		return powerVM;
	}
	
	/**
	 * Sends execOvenPower and, only after a successful result, fetches the oven again to call
	 * operate and log its result.
	 */
	public void execPower(){
		OvenOBT6008HGU1 oven = getOvenOBT6008HGU1();
		if (oven == null) {
			return;
		}
		oven.execOvenPower(new UpDeviceCallback<UpAttrAlarmResult>() {
			
			@Override
			public void invoke(UpAttrAlarmResult result) {
				if(result.isSuccess()){
					getOvenOBT6008HGU1().operate(new UpDeviceCallback<UpAttrAlarmResult>() {
						
						@Override
						public void invoke(UpAttrAlarmResult result) {
							Log.i("operateCallback", result.toString());
						}
					});
				}
			}
		});
	}
	
	/**
	 * Does nothing unless the cached power flag from the last sync is true and the device is this
	 * oven. Otherwise it starts baking in the given mode and, on success, calls operate and logs
	 * its result.
	 */
	public void execRunningStatus(OvenOBT6008HGU1.BakeMode mBakeMode){
		OvenOBT6008HGU1 oven = getOvenOBT6008HGU1();
		if(isPower && oven != null){
			oven.execOvenStart(mBakeMode, new UpDeviceCallback<UpAttrAlarmResult>() {
				
				@Override
				public void invoke(UpAttrAlarmResult result) {
					if(result.isSuccess()){
						getOvenOBT6008HGU1().operate(new UpDeviceCallback<UpAttrAlarmResult>() {
							
							@Override
							public void invoke(UpAttrAlarmResult result) {
								Log.i("execRunningStatus-callback", result.toString());
							}
						});
					}
				}
			});
		}
	}
	
	
}
