/*
 * Checks that newBuilder starts a separate argument list, so extending a derived command cannot
 * change the command it came from.
 */
package com.galdarix.uhome.usdk.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Building a device operation command and deriving a new one from it. */
@RunWith(RobolectricTestRunner.class)
public class uSDKOperationCommandTest {

    @Test
    public void commandDerivedThroughNewBuilderLeavesTheOriginalArgumentsAlone() {
        uSDKOperationCommand power = new uSDKOperationCommand.Builder()
                .operationName("setPower")
                .addArgument("onOffStatus", "true")
                .build();

        uSDKOperationCommand powerAndMode = power.newBuilder().addArgument("mode", "cool").build();

        // The original still holds one argument, while the derived command holds both, 1 + 1 = 2.
        assertEquals(1, power.getArgs().size());
        assertEquals("onOffStatus", power.getArgs().get(0).getName());
        assertEquals(2, powerAndMode.getArgs().size());
    }
}
