/*
 * Robolectric tests that open app pages by the intents other parts of the app send, touch their
 * views, and check what the window then shows. Each test first registers canned answers on the
 * shared cloud object, then agrees and signs in, and only then opens the page, so that the page's
 * requests find their answers. Tests check visible state, whether pages finish, which cloud
 * requests were made and which sign-in or sign-out announcements were heard. Private helpers hold
 * the repeated steps: signing in, opening a group chat, driving the older login page, and touching
 * a community notification.
 */
package com.galdarix.uhome.uplus;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import cn.xiaoneng.activity.avr.CallActivity;
import cn.xiaoneng.uicore.AVRPresenter;
import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.im.AccountManager;
import com.galdarix.uhome.im.NotificationManager;
import com.galdarix.uhome.im.entity.Notification;
import com.galdarix.uhome.uplus.binding.presentation.home.scan.MpaasScanActivity;
import com.galdarix.uhome.uplus.community.CommunityMsgNoticeActivity;
import com.galdarix.uhome.uplus.community.IMCozeActivity;
import com.galdarix.uhome.uplus.community.receiver.CommunityMessageReceiver;
import com.galdarix.uhome.uplus.ui.ControllerActivity;
import com.galdarix.uhome.uplus.ui.activity.GroupDataActivity;
import com.galdarix.uhome.uplus.ui.activity.GroupNotificationActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceManualFirstActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceTimeCountActivity;
import com.galdarix.uhome.uplus.ui.activity.ForceLogoutActivity;
import com.galdarix.uhome.uplus.ui.activity.MyInfoActivity;
import com.galdarix.uhome.uplus.ui.activity.UPlusMainActivity;
import com.galdarix.uhome.uplus.ui.activity.smartscene.SceneActivity;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.vdn.VirtualDomain;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pages that opened in another state than their code expects, and three faults, each
 * reached as a new user reaches it and touched where a finger lands on a 360x640 dp window.
 */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class, qualifiers = "w360dp-h640dp")
public class PageStatesByTouchTest {

    /**
     * Agreeing comes before signing in. A test that needs its own cloud answers registers them
     * before calling this helper, so they are in place when sign-in asks for them.
     */
    private static void signedIn() {
        NewUser.agree();
        NewUser.signIn(NewUser.cloud());
    }

    /**
     * 同意, signed in on the older login page (whose sign-in the app announces to the community), then the chat of
     * the user's group G1 by the intent a chat notification opens (NotifyBuilder.getPendingIntent).
     */
    private static Activity groupChat() {
        // The path carries user id 10001, the same id the token answer below gives as
        // uhome_user_id, so this group list is the one served for the signed-in user. If one id
        // changes, the other must change with it.
        NewUser.cloud().answer("communities/user/homeGroups/show/10001",
                "{\"groups\":[{\"groupId\":\"G1\",\"groupNo\":\"G1\",\"groupName\":\"邻居\",\"groupGag\":"
                        + "{\"beginTime\":\"2020-01-01 00:00:00\",\"endTime\":\"2020-01-02 00:00:00\"}}]}"); // a gag over: input on
        // This token answer is what the older login page receives. Its uhome_user_id ties the
        // signed-in user to the group list registered above.
        NewUser.cloud().answerRaw("/oauth/token", "{\"access_token\":\"uc-token\",\"token_type\":\"Bearer\","
                + "\"expires_in\":\"7200\",\"refresh_token\":\"uc-refresh\",\"uhome_access_token\":\"uhome-token\","
                + "\"uhome_user_id\":\"10001\"}");
        NewUser.agree();
        // Opened by its action string, not by class, unlike the older login page used by the
        // helpers further down.
        Activity login = NewUser.open(new Intent("com.galdarix.uhome.uplus.account.presentation.login.LoginActivity"));
        ((EditText) login.findViewById(R.id.account)).setText("13800000000");
        ((EditText) login.findViewById(R.id.password)).setText("Secret123");
        // The tap starts the sign-in. The 2000 idle that follows gives it and the group load it
        // triggers time to finish before the chat opens.
        NewUser.tap(login.findViewById(R.id.btn_login));
        NewUser.idle(2000);
        // contactId G1 matches the groupId in the answered list. An id the list lacks would be a
        // group the community never loaded.
        Activity chat = NewUser.open(new Intent(RuntimeEnvironment.getApplication(), IMCozeActivity.class)
                .putExtra("contactId", "G1"));
        // Idling before returning means callers see the chat after it has settled, without idling
        // again themselves.
        NewUser.idle(500);
        return chat;
    }

