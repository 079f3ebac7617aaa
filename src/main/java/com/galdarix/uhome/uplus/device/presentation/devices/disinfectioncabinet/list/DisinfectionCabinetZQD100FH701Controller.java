/*
 * Builds the device-list card for another disinfection cabinet model, with a power button and a
 * smart-disinfect button. The constructor creates the view model and inflates the layout, onCreate
 * binds views then refreshes them, and every later view-model change redraws the status icon,
 * warning, lock icon, power icon and smart button. Clicks are forwarded to the view model, which
 * decides whether a command is sent.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.disinfectioncabinet.list;

import android.app.Activity;
import android.view.View;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.widget.ControlButton;

/**
 *
 * 注释 : 消毒柜 UC
 */
public class DisinfectionCabinetZQD100FH701Controller extends DeviceListBaseController {

    private DisinfectionCabinetZQD100FH701VM disinFeVM;

    private ControlButton btnDisinfectSmart;

    public DisinfectionCabinetZQD100FH701Controller(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new DisinfectionCabinetZQD100FH701VM(deviceInfo));
        // The view model built in the super call is fetched back and cast, so its model-specific
        // methods are usable.
        disinFeVM = (DisinfectionCabinetZQD100FH701VM) getDeviceVM();
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_disinfectioncab_zqd100fh701, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
        onVMChanged();
    }

    private void initViews() {
        mBtnPower.setImageResource(disinFeVM.getPowerVM().icon);
        mBtnPower.setVisibility(View.VISIBLE);
        // The child-lock icon is set here at creation; onVMChanged keeps it up to date.
        ivChildLock.setVisibility(disinFeVM.isLock() ? View.VISIBLE : View.GONE);
        btnDisinfectSmart = (ControlButton) mRootView.findViewById(R.id.btn_disinfect_smart);

        mBtnPower.setOnClickListener(this);
        btnDisinfectSmart.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        mIvDeviceIcon.setImageResource(R.drawable.icon_xdg_pre);
        // The Wi-Fi status slot shows the lock icon only when the device is both powered and
        // locked; otherwise it shows the view model's status icon.
        if (disinFeVM.isPower() && disinFeVM.isLock()) {//开机且童锁时优先展示童锁
            mViewWifi.setImageResource(R.drawable.ic_device_state_lock);
        } else {
            mViewWifi.setImageResource(disinFeVM.getDeviceStatusIcon());
        }
        mViewWarning.setVisibility(disinFeVM.isAlarm() ? View.VISIBLE : View.GONE);
        ivChildLock.setVisibility(disinFeVM.isLock() ? View.VISIBLE : View.GONE);

        // isSelect is true only when the device is online and powered, so an offline device shows
        // the power-off icon.
        if (disinFeVM.getPowerVM().isSelect) {//开机状态
            mBtnPower.setImageResource(R.drawable.icon_device_list_power_on);
        } else {//关机状态
            mBtnPower.setImageResource(R.drawable.icon_device_list_power_off);
        }

        if(disinFeVM!=null){
            refreshControlButton(btnDisinfectSmart, disinFeVM.getDisinfectSmartVM());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // No state check happens here; the view model's exec methods skip the command while locked
        // or when the device is not this model.
        if (v.getId() == R.id.iv_power) {
            disinFeVM.execPower();
        } else if(v.getId() == R.id.btn_disinfect_smart){
            disinFeVM.execSmart();
        }
    }
}
