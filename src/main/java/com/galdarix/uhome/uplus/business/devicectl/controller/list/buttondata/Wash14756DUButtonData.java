/*
 * Builds the list-item status text and a one-button control popup for a WashMachine14756VM device.
 * getRemainTime and getOperationStage turn model state into text, falling back to "-/-" when the
 * device is offline. showCtrlWindow inflates the popup, styles its start/pause button from the
 * power, online, cancel and running states, and routes clicks to onClick. The start button calls
 * execRunning once a program is chosen. The more button marks the device read, may hide the unread
 * red point, and opens the hybrid detail page.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.WashMachine14756VM;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.hybird.UpHybridManager;
import com.galdarix.uhome.uplus.ui.activity.DeviceDetailUphybridActivity;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;

public class Wash14756DUButtonData implements View.OnClickListener {
	private Activity activity;
	private WashMachine14756VM deviceVM;
	private ThemePanelPopupWindow temPopupWin;
	private ImageView ivStart;
	private TextView tvStart;
	private ImageView ivMore;
	/**
	 * Holds the last text built by getOperationStage, which is the only place it is written.
	 */
	private String stage;
	private AbsDeviceController controller;

	public Wash14756DUButtonData(AbsDeviceController controller, Activity activity) {
		this.controller = controller;
		this.activity = activity;
		this.deviceVM = (WashMachine14756VM) this.controller.getDeviceVM();
	}

	public String getRemainTime() {
		String remaintime = "-/-";
		// Requires both online and powered; the model's time is shown with a minutes suffix, e.g.
		// 45 gives "45分钟".
		if (deviceVM.isOnline() && deviceVM.isPower()) {
			remaintime = deviceVM.getTime() + "分钟";
		}
		return remaintime;
	}

	public String getOperationStage() {
		// There are three outcomes: "-/-" when offline, the model state's toString when powered,
		// and a power-off label otherwise.
		stage = "-/-";
		if (deviceVM.isOnline()) {
			if (deviceVM.isPower()) {
				stage = deviceVM.getState().toString();
			} else {
				stage = "关机";
			}
		}
		return stage;
	}

	public void showCtrlWindow(View viewClicked) {
		// Anchors the popup at the horizontal centre of the clicked view.
		float mXPos = (viewClicked.getX() + (viewClicked.getWidth() / 2));
		temPopupWin = new ThemePanelPopupWindow(activity, mXPos);
		View view = View.inflate(activity, R.layout.heat_popup_onebutton, null);
		ivStart = (ImageView) view.findViewById(R.id.iv_start);
		tvStart = (TextView) view.findViewById(R.id.tv_start);
		ivMore = (ImageView) view.findViewById(R.id.iv_more);
		ivStart.setOnClickListener(this);
		ivMore.setOnClickListener(this);
		// Runs after the lookups above, because it styles ivStart and tvStart.
		setPopupStyle();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		view.setLayoutParams(params);
		temPopupWin.setView(view);
		temPopupWin.showAsDropDown(viewClicked);
	}

	public void dismissCtrlWindow() {
		// Does nothing when no popup has been created or when it is already hidden.
		if (temPopupWin != null) {
			if (temPopupWin.isShowing()) {
				temPopupWin.dismiss();
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_start:
			// Compares resource ids: while the program model still holds the procedure_set label,
			// a toast asks the user to choose a program instead of sending the command.
			if (deviceVM.getProcVM().text != R.string.procedure_set) {
				deviceVM.execRunning();
			} else {
				new MToast(activity, activity.getString(R.string.please_choose));
			}
			break;
		case R.id.iv_more:
			turnToDeviceDetail();
			// temPopupWin is non-null here, because this listener is attached only in
			// showCtrlWindow after the window is created.
			temPopupWin.dismiss();
			break;
		default:
			break;
		}
	}

	private void turnToDeviceDetail() {
		if (deviceVM != null) {
			CloudExtendDevice extendDevice = (CloudExtendDevice) deviceVM.getDevice().getCloudDevice();
			UnreadDeviceDao unreadDeviceDao = UnreadDeviceDao.getInstance(activity);
			// Marks this device read under its biz id, then hides the UNREADDEVICE red point when
			// selectAll("0") returns false.
			unreadDeviceDao.updateIsRead(extendDevice.getBizId(), "1");
			unreadDeviceDao = UnreadDeviceDao.getInstance(activity);
			if (!unreadDeviceDao.selectAll("0")) {
				RedPointHelper redPointHelper = new RedPointHelper(RedPoint.PointCause.UNREADDEVICE);
				redPointHelper.hideRedPoint();
			}
			// showOwner is 1 only when the current user's id equals the device owner id; showClean
			// is always 0. Both values go into the detail URL.
			int showOwner = UserManager.getInstance(activity).getCurrentUser().getId().equals(extendDevice.getOwnerId()) ? 1 : 0;
			int showClean = false ? 1 : 0;
			String url = UpHybridManager.getWebDetail(activity, deviceVM.getDevice().getMac(), showOwner,showClean);
			Intent intent = new Intent(activity,DeviceDetailUphybridActivity.class);
			intent.putExtra("mac", deviceVM.getUpDevice().getMac());
			// The detail activity receives the MAC and the built URL under this extra key, and is
			// started with request code 1.
			intent.putExtra("com.galdarix.uhome.uphybrid.activity.request.url", url);
			activity.startActivityForResult(intent, 1);
		}
	}

	private void setPopupStyle() {
		// This first pass sets the enabled state and colors from power and online; the state
		// checks below run after it and can override it.
		if (deviceVM.isPower() && deviceVM.isOnline()) {
			ivStart.setEnabled(true);
			ivStart.setBackgroundResource(R.drawable.icon_bg_blue);
			tvStart.setTextColor(activity.getResources().getColor(
					R.color.blue));
		} else {
			ivStart.setEnabled(false);
			ivStart.setBackgroundResource(R.drawable.icon_bg_gray);
			tvStart.setTextColor(activity.getResources().getColor(
					R.color.light_gray));
		}
		// 取消：显示开始按钮，按钮不可点击；运行：显示暂停按钮；其他：显示开始按钮
		if (deviceVM.isCancel()) {
			// Overrides the first pass even when the device is powered and online.
			ivStart.setImageResource(R.drawable.wash_c8_start);
			tvStart.setText(R.string.start);
			ivStart.setEnabled(false);
			ivStart.setBackgroundResource(R.drawable.icon_bg_gray);
			tvStart.setTextColor(activity.getResources().getColor(
					R.color.light_gray));
		} else if (deviceVM.isRuning()){
			// Keeps the enabled state and colors set by the first pass; only the icon and label
			// change.
			ivStart.setImageResource(R.drawable.wash_c8_pause);
			tvStart.setText(R.string.pause);
		} else{
			ivStart.setImageResource(R.drawable.wash_c8_start);
			tvStart.setText(R.string.start);
		}
	}
}