    @Test
    public void chatOfAGroupOpensAfterSignIn() {
        Activity chat = groupChat();
        assertFalse(chat.isFinishing()); // the page closes for a group the community has not loaded
        assertTrue(NewUser.find(chat.getWindow().getDecorView(), "邻居") != null); // its title, the group's name
    }

    /**
     * Like the test above, but the user signs in through the shared helper instead of typing on
     * the older login page. The group record has no gag.
     */
    @Test
    public void chatOfAGroupOpensAfterTheUserCentresSignIn() {
        NewUser.cloud().answer("communities/user/homeGroups/show/10001",
                "{\"groups\":[{\"groupId\":\"G1\",\"groupNo\":\"G1\",\"groupName\":\"邻居\"}]}");
        signedIn(); // through the user plugin's updateOauthDataForUser, as the user centre hands it over
        // Gives the group list time to load after sign-in, before the chat that depends on it
        // opens.
        NewUser.idle(1000);
        Activity chat = NewUser.open(new Intent(RuntimeEnvironment.getApplication(), IMCozeActivity.class)
                .putExtra("contactId", "G1"));
        NewUser.idle(500);
        assertFalse(chat.isFinishing());
    }

    @Test
    public void chatOfAGroupWithoutAGagTakesInput() {
        // A group record with no groupGag field, unlike the one groupChat answers with.
        NewUser.cloud().answer("communities/user/homeGroups/show/10001",
                "{\"groups\":[{\"groupId\":\"G1\",\"groupNo\":\"G1\",\"groupName\":\"邻居\"}]}"); // no gag record
        signedIn();
        NewUser.idle(1000);
        Activity chat = NewUser.open(new Intent(RuntimeEnvironment.getApplication(), IMCozeActivity.class)
                .putExtra("contactId", "G1"));
        NewUser.idle(500);
        assertFalse(chat.isFinishing());
        assertTrue(chat.findViewById(R.id.teet_msg_input).isEnabled()); // nothing mutes the user, so input is on
    }

    @Test
    public void chatShowsASentText() {
        Activity chat = groupChat();
        ((EditText) chat.findViewById(R.id.teet_msg_input)).setText("晚上好");
        NewUser.tap(chat.findViewById(R.id.text_send));
        NewUser.idle(500);
        View sent = NewUser.find(chat.findViewById(R.id.lv_content_list), "晚上好");
        // find returns null when no view under the list carries the text, so the null check must
        // come before getHeight. A height above zero means the row was laid out, not just added.
        assertTrue(sent != null && sent.getHeight() > 0);
    }

    @Test
    public void chatTextShowsAsSentWithoutTheRetryIcon() {
        Activity chat = groupChat();
        ((EditText) chat.findViewById(R.id.teet_msg_input)).setText("晚上好");
        NewUser.tap(chat.findViewById(R.id.text_send));
        NewUser.idle(500);
        View row = NewUser.find(chat.findViewById(R.id.lv_content_list), "晚上好");
        // Climbs from the matched text view to the row that is a direct child of the list. The
        // following findViewById is then limited to this message's row and cannot hit another
        // row's icon.
        while (row.getParent() != chat.findViewById(R.id.lv_content_list)) {
            row = (View) row.getParent();
        }
        assertFalse(row.findViewById(R.id.chat_failture).isShown()); // the retry icon of a send the IM refused
    }

