/*
 * Shows an EP water heater through the activity's web container and keeps the native title bar for
 * status. initViews hides the top, main and extend layouts, makes the title and web layouts and
 * view_1 and view_2 visible, then calls refreshNativeUI once. That method labels the title,
 * replaces the label with the device name, and gives the right title image the power-on or
 * power-off drawable from isPower, enabling it only while online. onVMChanged reruns the same
 * paint, and a click on title_right goes to execPower.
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
import com.galdarix.uhome.uplus.business.devicectl.vm.list.ElectricHeaterEPVM;

/**
 * 电热水器EP Controller
 * 
 */
public class ElectricHeaterEPController extends AbsDeviceController implements
		View.OnClickListener {

	private Activity activity;
	private ViewGroup mLayoutTitle;
	private ViewGroup mLayoutTop;
	private ViewGroup mLayoutMain;
	private ViewGroup mLayoutExtend;
	private ViewGroup mLayoutWeb;
	private View mView1;
	private View mView2;
	/**
	 * The VM of the device this controller was created for.
	 */
	private ElectricHeaterEPVM mElectricHeaterEPVM = null;
	private String electricHeaterEPMAC;

	public ElectricHeaterEPController(Activity activity, UpLegacyDevice device) {
		this.activity = activity;
		mElectricHeaterEPVM = new ElectricHeaterEPVM(device);
		// With a null device the MAC is an empty string, and the VM constructor still receives the
		// null device.
		electricHeaterEPMAC = device == null ? "" : device.getMac();
	}

	@Override
	protected void onVMChanged() {
		// refreshNativeUI looks up its views from the activity each time, so this repaint does not
		// depend on fields set in initViews.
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
		if (mElectricHeaterEPVM != null) {
			TextView titleView = (TextView) activity
					.findViewById(R.id.title_center);
			// Replaced by getName further down in the same call, so this label is never what stays
			// on screen.
			titleView.setText(activity.getString(R.string.water_heater));

			ImageView imgRightView = (ImageView) activity
					.findViewById(R.id.title_right);
			imgRightView.setVisibility(View.VISIBLE);

			if (mElectricHeaterEPVM.isPower()) {
				imgRightView.setImageResource(R.drawable.device_power_on);
			} else {
				imgRightView.setImageResource(R.drawable.device_power_off);
			}


				// Offline leaves the image disabled, and a disabled view delivers no click, so no
				// power command is sent.
				if (mElectricHeaterEPVM.isOnline()) {
					imgRightView.setEnabled(true);
				} else {
					imgRightView.setEnabled(false);
				}

			titleView.setText(mElectricHeaterEPVM.getName());
		}
	}

	@Override
	public AbsDeviceVM getDeviceVM() {
		return mElectricHeaterEPVM;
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
		if (mElectricHeaterEPVM != null) {
			switch (v.getId()) {
			case R.id.title_right:
				mElectricHeaterEPVM.execPower(setUICallback(v.getId(), true));
				break;
			default:
				break;
			}
		}
	}
}
