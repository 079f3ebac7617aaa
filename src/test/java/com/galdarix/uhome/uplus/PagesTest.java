/*
 * Robolectric tests that sign a new user in, open app pages the way their callers do, and check
 * what those pages show or start. Each test calls signedIn before opening a page. The draw helper
 * then lays the page out and draws it at the display's size. The checks use three kinds of
 * evidence: text read from views looked up by id, a depth-first search of the view tree for a
 * visible string, or the next activity the page started.
 */
package com.galdarix.uhome.uplus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.galdarix.uhome.hcamera.alarm.AlarmVideoActivity;
import com.galdarix.uhome.hcamera.result.AssistantVideoBean;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.vdn.VirtualDomain;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pages a new user opens (started from the manifest, 同意, signed in), each as its callers open it: their layouts hold
 * the views the code looks up, of the type it casts to, and their controls show words.
 */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class PagesTest {

    /**
     * Agreement has to come before sign-in, and the sign-in goes through the same NewUser cloud
     * that a test can script beforehand.
     */
    private static void signedIn() {
        NewUser.agree();
        NewUser.signIn(NewUser.cloud());
    }

    /** Lays the page out on the screen and draws it, as the first frame does. */
    private static View draw(Activity page) {
        View root = page.getWindow().getDecorView();
        int width = page.getResources().getDisplayMetrics().widthPixels;
        int height = page.getResources().getDisplayMetrics().heightPixels;
        // EXACTLY specs force the decor view to the full display size, so layouts sized by their
        // parent get real dimensions instead of zero.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        // Drawing into a throwaway ARGB_8888 bitmap runs every view's onDraw, so an exception
        // thrown while drawing fails the test.
        root.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
        return root;
    }

    private static String text(Activity page, int id) {
        // A view of another type fails the test with ClassCastException, and a missing id fails it
        // with NullPointerException at getText.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static boolean shows(View view, String text) {
        // Only a visible TextView whose entire text equals the string matches; isShown also
        // requires every ancestor to be visible, and contentEquals compares against the
        // CharSequence, so styled text counts too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            // The search goes depth-first through the children in order and stops at the first
            // match; a tree with no match yields false.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aCameraAlarmRowOpensItsVideoPage() {
        signedIn();
        // the alarm list's row tap (AlarmVideoAIListActivity): the list, the row's position, type LIST
        AssistantVideoBean alarm = new AssistantVideoBean();
        alarm.setType("1");
        alarm.setEventId("E1");
        alarm.setContent("Motion");
        alarm.setStartTime(1_700_000_000_000L);
        // The end time is 10 000 ms after the start, so the clip has a non-zero length.
        alarm.setEndTime(1_700_000_010_000L);
        ArrayList<AssistantVideoBean> list = new ArrayList<>();
        list.add(alarm);
        // Position 0 selects the only bean in the list, and type LIST matches how the alarm list
        // opens the page.
        Activity page = NewUser.open(new Intent(RuntimeEnvironment.getApplication(), AlarmVideoActivity.class)
                .putExtra("mediaBeanList", list).putExtra("position", 0).putExtra("type", "LIST"));
        draw(page);

        assertEquals(page.getString(R.string.alarm_record), text(page, R.id.camera_video));
        assertEquals(page.getString(R.string.alarm_snapshot), text(page, R.id.camera_video_photo));
    }

    @Test
    public void theCommunitySearchAndMyPagesOpenFromTheCommunityPage() {
        signedIn();
        // the community entry's action (the manifest gives it to business.community.CommunityMainActivity)
        Activity community = NewUser.open(new Intent("com.galdarix.uhome.uplus.community.CommunityMainActivity"));
        community.findViewById(R.id.id_community_top_search).performClick();
        // The started activity is captured right after each click, before the next click, so
        // search and my each get their own page.
        Activity search = NewUser.next();
        community.findViewById(R.id.id_community_top_my).performClick();
        Activity my = NewUser.next();
        draw(my);

        assertEquals("com.galdarix.uhome.uplus.business.community.CommunitySearchActivity", search.getClass().getName());
        assertEquals("com.galdarix.uhome.uplus.business.community.CommunityMyPageActivity", my.getClass().getName());
    }

    @Test
    public void theXiaoNaChatShowsTheUsersMessage() {
        signedIn();
        // the family circle's chat entry (PostListActivity.jumpToChatPageBy)
        Activity page = NewUser.open(new Intent("com.galdarix.uhome.uplus.familychat.presentation.cortana.CortanaActivity")
                .putExtra("familyId", "F1"));
        ((TextView) page.findViewById(R.id.teet_msg_input)).setText("Hello Xiao Na");
        page.findViewById(R.id.btn_msg_send).performClick();
        // Idling lets the work posted by the send button run, so the message is in the view tree
        // before drawing.
        NewUser.idle(500);

        assertTrue(shows(draw(page), "Hello Xiao Na"));
    }

    @Test
    public void theSettingsAndDebugPagesShowTheirWordsAndTheVersion() {
        signedIn();
        // the user page's settings row (user.presentation.myinfo.MyInfoActivity)
        Activity settings = NewUser.open(new Intent("com.galdarix.uhome.uplus.setting.SettingActivity"));
        // One layout pass serves both text checks, because shows only walks the already drawn
        // tree.
        View screen = draw(settings);
        assertTrue(shows(screen, settings.getString(R.string.setting_shake)));
        assertTrue(shows(screen, settings.getString(R.string.setting_about_us)));

        // the debug window's address (FloatingWindowHelper)
        VirtualDomain.getInstance().goToPage("http://uplus.galdarix.com/uplusapp/main/debug.html");
        // goToPage resolves the address to a page, and next captures the activity it started.
        Activity debug = NewUser.next();
        draw(debug);
        assertEquals("com.galdarix.uhome.uplus.debug.DebugActivity", debug.getClass().getName());
        // The version text is passed as the failure message, so a mismatch shows what the page
        // actually displayed.
        assertTrue(text(debug, R.id.tv_version), text(debug, R.id.tv_version).contains(String.valueOf(AppUtils.getVersionCode())));
        assertEquals(debug.getString(R.string.debug_console_log), text(debug, R.id.cb_debug));
    }

    @Test
    public void theOwnerInfoNameRowOpensItsEditByTouch() {
        // The user-info answer is registered before signedIn, so it is already in place for any
        // request made during sign-in.
        NewUser.cloud().answerRaw("/v1/getUUserInfo", "{\"userId\":10001,\"username\":\"newuser\",\"givenName\":\"张三\"}");
        signedIn();
        // the my-info page's details row (user.presentation.myinfo.MyInfoActivity)
        Activity details = NewUser.open(new Intent("com.galdarix.uhome.uplus.user.presentation.userdetails.UserDetailsActivity"));
        // The row is found by its label text and touched, not clicked by id.
        NewUser.tap(details.getString(R.string.user_name));

        // The check is on the action of the next started intent, not on a class, so the edit page
        // must be opened by its action string.
        assertEquals("com.galdarix.uhome.uplus.user.presentation.userinfoedit.UserInfoEditActivity",
                shadowOf(details).getNextStartedActivity().getAction());
    }

    @Test
    public void theVoicePageDrawsItsWaves() {
        signedIn();
        // the shake listener's voice page
        Activity page = NewUser.open(new Intent("com.galdarix.uhome.uplus.shake.presentation.voice.VoiceActivity"));
        // The only assertion is that layout and drawing finish without throwing.
        assertNotNull(draw(page));
    }

    @Test
    public void theCityListIsOnTheScreen() {
        signedIn();
        // the home weather panel's city row (HomeWeatherPanel)
        Activity page = NewUser.open(new Intent(RuntimeEnvironment.getApplication(),
                com.galdarix.uhome.uplus.cms.presentation.citylist.presentation.CityListActivity.class)
                .putExtra("cityName", "青岛").putExtra("districtName", "市南"));
        draw(page);
        ListView list = (ListView) page.findViewById(R.id.list_area);
        int[] at = new int[2];
        // getLocationOnScreen writes x into at[0] and y into at[1].
        list.getLocationOnScreen(at);

        assertTrue("list height " + list.getHeight(), list.getHeight() > 0);
        // A positive height together with a top above the display's bottom edge means at least
        // part of the list is on screen.
        assertTrue("list top " + at[1], at[1] < page.getResources().getDisplayMetrics().heightPixels);
    }
}
