/*
 * Builds list-row state for an oven: power, combined mode, placeholder mode, start and child-lock
 * buttons, plus a static list of seven mode beans. syncDeviceData caches the device, and when it
 * is online with the device present, reads power, child lock, braking status, mode and alarm, then
 * restyles the beans. Child lock takes precedence over braking for the start and lock buttons.
 * refreshResource and refreshMode then mark the bean matching the device mode and copy its text
 * and icon into modeVM through the two-slot mExtendVMRes buffer. Getters return the cached values
 * and beans.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.Oven;
import com.galdarix.uhome.uplus.business.device.haier.OvenB60TSU1;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;

import java.util.ArrayList;
import java.util.List;

public class OvenB60TSU1VM extends AbsDeviceVM {
	private OvenB60TSU1 ovenB60TSU1;

	/**
	 * Cached copy of isOnline(). It is refreshed at the start of each syncDeviceData.
	 */
	private boolean isOnline;

	/**
	 * Slot 0 holds a text id and slot 1 an icon id. setExtendVMRes writes them and setVMStatus
	 * copies them into modeVM.
	 */
	private int[] mExtendVMRes = new int[2];

	private boolean isPower;

	private boolean isChildLockOpen;
	private boolean brakingStatus;

	private boolean isAlarm;

	/**
	 * NONE until an online sync reads the device.
	 */
	private Oven.ModeEnum mode = Oven.ModeEnum.NONE;
	private ItemButtonBean mBntStartVM;

	private ItemButtonBean modeVM;
	private ItemButtonBean nothingMode;

	private ItemButtonBean modeVM3D;// 3D热风

	private ItemButtonBean modeVMBaking;// 传统烘焙
	private ItemButtonBean modeVMHotWibdBbq;// 热风烤肉
	private ItemButtonBean modeVMBbq;// 烧烤
	private ItemButtonBean modeVMTraditionBbq;// 传统烤肉
	private ItemButtonBean modeVMQuickWarm;//快速预热
	private ItemButtonBean modeVMThaw;//解冻
	private ItemButtonBean modeVMBottomBbq;//底部烤
	private ItemButtonBean modeVMHotWindAllBbq;//热风全烤

	private ItemButtonBean childLock;

	private ItemButtonBean powerVM;

	public Oven.ModeEnum getMode() {
		return mode;
	}

	public OvenB60TSU1VM(UpLegacyDevice device) {
		super(device);
	}

	/**
	 * Static, so all instances share it. Each init() replaces it with that instance's beans, and
	 * getModeList returns the list from the most recent init.
	 */
	private static List<ItemButtonBean> modeList;

	@Override
	protected void init() {
		setDeviceIcon(R.drawable.oven_icon_device);
		powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
		modeList = new ArrayList<>();
		// Placeholder mode button, enabled from construction. Sync changes only its colors, icon
		// and text.
		nothingMode = new ItemButtonBean(R.string.device_mode, R.drawable.oven_icon_nothing_mode,R.drawable.icon_bg_blue_more);
		nothingMode.isEnable = true;
		mBntStartVM = new ItemButtonBean(R.string.oven_start, R.drawable.oven_start,R.drawable.icon_bg_blue);
		modeVM = new ItemButtonBean(R.string.device_mode, R.drawable.oven_icon_nothing_mode,R.drawable.icon_bg_blue_more);
		childLock = new ItemButtonBean(R.string.oven_chlid_lock, R.drawable.oven_icon_tongsuo, R.drawable.icon_bg_gray);
		modeVM3D = new ItemButtonBean(R.string.oven_3d, R.drawable.oven_icon_3d, R.drawable.icon_bg_gray);
		modeVMBaking = new ItemButtonBean(R.string.oven_baking, R.drawable.oven_icon_baking, R.drawable.icon_bg_gray);
		modeVMHotWibdBbq = new ItemButtonBean(R.string.oven_hot_wibd_bbq, R.drawable.oven_icon_hot_wibd_bbq, R.drawable.icon_bg_gray);
		modeVMBbq = new ItemButtonBean(R.string.oven_bbq, R.drawable.oven_icon_bbq, R.drawable.icon_bg_gray);
		modeVMTraditionBbq = new ItemButtonBean(R.string.oven_tradition_bbq, R.drawable.oven_icon_converction_baking, R.drawable.icon_bg_gray);
		modeVMQuickWarm = new ItemButtonBean(R.string.oven_quick_warm, R.drawable.oven_icon_quick_warm, R.drawable.icon_bg_gray);
		modeVMThaw = new ItemButtonBean(R.string.oven_thaw, R.drawable.oven_icon_thaw, R.drawable.icon_bg_gray);
		modeVMBottomBbq = new ItemButtonBean(R.string.oven_bottom_bbq, R.drawable.oven_bottom_icon, R.drawable.icon_bg_gray);
		modeVMHotWindAllBbq = new ItemButtonBean(R.string.oven_hot_wind_all_bbq, R.drawable.oven_hot_wind_all_icon, R.drawable.icon_bg_gray);

		// Seven beans go into the list in this order. refreshMode clears and marks the same seven.
		modeList.add(modeVM3D);
		modeList.add(modeVMBaking);
		modeList.add(modeVMHotWibdBbq);
		modeList.add(modeVMBbq);
		modeList.add(modeVMTraditionBbq);//传统烤肉
		modeList.add(modeVMThaw);//解冻
		modeList.add(modeVMHotWindAllBbq);//热风全烤

		for (ItemButtonBean b : modeList) {
			b.isSelect = false;
		}
	}

	private void refreshResource() {
		// Set from the cached online flag here, but setVMStatus at the end of refreshMode
		// overwrites both from online and power.
		modeVM.isEnable = isOnline;
		modeVM.isSelect = isOnline;
		// Zeroed before refreshMode reseeds it from modeVM.
		mExtendVMRes = new int[]{0, 0};
		refreshMode();
	}

	private void refreshMode() {
		// Seeding from modeVM means a mode with no case below, such as NONE, leaves modeVM's text
		// and icon as they were.
		setExtendVMRes(modeVM);

		for (ItemButtonBean b : new ItemButtonBean[]{modeVM3D, modeVMBaking, modeVMHotWibdBbq, modeVMBbq, modeVMTraditionBbq, modeVMThaw, modeVMHotWindAllBbq}) {
			b.isSelect = false;
		}
		// For mode THAW, modeVMThaw is selected and the buffer gets oven_thaw and oven_icon_thaw,
		// which modeVM then shows.
		switch (mode) {
			case HOT_WIND_3D:
				modeVM3D.isSelect = true;
				setExtendVMRes(modeVM3D);
				break;
			case TRADITION_BAKING:
				modeVMBaking.isSelect = true;
				setExtendVMRes(modeVMBaking);
				break;
			case HOT_WIND_BBQ:
				modeVMHotWibdBbq.isSelect = true;
				setExtendVMRes(modeVMHotWibdBbq);
				break;
			case BBQ:
				modeVMBbq.isSelect = true;
				setExtendVMRes(modeVMBbq);
				break;
			case CONVECTION_BAKING:
				modeVMTraditionBbq.isSelect = true;
				setExtendVMRes(modeVMTraditionBbq);
				break;
			case THAW:
				modeVMThaw.isSelect = true;
				setExtendVMRes(modeVMThaw);
				break;
			case HOT_WIND_ALL_BBQ:
				modeVMHotWindAllBbq.isSelect = true;
				setExtendVMRes(modeVMHotWindAllBbq);
				break;

		}
		// Copies the buffered text and icon into modeVM. It is enabled and selected only when
		// online and powered.
		setVMStatus(modeVM);
	}

	private void setExtendVMRes(ItemButtonBean item) {
		mExtendVMRes[0] = item.text;
		mExtendVMRes[1] = item.icon;
	}

	private void setVMStatus(ItemButtonBean vm) {
		vm.text = mExtendVMRes[0];
		vm.icon = mExtendVMRes[1];
		vm.isEnable = isOnline() && isPower;
		vm.isSelect = isOnline() && isPower;
	}

	@Override
	public void syncDeviceData() {
		// The device is cached on the first sync where the type matches. Later syncs reuse it.
		if (ovenB60TSU1 == null && getUpDevice() instanceof OvenB60TSU1) {
			ovenB60TSU1 = (OvenB60TSU1) getUpDevice();
		}
		// Uses the online flag read just here. When the device is online, both
		// backgrounds are set again below.
		isOnline = isOnline();
		if (isOnline) {
			nothingMode.background = R.drawable.icon_bg_blue_more;
			mBntStartVM.background = R.drawable.icon_bg_blue;
		} else {
			nothingMode.background = R.drawable.icon_bg_gray;
			mBntStartVM.background = R.drawable.icon_bg_gray;
		}
		// State is read only when online with a device present. Otherwise every other field and
		// bean keeps its last value.
		if (isOnline() && ovenB60TSU1 != null) {
			isPower = ovenB60TSU1.isPower();
			isOnline = isOnline();
			isChildLockOpen = ovenB60TSU1.isChildLockOpen();
			//检测是否锁盖
			brakingStatus = ovenB60TSU1.getBrakingStatus();
			mode = ovenB60TSU1.getMode();
			//错误处理
			isAlarm = ovenB60TSU1.isAlarm();
			// isOnline was just refreshed to true, so this branch turns on power alone.
			if (isPower && isOnline) {
				powerVM.textColor = R.color.device_font_blue;
				powerVM.icon = R.drawable.icon_device_list_power_on;

				nothingMode.textColor = R.color.device_font_blue;
				nothingMode.icon = R.drawable.oven_icon_nothing_mode;

				nothingMode.background = R.drawable.icon_bg_blue_more;
				mBntStartVM.background = R.drawable.icon_bg_blue;

				mBntStartVM.text = R.string.oven_start;
				mBntStartVM.textColor = R.color.device_font_blue;

			} else {
				powerVM.textColor = R.color.device_font_gray;
				powerVM.icon = R.drawable.icon_device_list_power_off;

				nothingMode.text = R.string.device_mode;
				nothingMode.textColor = R.color.device_font_gray;
				nothingMode.icon = R.drawable.oven_icon_nothing_mode;
				nothingMode.background = R.drawable.icon_bg_gray;
				mBntStartVM.background = R.drawable.icon_bg_gray;

				mBntStartVM.text = R.string.oven_start;
				mBntStartVM.textColor = R.color.device_font_gray;

			}
			// Child lock is checked first, then braking, then the normal state. When lock and
			// braking are both true, the start button shows oven_chlid_lock and braking is not
			// shown.
			if (isChildLockOpen) {
				childLock.textColor = R.color.device_font_gray;
				childLock.text = R.string.oven_chlid_lock;
				childLock.icon = R.drawable.oven_icon_tongsuo;
				childLock.background = R.drawable.icon_bg_gray;
				mBntStartVM.text = R.string.oven_chlid_lock;
				mBntStartVM.textColor = R.color.device_font_blue;
				mBntStartVM.background = R.drawable.icon_bg_gray;

			} else if (brakingStatus) {
				childLock.textColor = R.color.device_font_gray;
				childLock.text = R.string.oven_braking;
				// While braking, the lock button shows braking text and its icon is set to -1.
				childLock.icon = -1;
				childLock.background = R.drawable.icon_bg_gray;
				mBntStartVM.background = R.drawable.icon_bg_gray;

				mBntStartVM.text =   R.string.oven_braking;
				mBntStartVM.textColor = R.color.device_font_gray;

			} else {
				childLock.text = R.string.oven_chlid_lock;
				childLock.icon = R.drawable.oven_icon_tongsuo;
				// Blue only when powered. Unpowered, the start button keeps the grey background
				// set by the power branch above.
				if (isPower) {
					mBntStartVM.background = R.drawable.icon_bg_blue;
				}
				mBntStartVM.text = R.string.oven_start;
				mBntStartVM.textColor = R.color.device_font_blue;
				mBntStartVM.icon = R.drawable.oven_start;

			}
			// Runs last, so modeVM reflects the mode and power read in this sync.
			refreshResource();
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

	public boolean isChildLockOpen() {
		return isChildLockOpen;
	}


	public boolean getBrakingStatus() {
		return brakingStatus;
	}

	@Override
	public boolean isAlarm() {
		return isAlarm;
	}

	public ItemButtonBean getPowerVM() {
		return powerVM;
	}


	/**
	 * 电源键
	 */
	public void execPower(UIOperationResultCallback uiCallBack) {
	}

	public void execRunningStatus(int status, UIOperationResultCallback uiCallBack) {
		if (isPower) {
			switch (status) {
				default:
					break;
			}
		}
	}

	/**
	 * Calls onStart only when the requested mode differs from the mode cached by the last sync and
	 * a callback is given. The same mode does nothing.
	 */
	public void execMode(Oven.ModeEnum mode, UIOperationResultCallback callback) {
		if (getMode() != mode && callback != null) {
			callback.onStart();
		}
	}

}
