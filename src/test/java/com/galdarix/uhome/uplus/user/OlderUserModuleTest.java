/*
 * Drives the older user pages end to end through the NewUser helper. Each test agrees, signs in
 * against NewUser's cloud object, and opens pages by their intent actions. It then taps, idles the
 * main looper and reads the next activity started. The cloud is given its answers before the step
 * that reads them. Assertions read the cloud's request log, whose entries look like "POST /path",
 * or the views and user state that follow. Sign-in and sign-out are reached through plugin calls,
 * the older login page and the owner page's sign-out dialog. The later tests check that token
 * refreshes, late answers, IM login and red points end with the user who started them.
 */
package com.galdarix.uhome.uplus.user;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.easemob.chat.EMChatManager;
import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uphybrid.UpHybridActivity;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.base.RedPointManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.circle.data.message.FamilyCircleMessageReceiver;
import com.galdarix.uhome.uplus.circle.domain.model.Post;
import com.galdarix.uhome.uplus.circle.presentation.list.PostListAdapter;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.loginpatch.AuthHelper;
import com.galdarix.uhome.uplus.messagecenter.domain.MessageCenterReceiver;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;
import com.galdarix.uhome.uplus.shake.presentation.voice.VoiceActivity;
import com.galdarix.uhome.uplus.shortcut.ShortCutActivity;
import com.galdarix.uhome.uplus.smartscene.presentation.store.SceneStoreUphybridActivity;
import com.galdarix.uhome.uplus.ui.activity.EMCEntryActivity;
import com.galdarix.uhome.uplus.ui.activity.EditFamilyNameActivity;
import com.galdarix.uhome.uplus.ui.activity.FamilyInfoActivity;
import com.galdarix.uhome.uplus.phone.ui.widget.MPopupWindow;
import com.galdarix.uhome.uplus.ui.activity.MyInfoActivity;
import com.galdarix.uhome.uplus.ui.activity.ServiceActivity;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.user.center.openapi.UserCenterApi;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import cn.xiaoneng.uiutils.HaierDeviceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older user module's pages, as a new user reaches them: the app started from its manifest, 同意, signed in the
 * way the H5 user centre hands it over (or on the older login page), then each page by the address the app opens it
 * with, against the stand-in cloud.
 */
