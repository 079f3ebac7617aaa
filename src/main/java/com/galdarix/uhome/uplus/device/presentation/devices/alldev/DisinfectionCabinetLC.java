/*
 * Controls a disinfection cabinet card in the device list. The constructor inflates the card
 * layout and pairs the controller with a DisinfectionCabinetVM. onCreate finds and wires the
 * buttons. Each view-model change refreshes the warning, the device and status icons, and the
 * power icon. Each button click calls the matching change method on the view model.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

import android.app.Activity;
import android.view.View;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.widget.ControlButton;

public class DisinfectionCabinetLC extends DeviceListBaseController {

    private ControlButton btnUpDownRoom;
    private ControlButton btnDisinfect;
    private ControlButton btnDry;

    public DisinfectionCabinetLC(final Activity activity, DeviceInfo info) {
        super(activity, new DisinfectionCabinetVM(info));
        // The root view is inflated here, so getView can return it before onCreate; the button
        // lookups in initLayout rely on this view existing.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_disinfectioncab_zqd100f20u1, null);
    }

    /**
     * The cast holds because the constructor passes a DisinfectionCabinetVM to super.
     */
    private DisinfectionCabinetVM getDisinfectionCabinetVM() {
        return (DisinfectionCabinetVM) getDeviceVM();
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initLayout();
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        DisinfectionCabinetVM disinfectionCabinetVM = getDisinfectionCabinetVM();

        // The warning view is shown only while the view model reports an alarm; otherwise it is
        // GONE, so it takes no space.
        mViewWarning.setVisibility(disinfectionCabinetVM.isAlarm() ? View.VISIBLE : View.GONE);
        mIvDeviceIcon.setImageResource(disinfectionCabinetVM.getDeviceIcon());
        mViewWifi.setImageResource(disinfectionCabinetVM.getDeviceStatusIcon());

        mBtnPower.setImageResource(disinfectionCabinetVM.getPowerVM().icon);
    }

    /**
     * super.onClick runs first, then the view id picks the command. Note that btn_up_down_room
     * maps to changeWarmStatus.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vid = v.getId();
        if (vid == R.id.iv_power) {
            getDisinfectionCabinetVM().changePowerStatus();
        } else if (vid == R.id.btn_up_down_room) {
            getDisinfectionCabinetVM().changeWarmStatus();
        } else if (vid == R.id.btn_disinfect) {
            getDisinfectionCabinetVM().changeDisinfectionStatus();
        } else if (vid == R.id.btn_dry) {
            getDisinfectionCabinetVM().changeDryStatus();
        }
    }

    /**
     * Must run after the constructor has inflated mRootView. The controller itself is the click
     * listener for all four buttons, and onClick tells them apart by id.
     */
    public void initLayout() {
        mBtnPower.setImageResource(getDisinfectionCabinetVM().getPowerVM().icon);
        mBtnPower.setVisibility(View.VISIBLE);
        btnUpDownRoom = (ControlButton) mRootView.findViewById(R.id.btn_up_down_room);
        btnDisinfect = (ControlButton) mRootView.findViewById(R.id.btn_disinfect);
        btnDry = (ControlButton) mRootView.findViewById(R.id.btn_dry);

        mBtnPower.setOnClickListener(this);
        btnUpDownRoom.setOnClickListener(this);
        btnDisinfect.setOnClickListener(this);
        btnDry.setOnClickListener(this);
    }
}
