/*
 * Uses a washer subclass that records each working status passed to execStartOrPause, and builds a
 * WashXQG80VM over it with the application context. Start is tapped twice: once before the washer
 * reports any run state and once after it reports START. The recorded sequence must be START then
 * PAUSE, so the button acts on the latest reported state.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.uplus.business.device.haier.WashProcedureXQG80;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachine;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineXQG80;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The XQG80 washer card: its start button starts an idle washer and pauses a running one. */
@RunWith(RobolectricTestRunner.class)
public class WashXQG80VMTest {

    /** A washer that keeps the run states the card sends it. */
    private static class Washer extends WashingMachineXQG80 {
        /**
         * Commands are kept in call order, so the assertion can check the sequence.
         */
        final List<WashingMachine.WorkingStatus> sent = new ArrayList<>();

        Washer() {
            super(null);
        }

        @Override
        public void execStartOrPause(WashProcedureXQG80 procedure, WorkingStatus workingStatus,
                                     UpOperationCallback<UpStringResult> callback) {
            sent.add(workingStatus);
        }
    }

    @Test
    public void startButtonStartsAnIdleWasherAndPausesARunningOne() {
        Washer washer = new Washer();
        // Built before power and status are set; the change callback below brings them in.
        WashXQG80VM vm = new WashXQG80VM(RuntimeEnvironment.getApplication(), washer);
        washer.setPower(true);
        washer.setDeviceStatus(UpDeviceStatus.RUNNING);
        washer.invokeDeviceChangeCallback();

        vm.execStartOrPause(null); // idle: the washer reports no run state yet
        // No change callback follows this setter, so the second tap sees START only if it reads
        // the washer's current status.
        washer.setWorkingStatus(WashingMachine.WorkingStatus.START);
        vm.execStartOrPause(null);

        // List toString gives the enum names in call order.
        assertEquals("[START, PAUSE]", washer.sent.toString());
    }
}
