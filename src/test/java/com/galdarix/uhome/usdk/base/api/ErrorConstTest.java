/*
 * Checks lookups from numeric codes to ErrorConst values. Each test first makes a lookup that
 * could leave state behind, then checks that later lookups are unaffected.
 */
package com.galdarix.uhome.usdk.base.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Turning the SDK's numeric error codes into error constants and errors. */
@RunWith(RobolectricTestRunner.class)
public class ErrorConstTest {

    @Test
    public void internalErrorKeepsItsOwnCodeAfterAnUnknownCodeWasLookedUp() {
        // Looking up a code with no constant must not change what later calls return for known
        // codes.
        ErrorConst.getErrorConstById(-99999);
        assertEquals(-10006, ErrorConst.getCustomInternalErrorConst(7).getErrorId());

        ErrorConst.getErrorConstById(-99999);
        assertEquals(-10006, ErrorConst.getErrorConstById(-10006).getErrorId());
    }

    @Test
    public void bindFailedCodeIsFoundAsTheBindFailedError() {
        assertSame(ErrorConst.ERR_USDK_DEVICE_BIND_FAILED, ErrorConst.getErrorConstById(-16008));
    }

    @Test
    public void customDescriptionDoesNotStickToLaterErrorsWithTheSameCode() {
        // A custom description given for a code must not replace the built-in description that a
        // plain lookup of -10003 returns afterwards.
        ErrorConst.getCustomErrorConst(-10003, 0, "server busy");

        assertEquals("接口执行超时", ErrorConst.getErrorConstById(-10003).toError().getDescription());
    }
}