@RunWith(com.galdarix.uhome.uplus.StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class OlderUserModuleTest {
    /** The older shell's family list (HomeManager), which its chat pages read. */
    private static final String FAMILIES = "{\"createfamilies\":[{\"familyId\":\"F1\",\"familyName\":\"我的家\"}],\"joinfamilies\":[]}";

    /**
     * The H5 address the pinned shortcut opens. It is seen only by the launcher that test
     * registers for it.
     */
    private static final String PAGE = "https://home.example/uplusapp/page/index.html";

    /** A plugin call's answer, which these jobs don't read. */
    private static final CallMethodCallBack ANSWER = new CallMethodCallBack() {
        @Override
        public void onSuccess(JSONObject content) {
        }

        @Override
        public void onError(String errorCode, String errorMessage, JSONObject defaultContent) {
        }

        @Override
        public void notImplemented() {
        }
    };

    /** The shortcut's icon, a 1x1 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    /**
     * An intent with only an action, resolved through the manifest, which is how most pages here
     * are reached.
     */
    private static Activity openAction(String action) {
        return NewUser.open(new Intent(action));
    }

    /** 同意, signed in; the cloud with its requests so far forgotten. */
    private static StandInCloudServer signedIn() {
        NewUser.agree();
        NewUser.signIn(NewUser.cloud());
        // Answers given before this call stay in place. Only the request log is cleared, so each
        // test's assertions see just the requests made after sign-in.
        NewUser.cloud().getRequests().clear();
        return NewUser.cloud();
    }

    /** The user center's answer to a token refresh: new tokens for user 10001, valid {@code expiresIn} seconds. */
    private static void refreshAnswer(StandInCloudServer cloud, String expiresIn) {
        // expiresIn is a string of seconds. 86400 puts the next planned refresh a day ahead, 9
        // only a few seconds ahead, and 0 returns tokens that have already expired.
        cloud.answer("account/v1/refreshToken", "{\"accessToken\":\"at-2\",\"refreshToken\":\"rt-2\",\"uhomeAccessToken\":"
                + "\"ut-2\",\"uhomeUserId\":\"10001\",\"ucUserId\":\"10001\",\"expiresIn\":\"" + expiresIn + "\",\"tokenType\":\"Bearer\"}");
    }

    @Test
    public void passwordChangeAndLoginRecordMakeTheirRequests() {
        StandInCloudServer cloud = signedIn();
        // An empty login record, so the record page's POST gets an answer.
        cloud.answerRaw("/v1/lastUserLogs", "{\"success\":true,\"result\":[]}");
        Activity setting = openAction("com.galdarix.uhome.uplus.setting.SettingActivity");
        setting.findViewById(R.id.fix_password_bar).performClick();
        // The password page started by the click.
        Activity password = NewUser.next();
        ((EditText) password.findViewById(R.id.et_pwd_old)).setText("Secret123");
        ((EditText) password.findViewById(R.id.et_pwd_new)).setText("Secret456");
        ((EditText) password.findViewById(R.id.et_pwd_new_again)).setText("Secret456");
        // The new password and its repeat match and differ from the old one, so the form has a
        // change to submit.
        password.findViewById(R.id.btn_ok).performClick();
        // Idling lets the change request go out before the record page is opened.
        NewUser.idle(1000);
        setting.findViewById(R.id.login_terminal).performClick();
        NewUser.next();
        NewUser.idle(1000);
        // The message prints the whole request log, so a failure shows what was asked for instead.
        assertTrue(cloud.getRequests().toString(), cloud.getRequests().contains("POST /v1/changePassword"));
        assertTrue(cloud.getRequests().toString(), cloud.getRequests().contains("POST /v1/lastUserLogs"));
    }

    @Test
    public void addressListAsksTheUserCentre() {
        StandInCloudServer cloud = signedIn();
        // The answer holds one address, so the list below must show exactly one row.
        cloud.answer("/v1/userAddress", "[{\"id\":7,\"receiver_name\":\"张三\",\"receiver_mobile\":\"13800000000\","
                + "\"address\":{\"province\":\"山东省\",\"city\":\"青岛市\",\"district\":\"崂山区\",\"line1\":\"海尔路1号\"}}]");
        Activity addresses = openAction("com.galdarix.uhome.uplus.user.presentation.useraddresslist.UserAddressListActivity");
        // Gives the page's request and its answer time to arrive before the list is read.
        NewUser.idle(1000);
        assertTrue(cloud.getRequests().toString(), cloud.getRequests().contains("GET /v1/userAddress"));
        assertEquals(1, ((ListView) addresses.findViewById(R.id.lv_addr)).getAdapter().getCount());
    }

    @Test
    public void familyCircleListsThePostsOfTheSignedInUser() {
        StandInCloudServer cloud = signedIn();
        // P1 is posted by 10001, the user NewUser signs in, and P2 by another user.
        cloud.answer("homegroups/show", "{\"lastDataTime\":\"2024-01-01 10:00:00\",\"homeGroups\":["
                + "{\"id\":\"P1\",\"userId\":\"10001\",\"content\":\"mine\",\"type\":\"1\",\"createTime\":\"2024-01-01 10:00:00.0\"},{\"id\":\"P2\",\"userId\":\"10002\",\"content\":\"theirs\",\"type\":\"1\",\"createTime\":\"2024-01-01 09:00:00.0\"}]}");
        Activity circle = openAction("com.galdarix.uhome.uplus.circle.presentation.list.PostListActivity");
        NewUser.idle(1500);
        RecyclerView list = circle.findViewById(R.id.recycle);
        // The adapter's own post list is read, not its rows, so the check does not depend on
        // layout.
        List<Post> posts = ((PostListAdapter) list.getAdapter()).getPostList();
        // Both posts are kept with the user's own first, and only the signed-in user's post may be
        // deleted.
        assertEquals(2, posts.size());
        assertTrue(posts.get(0).isDeletable());
        assertFalse(posts.get(1).isDeletable());
    }

    @Test
    public void messageCentreHelpAndXiaoNaOpen() throws Exception {
        // Answered before sign-in, so the family read during sign-in gets it. The chat page opened
        // for F1 needs that family.
        NewUser.cloud().answer("family/v3.0/familyInfo", FAMILIES);
        signedIn();
        // A push for the message centre, as the push hub hands it to its receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MessageCenterReceiver.ACTION)
                .setClass(RuntimeEnvironment.getApplication(), MessageCenterReceiver.class)
                .putExtra(MessageCenterReceiver.DATA, "{\"msgId\":\"M1\",\"msgType\":\"notice\",\"body\":{\"view\":{\"title\":\"欢迎\",\"content\":\"你好\"}}}"));
        // Lets the receiver store the pushed notice before the message centre reads it.
        NewUser.idle(500);
        Activity messages = openAction("com.galdarix.uhome.uplus.messagecenter.presentation.MessageCenterActivity");
        NewUser.idle(500);
        // The single pushed notice is the only row.
        assertEquals(1, ((ListView) messages.findViewById(R.id.lv_content)).getAdapter().getCount());
        // The help page's class is looked up by its key rather than named here.
        Activity help = NewUser.open(new Intent(RuntimeEnvironment.getApplication(),
                HaierDeviceUtil.getContentClass(RuntimeEnvironment.getApplication(), "class_help_activity")));
        // F1 is the family in FAMILIES; the chat page is opened for it by action.
        Intent chat = new Intent("com.galdarix.uhome.uplus.familychat.presentation.cortana.CortanaActivity").putExtra("familyId", "F1");
        Activity xiaoNa = NewUser.open(chat);
        NewUser.idle(500);
        ListView xiaoNaMessages = xiaoNa.findViewById(R.id.lv_chat_content);
        // Xiao Na's greeting, below the list's header, shown with her avatar.
        xiaoNaMessages.setSelection(1);
        // Gives the list time to lay out the row just selected.
        NewUser.idle(200);
        // (the list fills the page below the bar, so it may show the header too)
        assertTrue(xiaoNaMessages.getFirstVisiblePosition() <= 1 && 1 <= xiaoNaMessages.getLastVisiblePosition());
        // All three pages are still open, so none of them closed itself along the way.
        assertFalse(messages.isFinishing());
        assertFalse(help.isFinishing());
        assertFalse(xiaoNa.isFinishing());
    }

    @Test
    public void pinnedShortcutOpensItsPage() throws Exception {
        // agree returns the home page, which the shortcut call below is handed.
        Activity home = NewUser.agree();
        NewUser.signIn(NewUser.cloud());
        // The shortcut's page: an H5 page the tree doesn't hold, so a launcher of its address stands in for it.
        List<String> opened = new ArrayList<>();
        // PAGE is not part of the app, so this launcher records each address the router is asked
        // to open under it.
        VirtualDomain.getInstance().getSettings().appendPageLauncher(new PageLauncher() {
            @Override
            public Map<String, List<String>> getHandledPaths() {
                return Collections.singletonMap("https", Collections.singletonList(PAGE));
            }

            @Override
            public void launchPage(Context context, Page page) {
                opened.add(page.getOriginUrl());
            }
        });
        // The icon travels as a data URL wrapping the base64 PNG.
        JSONObject shortcut = new JSONObject().put("id", "s1").put("name", "我的页面").put("detailUrl", PAGE)
                .put("imageStr", "data:image/png;base64," + PNG);
        CallMethodHelper.getCallMethod(PluginPlatform.Nebula).callMethod("m", "createDesktopShortcutForAction", shortcut, home, ANSWER); // the calling page: its dialog needs its window
        // Taps the add button of the confirmation dialog; without this tap no shortcut would be
        // pinned.
        NewUser.tap(RuntimeEnvironment.getApplication().getString(R.string.main_short_cut_user_hit_add));
        ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        // Opens the intent of the only pinned shortcut.
        NewUser.open(shortcuts.getPinnedShortcuts().get(0).getIntent());
        Intent started;
        // Drains every started intent and opens only the ShortCutActivity ones. Those pass the
        // shortcut's address on to the router.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (ShortCutActivity.class.getName().equals(started.getComponent().getClassName())) {
                NewUser.open(started);
            }
        }
        // Exactly one page opens, with up_url_source=shortcut added to its address.
        assertEquals("[" + PAGE + "?up_url_source=shortcut]", opened.toString());
    }

    @Test
    public void joinFamilyLinkReachesTheJoinHandling() {
        // The user agrees but does not sign in, so the join link is handled without a user.
        NewUser.agree();
        List<String> joined = new ArrayList<>();
        // Join handling is announced as a local broadcast, and this receiver joins each message's
        // name and data.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                joined.add(intent.getStringExtra("messageName") + " " + intent.getStringExtra("messageData"));
            }
        }, new IntentFilter("com.galdarix.uhome.uplus.message.COMMON_EVENT_MESSAGE"));
        // F42, the last path segment of the link, becomes the join code.
        NewUser.open(new Intent(Intent.ACTION_VIEW, Uri.parse("uplus://joinFamily/F42")));
        NewUser.idle(500);
        // One broadcast arrives, with the code under its own key inside the JSON data.
        assertEquals("[flutter_package_main_join_family {\"flutter_package_main_join_family_code\":\"F42\"}]", joined.toString());
    }

    @Test
    public void olderLoginPageSignsTheAppIn() {
        NewUser.agree();
        StandInCloudServer cloud = NewUser.cloud();
        // The token endpoint's answer uses snake_case fields and names user 10001.
        cloud.answerRaw("/oauth/token", "{\"access_token\":\"uc-token\",\"token_type\":\"Bearer\",\"expires_in\":\"7200\","
                + "\"refresh_token\":\"uc-refresh\",\"uhome_access_token\":\"uhome-token\",\"uhome_user_id\":\"10001\"}");
        // The older login page, opened by its action with no extras.
        Activity login = openAction("com.galdarix.uhome.uplus.account.presentation.login.LoginActivity");
        ((EditText) login.findViewById(R.id.account)).setText("13800000000");
        ((EditText) login.findViewById(R.id.password)).setText("Secret123");
        // Idling for 2 s lets the token request and the sign-in that follows it finish.
        login.findViewById(R.id.btn_login).performClick();
        NewUser.idle(2000);
        assertTrue(AuthHelper.isLogin());
    }

    @Test
    public void loginPageOpenedWithoutExtrasGoesOnToTheMainPage() {
        NewUser.agree();
        StandInCloudServer cloud = NewUser.cloud();
        cloud.answerRaw("/oauth/token", "{\"access_token\":\"uc-token\",\"token_type\":\"Bearer\",\"expires_in\":\"7200\","
                + "\"refresh_token\":\"uc-refresh\",\"uhome_access_token\":\"uhome-token\",\"uhome_user_id\":\"10001\"}");
        // The user info read after the token arrives.
        cloud.answerRaw("v2/haier/userinfo", "{\"userId\":\"10001\",\"mobile\":\"13800000000\",\"username\":\"13800000000\"}");
        Activity login = openAction("com.galdarix.uhome.uplus.account.presentation.login.LoginActivity");
        ((EditText) login.findViewById(R.id.account)).setText("13800000000");
        ((EditText) login.findViewById(R.id.password)).setText("Secret123");
        login.findViewById(R.id.btn_login).performClick();
        NewUser.idle(2000);
        List<String> actions = new ArrayList<>();
        Intent started;
        // Collects the action of every intent started since this test began, in order.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            actions.add(started.getAction());
        }
        // Opened without extras, the login page goes on to the main page by its action and
        // finishes itself.
        assertTrue(actions.toString(), actions.contains("com.galdarix.uhome.uplus.main.MainActivity"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void familyInfoOpensFromTheXiaoNaChat() {
        // Family F1 is answered so the chat page can load it.
        NewUser.cloud().answer("family/v3.0/familyInfo", FAMILIES);
        signedIn();
        Intent chat = new Intent("com.galdarix.uhome.uplus.familychat.presentation.cortana.CortanaActivity").putExtra("familyId", "F1");
        Activity xiaoNa = NewUser.open(chat);
        NewUser.idle(500);
        // The title action opens the family's info page.
        xiaoNa.findViewById(R.id.iv_title_action).performClick();
        // NewUser.next returns the activity started by that click.
        Activity info = NewUser.next();
        NewUser.idle(1000);
        assertTrue(info instanceof FamilyInfoActivity);
        assertFalse(info.isFinishing());
        // the family's members are loaded (from the older family info): its owner's page offers no Leave
        assertFalse(info.findViewById(R.id.rel_info_exit).isShown());
    }

    /**
     * A fixed 360x640 dp screen gives the page layouts that these taps by text and by view rely
     * on.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theFamilyInfoDevicesRowOpensTheDeviceTabByTouch() {
        NewUser.cloud().answer("family/v3.0/familyInfo", FAMILIES);
        signedIn();
        Activity xiaoNa = NewUser.open(new Intent("com.galdarix.uhome.uplus.familychat.presentation.cortana.CortanaActivity").putExtra("familyId", "F1"));
        NewUser.idle(500);
        xiaoNa.findViewById(R.id.iv_title_action).performClick();
        NewUser.next();
        NewUser.idle(1000);
        // Taps the devices row by its label text.
        NewUser.tap(RuntimeEnvironment.getApplication().getString(R.string.label_family_devices));

        Intent devices = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The devices row starts the main shell page by its class name, not by an action.
        assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), "com.galdarix.uhome.uplus.ui.activity.UPlusMainActivity"), devices.getComponent());
        // Tab index 1 is expected. Because getIntExtra defaults to 0, a missing extra would fail
        // this check.
        assertEquals(1, devices.getIntExtra("intent_tab_index", 0));
    }

    @Test
    public void signInWithoutExpiryAndSignOutReachTheOlderModule() throws Exception {
        NewUser.agree();
        JSONObject auth = new JSONObject().put("accessToken", "uc-token").put("refreshToken", "uc-refresh")
                .put("uhomeToken", "uhome-token").put("uhomeUserId", "10001").put("tokenType", "Bearer");
        // The OAuth data carries no expiry field, yet the user is signed in everywhere checked
        // below.
        CallMethodHelper.getCallMethod(PluginPlatform.Nebula).callMethod("m", "updateOauthDataForUser", auth, null, ANSWER);
        NewUser.idle(500);
        // These are four views of the same sign-in: the account, the login use case, the user
        // centre's token and UserManager.
        assertEquals("10001", UserInjection.provideGetCurrentAccount().executeUseCase().blockingSingle().getId());
        assertTrue(UserInjection.provideIsLogin().executeUseCase().blockingSingle());
        assertEquals("uc-token", UserCenterApi.getLoginToken().getAccess_token());
        assertTrue(UserManager.getInstance(RuntimeEnvironment.getApplication()).isLogin(RuntimeEnvironment.getApplication()));

        // Signing out through the user domain must clear the login use case, the user centre's
        // token and UserManager.
        UpUserDomainInjection.provideUserDomain().logOut(null);
        NewUser.idle(500);
        assertFalse(UserInjection.provideIsLogin().executeUseCase().blockingSingle());
        assertEquals(null, UserCenterApi.getLoginToken());
        assertFalse(UserManager.getInstance(RuntimeEnvironment.getApplication()).isLogin(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void genderEditPageChecksTheUsersGenderAndSavesTheTouchedOne() throws Exception {
        StandInCloudServer cloud = NewUser.cloud();
        // The user's current gender is male, so the male row starts out checked.
        cloud.answerRaw("/v1/getUUserInfo", "{\"userId\":10001,\"username\":\"newuser\",\"gender\":\"male\"}");
        NewUser.agree();
        NewUser.signIn(cloud);
        Activity details = openAction("com.galdarix.uhome.uplus.user.presentation.userdetails.UserDetailsActivity");
        // Taps the details page's gender row by its label text.
        NewUser.tap(details.getString(R.string.gender));
        Activity gender = NewUser.next();
        NewUser.idle(500);
        ListView choices = gender.findViewById(R.id.user_info_list);
        // Row 0 is Male and row 1 is Female, and the taps below rely on that order.
        View male = choices.getChildAt(0);
        assertEquals("Male", ((TextView) male.findViewById(R.id.info_item)).getText().toString());
        // The row's check icon is compared by the drawable resource it was created from.
        assertEquals(R.drawable.radio_checked,
                shadowOf(((ImageView) male.findViewById(R.id.iv_info_item)).getDrawable()).getCreatedFromResId());

        View female = choices.getChildAt(1);
        assertEquals("Female", ((TextView) female.findViewById(R.id.info_item)).getText().toString());
        NewUser.tap(female);
        // the list takes the touch once its row's pressed state is over
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
        // Done saves the choice; the idle lets the save request go out.
        NewUser.tap(gender.getString(R.string.done));
        NewUser.idle(1000);
        List<String> saved = new ArrayList<>();
        // The request list and the body list run in step, so index i pairs each save request with
        // its body.
        for (int i = 0; i < cloud.getRequests().size(); i++) {
            if (cloud.getRequests().get(i).endsWith("/modifyUUserInfo")) {
                saved.add(new JSONObject(cloud.getRequestBodies().get(i)).optString("gender"));
            }
        }
        // The message prints the request log, so a missing save shows what was sent instead.
        assertFalse(cloud.getRequests().toString(), saved.isEmpty());
        // At least one save was sent, and every save sends female.
        assertEquals(saved.toString(), saved.size(), Collections.frequency(saved, "female"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void ownerInfoSignOutSignsTheUserDomainOut() {
        // This answer supplies the mobile number, which sign-in stores in preferences.
        NewUser.cloud().answerRaw("account/v1/getUserInfo", "{\"retCode\":\"00000\",\"data\":{\"userId\":\"10001\","
                + "\"nickname\":\"新用户\",\"mobile\":\"13800000000\"}}");
        NewUser.cloud().answerRaw("/v1/getUUserInfo", "{\"userId\":10001,\"username\":\"newuser\"}");
        signedIn();
        assertEquals("13800000000", PreferencesUtils.getString(RuntimeEnvironment.getApplication(), "mobile"));
        openAction("com.galdarix.uhome.uplus.user.presentation.userdetails.UserDetailsActivity");
        NewUser.tap(RuntimeEnvironment.getApplication().getString(R.string.label_sign_out));
        // Taps the confirm button of the sign-out dialog.
        NewUser.tap(((MPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getRightButton());
        NewUser.idle(1000);

        assertEquals(UpUserLoginState.LOGGED_OUT, UpUserDomainInjection.provideUserDomain().getLoginState());
        // After sign-out the stored mobile is an empty string.
        assertEquals("", PreferencesUtils.getString(RuntimeEnvironment.getApplication(), "mobile"));
    }

    @Test
    public void shakeOfASignedInUserOpensTheVoicePage() {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // An accelerometer is added to the sensor manager before sign-in.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        signedIn();
        // Makes the main page the top activity as ActivityManager reports it.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), "com.galdarix.uhome.uplus.main.MainActivity");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));
        // Ten readings 100 ms apart, with timestamps in nanoseconds, each 30 on the x axis.
        for (long t = 0; t < 1_000_000_000L; t += 100_000_000L) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{30, 0, 0}).setTimestamp(t).build());
            // At the fifth reading, 400 ms in, the voice page has been started.
            if (t == 400_000_000L) {
                // the shake goes on once the voice page it opened is on top
                assertTrue(NewUser.next() instanceof VoiceActivity);
                top.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), VoiceActivity.class.getName());
                shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));
            }
        }
        // The five readings after the voice page is on top start no further page.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void hybridPageReadsTheSignedInUser() throws Exception {
        signedIn();
        // The scene store's hybrid page, opened at its H5 address for family F1.
        Activity store = NewUser.open(new Intent(RuntimeEnvironment.getApplication(), SceneStoreUphybridActivity.class)
                .putExtra(UpHybridActivity.KEY_REQUEST_URL, "http://static.example/download/mall/sceneH5/index.html?familyId=F1"));
        // The activity's web view is held in CordovaActivity's appView field, read by reflection
        // to reach its plugins.
        Field appView = CordovaActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);
        CordovaWebView web = (CordovaWebView) appView.get(store);
        List<String> answers = new ArrayList<>();
        // The callback context captures each result message instead of sending it to the page.
        web.getPluginManager().getPlugin("UpUserPlugin").execute("getUserInfo", new JSONArray(), new CallbackContext("c1", web) {
            @Override
            public void sendPluginResult(PluginResult result) {
                answers.add(result.getMessage());
            }
        });
        // Nothing was idled, so the answer arrived during execute, and it names user 10001.
        assertTrue(answers.toString(), answers.toString().contains("\"userId\":\"10001\""));
    }

    @Test
    public void communityMyPageIsTheSignedInUsers() {
        signedIn();
        // Taps the community page's "my" button, which opens the user's own page.
        NewUser.tap(openAction("com.galdarix.uhome.uplus.community.CommunityMainActivity").findViewById(R.id.id_community_top_my));
        Activity myPage = NewUser.next();
        // The page receives the signed-in user's id as its userId extra.
        assertEquals("10001", myPage.getIntent().getStringExtra("userId"));
        CollapsingToolbarLayout header = myPage.findViewById(R.id.id_com_myinfo_tab);
        // The header's title is NewUser's nickname.
        assertEquals("新用户", String.valueOf(header.getTitle()));
        // the header that draws the name shows, and holds the page's bar
        assertTrue(header.isShown() && header.getWidth() > 0 && header.getHeight() > 0);
        // The page's toolbar sits directly inside that header.
        assertSame(header, myPage.findViewById(R.id.toolbar).getParent());
    }

    @Test
    public void servicePageEmcRowOpensTheEmcPageForASignedInUser() {
        signedIn();
        // Taps the EMC row on the service page; the next started page must be the EMC entry.
        NewUser.open(new Intent(RuntimeEnvironment.getApplication(), ServiceActivity.class)).findViewById(R.id.incl_emc).performClick();
        assertTrue(NewUser.next() instanceof EMCEntryActivity);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void eachSignInAndSignOutIsAnnouncedOnce() {
        // Token answer for the older login page used later in this test.
        NewUser.cloud().answerRaw("/oauth/token", "{\"access_token\":\"uc-token\",\"token_type\":\"Bearer\","
                + "\"expires_in\":\"7200\",\"refresh_token\":\"uc-refresh\",\"uhome_access_token\":\"uhome-token\","
                + "\"uhome_user_id\":\"10001\"}");
        NewUser.cloud().answerRaw("/v1/getUUserInfo", "{\"userId\":10001,\"username\":\"newuser\"}"); // the user info the owner page reads
        // Listening starts before the first sign-in, so all four announcements are heard.
        List<String> heard = NewUser.announcements();
        signedIn(); // the user centre's sign-in, through the user plugin
        NewUser.idle(1000);
        // Signs out through the user plugin.
        CallMethodHelper.getCallMethod(PluginPlatform.Nebula).callMethod("m", "logOutForUser", new JSONObject(), null, ANSWER);
        NewUser.idle(1000);
        Activity login = openAction("com.galdarix.uhome.uplus.account.presentation.login.LoginActivity");
        ((EditText) login.findViewById(R.id.account)).setText("13800000000");
        ((EditText) login.findViewById(R.id.password)).setText("Secret123");
        // Signs in again on the older login page.
        NewUser.tap(login.findViewById(R.id.btn_login));
        NewUser.idle(2000);
        openAction("com.galdarix.uhome.uplus.user.presentation.userdetails.UserDetailsActivity");
        // Finally signs out from the owner page and its confirmation dialog.
        NewUser.tap(RuntimeEnvironment.getApplication().getString(R.string.label_sign_out));
        NewUser.tap(((MPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getRightButton());
        NewUser.idle(1000);

        // Each route is announced exactly once and in order; a duplicate would add an entry.
        assertEquals("[login.success, logout.success, login.success, logout.success]", heard.toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void tokenRefreshesOfTheSignedInUserAreNoNewSignIn() {
        NewUser.cloud().answerRaw("/v1/getUUserInfo", "{\"userId\":10001,\"username\":\"newuser\"}"); // the user info the owner page reads
        signedIn();
        NewUser.idle(1000);
        // A comment push on the user's post raises the circle's red point, which is then recorded
        // as unread.
        new FamilyCircleMessageReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("com.galdarix.uhome.uplus.message.familycircle")
                .putExtra("data", "{\"userId\":\"10001\",\"msgId\":\"p1\",\"body\":{\"extData\":{\"api\":{\"apiType\":"
                        + "\"HOME_GROUP_USER_COMMENT\",\"params\":{\"pushUserId\":\"other\",\"content\":\"nice\"}}}}}"));
        int unread = RedPointManager.getInstance().getRedPointCount("FAMILY_CIRCLE");
        // Listening starts after sign-in, so only the refreshes could add entries.
        List<String> heard = NewUser.announcements();
        // Each refresh returns new tokens for the same user 10001.
        refreshAnswer(NewUser.cloud(), "86400");
        for (int i = 0; i < 2; i++) {
            UpUserDomainInjection.provideUserDomain().autoRefreshToken(null); // the planned refresh, as the user domain's timer starts it
            NewUser.idle(1000);
        }

        // No announcement is made and the red point count is unchanged, so a refresh is not
        // treated as a new sign-in.
        assertEquals("[]", heard.toString());
        assertEquals(unread, RedPointManager.getInstance().getRedPointCount("FAMILY_CIRCLE"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPlannedTokenRefreshAsksTheServerOnce() {
        NewUser.cloud().answerRaw("/v1/getUUserInfo", "{\"userId\":10001,\"username\":\"newuser\"}"); // the user info read after each refresh
        StandInCloudServer cloud = signedIn();
        // With tokens valid for 86400 s and a 1 s lead, the next planned refresh falls far beyond
        // the 10 s idled.
        refreshAnswer(cloud, "86400");
        UpUserDomainInjection.provideUserDomain().getSettings().setPlannedRefreshTokenDelay(1000); // refresh when a second is left
        UpUserDomainInjection.provideUserDomain().autoRefreshToken(null); // the planned refresh, as the user domain's timer starts it
        NewUser.idle(10000);

        // The refresh is counted by its full request path, and exactly one is expected, the one
        // started here.
        assertEquals(cloud.getRequests().toString(), 1,
                Collections.frequency(cloud.getRequests(), "POST /api-gw/oauthserver/account/v1/refreshToken"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void signOutEndsThePlannedTokenRefresh() {
        NewUser.cloud().answerRaw("/v1/getUUserInfo", "{\"userId\":10001,\"username\":\"newuser\"}"); // the user info the owner page reads
        StandInCloudServer cloud = signedIn();
        openAction("com.galdarix.uhome.uplus.user.presentation.userdetails.UserDetailsActivity");
        // Tokens valid for 9 s.
        refreshAnswer(cloud, "9");
        UpUserDomainInjection.provideUserDomain().getSettings().setPlannedRefreshTokenDelay(5000); // the next refresh ~4 s ahead
        UpUserDomainInjection.provideUserDomain().autoRefreshToken(null); // the planned refresh, as the user domain's timer starts it
        NewUser.idle(1000);
        List<String> heard = new ArrayList<>();
        // Registered after the refresh, so it hears only the sign-out.
        UpUserDomainInjection.provideUserDomain().registerListener((action, domain) -> heard.add(action));
        // Cleared so that only requests made after sign-out are counted.
        cloud.getRequests().clear();
        NewUser.tap(RuntimeEnvironment.getApplication().getString(R.string.label_sign_out));
        NewUser.tap(((MPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getRightButton());
        NewUser.idle(7000); // past the planned time
        List<String> pages = new ArrayList<>();
        // Drains the started intents, naming each by its short class name when it has a component
        // and by its action otherwise.
        for (Intent page; (page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            pages.add(page.getComponent() == null ? page.getAction() : page.getComponent().getShortClassName());
        }
        Collections.sort(pages); // the two starts come in either order

        assertEquals("[onLogOut]", heard.toString());
        // the main page, started by the owner page (by its action) and by the user domain's listener
        assertEquals("[.main.MainActivity, com.galdarix.uhome.uplus.main.MainActivity]", pages.toString());
        // No refresh was asked for after sign-out, although the old plan's time has passed.
        assertEquals(cloud.getRequests().toString(), 0,
                Collections.frequency(cloud.getRequests(), "POST /api-gw/oauthserver/account/v1/refreshToken"));
        // a sign-out through the user plugin, and at once the next user's sign-in: no refresh at the old plan's time
        NewUser.signIn(cloud);
        // Starts a refresh for the new user; its tokens are again valid for 9 s, planning the next
        // refresh about 4 s later.
        UpUserDomainInjection.provideUserDomain().autoRefreshToken(null);
        NewUser.idle(1000);
        // Signs out through the plugin about 1 s in, then signs in again half a second later.
        CallMethodHelper.getCallMethod(PluginPlatform.Nebula).callMethod("m", "logOutForUser", new JSONObject(), null, ANSWER);
        NewUser.idle(500);
        NewUser.signIn(cloud);
        NewUser.idle(5000);
        // The only refresh is the one started above; the plan made before the plugin sign-out
        // never fires within the 5 s idled.
        assertEquals(cloud.getRequests().toString(), 1,
                Collections.frequency(cloud.getRequests(), "POST /api-gw/oauthserver/account/v1/refreshToken"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void signOutEndsARefreshAnsweredLate() {
        NewUser.cloud().answerRaw("/v1/getUUserInfo", "{\"userId\":10001,\"username\":\"newuser\"}"); // the user info the owner page reads
        StandInCloudServer cloud = signedIn();
        NewUser.idle(1000);
        openAction("com.galdarix.uhome.uplus.user.presentation.userdetails.UserDetailsActivity");
        refreshAnswer(cloud, "9");
        // The refresh answer now arrives 4 s after it is requested.
        cloud.answerLate("account/v1/refreshToken", 4000);
        UpUserDomainInjection.provideUserDomain().autoRefreshToken(null); // the planned refresh, as the user domain's timer starts it
        // The refresh is still waiting for its answer when sign-out comes.
        NewUser.idle(500);
        // Heard from here on: the sign-out, and anything the late answer might trigger.
        List<String> heard = NewUser.announcements();
        NewUser.tap(RuntimeEnvironment.getApplication().getString(R.string.label_sign_out));
        NewUser.tap(((MPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getRightButton());
        NewUser.idle(4000); // the answer has come
        cloud.getRequests().clear();
        // 15 s more is well past the time a refresh planned from 9 s tokens would fire. The log
        // was cleared first so only new refreshes count.
        NewUser.idle(15000);
        // The mine page is opened after all of this, to show which user it finds.
        Activity mine = NewUser.open(new Intent(RuntimeEnvironment.getApplication(), MyInfoActivity.class));
        NewUser.idle(500);

        // announced (no login.success, which signs the community in), the chats' IM user, the mine page's user, the refreshes
        assertEquals("[logout.success] null  0", heard + " " + EMChatManager.getInstance().getCurrentUser() + " "
                + ((TextView) mine.findViewById(R.id.txt_name)).getText() + " "
                + Collections.frequency(cloud.getRequests(), "POST /api-gw/oauthserver/account/v1/refreshToken"));
        // The next user signs in.
        NewUser.signIn(cloud); // the next user
        List<Object> answered = new ArrayList<>();
        // A refresh for the next user, with a callback that records its error code.
        UpUserDomainInjection.provideUserDomain().autoRefreshToken(r -> answered.add(r.getErrorCode()));
        NewUser.idle(5000);
        // Exactly one refresh goes out within the 5 s idled, and its callback gets SUCCESS.
        assertEquals(cloud.getRequests().toString(), 1,
                Collections.frequency(cloud.getRequests(), "POST /api-gw/oauthserver/account/v1/refreshToken"));
        assertEquals("[SUCCESS]", answered.toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aTokenErrorSignOutLeavesTheOldUsersLateAnswersToNoOne() {
        // User A here is the signed-in session whose reads are re-answered with user 10009's data.
        StandInCloudServer cloud = signedIn();
        // user A's refresh of its user info, families and devices, answered 4 s late
        cloud.answer("account/v1/getUserInfo", "{\"userId\":\"10009\",\"nickname\":\"甲\",\"username\":\"usera\"}");
        // User A's default family FA, owned by 10009.
        cloud.answer("family/v4/family/list", "{\"familyList\":[{\"familyId\":\"FA\",\"familyName\":\"甲的家\",\"ownerId\":\"10009\","
                + "\"defaultFamily\":true,\"owner\":{\"userId\":\"10009\",\"name\":\"甲\"},\"familyMembers\":[],\"floorInfos\":[]}]}");
        // All three of A's reads are answered 4 s late.
        cloud.answerLate("account/v1/getUserInfo", 4000).answerLate("family/v4/family/list", 4000).answerLate("family/devices", 4000);
        // Starts A's refresh of user info, families and devices; their answers are still pending
        // when the token error signs A out.
        UpUserDomainInjection.provideUserDomain().refreshUser(true, null);
        NewUser.idle(500);
        refreshAnswer(cloud, "0"); // new tokens already expired: a token error
        List<Object> answered = new ArrayList<>();
        // The first caller starts the refresh without a callback.
        UpUserDomainInjection.provideUserDomain().autoRefreshToken(null); // the planned refresh, as the user domain's timer starts it
        // A second call joins the planned refresh; its callback records the error code it gets.
        UpUserDomainInjection.provideUserDomain().autoRefreshToken(r -> answered.add(r.getErrorCode())); // a caller joining it
        NewUser.idle(500);
        // User B's reads are answered at once.
        cloud.answerLate("account/v1/getUserInfo", 0).answerLate("family/v4/family/list", 0).answerLate("family/devices", 0);
        // Cleared so the log shows only B's requests.
        cloud.getRequests().clear();
        NewUser.signIn(cloud); // user B (NewUser's 新用户 with family 我的家) right after
        NewUser.idle(5000); // A's answers have come
        com.galdarix.uhome.uplus.foundation.entity.User b = UpUserDomainInjection.provideUserDomain().getUser();

        // B is the user now held: the nickname and family are 新用户 and 我的家, not A's. The joining
        // caller got exactly one FAILURE. B's user info and family list were requested afresh. All
        // five values sit in one string, so a failure shows them together.
        assertEquals(cloud.getRequests().toString(), "新用户 我的家 [FAILURE] true true", b.getInfo().getNickname() + " "
                + b.getFamilyList().get(0).getInfo().getFamilyName() + " " + answered + " "
                + cloud.getRequests().toString().contains("account/v1/getUserInfo") + " "
                + cloud.getRequests().toString().contains("family/v4/family/list"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void signOutWithAnUnreadCirclePostClearsItsRedPoints() {
        NewUser.cloud().answerRaw("/v1/getUUserInfo", "{\"userId\":10001,\"username\":\"newuser\"}"); // the user info the owner page reads
        signedIn();
        NewUser.idle(1000);
        // a comment on the user's circle post, as the circle's receiver takes its notice
        new FamilyCircleMessageReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("com.galdarix.uhome.uplus.message.familycircle")
                .putExtra("data", "{\"userId\":\"10001\",\"msgId\":\"p1\",\"body\":{\"extData\":{\"api\":{\"apiType\":"
                        + "\"HOME_GROUP_USER_COMMENT\",\"params\":{\"pushUserId\":\"other\",\"content\":\"nice\"}}}}}"));
        // The pushed comment has raised the circle's red point.
        assertTrue(RedPointManager.getInstance().getRedPointCount("FAMILY_CIRCLE") > 0);
        openAction("com.galdarix.uhome.uplus.user.presentation.userdetails.UserDetailsActivity");
        NewUser.tap(RuntimeEnvironment.getApplication().getString(R.string.label_sign_out));
        NewUser.tap(((MPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getRightButton());
        NewUser.idle(1000);

        // Sign-out clears the count and removes the post's node p1 from the red point tree.
        assertEquals(0, RedPointManager.getInstance().getRedPointCount("FAMILY_CIRCLE"));
        assertEquals(null, RedPointManager.getInstance().getRedPointTree().search("p1"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void signOutSignsTheChatsImOutAndTheNextUserIn() {
        NewUser.cloud().answerRaw("/v1/getUUserInfo", "{\"userId\":10001,\"username\":\"newuser\"}"); // the user info the owner page reads
        signedIn();
        NewUser.idle(1000);
        // Sign-in also signed the chat IM in as user 10001.
        assertEquals("10001", EMChatManager.getInstance().getCurrentUser());
        openAction("com.galdarix.uhome.uplus.user.presentation.userdetails.UserDetailsActivity");
        NewUser.tap(RuntimeEnvironment.getApplication().getString(R.string.label_sign_out));
        NewUser.tap(((MPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getRightButton());
        NewUser.idle(1000);
        // Sign-out has signed the IM out, leaving no current user.
        assertEquals(null, EMChatManager.getInstance().getCurrentUser());

        // Answers for the second user, 10002, including new tokens.
        NewUser.cloud().answer("account/v1/getUserInfo", "{\"userId\":\"10002\",\"nickname\":\"李四\"}");
        NewUser.cloud().answerRaw("/oauth/token", "{\"access_token\":\"uc-token2\",\"token_type\":\"Bearer\","
                + "\"expires_in\":\"7200\",\"refresh_token\":\"uc-refresh2\",\"uhome_access_token\":\"uhome-token2\","
                + "\"uhome_user_id\":\"10002\"}");
        Activity login = openAction("com.galdarix.uhome.uplus.account.presentation.login.LoginActivity");
        ((EditText) login.findViewById(R.id.account)).setText("13800000002");
        ((EditText) login.findViewById(R.id.password)).setText("Secret123");
        NewUser.tap(login.findViewById(R.id.btn_login));
        NewUser.idle(2000);
        // The second user's login signs the IM in as 10002.
        assertEquals("10002", EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void familyNamePasteDropsOnlyItsDisallowedCharacters() {
        NewUser.cloud().answer("family/v3.0/familyInfo", FAMILIES);
        signedIn();
        NewUser.idle(500);
        // the intent the family info page's name row sends (FamilyInfoActivity)
        Activity edit = NewUser.open(new Intent(RuntimeEnvironment.getApplication(), EditFamilyNameActivity.class)
                .putExtra("familyId", "F1"));
        EditText name = edit.findViewById(R.id.edit_msg);
        name.getText().insert(name.getSelectionEnd(), "ab#cd"); // a paste at the end of the name
        NewUser.idle(100);
        // Only # is dropped from the pasted text. The existing name 我的家, from FAMILIES, stays in
        // front.
        assertEquals("我的家abcd", name.getText().toString());
    }
}
