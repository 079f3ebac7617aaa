package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.haier.WashMachineSingleWave;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;

/**
 * List view model of the C801 top-loading (single wave) washer, over WashMachineSingleWave: power,
 * running, child lock, remaining minutes and cycle phase, and the power, start/pause and stop
 * commands. Command results are only logged; the card redraws from the device report that follows.
 */
public class WashC801VM extends AbsDeviceVM {

    private static final String TAG = WashC801VM.class.getSimpleName();

    private final UpDeviceCallback<UpAttrAlarmResult> operateCallback = new UpDeviceCallback<UpAttrAlarmResult>() {
        @Override
        public void invoke(UpAttrAlarmResult result) {
            Log.i(TAG, "operate result: " + result);
        }
    };

    public WashC801VM(UpLegacyDevice device) {
        super(device);
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.ic_devicelist_wash_select);
    }

    @Override
    protected void syncDeviceData() {
        setDeviceIcon(R.drawable.ic_devicelist_wash_select);
    }

    /** Null when the device is not a single wave washer. */
    private WashMachineSingleWave washer() {
        return getUpDevice() instanceof WashMachineSingleWave ? (WashMachineSingleWave) getUpDevice() : null;
    }

    public boolean isPower() {
        return washer() != null && washer().isPower();
    }

    public boolean isRuning() {
        return washer() != null && washer().isRuning();
    }

    public boolean isChildLock() {
        return washer() != null && washer().isChildLock();
    }

    public int getTime() {
        return washer() == null ? 0 : washer().getTime();
    }

    /** STANDBY until the first report. */
    public WashMachineSingleWave.CyclePhaseState getState() {
        WashMachineSingleWave.CyclePhaseState state = washer() == null ? null : washer().getState();
        return state == null ? WashMachineSingleWave.CyclePhaseState.STANDBY : state;
    }

    public void execPower() {
        if (washer() != null) {
            washer().execPower(operateCallback);
        }
    }

    /** Starts a stopped cycle, pauses a running one. */
    public void execRunning() {
        if (washer() != null) {
            washer().execRuningMode(operateCallback);
        }
    }

    public void execStop() {
        if (washer() != null) {
            washer().execStop(operateCallback);
        }
    }
}
