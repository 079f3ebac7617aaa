/*
 * Shows an S7 water heater in the activity's web container, with only the native title bar kept.
 * onCreate calls initViews, which hides the top, main and extend layouts, shows the title and web
 * layouts and view_1 and view_2, and paints once through refreshNativeUI. Each paint sets the
 * title to the device name and sets the right title image to the power-on or power-off drawable,
 * enabled while the VM is online. onVMChanged triggers the same paint, and a click on title_right
 * calls execPower on the VM.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.ElectricHeaterS7VM;

public class ElectricHeaterS7Controller extends AbsDeviceController implements View.OnClickListener {

	private Activity activity;
	private ViewGroup mLayoutTitle;
	private ViewGroup mLayoutTop;
	private ViewGroup mLayoutMain;
	private ViewGroup mLayoutExtend;
	private ViewGroup mLayoutWeb;
	private View mView1;
	private View mView2;
	/**
	 * Per instance, so each controller reads and commands only its own device's VM.
	 */
	private ElectricHeaterS7VM mElectricHeaterS7VM = null;
	private String electricHeaterS7MAC;

	public ElectricHeaterS7Controller(Activity activity, UpLegacyDevice device) {
		this.activity = activity;
//		设备信息处理
		mElectricHeaterS7VM = new ElectricHeaterS7VM(device);
		// When the device is null the MAC becomes an empty string; the VM is created from the null
		// device all the same.
		electricHeaterS7MAC = device == null ? "" : device.getMac();
	}

	@Override
	protected void onVMChanged() {
		// No cached view fields are read here, since refreshNativeUI fetches each view from the
		// activity, so this also works before onCreate.
		refreshNativeUI();
	}

	@Override
	public void onCreate() {
		initViews();
	}

//	初始化视图
	private void initViews() {
		mLayoutTitle = DeviceDetailViewAgent.getLayoutTitle(activity);
		mLayoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
		mLayoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
		mLayoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
		mLayoutWeb = DeviceDetailViewAgent.getLayoutWeb(activity);

		mView1 = activity.findViewById(R.id.view_1);
		mView2 = activity.findViewById(R.id.view_2);

		mLayoutTitle.setVisibility(View.VISIBLE);
		mLayoutTop.setVisibility(View.GONE);
		mLayoutMain.setVisibility(View.GONE);
		mLayoutExtend.setVisibility(View.GONE);
		mLayoutWeb.setVisibility(View.VISIBLE);

		mView1.setVisibility(View.VISIBLE);
		mView2.setVisibility(View.VISIBLE);

		refreshNativeUI();
	}

//	设置电热水器视图界面
	private void refreshNativeUI() {
		if (mElectricHeaterS7VM != null) {
			TextView titleView = (TextView) activity
					.findViewById(R.id.title_center);
			// The generic label is overwritten with getName at the end of this method, leaving the
			// device name shown.
			titleView.setText(activity.getString(R.string.water_heater));

			ImageView imgRightView = (ImageView) activity
					.findViewById(R.id.title_right);
			imgRightView.setVisibility(View.VISIBLE);

			if (mElectricHeaterS7VM.isPower()) {
				imgRightView.setImageResource(R.drawable.device_power_on);
			} else {
				imgRightView.setImageResource(R.drawable.device_power_off);
			}


				// Disabling the image while offline stops it from delivering clicks, so onClick
				// sends no power command then.
				if (mElectricHeaterS7VM.isOnline()) {
					imgRightView.setEnabled(true);
				} else {
					imgRightView.setEnabled(false);
				}

			titleView.setText(mElectricHeaterS7VM.getName());
		}
	}

	@Override
	public AbsDeviceVM getDeviceVM() {
		return mElectricHeaterS7VM;
	}

	@Override
	public Activity getActivity() {
		return this.activity;
	}

	@Override
	public View getView() {
		return null;
	}

//	设置状态控制事件
	@Override
	public void onClick(View v) {
		if (mElectricHeaterS7VM != null) {
			switch (v.getId()) {
			case R.id.title_right:
				// The callback comes from the base class's setUICallback, keyed by this view's id.
				mElectricHeaterS7VM.execPower(setUICallback(v.getId(), true));
				break;
			default:
				break;
			}
		}
	}
}
