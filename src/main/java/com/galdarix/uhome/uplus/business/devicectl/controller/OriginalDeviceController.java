/*
 * Shows a generic device's name, icon and connection-status icon in the activity's shared title
 * and top areas. The constructor wraps the device in an OriginalDeviceVM, and onCreate inflates
 * the top layout and finds its views. Every VM change reruns the title and top refreshes. onCreate
 * itself renders nothing, so content first appears with the first VM change.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.OriginalDeviceVM;

public class OriginalDeviceController extends AbsDeviceController {
	private Activity activity;
   	private TextView titleView;
	private ViewGroup layoutTop;
	private ImageView deviceIcon;
	private ImageView deviceStatusIcon;

	private View deviceBg;

	/**
	 * Held per instance, so constructing another controller leaves the VM of earlier instances
	 * as it was.
	 */
	private OriginalDeviceVM originalDeviceVM = null;

	public OriginalDeviceController(Activity activity, UpLegacyDevice upDevice){
		this.activity = activity;
		originalDeviceVM = new OriginalDeviceVM(upDevice);
	}


	@Override
	public void onCreate() {
		originalDeviceVM = (OriginalDeviceVM)getDeviceVM();
		initViews();
	}

	@Override
	protected void onVMChanged() {
		refreshStatus();
	}

	@Override
	public AbsDeviceVM getDeviceVM() {
		return originalDeviceVM;
	}

	@Override
	public Activity getActivity() {
		return activity;
	}

	@Override
	public View getView() {
		return null;
	}

	private void initViews() {
		titleView = DeviceDetailViewAgent.getTitleView(activity);

		layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
		layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
		// The status icon starts hidden, and refreshTopPanel later shows it for every status
		// except UNDEF.
		layoutTop.findViewById(R.id.iv_wifi).setVisibility(View.GONE);
		deviceBg = layoutTop.findViewById(R.id.device_top);
		deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
		deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);
	}

	private void refreshStatus() {
		refreshTitlePanel();
		refreshTopPanel();
	}

	private void refreshTitlePanel() {
		// The null check lets a refresh pass without effect while no VM is held.
		if(originalDeviceVM != null){
			titleView.setText(originalDeviceVM.getName());
		}
	}

	private void refreshTopPanel() {
		if(originalDeviceVM != null){
			deviceIcon.setImageResource(originalDeviceVM.getDeviceIcon());
			deviceStatusIcon.setImageResource(originalDeviceVM.getDeviceStatusIcon());

			// UNDEF hides the status icon entirely, while every other status shows whatever image
			// getDeviceStatusIcon returned just above.
			switch (originalDeviceVM.getStatus()){
				case UNDEF:
					deviceStatusIcon.setVisibility(View.GONE);
					break;
				default:
					deviceStatusIcon.setVisibility(View.VISIBLE);
					break;
			}

			// The background is left enabled whatever the status.
			deviceBg.setEnabled(true);
		}
	}
}
