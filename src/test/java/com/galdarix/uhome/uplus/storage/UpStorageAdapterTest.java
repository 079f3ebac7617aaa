/*
 * Tests UpStorageAdapter, which answers from the legacy store while also writing the KMM
 * UpStorageManager store. setUp installs a Trace that copies every extra-data map into a static
 * list, initiates the KMM store, opens the adapter and clears all nodes. Each test therefore
 * starts with empty stores and no traces. Writing through the adapter fills both stores with
 * nothing traced. A value held only by the KMM store is ignored, and one trace names the call.
 */
package com.galdarix.uhome.uplus.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.uplus.storage.adapter.Trace;
import com.galdarix.uhome.uplus.storage.adapter.UpStorageAdapter;
import com.galdarix.uplus.kmm.storage.KmmStorageAndroid;
import com.galdarix.uplus.kmm.storage.manager.UpStorageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** App storage over both stores: the legacy store answers, the KMM store is written alongside and compared. */
@RunWith(RobolectricTestRunner.class)
public class UpStorageAdapterTest {
    private static final List<Map<String, Object>> traces = new ArrayList<>();
    private UpStorageAdapter storage;

    @Before
    public void setUp() {
        traces.clear();
        UpStorageInjection.INSTANCE.setTrace(new Trace() {
            @Override
            public void trace(String eventId, Map<String, ?> extraData) {
                // The map is copied, so later changes by the caller cannot alter what the test
                // inspects.
                traces.add(new java.util.HashMap<String, Object>(extraData));
            }
        });
        KmmStorageAndroid.INSTANCE.initiate(RuntimeEnvironment.getApplication());
        storage = new UpStorageAdapter(RuntimeEnvironment.getApplication(), "up-storage.db", "pw");
        storage.clearAllNodes();
    }

    @Test
    public void valueWrittenToBothStoresReadsBackWithoutTrace() {
        assertTrue(storage.putStringValue("user/name", "Ann"));

        assertEquals("Ann", storage.getStringValue("user/name", null));
        assertEquals("Ann", UpStorageManager.INSTANCE.getStorage().getStringValue("user/name", null).getValue());
        assertTrue(traces.isEmpty());
    }

    @Test
    public void legacyAnswerWinsAndTheMismatchIsTraced() {
        UpStorageManager.INSTANCE.getStorage().putIntValue("count", 5);

        // Only the KMM store holds count = 5, so the adapter returns the default 9 and reports the
        // disagreement as a single trace.
        assertEquals(9, storage.getIntValue("count", 9));
        assertEquals(1, traces.size());
        assertEquals("getIntValue", traces.get(0).get("data_type"));
    }
}
