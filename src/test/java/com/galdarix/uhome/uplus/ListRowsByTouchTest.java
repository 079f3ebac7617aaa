package com.galdarix.uhome.uplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.core.graphics.ColorUtils;
import com.galdarix.uhome.uplus.cms.presentation.citylist.presentation.CityListActivity;
import com.galdarix.uhome.uplus.community.CommunityMyPageActivity;

import com.galdarix.uhome.uplus.ui.activity.smartscene.SceneActivity;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Lists as a new user sees them on a phone-sized window: each page shows its rows one under another on the window
 * (a header row or a list's neighbour no longer takes the list's whole height, a list in a page gets the page's room).
 */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class, qualifiers = "w360dp-h640dp")
public class ListRowsByTouchTest {
    /** A community post list's answer with one post of {@code content}. */
    private static String posts(String content) {
        return "{\"communities\":[{\"communityId\":\"P1\",\"type\":1,\"userId\":\"10001\",\"nickName\":\"新用户\","
                + "\"groupName\":\"美食\",\"content\":\"" + content + "\",\"createTime\":\"2024-01-01 10:00:00\"}],\"realCount\":1}";
    }

    /** 同意, signed in, the community's main page by the action the group pages open it with. */
    private static Activity community() {
        NewUser.agree();
        NewUser.signIn(NewUser.cloud());
        Activity community = NewUser.open(new Intent("com.galdarix.uhome.uplus.community.CommunityMainActivity"));
        NewUser.idle(1000);
        return community;
    }

    @Test
    public void familyCircleShowsItsPostsUnderTheHeader() {
        NewUser.cloud().answer("homegroups/show", "{\"homeGroups\":[{\"homeGroupId\":1,\"userId\":\"10001\",\"username\":\"新用户\","
                + "\"createTime\":\"2024-01-01 10:00:00.0\",\"content\":\"今天包了饺子\",\"type\":\"1\"},{\"homeGroupId\":2,"
                + "\"userId\":\"10001\",\"username\":\"新用户\",\"createTime\":\"2024-01-01 09:00:00.0\",\"content\":\"早安\",\"type\":\"1\"}]}");
        NewUser.tap(community().findViewById(R.id.id_community_top_family));
        Activity circle = NewUser.next();
        NewUser.idle(1500);
        assertOnWindow(circle, "今天包了饺子");
        assertOnWindow(circle, "早安"); // a post without likes or comments takes no room for them
    }

    @Test
    public void communityMainPageShowsItsPosts() {
        NewUser.cloud().answer("communities/globalhot/show", posts("红烧肉的做法"));
        assertOnWindow(community(), "红烧肉的做法");
    }

    @Test
    public void communityMyPageReleaseTabShowsItsRows() {
        NewUser.cloud().answer("communities/user/publish", posts("我发的第一篇"));
        NewUser.tap(community().findViewById(R.id.id_community_top_my));
        Activity myPage = NewUser.next();
        NewUser.idle(1500);
        assertOnWindow(myPage, "我发的第一篇");
    }

    @Test
    public void communityPostWithoutAVideoShowsNoPlayer() {
        NewUser.cloud().answer("communities/globalhot/show", posts("红烧肉的做法"));
        Activity community = community();
        assertOnWindow(community, "红烧肉的做法");
        assertFalse(community.findViewById(R.id.item_content_video_view).isShown());
    }

