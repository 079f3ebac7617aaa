/*
 * Drives one fridge card in a device list, showing the refrigerator and freezer set points with
 * plus and minus buttons that change them from the phone. Each press moves a per-compartment
 * offset on top of the view model's current set value, checks the result against range and mode
 * limits, and shows the new value at once. A Handler holds the actual set command until one second
 * after the last press, so a run of taps sends one command with the summed offset. onVMChanged
 * redraws the card from the view model and clears offsets that have no send pending.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.fridge.list;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;

/**
 * 446冰箱 从手机上可以修改冷藏和冷冻温度
 *
 */

public class Fridge446WController extends DeviceListBaseController {

	private static final String TAG = "Fridge446WController";
	/**
	 * Same object the base class holds, kept under its concrete type so the fridge-specific
	 * getters and setters can be called without casting each time.
	 */
	private FridgeBCD446WVM fridgeBCD446WVM;

	private ImageView mBtnAddColdStorageTemp;
	private ImageView mBtnReduceColdStorageTemp;
	private TextView mTvColdStorageTemp;
	private TextView mTvColdStorageUnit;

	private ImageView mBtnAddFreezingTemp;
	private ImageView mBtnReduceFreezingTemp;
	private TextView mTvFreezingTemp;
	private TextView mTvFreezingUnit;

	private View mViewColdStorageTemp;
	private View mViewFreezingTemp;

	private TextView txtCoolingTemp;
	private TextView txtFreezingTemp;

	/**
	 * Separate message codes per compartment, so a press on one side never cancels the other
	 * side's pending send.
	 */
	private static final int MSG_TEMP_STORAGE_CHANGE = 1;
	private static final int MSG_TEMP_FREEZING_CHANGE = 2;

	// 临时更改的值
	private int mInterimStorageTemp;
	/**
	 * Both offsets are whole degrees relative to the view model's current set value, not absolute
	 * temperatures; the value shown after a press and the value later sent are current value plus
	 * offset.
	 */
	private int mInterimFreezingTemp;

	/**
	 * The no-argument Handler runs on the looper of the thread that builds the controller; when a
	 * message fires it rereads the view model's current value, so a value update that arrived
	 * during the delay is included in the target.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == MSG_TEMP_STORAGE_CHANGE) {
				// Example: current "4" and offset 2 sends "6". The offset is not cleared here; the
				// next onVMChanged clears it once no message of this code is queued.
				int temp = Integer.parseInt(fridgeBCD446WVM.getCurStoreTemperaturel()) + mInterimStorageTemp;
				fridgeBCD446WVM.execSetStoreTemperature(String.valueOf(temp),
						setUICallback(true));
			} else if (msg.what == MSG_TEMP_FREEZING_CHANGE) {
				int temp = Integer.parseInt(fridgeBCD446WVM.getCurFreezeTemperature()) + mInterimFreezingTemp;
				fridgeBCD446WVM.execSetFreezeTemperature(String.valueOf(temp),
						setUICallback(true));
			}
		};
	};

	/**
	 * Builds its own view model from deviceInfo, hands it to the base class, then reads it back
	 * through getDeviceVM to keep the typed reference.
	 */
	public Fridge446WController(Activity context, DeviceInfo deviceInfo) {
		super(context, new FridgeBCD446WVM(deviceInfo));
		fridgeBCD446WVM = (FridgeBCD446WVM) getDeviceVM();
		// The root view is inflated here so it already exists when onCreate looks up views inside
		// it.
		mRootView = context.getLayoutInflater().inflate(R.layout.layout_card_fridge251,null);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mViewColdStorageTemp = mRootView.findViewById(R.id.cold_storage_temp);
		mViewFreezingTemp = mRootView.findViewById(R.id.freezing_temp);		
		// Both description lines show "-/-" until onVMChanged fills in the measured temperatures.
		txtCoolingTemp = (TextView) mRootView.findViewById(R.id.tv_left_desc);
		txtFreezingTemp = (TextView) mRootView.findViewById(R.id.tv_right_desc);
		txtCoolingTemp.setText(activity.getString(R.string.fridge_temp_cang)
				+ ":" + "-/-");
		txtFreezingTemp.setText(activity.getString(R.string.fridge_temp_dong)
				+ ":" + "-/-");

		// Both compartment panels reuse the same child ids, so each lookup is scoped to its own
		// panel view rather than to mRootView.
		mBtnAddColdStorageTemp = (ImageView) mViewColdStorageTemp.findViewById(R.id.iv_add);
		mBtnReduceColdStorageTemp = (ImageView) mViewColdStorageTemp.findViewById(R.id.iv_less);
		mTvColdStorageTemp = (TextView) mViewColdStorageTemp.findViewById(R.id.tv_temp);
		mTvColdStorageUnit = (TextView) mViewColdStorageTemp.findViewById(R.id.tv_temp_unit);

		mBtnAddFreezingTemp = (ImageView) mViewFreezingTemp.findViewById(R.id.iv_add);
		mBtnReduceFreezingTemp = (ImageView) mViewFreezingTemp.findViewById(R.id.iv_less);
		mTvFreezingTemp = (TextView) mViewFreezingTemp.findViewById(R.id.tv_temp);
		mTvFreezingUnit = (TextView) mViewFreezingTemp.findViewById(R.id.tv_temp_unit);
		// The base card's power button is hidden here and again in every onVMChanged.
		mBtnPower.setVisibility(View.INVISIBLE);
	
		// Listeners are attached only after all views above are found, because the click handlers
		// write to the temperature text views.
		changeCoolStorageTemp();
		changeFreezingTemp();
	}