    @Test
    public void familyCirclePageLoadsOncePerSignIn() {
        NewUser.agree();
        // the intent a group row of the community's group list opens (GroupCategorieFragment)
        NewUser.open(new Intent("com.galdarix.uhome.uplus.community.CommunityHomePageActivity")
                .putExtra("group_id", "G1").putExtra("group_name", "邻居"));
        NewUser.idle(1000);
        NewUser.cloud().getRequests().clear();
        NewUser.signIn(NewUser.cloud());
        NewUser.idle(1500);
        List<String> asked = NewUser.cloud().getRequests();
        // The message prints the whole request list when a count fails. Exactly one is required,
        // so both a missed reload and a doubled reload fail the test.
        assertEquals(asked.toString(), 1, asked.stream().filter(r -> r.endsWith("G1/posts/show")).count());
        assertEquals(asked.toString(), 1, asked.stream().filter(r -> r.endsWith("homeGroups/show/10001")).count());
    }

    @Test
    public void groupPageShowsItsMemberCount() {
        // userNumber is answered as a JSON number. The page must show it as the text "12" in the
        // group-count view.
        NewUser.cloud().answer("communities/group/G1/detail", "{\"groupId\":\"G1\",\"groupName\":\"邻居\","
                + "\"nickname\":\"老王\",\"userNumber\":12}");
        signedIn();
        // the intent a group row of the community's group list opens (GroupCategorieFragment)
        Activity group = NewUser.open(new Intent("com.galdarix.uhome.uplus.community.CommunityHomePageActivity")
                .putExtra("group_id", "G1").putExtra("group_name", "邻居"));
        NewUser.idle(1000);

        assertEquals("12", ((TextView) group.findViewById(R.id.id_com_home_group_count)).getText().toString());
    }

    @Test
    public void emojiPanelShowsItsEmojis() {
        Activity chat = groupChat();
        NewUser.tap(chat.findViewById(R.id.img_expression)); // no keyboard up
        NewUser.idle(500);
        ViewGroup pages = chat.findViewById(R.id.emojis_pager);
        boolean emojiOnWindow = false;
        // Walks every page of the emoji pager and passes if any page's first cell is at least
        // partly on the window. A page with no cells adds false.
        for (int i = 0; i < pages.getChildCount(); i++) {
            ViewGroup grid = (ViewGroup) pages.getChildAt(i);
            emojiOnWindow |= grid.getChildCount() > 0 && grid.getChildAt(0).getGlobalVisibleRect(new Rect());
        }
        assertTrue(emojiOnWindow);
    }