    @Test
    public void communityFourTabMyPageShowsEachTabOnTheWindow() {
        NewUser.cloud().answer("communities/comments", "{\"comments\":[{\"content\":\"看着就好吃\",\"createTime\":"
                + "\"2024-01-02 10:00:00\",\"community\":{\"communityId\":\"P1\",\"content\":\"红烧肉的做法\"}}],\"realCount\":1}");
        NewUser.agree();
        NewUser.signIn(NewUser.cloud());
        // the intent a community post row's author opens (community.adapter.CommunityListAdapter)
        Activity myPage = NewUser.open(new Intent(RuntimeEnvironment.getApplication(), CommunityMyPageActivity.class)
                .putExtra("userId", "10001").putExtra("userName", "新用户"));
        NewUser.idle(1500);
        assertOnWindow(myPage, myPage.getString(R.string.community_message_no_group));
        tapTab(myPage, R.string.title_myinfo_release);
        assertOnWindow(myPage, myPage.getString(R.string.community_message_no_release));
        tapTab(myPage, R.string.title_myinfo_comment);
        assertOnWindow(myPage, "看着就好吃");
        int[] row = new int[2];
        int[] tab = new int[2];
        NewUser.find(myPage.getWindow().getDecorView(), "看着就好吃").getLocationInWindow(row);
        View pager = myPage.findViewById(R.id.id_com_myinfo_viewpager);
        pager.getLocationInWindow(tab);
        // the comment row stands at the top of its tab, not under a blank half
        assertTrue("the comment row is at y " + row[1] + " in a tab from y " + tab[1], row[1] < tab[1] + pager.getHeight() / 2);
    }

    /** Touches the tab titled {@code title}; the pager slides to its page as the screen is drawn (its scroll moves on a draw). */
    private static void tapTab(Activity page, int title) {
        NewUser.tap(page.getString(title));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); // the pager's longest slide
        View window = page.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void feedbackPageShowsPastFeedbackAndItsReply() {
        NewUser.cloud().answer("secuag/CommonCopywriting", "{\"copywriting\":\"c\",\"links\":[]}");
        NewUser.cloud().answer("user/10001/suggest/getSuggestionList", "[{\"content\":\"门锁连不上\",\"createDate\":\"2024-01-02 10:00:00\","
                + "\"replys\":[{\"content\":\"已修复\",\"createDate\":\"2024-01-03 10:00:00\"}]}]");
        NewUser.agree();
        NewUser.signIn(NewUser.cloud());
        Activity page = NewUser.open(new Intent("com.galdarix.uhome.uplus.feedback.presentation.feedback.FeedbackActivity"));
        NewUser.idle(1500);
        assertOnWindow(page, "门锁连不上");
        assertOnWindow(page, "已修复");
        View note = NewUser.find(page.getWindow().getDecorView(), "门锁连不上");
        int[] at = new int[2];
        note.getLocationInWindow(at);
        // the sent note stands on the row's right (FeedbackAdapter's gravity), in a column as wide as the row
        assertTrue("the note ends at x " + (at[0] + note.getWidth()), at[0] + note.getWidth() > page.getWindow().getDecorView().getWidth() / 2);
    }

    @Test
    public void scenePageRowsShowTheirWords() {
        NewUser.agree();
        NewUser.signIn(NewUser.cloud());
        // the intent the device tab's scene button sends (TabDeviceActivity)
        Activity scenes = NewUser.open(new Intent(RuntimeEnvironment.getApplication(), SceneActivity.class));
        NewUser.idle(1000);
        assertOnWindow(scenes, scenes.getString(R.string.item_smart_bad_air_ac_title));
        assertOnWindow(scenes, scenes.getString(R.string.item_smart_one_key_exit_title));
    }

    @Test
    public void cmsHomePageShowsItsFeed() {
        NewUser.cloud().answer("recommend/v4.5/list", "{\"total\":1,\"topItems\":[],\"items\":[{\"type\":1,"
                + "\"item\":{\"id\":7,\"template\":1,\"title\":\"冬季护理小贴士\",\"pictureUrl\":[]}}]}");
        NewUser.agree();
        // the manifest's page, which nothing in the app starts: opened by its name
        Activity home = NewUser.open(new Intent(RuntimeEnvironment.getApplication(),
                com.galdarix.uhome.uplus.cms.presentation.homepage.presentation.ServiceActivity.class));
        NewUser.idle(1500);
        NewUser.drag(home, 600, 150); // the feed stands below the page's other blocks: a finger drags the page up
        assertOnWindow(home, "冬季护理小贴士");
    }

