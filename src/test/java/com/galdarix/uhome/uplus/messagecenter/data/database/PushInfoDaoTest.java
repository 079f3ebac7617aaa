/*
 * Inserts push records for two users into PushInfoDao's store, then queries each user's messages
 * to check that one user's insert leaves the other user's record in place.
 */
package com.galdarix.uhome.uplus.messagecenter.data.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The message center's push store: each user keeps the newest of their own messages. */
@RunWith(RobolectricTestRunner.class)
public class PushInfoDaoTest {

    @Before
    public void setUp() throws Exception {
        // the store is a singleton; each test opens it on its own application's database
        Field field = PushInfoDao.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Builds an unread record with a fixed time; only userId and pushId vary, and the title is
     * made from pushId, e.g. "title p1".
     */
    private static PushInfoBean push(String userId, String pushId) {
        PushInfoBean push = new PushInfoBean();
        push.setUserId(userId);
        push.setPushId(pushId);
        push.setTitle("title " + pushId);
        push.setTime("1700000000000");
        push.setUnread(true);
        return push;
    }

    @Test
    public void aPushForOneUserKeepsTheOtherUsersMessages() {
        PushInfoDao dao = PushInfoDao.getInstance(RuntimeEnvironment.getApplication());

        // insertPushInfo returns an observable; blockingFirst waits for its first emitted value,
        // which must be true.
        assertTrue(dao.insertPushInfo(push("userA", "p1")).blockingFirst());
        assertTrue(dao.insertPushInfo(push("userB", "p2")).blockingFirst());

        assertEquals(1, dao.query(0, 100, "userA").size());
        assertEquals(1, dao.query(0, 100, "userB").size());
    }
}
