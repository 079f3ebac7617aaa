/*
 * Exercises device page view models: a DryPullyVM for a clothes hanger, DryPullyController pages
 * and a WashingMachineXQG120VM. The hanger tests change power and status, fire the change or alarm
 * callback, and read the derived flags, status icon and sub-button states; an observer counts
 * notifications. The washer test overrides execStartOrPause to record the working status the view
 * model asks for instead of sending it.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.ClothesHangerMachine;
import com.galdarix.uhome.uplus.business.device.haier.WashProcedureXQG120;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachine;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineXQG120;
import com.galdarix.uhome.uplus.business.devicectl.controller.DryPullyController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/** A device page's view model follows its device: a change report resyncs it and tells the page. */
@RunWith(RobolectricTestRunner.class)
public class DeviceVMTest {

    @Test
    public void deviceChangeResyncsAndNotifiesPage() {
        ClothesHangerMachine hanger = new ClothesHangerMachine(null);
        DryPullyVM vm = new DryPullyVM(hanger);
        final List<Object> updates = new ArrayList<>();
        // The observer receives the current state on registration, hence one update before any
        // device change.
        vm.addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                updates.add(arg);
            }
        });
        assertEquals(1, updates.size()); // the current state, at once

        hanger.setPower(true);
        hanger.setDeviceStatus(UpDeviceStatus.RUNNING);
        // The report the view model follows; the second update checked below comes from it.
        hanger.invokeDeviceChangeCallback();

        // Exactly one more update: the report notifies once, not once per changed field.
        assertEquals(2, updates.size());
        assertTrue(vm.isPower());
        assertTrue(vm.isOnline());
        assertTrue(vm.isRunning());
        assertEquals(R.drawable.ic_device_state_running, vm.getDeviceStatusIcon());
        // The select flag of getZwxVM is set after this report.
        assertTrue(vm.getZwxVM().isSelect);
    }

    @Test
    public void offlineAndStandbyStates() {
        ClothesHangerMachine hanger = new ClothesHangerMachine(null);
        DryPullyVM vm = new DryPullyVM(hanger);

        hanger.setPower(false);
        hanger.setDeviceStatus(UpDeviceStatus.OFFLINE);
        // Offline with power off: the view model must mark itself offline and disable mode buttons
        // while leaving power usable.
        hanger.invokeDeviceChangeCallback();
        assertFalse(vm.isOnline());
        assertEquals(R.drawable.ic_device_state_offline, vm.getDeviceStatusIcon());
        assertTrue(vm.getPowerVM().isEnable); // power button stays usable
        assertFalse(vm.getNfVM().isEnable); // modes need power

        hanger.setDeviceStatus(UpDeviceStatus.STANDBY);
        // Standby arrives through the alarm callback instead of the change callback, yet online
        // flips back and running stays false, so this path also resyncs.
        hanger.invokeDeviceAlarmCallback();
        assertTrue(vm.isOnline());
        assertFalse(vm.isRunning());
    }

    @Test
    public void anEarlierPageKeepsItsOwnDevice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClothesHangerMachine first = new ClothesHangerMachine(null);
        ClothesHangerMachine second = new ClothesHangerMachine(null);
        // Both pages share one activity; assertSame below checks that each kept its own hanger
        // rather than the later one.
        DryPullyController firstPage = new DryPullyController(activity, first);
        DryPullyController secondPage = new DryPullyController(activity, second);

        assertSame(first, firstPage.getDeviceVM().getDevice());
        assertSame(second, secondPage.getDeviceVM().getDevice());
    }

    /** A washer that has reported neither start nor pause shows "start", and its button starts it. */
    @Test
    public void theStartButtonStartsAWasherThatReportedNoStatus() {
        final List<WashingMachine.WorkingStatus> sent = new ArrayList<>();
        // Anonymous washer that records the status it is sent instead of talking to a device.
        WashingMachineXQG120 washer = new WashingMachineXQG120(null) {
            @Override
            public void execStartOrPause(WashProcedureXQG120 washProcedure, WorkingStatus status,
                                         UpOperationCallback<UpStringResult> upOperationCallback) {
                sent.add(status);
            }
        };
        washer.setPower(true);
        washer.setDeviceStatus(UpDeviceStatus.RUNNING);
        WashingMachineXQG120VM vm = new WashingMachineXQG120VM(Robolectric.buildActivity(Activity.class).get(), washer);
        // No working status has been set before this report, so the washer has reported neither
        // start nor pause.
        washer.invokeDeviceChangeCallback();

        // The callback is null because only the requested status is checked, not the command's
        // result.
        vm.execStartOrPause(null);

        // With no reported status, the button reads start and the command sent is START, not
        // PAUSE.
        assertEquals(R.string.start, vm.getStartVM().text);
        assertEquals(Collections.singletonList(WashingMachine.WorkingStatus.START), sent);
    }
}
