/*
 * Calls initialize twice with different passwords. It checks that getStorage returns the same
 * instance both times, so the second call keeps the first store, and that the kept store writes
 * and reads a long value.
 */
package com.galdarix.uhome.uplus.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's storage entry: the first initialize picks the store, later ones keep it. */
@RunWith(RobolectricTestRunner.class)
public class UpStorageInjectionTest {

    @Test
    public void initializeOpensTheStoreOnce() {
        UpStorageInjection.INSTANCE.initialize(RuntimeEnvironment.getApplication(), "pw");
        UpStorage storage = UpStorageInjection.INSTANCE.getStorage();
        // A different password here must not replace the store already opened.
        UpStorageInjection.INSTANCE.initialize(RuntimeEnvironment.getApplication(), "other");

        assertSame(storage, UpStorageInjection.INSTANCE.getStorage());
        assertTrue(storage.putLongValue("app/launches", 4L));
        assertEquals(4L, storage.getLongValue("app/launches", 0L));
    }
}
