/*
 * Walks one UnreadDeviceDao through insert, read checks, update, mark-read and delete. The last
 * insert argument is the read flag, 1 once opened and 0 while unread. selectAll with two arguments
 * checks one device against a flag, and with one argument tells whether any row has that flag.
 */
package com.galdarix.uhome.uplus.business.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Device list red point: a new device stays unread until its card is opened; unbinding drops it. */
@RunWith(RobolectricTestRunner.class)
public class UnreadDeviceDaoTest {

    @Test
    public void newDeviceIsUnreadUntilOpenedOrUnbound() {
        UnreadDeviceDao dao = UnreadDeviceDao.getInstance(RuntimeEnvironment.getApplication());
        dao.insert("biz-old", "", "1");
        dao.insert("biz-new", "", "0");
        dao.insert("biz-gone", "", "0");
        assertEquals(Arrays.asList("biz-old", "biz-new", "biz-gone"), dao.selectAll());
        assertTrue(dao.selectAll("biz-new", "0"));
        assertFalse(dao.selectAll("biz-old", "0"));

        // Updating the other field leaves the device's read flag at 0.
        dao.update("biz-new", "waiting_set");
        assertTrue(dao.selectAll("biz-new", "0"));
        dao.updateIsRead("biz-new", "1");
        // Still true because biz-gone is unread.
        assertTrue(dao.selectAll("0"));

        dao.delete("biz-gone");
        assertEquals(Arrays.asList("biz-old", "biz-new"), dao.selectAll());
        // With biz-gone deleted, no unread device is left.
        assertFalse(dao.selectAll("0"));
    }
}
