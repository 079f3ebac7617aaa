/*
 * Holds the display state of a smart toilet card and turns taps into device commands.
 * syncDeviceData binds the ClosesToolMachine, resets both button beans to disabled gray defaults,
 * then, while online, enables and colors them from the seat, fan and eco flags and records the
 * nozzle position. execECO and execCleanStink each request the opposite of the current device
 * flag.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.closestool;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.closestool.ClosesToolMachine;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

public class ClosesToolVM extends AbsDeviceVM {
    /**
     * Null until syncDeviceData finds a ClosesToolMachine; the exec methods reassign it on each
     * call.
     */
    private ClosesToolMachine dev;

    private ItemButtonBean cleanStinkVM;
    private ItemButtonBean powerVM;
    private ItemButtonBean ecoVM;
    private Context mContext;
    private String position;

    public ClosesToolVM(Context context, DeviceInfo info) {
        super(info);
        mContext = context;
    }

    public ItemButtonBean getPower() {
        return powerVM;
    }

    @Override
    protected void init() {
        // A -1 marks a field the controller leaves untouched, since refreshControlButton applies
        // only positive ids.
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
        cleanStinkVM = new ItemButtonBean(R.string.clean_stink, R.color.dev_ctl_btn_nor, R.drawable.device_speed_fsz, R.drawable.icon_bg_gray);
        ecoVM = new ItemButtonBean(R.string.save_energy, R.color.dev_ctl_btn_nor, R.drawable.save_power, R.drawable.icon_bg_gray);
        setDeviceIcon(R.drawable.ic_device_list_closes_tool);
    }


    @Override
    protected void syncDeviceData() {
        if (dev == null && getDevice() instanceof ClosesToolMachine) {
            dev = (ClosesToolMachine) getDevice();
        }
        // Resetting first means an offline or unbound device shows both buttons disabled and gray
        // instead of the last online state.
        resetVMState();
        if (isOnline() && dev != null) {
            // Deodorizing is offered only while the seat flag is set; otherwise the button is
            // disabled even online.
            if (dev.isSeatStatus()) {
                cleanStinkVM.isEnable = true;
                // Blue background with selected text marks a running fan; gray with normal text
                // marks it off.
                cleanStinkVM.background = dev.isFanON() ? R.drawable.icon_bg_blue : R.drawable.icon_bg_gray;
                cleanStinkVM.textColor = dev.isFanON() ? R.color.dev_ctl_btn_sel : R.color.dev_ctl_btn_nor;
            } else {
                cleanStinkVM.isEnable = false;
                cleanStinkVM.background = R.drawable.icon_bg_gray;
                cleanStinkVM.textColor = R.color.dev_ctl_btn_nor;
            }
            ecoVM.isEnable = true;
            ecoVM.background = dev.isEcoON() ? R.drawable.icon_bg_blue : R.drawable.icon_bg_gray;
            ecoVM.textColor = dev.isEcoON() ? R.color.dev_ctl_btn_sel : R.color.dev_ctl_btn_nor;

            refreshNozzlePos();
        }
    }

    private void resetVMState() {
        cleanStinkVM.isEnable = false;
        cleanStinkVM.icon = R.drawable.device_speed_fsz;
        cleanStinkVM.text = R.string.clean_stink;
        cleanStinkVM.background = R.drawable.icon_bg_gray;
        cleanStinkVM.textColor = R.color.dev_ctl_btn_nor;
        ecoVM.isEnable = false;
        ecoVM.icon = R.drawable.save_power;
        ecoVM.text = R.string.save_energy;
        ecoVM.background = R.drawable.icon_bg_gray;
        ecoVM.textColor = R.color.dev_ctl_btn_nor;
    }

    private void refreshNozzlePos() {
        // A null report keeps the previous position, so the text is not blanked.
        if (dev.getNozzlePos() != null)
            position = dev.getNozzlePos();
    }

    public String getStatusText() {
        // For example, while offline the stored position becomes "--" and the nozzle_position
        // format receives "--"; it changes again only when an online sync gets a non-null
        // position.
        if (!isOnline() || TextUtils.isEmpty(position))
            position = "--";
        String status = String.format(mContext.getString(R.string.nozzle_position), position);
        return status;
    }

    public ItemButtonBean getCleanStinkVM() {
        return cleanStinkVM;
    }

    public ItemButtonBean getEcoVM() {
        return ecoVM;
    }

    public void execECO(UIOperationResultCallback callback) {
        // onStart fires before the command is sent; a null callback is allowed.
        if (callback != null) {
            callback.onStart();
        }
        dev = (ClosesToolMachine) getDevice();
        // Sends the inverse of the current flag: with eco on this requests eco off, and the
        // reverse.
        dev.execpEcoOn(!dev.isEcoON(), new UpDeviceExecutionCallback(callback));
    }

    public void execCleanStink(UIOperationResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        dev = (ClosesToolMachine) getDevice();
        // No seat check here; the seat flag only limits this through the button's enabled state
        // from syncDeviceData.
        dev.execpFanOn(!dev.isFanON(), new UpDeviceExecutionCallback(callback));
    }
}
