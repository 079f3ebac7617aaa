/*
 * Checks, for three washer models, which option values a start from standby sends. Each test
 * subclasses its washer so that execDeviceOperation copies the attribute map into the shared sent
 * map instead of sending it. It turns on only the ultra clean wash switch in a procedure and
 * starts the washer. The shared check then expects one attribute at the on value and three at the
 * off value.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.uplus.business.device.haier.WashProcedure.SwitchStatus;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachine.WorkingStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** Started from standby, each washer sends every option from its own switch, not from another's. */
@RunWith(RobolectricTestRunner.class)
public class WashingMachineGroupCmdTest {

    /**
     * Shared by the anonymous washers; JUnit makes a new test instance per method, so each test
     * starts with an empty map.
     */
    private final Map<String, String> sent = new HashMap<>();

    private void assertOnlyUltraCleanWashIsOn() {
        // Only 20500H may hold 305001, while 20500G, 20500I and 20500L must hold 305000, so a
        // model that reads another switch fails here.
        assertEquals("305001", sent.get("20500H"));
        assertEquals("305000", sent.get("20500G"));
        assertEquals("305000", sent.get("20500I"));
        assertEquals("305000", sent.get("20500L"));
    }

    @Test
    public void xqg120SendsUltraCleanWashFromItsSwitch() {
        WashingMachineXQG120 washer = new WashingMachineXQG120(null) {
            @Override
            public void execDeviceOperation(String groupName, Map<String, String> attrMap, Map<String, String> expectAttrMap,
                                            UpOperationCallback<UpStringResult> callback) {
                // Captures the attributes instead of sending them; the group name, expected map
                // and callback are ignored.
                sent.putAll(attrMap);
            }
        };
        WashProcedureXQG120 procedure = new WashProcedureXQG120();
        procedure.setUltraCleanWash(SwitchStatus.ON);

        // A null callback works here because the overridden send never calls it.
        washer.execStartOrPause(procedure, WorkingStatus.START, null);

        assertOnlyUltraCleanWashIsOn();
    }

    @Test
    public void xqg80SendsUltraCleanWashFromItsSwitch() {
        WashingMachineXQG80 washer = new WashingMachineXQG80(null) {
            @Override
            public void execDeviceOperation(String groupName, Map<String, String> attrMap, Map<String, String> expectAttrMap,
                                            UpOperationCallback<UpStringResult> callback) {
                sent.putAll(attrMap);
            }
        };
        WashProcedureXQG80 procedure = new WashProcedureXQG80();
        procedure.setUltraCleanWash(SwitchStatus.ON);

        washer.execStartOrPause(procedure, WorkingStatus.START, null);

        assertOnlyUltraCleanWashIsOn();
    }

    @Test
    public void xqg8014796SendsUltraCleanWashFromItsSwitch() {
        WashingMachineXQG8014796 washer = new WashingMachineXQG8014796(null) {
            @Override
            public void execDeviceOperation(String groupName, Map<String, String> attrMap, Map<String, String> expectAttrMap,
                                            UpOperationCallback<UpStringResult> callback) {
                sent.putAll(attrMap);
            }
        };
        WashProcedureXQG8014796 procedure = new WashProcedureXQG8014796();
        procedure.setUltraCleanWash(SwitchStatus.ON);

        washer.execStartOrPause(procedure, WorkingStatus.START, null);

        assertOnlyUltraCleanWashIsOn();
    }
}