    /**
     * Two saved refusal notices must both be fully visible on the notices page. The dialog opened
     * by the reapply button must start with its Join button disabled.
     */
    @Test
    public void twoNoticesShowAndJoinGroupStartsDisabled() {
        signedIn();
        Context app = RuntimeEnvironment.getApplication();
        // two refusals as the IM delivers them (its stand-in delivers none), in the store the page reads
        NotificationManager store = NotificationManager.getInstance();
        // Points the store at the signed-in user's id before saving, so the notices land where the
        // page reads them for that user.
        store.updateNotificationDAO(app, AccountManager.getInstance().getUserId(app));
        for (int i = 1; i <= 2; i++) {
            Notification notice = new Notification();
            // Gives the notices the times 1 and 2, so they are distinct and can be ordered. Group
            // ids become G1 and G2.
            notice.setTime(i);
            notice.setType("GROUP_REFUSE_JOIN");
            notice.setDescription("群" + i + "拒绝了你的申请");
            notice.setGroupId("G" + i);
            store.saveNotification(notice);
        }
        Activity notices = NewUser.open(new Intent(app, GroupNotificationActivity.class));
        NewUser.idle(500);
        for (int i = 1; i <= 2; i++) {
            View notice = NewUser.find(notices.getWindow().getDecorView(), "群" + i + "拒绝了你的申请");
            Rect seen = new Rect();
            // A visible-rect height equal to the view height means the row is not clipped. A row
            // cut off at the bottom of the 640dp window fails here.
            assertTrue(notice.getGlobalVisibleRect(seen) && seen.height() == notice.getHeight());
        }
        // The button is found by its string, as a user would look for the label, not by view id.
        NewUser.tap(notices.getString(R.string.group_notification_btn_reapply));
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.group_request_ok).isEnabled()); // Join group
    }

    @Test
    public void chatOpensWithTheTextRowAndPlusOpensTheChooser() {
        Activity chat = groupChat();
        assertFalse(chat.findViewById(R.id.rel_action_voice).isShown());
        assertFalse(chat.findViewById(R.id.lin_picture_type).isShown());
        assertFalse(chat.findViewById(R.id.lin_content_voice).isShown()); // the recording hint, while recording
        assertFalse(chat.findViewById(R.id.emojicons_layout).isShown()); // the emoji panel, after its button
        NewUser.tap(chat.findViewById(R.id.img_add_pic));
        // No idle between the tap and the check, so the chooser must appear directly in the click
        // handling.
        assertTrue(chat.findViewById(R.id.lin_picture_type).isShown());
    }

    @Test
    public void groupPagesShowNoJoinBeforeItsDialog() {
        signedIn();
        // the intents the chat's group button (ui.activity.im.IMCozeActivity) and the association tab send
        Activity group = NewUser.open(new Intent(RuntimeEnvironment.getApplication(), GroupDataActivity.class)
                .putExtra("GroupId", "G1"));
        Activity notices = NewUser.open(new Intent(RuntimeEnvironment.getApplication(), GroupNotificationActivity.class));
        NewUser.idle(500);
        for (Activity page : new Activity[] {group, notices}) {
            // find returns null when no view under the window shows the text, so assertNull means
            // the label is absent altogether, not just hidden.
            assertNull(NewUser.find(page.getWindow().getDecorView(), page.getString(R.string.label_join_group)));
            assertNull(NewUser.find(page.getWindow().getDecorView(), page.getString(R.string.cancel)));
        }
    }

    @Test
    public void timerPagesControlsWaitForTheDevice() {
        signedIn();
        // the intent the bind scanner sends for a scanned code (BindScannerActivity)
        Activity timer = NewUser.open(new Intent(RuntimeEnvironment.getApplication(), DeviceTimeCountActivity.class)
                .putExtra("device_mac", "0007A8000001").putExtra("intent_device_info_mode", 0).putExtra("ssid", "")
                .putExtra("intent_binding_mode", 2).putExtra("device_identifier", "111c1200240008100901"));
        NewUser.idle(500);
        assertFalse(timer.findViewById(R.id.device_config_view).isShown());
        NewUser.tap(timer.getString(R.string.done));
        assertFalse(timer.isFinishing());
    }

    @Test
    public void callPageShowsTheTimerRowOrAcceptAndReject() {
        signedIn();
        // the types AVRPresenter.init takes from a device's manifest (HAIER_DEVICE_TYPE 2: 21-inch, 1: 10-inch, 3: mirror);
        // the call page reads it
        for (int type : new int[] {2, 1, 3}) {
            // Sets the field on the shared presenter before opening the page, because the page
            // reads it when it is created.
            AVRPresenter.getInstance().mDeviceType = type;
            Activity call = NewUser.open(new Intent(RuntimeEnvironment.getApplication(), CallActivity.class)
                    .putExtra("chattype", "CALL_CHAT").putExtra("settingid", "kf_1"));
            NewUser.idle(500);
            // assertNotEquals on the two isShown values fails when both rows are shown or both are
            // hidden. The message names the type that failed.
            assertNotEquals("type " + type, call.findViewById(R.id.ll_info).isShown(), call.findViewById(R.id.ll_remote).isShown());
        }
    }

    @Test
    public void tenInchAndMirrorCallPagesShowTheirInfoOnTheWindow() {
        signedIn();
        // Only the 10-inch and mirror types. For each, the first view inside the call-effect
        // container and the info row must both end up fully on the window.
        for (int type : new int[] {1, 3}) { // 10-inch, mirror
            AVRPresenter.getInstance().mDeviceType = type;
            Activity call = NewUser.open(new Intent(RuntimeEnvironment.getApplication(), CallActivity.class)
                    .putExtra("chattype", "CALL_CHAT").putExtra("settingid", "kf_1"));
            NewUser.idle(500);
            // the sound wave the page adds into ll_call_effect, and the info row
            for (View shown : new View[] {((ViewGroup) call.findViewById(R.id.ll_call_effect)).getChildAt(0),
                    call.findViewById(R.id.ll_info)}) {
                // a finger's swipe brings the row onto the window, as on the 21-inch page
                shown.requestRectangleOnScreen(new Rect(0, 0, shown.getWidth(), shown.getHeight()), true);
                // Gives the scroll requested just above time to take effect before the visible
                // rect is measured.
                NewUser.idle(100);
                Rect onWindow = new Rect();
                // Height above zero is checked first, so a view with no height cannot pass by
                // having an empty rect that matches it.
                assertTrue("type " + type, shown.getHeight() > 0 && shown.getGlobalVisibleRect(onWindow)
                        && onWindow.height() == shown.getHeight());
            }
        }
    }

    @Test
    public void scanPageWithTheCameraAllowedAsksForNoCamera() {
        // The camera is granted before sign-in and navigation, so the scan page finds the
        // permission already held when it opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        signedIn();
        // The bind home page is reached through the app's URL routing, not by an intent. The next
        // started activity is then taken as that page.
        VirtualDomain.getInstance().goToPage("https://app.example/app/bind/bindhome.html");
        Activity home = NewUser.next();
        NewUser.idle(1500);
        NewUser.tap(home.getString(R.string.label_scan_the_code));
        Activity scan = NewUser.next();
        NewUser.idle(1000);
        // Checks the page's class, so a different scan page opening in its place fails here and
        // not on a view lookup.
        assertEquals(MpaasScanActivity.class, scan.getClass());
        assertFalse(scan.findViewById(R.id.turn_on_camera_permission).isShown());
    }

    @Test
    public void loginPagesBackLeavesIt() {
        NewUser.agree();
        Activity login = NewUser.open(new Intent("com.galdarix.uhome.uplus.account.presentation.login.LoginActivity"));
        NewUser.tap(login.findViewById(R.id.common_back_icon));
        assertTrue(login.isFinishing());
    }

    @Test
    public void olderLoginPagesBackLeavesIt() {
        NewUser.agree();
        // the intent the older pages send to sign in (business.userinfo.UserUtil.goLogin)
        Activity login = NewUser.open(new Intent(RuntimeEnvironment.getApplication(),
                com.galdarix.uhome.uplus.ui.activity.LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        NewUser.tap(login.findViewById(R.id.common_back_icon));
        assertTrue(login.isFinishing());
    }

    /** The older login's answer (ASProtocol.login) for a user whose mobile is the account typed. */
    private static void olderLoginAnswers(String id, String name, String mobile) {
        // The id, name and mobile are pasted into the JSON unescaped, so values passed in must not
        // contain quotes or backslashes.
        NewUser.cloud().answer("appserver/users/login", "{\"user\":{\"id\":\"" + id + "\",\"name\":\"" + name
                + "\",\"mobile\":\"" + mobile + "\",\"status\":\"0\"}}");
    }

    /** Types the account and password on the older login page and touches its Login button. */
    private static void olderSignIn(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.account)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // The 2000 idle after the tap lets callers check isFinishing or the next page right after
        // this helper returns.
        NewUser.tap(login.findViewById(R.id.btn_login));
        NewUser.idle(2000);
    }

    /** 同意, then the older login page by the intent the older pages send to sign in (business.userinfo.UserUtil.goLogin). */
    private static Activity olderLogin() {
        // Agreeing comes first, so the login page opens without the agreement step in the way.
        NewUser.agree();
        return NewUser.open(new Intent(RuntimeEnvironment.getApplication(),
                com.galdarix.uhome.uplus.ui.activity.LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Test
    public void olderLoginPageSignsInAndTheScenePageStaysOpen() {
        olderLoginAnswers("20001", "张三", "13800000001");
        Activity login = olderLogin();
        olderSignIn(login, "13800000001", "Secret123");
        assertTrue(login.isFinishing()); // gone on to the main page
        // the intent the device tab's scene button sends (TabDeviceActivity)
        Activity scenes = NewUser.open(new Intent(RuntimeEnvironment.getApplication(), SceneActivity.class));
        NewUser.idle(1500);
        assertFalse(scenes.isFinishing());
        assertTrue(NewUser.find(scenes.getWindow().getDecorView(), scenes.getString(R.string.item_smart_bad_air_ac_title)) != null);
    }

    @Test
    public void olderLoginPageSignsInTwoUsersOneAfterTheOther() {
        NewUser.agree();
        // Taken after agreeing but before either sign-in, so the list holds only the announcements
        // the loop produces.
        List<String> heard = NewUser.announcements();
        // Each pass registers that user's login answer, signs in with that user's mobile, checks
        // the mine page shows the user's name, and then signs out through the forced-logout page.
        for (String[] user : new String[][] {{"20001", "张三", "13800000001"}, {"20002", "李四", "13800000002"}}) {
            olderLoginAnswers(user[0], user[1], user[2]);
            // the intent UserUtil.goLogin builds for the older main page's mine tab
            Activity login = NewUser.open(new Intent(RuntimeEnvironment.getApplication(),
                    com.galdarix.uhome.uplus.ui.activity.LoginActivity.class).putExtra("intent_tab_index", UPlusMainActivity.MINE_TAB)
                    .putExtra("intent_activity_class_name", UPlusMainActivity.class.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            olderSignIn(login, user[2], "Secret123");
            assertTrue(login.isFinishing()); // gone to the main page's mine tab
            // the mine tab's page (UPlusMainActivity's tab content)
            Activity mine = NewUser.open(new Intent(RuntimeEnvironment.getApplication(), MyInfoActivity.class));
            NewUser.idle(500);
            assertTrue(user[1], NewUser.find(mine.getWindow().getDecorView(), user[1]) != null);
            // the page a sign-in elsewhere opens (business.im.KickedReceiver) signs the user out
            NewUser.open(new Intent(RuntimeEnvironment.getApplication(), ForceLogoutActivity.class));
            NewUser.idle(1000);
        }
        // Two passes of sign-in and sign-out give exactly four announcements, alternating. A
        // missing or repeated announcement changes the string.
        assertEquals("[login.success, logout.success, login.success, logout.success]", heard.toString());
    }

    @Test
    public void olderLoginPageSignInThroughThePhoneBindingIsAnnouncedOnce() {
        olderLoginAnswers("20001", "张三", ""); // an account without a mobile
        Activity login = olderLogin();
        // Taken after the login page opens, so only announcements caused by the sign-in and the
        // phone binding are recorded.
        List<String> heard = NewUser.announcements();
        olderSignIn(login, "13800000001", "Secret123");
        Activity binding = NewUser.next(); // the phone binding page
        ((EditText) binding.findViewById(R.id.etxt_mobile)).setText("13800000001");
        ((EditText) binding.findViewById(R.id.etxt_verify)).setText("123456");
        NewUser.tap(binding.findViewById(R.id.btn_submit));
        NewUser.idle(1000);
        NewUser.tap(binding.getString(R.string.i_know));
        assertTrue(binding.isFinishing());
        // the system hands the binding page's result back to the login page
        shadowOf(login).receiveResult(binding.getIntent(), shadowOf(binding).getResultCode(), shadowOf(binding).getResultIntent());
        NewUser.idle(1000);

        // The binding path, followed by the result handed back to the login page, must announce
        // the sign-in once and only once.
        assertEquals("[login.success]", heard.toString());
    }

    @Test
    public void olderLoginPageSignInCancelledAtThePhoneBindingSignsOutOnce() {
        olderLoginAnswers("20001", "张三", ""); // an account without a mobile
        Activity login = olderLogin();
        List<String> heard = NewUser.announcements();
        olderSignIn(login, "13800000001", "Secret123");
        Activity binding = NewUser.next(); // the phone binding page
        // Leaving the binding page by its back icon cancels the binding instead of submitting it.
        NewUser.tap(binding.findViewById(R.id.nav_icon_back));
        assertTrue(binding.isFinishing());
        shadowOf(login).receiveResult(binding.getIntent(), shadowOf(binding).getResultCode(), shadowOf(binding).getResultIntent());
        NewUser.idle(1000);

        // A cancelled binding announces the sign-in it already made and then one sign-out. After
        // that, the user is no longer signed in.
        assertEquals("[login.success, logout.success]", heard.toString());
        // blockingSingle waits for the use case's single emitted value.
        assertFalse(UserInjection.provideIsLogin().executeUseCase().blockingSingle());
        Activity mine = NewUser.open(new Intent(RuntimeEnvironment.getApplication(), MyInfoActivity.class));
        // The mine page must not show the name of the user whose sign-in was cancelled.
        assertNull(NewUser.find(mine.getWindow().getDecorView(), "张三"));
    }

    @Test
    public void olderLoginPageSignsTheChatsImInAndLoadsTheGroups() {
        olderLoginAnswers("20001", "张三", "13800000001");
        NewUser.cloud().answer("im/v1/users/activation/20001", "{\"userId\":\"20001\",\"activated\":true,\"password\":\"im-20001\"}");
        olderSignIn(olderLogin(), "13800000001", "Secret123");
        NewUser.idle(1000);
        // A TreeSet keeps each activation path only once. If the older page and the community both
        // activate the same id, they leave a single entry, and any other id adds a second entry.
        java.util.Set<String> activations = new java.util.TreeSet<>(); // the older page's and the community's IM sign-ins
        for (String asked : NewUser.cloud().getRequests()) {
            if (asked.contains("users/activation/")) {
                activations.add(asked.substring(asked.indexOf("users/activation/")));
            }
        }
        assertEquals("[users/activation/20001]", activations.toString());
        // The community's group list must also have been asked for the user from the older login
        // answer, 20001.
        assertTrue(NewUser.cloud().getRequests().toString().contains("homeGroups/show/20001"));
        assertTrue(PreferencesUtils.getBoolean(RuntimeEnvironment.getApplication(), "imHuanxinLogin", false)); // the older page's own IM sign-in too
    }

    @Test
    public void communityMessageNotificationOpensTheCommunityMessages() throws Exception {
        communityMessageNotificationTouched();
        assertEquals(CommunityMsgNoticeActivity.class, NewUser.next().getClass());
    }

    /** Signed in, a comment on the user's post as the message hub hands it to the community's receiver, its touch. */
    private static void communityMessageNotificationTouched() throws Exception {
        signedIn();
        NewUser.idle(1000);
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(CommunityMessageReceiver.ACTION).setClass(app, CommunityMessageReceiver.class)
                .putExtra(CommunityMessageReceiver.DATA, "{\"msgId\":\"c1\",\"body\":{\"extData\":{\"api\":{\"apiType\":"
                        + "\"COMMUNITY_USER_COMMMENT\",\"params\":{\"pushUserId\":\"other\",\"nickname\":\"邻居\",\"content\":\"好\"}}}}}"));
        NewUser.idle(500);
        android.app.NotificationManager shade = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) requires that the receiver has posted at least one notification. Sending its
        // content intent stands for the user touching it.
        shadowOf(shade).getAllNotifications().get(0).contentIntent.send(); // the touch on the notification
    }

    @Test
    public void communityMessageNotificationOpensTheMainPageWhileTheImIsOut() throws Exception {
        // The error answer is registered before sign-in, so the IM activation made during sign-in
        // receives it.
        NewUser.cloud().answerRaw("im/v1/users/activation/10001", "{\"code\":\"500\"}"); // the IM sign-in fails
        communityMessageNotificationTouched();
        // With the IM not signed in, the touch must lead to the main page and not to the community
        // messages page.
        assertEquals(NewUser.MAIN, NewUser.next().getClass().getName());
    }

    @Test
    public void olderLoginPageStaysOnAWrongPassword() {
        // A retCode error answer replaces the user object. The page must show its wrong-password
        // toast and stay open.
        NewUser.cloud().answerRaw("appserver/users/login", "{\"retCode\":\"22109\",\"retInfo\":\"wrong password\"}");
        Activity login = olderLogin();
        olderSignIn(login, "13800000001", "Wrong123");
        // The text is read from the message view inside the toast's own layout, not from the
        // toast's default text.
        assertEquals("Error account password", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
        assertFalse(login.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes images as a device does
    public void olderControllerPageOpens() {
        signedIn();
        // the intent the older main page builds for its controller tab (UPlusMainActivity.prepareIntent)
        Activity controller = NewUser.open(new Intent(RuntimeEnvironment.getApplication(), ControllerActivity.class));
        NewUser.idle(500);
        assertFalse(controller.isFinishing());
    }

    @Test
    public void manualAndNonSmartPagesShowNoDialogsCancel() {
        signedIn();
        Context app = RuntimeEnvironment.getApplication();
        // the intents of DeviceChooseStyleActivity, BindingStepSelectActvity and DeviceModelInfoActivity
        for (Intent intent : new Intent[] {new Intent(app, DeviceManualFirstActivity.class),
                new Intent(app, com.galdarix.uhome.uplus.binding.presentation.nosmart.DeviceNoSmartActivity.class),
                new Intent(app, com.galdarix.uhome.uplus.ui.activity.DeviceNoSmartActivity.class)
                        .putExtra("device_identifier", "111c120024000810").putExtra("isNeedPageNum", 1)}) {
            Activity page = NewUser.open(intent);
            NewUser.idle(300);
            assertNull(page.getClass().getName(), NewUser.find(page.getWindow().getDecorView(), page.getString(R.string.cancel)));
        }
    }

    @Test
    public void nonSmartLocationDialogCancelsConfirmsAndOpensAgain() {
        signedIn();
        Activity page = NewUser.open(new Intent(RuntimeEnvironment.getApplication(),
                com.galdarix.uhome.uplus.binding.presentation.nosmart.DeviceNoSmartActivity.class));
        NewUser.idle(300);
        NewUser.tap(page.findViewById(R.id.device_location_view));
        // getLatestDialog returns the dialog shown most recently, so this is the location dialog
        // the tap just opened.
        Dialog first = ShadowDialog.getLatestDialog();
        NewUser.tap(page.getString(R.string.cancel));
        assertFalse(first.isShowing());

        NewUser.tap(page.findViewById(R.id.device_location_view)); // a second time
        // Again the most recent dialog. That is the one opened by the second tap, not the
        // cancelled first one.
        Dialog again = ShadowDialog.getLatestDialog();
        // The cast assumes the adapter's items are Strings. Row 0 is read before Confirm is
        // touched, without touching any row.
        String place = (String) ((ListView) again.findViewById(R.id.dialog_listview)).getAdapter().getItem(0); // the row Confirm takes when none is touched
        NewUser.tap(page.getString(R.string.label_confirm));

        assertFalse(again.isShowing());
        // Confirm with no row touched must close the dialog and write the first location into the
        // page's location text.
        assertEquals(place, ((TextView) page.findViewById(R.id.txt_nonintel_loc)).getText().toString());
    }

    @Test
    public void genderPageOffersOnlyWhatItSaves() {
        StandInCloudServer cloud = NewUser.cloud();
        // The profile answer gives the gender as male, one of the two values the page offers.
        cloud.answerRaw("/v1/getUUserInfo", "{\"userId\":10001,\"username\":\"newuser\",\"gender\":\"male\"}");
        signedIn();
        Activity details = NewUser.open(new Intent("com.galdarix.uhome.uplus.user.presentation.userdetails.UserDetailsActivity"));
        NewUser.tap(details.getString(R.string.gender));
        Activity gender = NewUser.next();
        NewUser.idle(500);
        ListView choices = gender.findViewById(R.id.user_info_list);
        // A third row such as Unknown would raise the count to 3 and fail the test.
        assertEquals(2, choices.getCount()); // Male and Female, what the page saves; no Unknown below them
    }
}
