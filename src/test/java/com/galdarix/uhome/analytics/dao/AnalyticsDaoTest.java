/*
 * Runs AnalyticsDao against the Robolectric application, with a cache expiry of 7 set on the
 * AnalyticsManager config before the DAO is fetched. The first test stores events for two users,
 * with and without headers, and reads them back split by whether they carry headers. The second
 * stores traces under two business ids, one dated eight days back, and checks that a query drops
 * the old one and that a delete removes only the given traces.
 */
package com.galdarix.uhome.analytics.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.analytics.core.AnalyticsManager;
import com.galdarix.uhome.uAnalytics.AnalysisConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The analytics store: events with and without headers per user, traces per business id until they expire. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsDaoTest {

    private AnalyticsDao dao;

    @Before
    public void setUp() {
        // The config is set before getInstance, so the DAO uses this expiry of 7.
        AnalyticsManager.getInstance().setConfig(
                new AnalysisConfig.Builder(RuntimeEnvironment.getApplication()).cacheExpireTime(7).build());
        dao = AnalyticsDao.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds an event with a fixed session and content, so only uid and cmd differ between events.
     */
    private AnalyticsItem item(String uid, int cmd) {
        AnalyticsItem item = new AnalyticsItem();
        item.setUid(uid);
        item.setCmd(cmd);
        item.setSession(1L);
        item.setContent(new byte[]{1, 2});
        return item;
    }

    @Test
    public void storesEventsPerUserWithTheirHeaders() {
        ItemHeader header = new ItemHeader();
        header.setKey("page");
        header.setValue("home");
        assertTrue(dao.insertItem(item("u1", 7), Collections.singletonList(header)));
        assertTrue(dao.insertItem(item("u1", 8), new ArrayList<ItemHeader>()));
        // u2's event must not appear in any query for u1.
        assertTrue(dao.insertItem(item("u2", 9), new ArrayList<ItemHeader>()));

        // Only the cmd 7 event has a header, and its header list comes back attached to the item.
        List<AnalyticsItem> withHeaders = dao.findItemsWithHeaders("u1");
        assertEquals(1, withHeaders.size());
        assertEquals(7, withHeaders.get(0).getCmd());
        assertEquals("home", withHeaders.get(0).getHeaders().get(0).getValue());

        List<AnalyticsItem> withoutHeaders = dao.findItemsWithoutHeaders("u1");
        assertEquals(1, withoutHeaders.size());
        assertEquals(8, withoutHeaders.get(0).getCmd());
    }

    @Test
    public void keepsTracesUntilTheyExpireOrAreDeleted() {
        long now = System.currentTimeMillis();
        assertTrue(dao.insertTrace(new TraceItem(new byte[]{1}, now, "bind")));
        // This trace is dated eight days back, 691,200,000 ms before now, which is past the expiry
        // of 7.
        assertTrue(dao.insertTrace(new TraceItem(new byte[]{2}, now - 8L * 24 * 60 * 60 * 1000, "bind")));
        assertTrue(dao.insertTrace(new TraceItem(new byte[]{3}, now, "other")));

        // Of three traces only the fresh "bind" one is returned. The old one has expired, and the
        // third has a different id.
        ArrayList<TraceItem> traces = dao.queryTraces("bind");
        assertEquals(1, traces.size());
        assertEquals(1, traces.get(0).getData()[0]);

        // Deleting the returned list removes only that trace, and the trace under the other id
        // stays.
        dao.deleteTraces(traces);
        assertTrue(dao.queryTraces("bind").isEmpty());
        assertEquals(1, dao.queryTraces("other").size());
    }
}
