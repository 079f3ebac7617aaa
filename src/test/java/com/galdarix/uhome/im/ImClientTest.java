/*
 * Drives the shared chat client singleton through sign-in, sending, resending and sign-out, and
 * tests the notification, contact, reply-parser and database helpers beside it. Every test starts
 * signed in as alice and ends signed out, because the singleton outlives each test. Callbacks go
 * into one ordered list, so each test reads its answers by position.
 */
package com.galdarix.uhome.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.chat.EMMessage;
import com.galdarix.uhome.im.callback.DataResult;
import com.galdarix.uhome.im.callback.OperationError;
import com.galdarix.uhome.im.callback.OperationResult;
import com.galdarix.uhome.im.entity.Message;
import com.galdarix.uhome.im.entity.MessageContentType;
import com.galdarix.uhome.im.entity.MessageDirection;
import com.galdarix.uhome.im.entity.MessageStatus;
import com.galdarix.uhome.im.db.DbHelper;
import com.galdarix.uhome.im.db.GroupDAO;
import com.galdarix.uhome.im.entity.Group;
import com.galdarix.uhome.im.db.PersonDAO;
import com.galdarix.uhome.im.entity.Notification;
import com.galdarix.uhome.im.entity.Person;
import com.galdarix.uhome.im.entity.PersonType;
import com.galdarix.uhome.im.entity.TextContent;
import com.galdarix.uhome.im.http.parser.UserOperationParser;
import com.galdarix.uhome.im.lib.ImClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Family chat and IM: a signed-in user's message reaches its conversation; command messages become notifications. */
@RunWith(RobolectricTestRunner.class)
public class ImClientTest {

    /**
     * One instance serves every test, so the sign-out after each test keeps the next one from
     * starting in an old session.
     */
    private final ImClient im = ImClient.getInstance();
    /**
     * Answers are appended in call order: index 0 is always the sign-in, so a test's own first
     * call lands at index 1.
     */
    private final List<OperationResult> results = new ArrayList<>();

    @Before
    public void signIn() {
        // Initialization comes before login on every run; the second argument is passed as null.
        im.initialize(RuntimeEnvironment.getApplication(), null);
        im.login("alice", "secret", results::add);
    }

    @After
    public void signOut() {
        im.logout(r -> { });
    }

    @Test
    public void sentTextIsTheConversationsLastMessage() {
        // Read straight after the @Before step, so the sign-in callback must already have fired by
        // the time login returns.
        assertEquals(OperationError.SUCCESS, results.get(0).getError());
        assertTrue(im.isLogin());

        Message message = new Message();
        message.setReceiverId("bob");
        message.setStatus(MessageStatus.CREATE);
        message.setContentType(MessageContentType.TEXT);
        message.setContent(new TextContent("hello"));
        // The send answer is the second entry; the count of 1 below holds because bob's
        // conversation held nothing before this message.
        message.send(results::add);

        assertEquals(OperationError.SUCCESS, results.get(1).getError());
        assertEquals(1, im.getMessageCount("bob"));
        Message last = im.getLastMessage("bob");
        assertEquals("hello", ((TextContent) last.getContent()).getText());
        assertEquals(MessageDirection.SEND, last.getDirection());
        assertEquals(MessageStatus.SUCCESS, last.getStatus());
        assertEquals("alice", last.getSenderId());
    }

    @Test
    public void noMessageAndUnknownResendFail() {
        // A null message is refused through the callback with the description "msg is null"
        // instead of an exception.
        im.sendMessage(null, results::add);
        assertEquals(OperationError.FAILURE, results.get(1).getError());
        assertEquals("msg is null", results.get(1).getDesc());

        // A message already in FAILURE status is sent again as a resend; with an id the client
        // never sent, it fails and bob's conversation stays empty.
        Message failed = new Message();
        failed.setId("never-sent");
        failed.setReceiverId("bob");
        failed.setStatus(MessageStatus.FAILURE);
        im.sendMessage(failed, results::add);
        assertEquals(OperationError.FAILURE, results.get(2).getError());
        assertEquals(0, im.getMessageCount("bob"));
    }

    @Test
    public void signInNeedsIdAndPassword() {
        // The sign-out comes first because @Before already logged in; its answer is discarded, so
        // the refused empty login is entry 1.
        im.logout(r -> { });
        im.login("", "", results::add);
        assertEquals(OperationError.FAILURE, results.get(1).getError());
        assertFalse(im.isLogin());
    }

