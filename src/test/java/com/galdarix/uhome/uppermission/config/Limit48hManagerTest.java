/*
 * Exercises Limit48hManager's 48-hour wait after a refusal, for requests that also hold
 * RECORD_AUDIO, which has no wait entry. setUp initializes UpStorageInjection with the application
 * and registers only CAMERA in the limit map. Each test then records refusals with updateLimitTime
 * or clears them with clearLimitRecord, passing Android permission names.
 */
package com.galdarix.uhome.uppermission.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.util.ArrayMap;

import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uppermission.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The 48-hour wait after a refused permission, for a request that also held a permission with no wait. */
@RunWith(RobolectricTestRunner.class)
public class Limit48hManagerTest {

    private final Limit48hManager manager = Limit48hManager.getInstance();

    @Before
    public void setUp() {
        UpStorageInjection.INSTANCE.initialize(RuntimeEnvironment.getApplication(), "pw");
        ArrayMap<Permission, String> limits = new ArrayMap<>();
        // Only CAMERA gets an entry, so RECORD_AUDIO has no wait to record or to clear.
        limits.put(Permission.CAMERA, "android.permission.Camera");
        manager.setLimit48hMap(limits);
    }

    @Test
    public void aRefusedCameraAfterAnUnlimitedMicrophoneStillWaits48Hours() {
        // The unlimited RECORD_AUDIO comes first in the list, and CAMERA after it must still start
        // its wait.
        manager.updateLimitTime(Arrays.asList(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA));

        assertTrue(manager.isInLimitTime(Permission.CAMERA));
    }

    @Test
    public void aGrantedCameraAfterAnUnlimitedMicrophoneNoLongerWaits() {
        // CAMERA's wait is recorded first, so the clear below has something to remove.
        manager.updateLimitTime(Arrays.asList(Manifest.permission.CAMERA));

        // The list again starts with the unlimited RECORD_AUDIO, and CAMERA's record must still be
        // cleared.
        manager.clearLimitRecord(Arrays.asList(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA));

        assertFalse(manager.isInLimitTime(Permission.CAMERA));
    }
}
