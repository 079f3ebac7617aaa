/*
 * Shows this range device's detail screen through the activity's web container, with the native
 * title bar kept. onCreate runs initViews, which hides the top, main and extend layouts, shows the
 * title and web layouts and view_1 and view_2, then paints once through refreshNativeUI;
 * onVMChanged repaints the same way. The title ends on the device name. The right title image is
 * set to GONE but still receives a power drawable from the VM's left on-off state and is enabled
 * only while online. A click on it sends the opposite of that left state through execLeftOnOff.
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
import com.galdarix.uhome.uplus.business.devicectl.DeviceUIOperationCallback;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.ElectromagneticRangeCS36I2TGU1VM;

/**
 * 电磁炉Controller
 * 
 */
public class ElectromagneticRangeCS36I2TGU1Controller extends AbsDeviceController implements View.OnClickListener {

	/**
	 * Tags each command's DeviceUIOperationCallback with this class's simple name.
	 */
	public static final String TAG = ElectromagneticRangeCS36I2TGU1Controller.class.getSimpleName();

	private Activity activity;
	private ViewGroup mLayoutTitle;
	private ViewGroup mLayoutTop;
	private ViewGroup mLayoutMain;
	private ViewGroup mLayoutExtend;
	private ViewGroup mLayoutWeb;
	private View mView1;
	private View mView2;
	private ElectromagneticRangeCS36I2TGU1VM vm;
	private String mac;

	public ElectromagneticRangeCS36I2TGU1Controller(Activity activity, UpLegacyDevice device) {
		this.activity = activity;
		vm = new ElectromagneticRangeCS36I2TGU1VM(device);
		// A null device gives an empty mac, while the VM is still built from that null device.
		mac = device == null ? "" : device.getMac();
	}

	@Override
	protected void onVMChanged() {
		// Views are found through the activity on every paint, so this does not need fields set by
		// initViews.
		refreshNativeUI();
	}

	@Override
	public void onCreate() {
		initViews();
	}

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

	private void refreshNativeUI() {
		if (vm != null) {
			TextView titleView = (TextView) activity.findViewById(R.id.title_center);
			titleView.setText(activity.getString(R.string.electromagnetic_range));

			ImageView imgRightView = (ImageView) activity.findViewById(R.id.title_right);
			// Hidden here, yet the drawable and enabled state below are still kept current.
			imgRightView.setVisibility(View.GONE);

			if (vm.isLeftOnOff()) {
				imgRightView.setImageResource(R.drawable.device_power_on);
			} else {
				imgRightView.setImageResource(R.drawable.device_power_off);
			}
	
			if (vm.isOnline()) {
				imgRightView.setEnabled(true);
			} else {
				imgRightView.setEnabled(false);
			}

			titleView.setText(vm.getName());
		}
	}

	@Override
	public AbsDeviceVM getDeviceVM() {
		return vm;
	}

	@Override
	public Activity getActivity() {
		return this.activity;
	}

	@Override
	public View getView() {
		return null;
	}

	@Override
	public void onClick(View v) {
		if (vm != null) {
			switch (v.getId()) {
			case R.id.title_right:
				// Sends the inverse of the current left state: if isLeftOnOff is true, the VM gets
				// false. The callback gets the activity, TAG, 0 and true.
				vm.execLeftOnOff(!vm.isLeftOnOff(), new DeviceUIOperationCallback(activity, TAG, 0, true));
					
				break;
			default:
				break;
			}
		}
	}
}