    @Test
    public void onlyGroupRequestCommandsAreSavedAsNotifications() {
        // Only the cmdType attribute decides: the lowercase wait type is stored as a notification,
        // the join type is recognised but not stored, and null answers false instead of throwing.
        EMMessage apply = new EMMessage();
        apply.setAttribute("cmdType", "user_apply_join_group_wait");
        assertTrue(NotificationManager.isNotificationSaveType(apply));
        assertEquals("user_apply_join_group_wait", NotificationManager.getNotificationTypeByMsgType(apply));

        EMMessage join = new EMMessage();
        join.setAttribute("cmdType", "USER_JOIN_GROUP");
        assertFalse(NotificationManager.isNotificationSaveType(join));
        assertTrue(NotificationManager.isUserJoinGroupNotification(join));
        assertFalse(NotificationManager.isNotificationSaveType(null));
    }

    @Test
    public void notificationIsShownAsASystemMessage() {
        // A command message addressed to bob; once converted, the sender comes out as the
        // signed-in user and the notification itself becomes the message content.
        EMMessage command = EMMessage.createSendMessage(EMMessage.Type.CMD);
        command.setReceipt("bob");
        command.setAttribute("cmdType", "GROUP_NOTICE");
        Notification notification = new Notification();
        notification.setAttrs(command);

        Message message = notification.toMessage();
        assertTrue(message.isSystemMessage());
        assertEquals("alice", message.getSenderId());
        assertEquals("bob", message.getReceiverId());
        assertEquals("GROUP_NOTICE", message.getCmdType());
        assertEquals(notification, message.getContent());
    }

    @Test
    public void serviceStaffIsStoredOnceAfterTwoSignIns() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The database for carol is opened before the contact manager is pointed at carol, and the
        // same staff id is then added twice.
        DbHelper.getInstanceByNew(app, "carol");
        ContactManager.getInstance().setParameter(app, "carol");
        for (int i = 0; i < 2; i++) {
            Person staff = new Person();
            staff.setmPersonId("service_staff_01");
            staff.setmNickName("Service");
            staff.setPersonType(PersonType.STRANGER);
            ContactManager.getInstance().initCustomServiceStaff(app, staff);
        }

        // Arguments follow SQLite's query order: columns (all), selection, selection arguments,
        // then the clauses left null.
        List<Person> rows = new PersonDAO(app, "carol").query(null, "mPersonId=?",
                new String[]{"service_staff_01"}, null, null, null, null);
        assertEquals(1, rows.size());
    }

    @Test
    public void successReplyWithoutDataStillReachesTheCaller() {
        List<DataResult> replies = new ArrayList<>();
        // A success code with no data field still reaches the caller once, with dataSet marked
        // false in the returned map.
        UserOperationParser.getInstance().getRetCode(5,
                "{\"retCode\":\"00000\",\"retInfo\":\"ok\"}", replies::add);

        assertEquals(1, replies.size());
        assertEquals(OperationError.SUCCESS, replies.get(0).getError());
        assertEquals(Boolean.FALSE, ((Map) replies.get(0).getData()).get("dataSet"));
    }

    @Test
    public void groupSavedInAnExistingDatabaseKeepsDoNotDisturb() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The file name joins the user id dave with im_base.db, and the table keeps isUndisturb as
        // TEXT, so the flag has to survive a text round trip.
        SQLiteDatabase old = app.openOrCreateDatabase("daveim_base.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE im_group (_id INTEGER PRIMARY KEY, mGroupId TEXT, mGroupName TEXT,"
                + " mOwnerId TEXT, members TEXT, desc TEXT, groupMaxSize TEXT, currentMemberSize TEXT,"
                + " groupIcon TEXT, noticeContent TEXT, noticeValidTime TEXT, noticeCreateTime TEXT,"
                + " isUndisturb TEXT, isOnTop TEXT, type INTEGER)");
        // Version 2 makes the file look like an earlier schema to the helper that opens it next.
        old.setVersion(2);
        old.close();
        DbHelper.getInstanceByNew(app, "dave");
        Group group = new Group();
        group.setGroupId("g1");
        group.setUndisturb(true);
        GroupDAO dao = new GroupDAO(app, "dave");
        // The group is written through its ContentValues and read back by mGroupId, so the row
        // count and flag show what was actually stored.
        dao.insert(group.toContentValues());

        List<Group> rows = dao.query(null, "mGroupId=?", new String[]{"g1"}, null, null, null, null);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).isUndisturb());
    }
}