    @Test
    public void scenePageRowsWordsStandOutFromTheirFill() {
        NewUser.agree();
        NewUser.signIn(NewUser.cloud());
        Activity scenes = NewUser.open(new Intent(RuntimeEnvironment.getApplication(), SceneActivity.class));
        NewUser.idle(1000);
        for (int title : new int[] {R.string.item_smart_bad_air_ac_title, R.string.item_smart_one_key_exit_title}) {
            TextView words = (TextView) NewUser.find(scenes.getWindow().getDecorView(), scenes.getString(title));
            View row = words;
            while (row.getBackground() == null && row.getParent() instanceof View) {
                row = (View) row.getParent();
            }
            int fill = row.getBackground() == null ? Color.WHITE : fill(row.getBackground());
            assertTrue(scenes.getString(title), ColorUtils.calculateContrast(words.getCurrentTextColor(), fill) >= 4.5);
            // the switch's word and its box, on this fill and on the running and highlighted ones
            CheckBox box = row.findViewById(R.id.cb_switch);
            for (int under : new int[] {fill, fill(scenes.getDrawable(R.drawable.smart_scene_bg_green)),
                    fill(scenes.getDrawable(R.drawable.smart_scene_bg_orange))}) {
                assertTrue(ColorUtils.calculateContrast(box.getCurrentTextColor(), under) >= 4.5 && ColorUtils.calculateContrast(
                        box.getButtonTintList().getColorForState(box.getDrawableState(), 0), under) >= 4.5);
            }
        }
        // a running scene's fill (changeBg) is told apart from the others' and keeps its white words readable
        int running = fill(scenes.getDrawable(R.drawable.smart_scene_bg_green));
        assertTrue(running != fill(scenes.getDrawable(R.drawable.smart_scene_bg))
                && ColorUtils.calculateContrast(Color.WHITE, running) >= 4.5);
        // a scene the cloud says can't run shows its words dimmed, still readable on its fill
        NewUser.cloud().answerRaw("iftttrule/template/list", "{\"retCode\":\"00000\",\"retInfo\":\"success\",\"templateList\":"
                + "[{\"id\":\"d897a7d387a34e389e0b71013a6dbe4c\",\"name\":\"净化空气\",\"usable\":false}]}");
        Activity list = NewUser.open(new Intent(RuntimeEnvironment.getApplication(),
                com.galdarix.uhome.uplus.smartscene.presentation.scenelist.SceneActivity.class));
        NewUser.idle(1000);
        TextView dimmed = (TextView) NewUser.find(list.getWindow().getDecorView(), list.getString(R.string.item_smart_bad_air_ac_title));
        int fill = fill(((View) dimmed.getParent()).getBackground());
        assertTrue(ColorUtils.calculateContrast(dimmed.getCurrentTextColor(), fill) < ColorUtils.calculateContrast(Color.WHITE, fill)
                && ColorUtils.calculateContrast(dimmed.getCurrentTextColor(), fill) >= 4.5);
    }

    private static int fill(Drawable drawable) {
        return ((GradientDrawable) drawable).getColor().getDefaultColor();
    }

    @Test
    public void cmsHomePageShowsItsWeatherPanel() {
        NewUser.agree();
        Activity home = NewUser.open(new Intent(RuntimeEnvironment.getApplication(),
                com.galdarix.uhome.uplus.cms.presentation.homepage.presentation.ServiceActivity.class));
        NewUser.idle(1500);
        View city = home.findViewById(R.id.tv_location_view);
        assertTrue(city.getWidth() > 0 && city.getHeight() > 0);
        NewUser.tap(city);
        assertEquals(CityListActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The page's window shows {@code text} with a size, inside the window, where a finger reaches it. */
    private static void assertOnWindow(Activity page, String text) {
        NewUser.idle(100);
        View window = page.getWindow().getDecorView();
        View view = NewUser.find(window, text);
        assertTrue("no view shows " + text, view != null);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(text + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(text + " is off the window at " + at[0] + "," + at[1] + " (" + view.getWidth() + "x" + view.getHeight()
                + " on " + window.getWidth() + "x" + window.getHeight() + ")", at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
    }
}
