/*
 * Checks the push message and family circle message tables under Robolectric. Before and after
 * each test the singletons of both DAOs and of UserManager are cleared by reflection, so every
 * test builds fresh instances and a current user whose id is me. Each row carries its own user id.
 * The tests store rows for two accounts and read them back for the current user, changing that
 * user's id to change whose rows a query returns.
 */
package com.galdarix.uhome.uplus.business.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.circle.FamilyCircleNewMessageInfo;
import com.galdarix.uhome.uplus.data.PushInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The older shell's message tables: rows are stored and read back for the current account. */
@RunWith(RobolectricTestRunner.class)
public class OlderMessageDaoTest {
    private Context context;

    @Before
    public void setUp() {
        // Cleared before the user id is set, since getInstance would otherwise hand back a user
        // left by an earlier test.
        resetSingletons();
        context = RuntimeEnvironment.getApplication();
        UserManager.getInstance(context).getCurrentUser().setId("me");
    }

    @After
    public void tearDown() {
        resetSingletons();
    }

    private static void resetSingletons() {
        // The names must match the static fields in those classes; if a field is renamed there,
        // setStaticField fails.
        ReflectionHelpers.setStaticField(PushMessageDao.class, "instance", null);
        ReflectionHelpers.setStaticField(FamilyCircleNewMessageDao.class, "instance", null);
        ReflectionHelpers.setStaticField(UserManager.class, "userManager", null);
    }

    @Test
    public void pushMessageOfAnotherAccountIsStored() {
        PushInfo info = new PushInfo();
        info.setPushId("p1");
        info.setPushType("1");
        info.setUserId("other");

        // insert returns true even for a row whose user id differs from the current one.
        assertTrue(PushMessageDao.getInstance(context).insert(info));
    }

    @Test
    public void storingMyMessageKeepsAnotherAccountsMessages() {
        PushInfo other = new PushInfo();
        other.setPushId("p1");
        other.setPushType("1");
        other.setUserId("other");
        PushInfo mine = new PushInfo();
        mine.setPushId("p2");
        mine.setPushType("1");
        mine.setUserId("me");
        PushMessageDao dao = PushMessageDao.getInstance(context);
        assertTrue(dao.insert(other));
        assertTrue(dao.insert(mine));

        // Switching the current id to other must leave exactly that account's row in query,
        // showing the second insert kept it.
        UserManager.getInstance(context).getCurrentUser().setId("other");
        assertEquals(1, dao.query().size());
    }

    @Test
    public void familyCircleMessagesAreFoundByType() {
        FamilyCircleNewMessageInfo comment = new FamilyCircleNewMessageInfo();
        comment.setId("p1");
        comment.setUserId("me");
        comment.setType("comment");
        FamilyCircleNewMessageInfo like = new FamilyCircleNewMessageInfo();
        like.setId("p2");
        like.setUserId("me");
        like.setType("like");
        FamilyCircleNewMessageDao dao = FamilyCircleNewMessageDao.getInstance(context);
        assertTrue(dao.insert(comment));
        assertTrue(dao.insert(like));

        // Only the comment row should come back when filtering by the comment type.
        List<FamilyCircleNewMessageInfo> found = dao.query(0, 10, "comment");
        assertEquals(1, found.size());
        assertEquals("p1", found.get(0).getId());
    }
}
