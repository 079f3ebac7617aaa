/*
 * Builds a red point tree with a root node holding an UNREAD_DEVICE child, writes rows to
 * UnreadDeviceDao with an isRead flag, and checks the count that refreshUnreadDeviceRedPoint puts
 * on that node. The refresh reads the DAO, so rows are inserted or updated before each call. setUp
 * initializes TestPreferences before RedPointManager. The second test adds a sibling node to show
 * that the refresh leaves the other counts under the root alone.
 */
package com.galdarix.uhome.uplus.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galdarix.uhome.uplus.base.Node;
import com.galdarix.uhome.uplus.base.RedPointManager;
import com.galdarix.uhome.uplus.base.TestPreferences;
import com.galdarix.uhome.uplus.device.domain.data.source.database.UnreadDeviceDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device list's red point: a device that appeared in the list and was not opened yet (isRead
 * "0") lights the point; opening it (isRead "1") clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRedPointUtilTest {

    private Context context;
    private RedPointManager manager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Preferences are initialized before RedPointManager.initialize, and the tree is set on
        // the manager only after both.
        TestPreferences.initialize(context);
        manager = RedPointManager.initialize();
        Node root = Node.of("root").with(new RedPointManager.Holder());
        root.addChildren(Node.of(DeviceRedPointUtil.UNREAD_DEVICE).with(new RedPointManager.Holder()));
        manager.setRedPointTree(root);
    }

    @Test
    public void aNewDeviceLightsThePointUntilItIsOpened() {
        UnreadDeviceDao dao = UnreadDeviceDao.getInstance(context);
        dao.insert("biz-1", "", "1");
        dao.insert("biz-2", "", "0");

        DeviceRedPointUtil.refreshUnreadDeviceRedPoint(context);
        // Of the two rows only biz-2 has isRead "0", so the count is 1.
        assertEquals(1, manager.getRedPointCount(DeviceRedPointUtil.UNREAD_DEVICE));
        // The two-argument selectAll reports whether the given id has the given flag.
        assertTrue(dao.selectAll("biz-2", "0"));

        dao.updateIsRead("biz-2", "1");
        DeviceRedPointUtil.refreshUnreadDeviceRedPoint(context);
        assertEquals(0, manager.getRedPointCount(DeviceRedPointUtil.UNREAD_DEVICE));
        // After the update no row has flag "0", and the size of 2 shows that the update changed
        // the flag and kept the row.
        assertFalse(dao.selectAll("0"));
        assertEquals(2, dao.selectAll().size());

        // delete removes by business id, which leaves only biz-2.
        dao.delete("biz-1");
        assertEquals(1, dao.selectAll().size());
    }

    @Test
    public void noUnreadDeviceLeavesTheOtherPointsInTheParent() {
        Node root = Node.of("root").with(new RedPointManager.Holder());
        root.addChildren(Node.of(DeviceRedPointUtil.UNREAD_DEVICE).with(new RedPointManager.Holder()));
        root.addChildren(Node.of("message").with(new RedPointManager.Holder()));
        // This replaces the tree from setUp with one that also has a message node beside the
        // device node.
        manager.setRedPointTree(root);
        manager.increaseRedPointCount("message", 2);

        DeviceRedPointUtil.refreshUnreadDeviceRedPoint(context);

        assertEquals(0, manager.getRedPointCount(DeviceRedPointUtil.UNREAD_DEVICE));
        // The root reports 2, the message node's count, so clearing the device node took nothing
        // from its sibling.
        assertEquals(2, manager.getRedPointCount("root"));
    }
}
