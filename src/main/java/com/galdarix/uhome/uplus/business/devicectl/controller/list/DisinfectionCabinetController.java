/*
 * Drives the disinfection-cabinet card. The constructor builds a DisinfectionCabinetVM and
 * inflates the card, and onCreate binds three mode buttons and routes their clicks to this
 * controller's onClick. onVMChanged repaints the header (icon, Wi-Fi, network hint, warning,
 * power) and then the mode buttons from the VM. Clicks do nothing while the device is offline. The
 * disinfect, dry and intelligent buttons also need power on and a status other than LOCK, while
 * the power button needs only the LOCK check.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.DisinfectionCabinetVM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;

public class DisinfectionCabinetController extends DeviceListBaseController {
	private final static String TAG = DisinfectionCabinetController.class.getSimpleName();

	private DisinfectionCabinetVM disinfectionCabinetVM;

	private ControlButton btnDisinfect;
	private ControlButton btnDry;
	private ControlButton btnInteligent;

	public DisinfectionCabinetController(Activity activity, UpLegacyDevice upDevice) {
		super(activity, new DisinfectionCabinetVM(upDevice));
		disinfectionCabinetVM = (DisinfectionCabinetVM) getDeviceVM();
		mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_disinfectioncab, null);
	}

	@Override
	protected void onVMChanged() {
		super.onVMChanged();

		mIvDeviceIcon.setImageResource(R.drawable.icon_xdg_pre);

		mViewWifi.setImageResource(disinfectionCabinetVM.getDeviceStatusIcon());

		// The network hint is shown only when the VM reports an empty MAC.
		mTvNetwork.setVisibility(TextUtils.isEmpty(disinfectionCabinetVM.getMac()) ? View.VISIBLE : View.GONE);

		mViewWarning.setVisibility(disinfectionCabinetVM.isAlarm() ? View.VISIBLE : View.GONE);

		// The power icon follows the power sub-VM's select flag, not isPower.
		if (disinfectionCabinetVM.getPowerVM().isSelect) {
			mBtnPower.setImageResource(R.drawable.icon_device_list_power_on);
		} else {
			mBtnPower.setImageResource(R.drawable.icon_device_list_power_off);
		}

		refreshMainPanel();
	}

	/**
	 * Repaints each mode button from its matching sub-VM through the base class's
	 * refreshControlButton.
	 */
	private void refreshMainPanel() {
		if (disinfectionCabinetVM != null) {
			refreshControlButton(btnDisinfect, disinfectionCabinetVM.getModeDisinfectVM());
			refreshControlButton(btnDry, disinfectionCabinetVM.getModeDryVM());
			refreshControlButton(btnInteligent, disinfectionCabinetVM.getInteligentVM());
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		btnDisinfect = (ControlButton) mRootView.findViewById(R.id.btn_mode_disinfect);
		btnDry = (ControlButton) mRootView.findViewById(R.id.btn_mode_dry);
		btnInteligent = (ControlButton) mRootView.findViewById(R.id.btn_inteligent);

		// The controller itself is the listener; clicks are dispatched by view id in onClick.
		btnDisinfect.setOnClickListener(this);
		btnDry.setOnClickListener(this);
		btnInteligent.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Base handling runs first, and analytics is logged for every click, including offline
		// ones, before the online check.
		super.onClick(v);
		AnalyticsV200.onClick(activity, DisinfectionCabinetController.class, v.getId());
		if (deviceVM.isOnline()) {
			switch (v.getId()) {
			case R.id.btn_mode_disinfect:
				if (disinfectionCabinetVM.isPower() && disinfectionCabinetVM.getStatus() != AbsDeviceVM.Status.LOCK) {
					disinfectionCabinetVM.execMode(DisinfectionCabinetVM.ModeEnum.DISINFECT, setUICallback(true));
				}
				break;
			case R.id.btn_mode_dry:
				if (disinfectionCabinetVM.isPower() && disinfectionCabinetVM.getStatus() != AbsDeviceVM.Status.LOCK) {
					disinfectionCabinetVM.execMode(DisinfectionCabinetVM.ModeEnum.DYR, setUICallback(true));
				}
				break;
			case R.id.btn_inteligent:
				if (disinfectionCabinetVM.isPower() && disinfectionCabinetVM.getStatus() != AbsDeviceVM.Status.LOCK) {
					// Toggles intelligent mode by inverting the VM's current flag.
					disinfectionCabinetVM.execInteligent(!disinfectionCabinetVM.isInteligent(), setUICallback(true));
				}
				break;
			// The power icon's id is handled here too; it is blocked only by LOCK, so it works
			// while powered off, unlike the mode buttons.
			case R.id.iv_power:
				if (disinfectionCabinetVM.getStatus() != AbsDeviceVM.Status.LOCK) {
					disinfectionCabinetVM.execPower(!disinfectionCabinetVM.isPower(), setUICallback(true));
				}
				break;
			default:
				break;
			}
		}
	}

}
