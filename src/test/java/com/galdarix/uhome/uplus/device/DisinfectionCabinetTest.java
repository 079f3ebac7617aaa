/*
 * Subclasses DisinfectionCabinet so that execOperation captures the attribute list it is given
 * instead of sending it, then checks what switchMode hands over for mode 0.
 */
package com.galdarix.uhome.uplus.device;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The disinfection cabinet of the older device layer sends one mode command per mode chosen. */
@RunWith(RobolectricTestRunner.class)
public class DisinfectionCabinetTest {

    @Test
    public void disinfectModeSendsOnlyTheDisinfectCommand() {
        final List<uSDKDeviceAttribute> sent = new ArrayList<uSDKDeviceAttribute>();
        DisinfectionCabinet cabinet = new DisinfectionCabinet() {
            @Override
            public DeviceCmdErrorInfo execOperation(List<uSDKDeviceAttribute> attrs, int cmdSn, String groupCmd) {
                // Every call's attributes go into one list, so a second command would show up as
                // extra entries and fail the equality check.
                sent.addAll(attrs);
                // An empty DeviceCmdErrorInfo is returned in place of an answer from the device
                // SDK.
                return new DeviceCmdErrorInfo();
            }
        };

        // A null first argument and mode 0 are expected to yield exactly one attribute, the
        // disinfect command.
        cabinet.switchMode(null, 0);

        assertEquals(Collections.singletonList(DeviceConstants.DisinfectionCabinet.sCmdModeDisinfect), sent);
    }
}
