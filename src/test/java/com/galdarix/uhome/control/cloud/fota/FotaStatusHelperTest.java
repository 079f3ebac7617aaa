/*
 * Checks that FotaStatusHelper.normalizeErrorCode rewrites a status's upgrade error code in place.
 */
package com.galdarix.uhome.control.cloud.fota;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.control.cloud.api.FOTAStatusInfo;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A device's negative upgrade error code reaches the FOTA listeners moved above 3000. */
@RunWith(RobolectricTestRunner.class)
public class FotaStatusHelperTest {

    @Test
    public void aNegativeUpgradeErrorCodeIsMovedAbove3000() {
        FOTAStatusInfo status = new FOTAStatusInfo(1, new uSDKError(-5), "", 0);

        FotaStatusHelper.normalizeErrorCode(status);

        // The code -5 must come out as 3005; the status object itself is read, not a returned
        // value.
        assertEquals(3005, status.getUpgradeErrorInfo().getCode());
    }
}