	private void changeFreezingTemp() {
		mBtnAddFreezingTemp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The offset moves first and the check runs on the moved value; if the check fails
				// the step is undone, so a rejected press leaves the offset as it was.
				mInterimFreezingTemp++;
				if (isCanChangeFreezTemp()) {// 每次加，判断结果
					int temp = Integer.parseInt(fridgeBCD446WVM.getCurFreezeTemperature()) + mInterimFreezingTemp;	
					mTvFreezingTemp.setText(String.valueOf(temp));
					// Each accepted press drops any queued freezing send and queues a new one for
					// one second later, so three fast presses from -18 produce a single send of
					// -15.
					if (mHandler.hasMessages(MSG_TEMP_FREEZING_CHANGE)) {
						mHandler.removeMessages(MSG_TEMP_FREEZING_CHANGE);
					}
					mHandler.sendEmptyMessageDelayed(MSG_TEMP_FREEZING_CHANGE, 1000);
				} else {
					mInterimFreezingTemp--;
				}
			}
		});

		mBtnReduceFreezingTemp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mInterimFreezingTemp--;
				if (isCanChangeFreezTemp()) {
					int temp = Integer.parseInt(fridgeBCD446WVM.getCurFreezeTemperature()) + mInterimFreezingTemp;
					mTvFreezingTemp.setText(String.valueOf(temp));
					if (mHandler.hasMessages(MSG_TEMP_FREEZING_CHANGE)) {
						mHandler.removeMessages(MSG_TEMP_FREEZING_CHANGE);
					}
					mHandler.sendEmptyMessageDelayed(MSG_TEMP_FREEZING_CHANGE, 1000);
				} else {
					mInterimFreezingTemp++;
				}
			}
		});
	}

	private void changeCoolStorageTemp() {
		mBtnAddColdStorageTemp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same pattern as the freezing buttons, with its own offset, message code and
				// limit check.
				mInterimStorageTemp++;
				if (isCanChangeCoolTemp()) {
					int temp = Integer.parseInt(fridgeBCD446WVM.getCurStoreTemperaturel()) + mInterimStorageTemp;
					mTvColdStorageTemp.setText(String.valueOf(temp));
					if (mHandler.hasMessages(MSG_TEMP_STORAGE_CHANGE)) {
						mHandler.removeMessages(MSG_TEMP_STORAGE_CHANGE);
					}
					mHandler.sendEmptyMessageDelayed(MSG_TEMP_STORAGE_CHANGE,1000);
				} else {
					mInterimStorageTemp--;
				}
			}
		});

		mBtnReduceColdStorageTemp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mInterimStorageTemp--;
				if (isCanChangeCoolTemp()) {
					int temp = Integer.parseInt(fridgeBCD446WVM.getCurStoreTemperaturel()) + mInterimStorageTemp;
					mTvColdStorageTemp.setText(String.valueOf(temp));
					if (mHandler.hasMessages(MSG_TEMP_STORAGE_CHANGE)) {
						mHandler.removeMessages(MSG_TEMP_STORAGE_CHANGE);
					}
					mHandler.sendEmptyMessageDelayed(MSG_TEMP_STORAGE_CHANGE, 1000);
				} else {
					mInterimStorageTemp++;
				}
			}
		});
	}

	/**
	 * 冷冻温度是否可以调整
	 */
	private boolean isCanChangeFreezTemp() {
		// Offline returns false before any parsing of the set value.
		int temp = 0;
		if (fridgeBCD446WVM.isOnline()) {
			temp = Integer.parseInt(fridgeBCD446WVM.getCurFreezeTemperature()) + mInterimFreezingTemp; 
			// The target must be at most -15; its lower bound is -24 when isIs446W is set, -23
			// when isIs551W is set, and there is none if neither is set. Fast-freeze or smart
			// mode, or a current value of "-99", blocks the change. Example: at -24 on a 446W,
			// minus gives -25 and is rejected.
			if ((temp <= -15)
					&& (!fridgeBCD446WVM.isIs446W() || (temp >= -24))
					&& (!fridgeBCD446WVM.isIs551W() || (temp >= -23))
					&& (!fridgeBCD446WVM.isFastFreezeMode())
					&& (!fridgeBCD446WVM.isSmartMode())
					&& (!"-99".equals(fridgeBCD446WVM.getCurFreezeTemperature()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 冷藏温度是否可以调整
	 */
	private boolean isCanChangeCoolTemp() {
		// The target must stay within 1 to 9 inclusive, and quick-cooling, smart or holiday mode,
		// or a current value of "-99", blocks the change. Example: current 5 with offset 4 gives 9
		// and passes; one more plus gives 10 and the caller undoes it. The online check comes
		// first, so nothing is parsed while offline.
		return (fridgeBCD446WVM.isOnline()
				&& ((Integer.parseInt(fridgeBCD446WVM.getCurStoreTemperaturel()) + mInterimStorageTemp) <= 9
						&& (Integer.parseInt(fridgeBCD446WVM.getCurStoreTemperaturel()) + mInterimStorageTemp >= 1)
						&& (!fridgeBCD446WVM.isQuickCoolingMode())
						&& (!fridgeBCD446WVM.isSmartMode())
						&& (!fridgeBCD446WVM.isHolidayMode())
						&& (!"-99".equals(fridgeBCD446WVM
								.getCurStoreTemperaturel()))));

	}

	@Override
	protected void onVMChanged() {
		super.onVMChanged();	
		// An offset is kept while its delayed send is still queued, so the pending change is sent.
		if (!mHandler.hasMessages(MSG_TEMP_STORAGE_CHANGE)) {
			mInterimStorageTemp = 0;
		}
		if (!mHandler.hasMessages(MSG_TEMP_FREEZING_CHANGE)) {
			mInterimFreezingTemp = 0;
		}
		// Icon, status and warning visibility are set on every refresh, whatever the online state.
		mIvDeviceIcon.setImageResource(R.drawable.icon_device_list_fridge_458);
		mViewWifi.setImageResource(fridgeBCD446WVM.getDeviceStatusIcon()); 
		mBtnPower.setVisibility(View.INVISIBLE);
		mViewWarning.setVisibility(fridgeBCD446WVM.isAlarm() ? View.VISIBLE
				: View.GONE);		
		// Offline, both set points and both measured lines show "-/-" in gray, matching the
		// buttons being blocked by the online checks.
		if (!fridgeBCD446WVM.isOnline()) {
			mTvColdStorageTemp.setText("-/-");
			mTvFreezingTemp.setText("-/-");
			txtCoolingTemp.setText(activity.getString(R.string.fridge_temp_cang) + ":-/-");
			txtFreezingTemp.setText(activity.getString(R.string.fridge_temp_dong) + ":-/-");
			mTvColdStorageTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
			mTvFreezingTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
			mTvColdStorageUnit.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
			mTvFreezingUnit.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
		} else {	
			txtCoolingTemp.setText(activity.getString(R.string.fridge_temp_cang) + ":"+ fridgeBCD446WVM.getCoolingRealTemp() + "℃");
			txtFreezingTemp.setText(activity.getString(R.string.fridge_temp_dong) + ":" + fridgeBCD446WVM.getFreezingRealTem() + "℃");
			// Online, the set points are shown straight from the view model, replacing any value
			// an interim offset had put there; both sides go blue first and the status methods
			// below may turn a side gray.
			mTvColdStorageTemp.setText(fridgeBCD446WVM.getCurStoreTemperaturel());
			mTvFreezingTemp.setText(fridgeBCD446WVM.getCurFreezeTemperature());
			mTvColdStorageTemp.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
			mTvFreezingTemp.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
			mTvColdStorageUnit.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
			mTvFreezingUnit.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
			changeTheCoolStatus();
			changeTheFreezeStatus();
		}
	}

	/**
	 * 修改冷藏的状态
	 */
	private void changeTheCoolStatus() {
		// The refrigerator value turns gray in the same three modes that isCanChangeCoolTemp
		// rejects, signalling its buttons will not act.
		if ((fridgeBCD446WVM.isQuickCoolingMode())
				|| (fridgeBCD446WVM.isSmartMode())
				|| (fridgeBCD446WVM.isHolidayMode())) {
			mTvColdStorageTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
			mTvColdStorageUnit.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
		} else {
			mTvColdStorageTemp.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
			mTvColdStorageUnit.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
		}
	}

	/**
	 * 修改冷冻的状态
	 */
	private void changeTheFreezeStatus() {
		// The freezer value grays only for fast-freeze or smart mode, the modes
		// isCanChangeFreezTemp rejects; holiday mode does not affect it.
		if ((fridgeBCD446WVM.isFastFreezeMode())
				|| (fridgeBCD446WVM.isSmartMode())) {
			mTvFreezingTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
			mTvFreezingUnit.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
		} else {
			mTvFreezingTemp.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
			mTvFreezingUnit.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
		}

	}

}
