/*
 * Backs the disinfection cabinet's list button. It reports the current mode as text and an icon,
 * and shows a popup with disinfect, dry, power and detail controls. Mode and power taps are queued
 * on a Handler with a one-second delay, and any pending request is replaced, so quick repeated
 * taps collapse into one command. While a command sent with MyUIOperationResultCallback is
 * running, isOwnResponse is false and onClick ignores every tap.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.disinfectioncabinet;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResult;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.device.presentation.devices.disinfectioncabinet.detail.DisinfectionCabinetVM;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;

public class DisinfectionCabinetButtonData implements View.OnClickListener {

	public static final String CODE_DISINFE_DISINF = "1004113111";
    private static final String TAG = "DisinfectionCabinetButtonData";
    private ImageView start;
	private ImageView disinf;
	private ImageView dry;
	private ImageView more;
	private TextView disinfText;
	private TextView dryText;
	private TextView moreText;
	private TextView startText;
	private ThemePanelPopupWindow modelPopupWin;
	/**
	 * Cleared by MyUIOperationResultCallback.onStart and set again by its onResult. It gates every
	 * branch of onClick.
	 */
	private boolean isOwnResponse = true;
	/**
	 * These are the what codes of the delayed requests. At most one is pending at a time, because
	 * each sender removes the pending one before queuing its own.
	 */
	private static final int MSG_MODEL_CHANGE_DISINF = 40801;
	private static final int MSG_MODEL_CHANGE_DRY = 40802;
	private static final int MSG_MODEL_CHANGE_TRUN = 40803;
	private String mode = "-/-";
	private int imgageId = R.drawable.device_mode_no;
	private DisinfectionCabinetVM deviceVM;
	private AbsDeviceController controller;
	private Activity activity;

	public DisinfectionCabinetButtonData(AbsDeviceController controller, Activity activity) {
		this.controller = controller;
		this.activity = activity;
		deviceVM = (DisinfectionCabinetVM) controller.getDeviceVM();
	}

	public void showModleWindow(final View v) {
		float wholeXOnLayout = v.getX();//view上面的点
		wholeXOnLayout += v.getWidth() / 2;
		// The popup anchor is the horizontal centre of the tapped view, with the width halved by
		// integer division: x 100 and width 81 give 140.
		float offsetInLayout = wholeXOnLayout;
		modelPopupWin = new ThemePanelPopupWindow(activity, offsetInLayout);
		final View viewModelPop = View.inflate(activity, R.layout.disinfection_model_pop, null);
		disinf = (ImageView) viewModelPop.findViewById(R.id.civ_disinfection_disinf);
		dry = (ImageView) viewModelPop.findViewById(R.id.civ_disinfection_dry);
		more = (ImageView) viewModelPop.findViewById(R.id.civ_disinfection_more);
		start = (ImageView) viewModelPop.findViewById(R.id.civ_disinfection_start);
		disinfText = (TextView) viewModelPop.findViewById(R.id.tv_disinf);
		dryText = (TextView) viewModelPop.findViewById(R.id.tv_dry);
		moreText = (TextView) viewModelPop.findViewById(R.id.tv_more);
		startText = (TextView) viewModelPop.findViewById(R.id.tv_start);
		// Styling runs right after the lookups, because setTempPopupStyle returns early while
		// start, disinf or dry are still null.
		setTempPopupStyle(activity,deviceVM);
		// An offline device gets disabled mode and power controls with no listeners. The detail
		// control below is always wired, so it stays reachable.
		if (!deviceVM.isOnline()) {
			disinf.setEnabled(false);
			dry.setEnabled(false);
			start.setEnabled(false);
		} else {
			disinf.setEnabled(true);
			dry.setEnabled(true);
			start.setEnabled(true);
			disinf.setOnClickListener(this);
			dry.setOnClickListener(this);
			start.setOnClickListener(this);
		}
		more.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		viewModelPop.setLayoutParams(lp);
		modelPopupWin.setView(viewModelPop);
		modelPopupWin.showAsDropDown(v);
	}

	@Override
	public void onClick(View v) {
		// While a command is in progress, every tap is dropped, including the detail control.
		if (isOwnResponse) {
			int id = v.getId();
			if (id == R.id.civ_disinfection_disinf) {
                Analytics.onEvent(activity, CODE_DISINFE_DISINF);
                // Tapping the mode that is already active sends nothing but still closes the
                // popup.
                if (deviceVM.getMode() != DisinfectionCabinetVM.ModeEnum.DISINFECT) {
					change2DinifModel();
				}
				modelPopupWin.dismiss();

			} else if (id == R.id.civ_disinfection_dry) {
				if (deviceVM.getMode() != DisinfectionCabinetVM.ModeEnum.DYR) {
					change2DryModel();
				}
				modelPopupWin.dismiss();
			} else if (id == R.id.civ_disinfection_more) {
				turnToDeviceDetail();
				modelPopupWin.dismiss();
			} else if (id == R.id.civ_disinfection_start) {
				changeOff();
			}
		}
	}

	/**
	 * Replaces whichever request is pending with a power toggle due in 1000 ms. Tapping power
	 * twice within a second sends one toggle, and tapping disinfect then power within a second
	 * sends only the toggle.
	 */
	private void changeOff() {
		if (mHandler.hasMessages(MSG_MODEL_CHANGE_DISINF)) {
			mHandler.removeMessages(MSG_MODEL_CHANGE_DISINF);
		} else if (mHandler.hasMessages(MSG_MODEL_CHANGE_DRY)) {
			mHandler.removeMessages(MSG_MODEL_CHANGE_DRY);
		} else if (mHandler.hasMessages(MSG_MODEL_CHANGE_TRUN)) {
			mHandler.removeMessages(MSG_MODEL_CHANGE_TRUN);
		}
		mHandler.sendEmptyMessageDelayed(MSG_MODEL_CHANGE_TRUN, 1000);
	}

	/**
	 * Drops any pending request and queues a disinfect change one second later.
	 */
	public void change2DinifModel() {
		if (mHandler.hasMessages(MSG_MODEL_CHANGE_DISINF)) {
			mHandler.removeMessages(MSG_MODEL_CHANGE_DISINF);
		} else if (mHandler.hasMessages(MSG_MODEL_CHANGE_DRY)) {
			mHandler.removeMessages(MSG_MODEL_CHANGE_DRY);
		} else if (mHandler.hasMessages(MSG_MODEL_CHANGE_TRUN)) {
			mHandler.removeMessages(MSG_MODEL_CHANGE_TRUN);
		}
		mHandler.sendEmptyMessageDelayed(MSG_MODEL_CHANGE_DISINF, 1000);
	}

	private void change2DryModel() {
		if (mHandler.hasMessages(MSG_MODEL_CHANGE_DISINF)) {
			mHandler.removeMessages(MSG_MODEL_CHANGE_DISINF);
		} else if (mHandler.hasMessages(MSG_MODEL_CHANGE_DRY)) {
			mHandler.removeMessages(MSG_MODEL_CHANGE_DRY);
		} else if (mHandler.hasMessages(MSG_MODEL_CHANGE_TRUN)) {
			mHandler.removeMessages(MSG_MODEL_CHANGE_TRUN);
		}
		mHandler.sendEmptyMessageDelayed(MSG_MODEL_CHANGE_DRY, 1000);
	}

	/**
	 * Any mode other than DISINFECT or DYR maps to the standby text; the result is also kept in
	 * the mode field.
	 */
	public String getCurrenMode() {
		switch (deviceVM.getMode()) {
		case DISINFECT:
			mode = activity.getString(R.string.dc_mode_disinfect);
			break;
		case DYR:
			mode = activity.getString(R.string.dc_mode_dry);
			break;
		default:
			mode = activity.getString(R.string.standby);
			break;
		}
		return mode;
	}

	/**
	 * Uses the same mapping as getCurrenMode: any other mode gets the intelligent icon, and the
	 * value is also stored in imgageId.
	 */
	public int getCurrenModeImageId() {
		switch (deviceVM.getMode()) {
		case DISINFECT:
			imgageId = R.drawable.dc_disinfect;
			break;
		case DYR:
			imgageId = R.drawable.dc_dry;
			break;
		default:
			imgageId = R.drawable.dc_inteligent;
			break;
		}
		return imgageId;
	}

	/**
	 * The Handler is created with the no-argument constructor, so it runs messages on the looper
	 * of the thread that builds this object. Online state is checked when a message is delivered,
	 * not when it was queued.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_MODEL_CHANGE_DISINF:
				if (deviceVM.isOnline()) {
					// 如果当前是待机
					if (!deviceVM.isPower()) {
						// From standby, the cabinet is powered on first, and the mode is sent only
						// from the power command's result callback. That first callback leaves
						// isOwnResponse unchanged, so taps are blocked only once execMode's
						// callback starts.
						deviceVM.execPower(true, new UIOperationResultCallback() {
							@Override
							public void onStart() {

							}

							@Override
							public void onResult(UIOperationResult uiOperationResult) {
								deviceVM.execMode(DisinfectionCabinetVM.ModeEnum.DISINFECT, new MyUIOperationResultCallback());
							}
						});
					} else {
						deviceVM.execMode(DisinfectionCabinetVM.ModeEnum.DISINFECT, new MyUIOperationResultCallback());
					}
				}
				break;
			case MSG_MODEL_CHANGE_DRY:
				if (deviceVM.isOnline()) {
					// 如果当前是待机
					if (!deviceVM.isPower()) {
						deviceVM.execPower(true, new UIOperationResultCallback() {
							@Override
							public void onStart() {

							}
							@Override
							public void onResult(UIOperationResult uiOperationResult) {
								deviceVM.execMode(DisinfectionCabinetVM.ModeEnum.DYR, new MyUIOperationResultCallback());
							}
						});
					} else {
						deviceVM.execMode(DisinfectionCabinetVM.ModeEnum.DYR, new MyUIOperationResultCallback());
					}
				}
				break;
			case MSG_MODEL_CHANGE_TRUN:
				if (deviceVM.isOnline()) {
					// Toggles power from the flag read at delivery time.
					deviceVM.execPower(!deviceVM.isPower(), new MyUIOperationResultCallback());
				}
				break;
			}
		}
	};

	/**
	 * Closes the tap gate when a command starts and reopens it when any result arrives, whatever
	 * its outcome.
	 */
	private class MyUIOperationResultCallback implements UIOperationResultCallback {
		@Override
		public void onStart() {
			isOwnResponse = false;
		}

		@Override
		public void onResult(UIOperationResult uiOperationResult) {
			isOwnResponse = true;
		}
	}

	private void turnToDeviceDetail() {
		// Opens the native control detail for the device's mac with request code 1, and does
		// nothing if the view model is null.
		if (deviceVM != null) {
			Intent intent = new Intent(activity, DeviceControlDetailActivity.class);
			intent.putExtra("mac", deviceVM.getDevice().getMac());
			activity.startActivityForResult(intent, 1);
		}
	}

	private void setTempPopupStyle(Activity activity,DisinfectionCabinetVM temControllerVM){
		// The early return leaves the views unstyled if any of the three image views was not
		// found.
		if (start == null || disinf == null || dry == null) {
			return;
		}
		if(temControllerVM != null && temControllerVM.isOnline()){
            // When online but unpowered, only the power control is highlighted blue and the mode
            // controls are gray.
            if(!temControllerVM.isPower()) {
				disinf.setBackgroundResource(R.drawable.icon_bg_gray);
                disinfText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
				dry.setBackgroundResource(R.drawable.icon_bg_gray);
				dryText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
				start.setBackgroundResource(R.drawable.icon_bg_blue);
				startText.setTextColor(ContextCompat.getColor(activity, R.color.device_font_blue));
			}else{
                // When powered in disinfect or dry mode, that mode is highlighted and the others
                // grayed. Any other mode has no case, so the views keep their inflated look.
                switch (temControllerVM.getMode()){
                    case DISINFECT:
                        disinf.setBackgroundResource(R.drawable.icon_bg_blue);
                        disinfText.setTextColor(ContextCompat.getColor(activity, R.color.device_font_blue));
                        dry.setBackgroundResource(R.drawable.icon_bg_gray);
                        dryText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
                        start.setBackgroundResource(R.drawable.icon_bg_gray);
                        startText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
                        break;
                    case DYR:
                        disinf.setBackgroundResource(R.drawable.icon_bg_gray);
                        disinfText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
                        dry.setBackgroundResource(R.drawable.icon_bg_blue);
                        dryText.setTextColor(ContextCompat.getColor(activity, R.color.device_font_blue));
                        start.setBackgroundResource(R.drawable.icon_bg_gray);
                        startText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
                        break;
                }
            }
		}else{
			// When the device is offline or the view model is null, every control is gray.
			disinf.setBackgroundResource(R.drawable.icon_bg_gray);
			disinfText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
			dry.setBackgroundResource(R.drawable.icon_bg_gray);
			dryText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
			start.setBackgroundResource(R.drawable.icon_bg_gray);
			startText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
		}
	}
}
