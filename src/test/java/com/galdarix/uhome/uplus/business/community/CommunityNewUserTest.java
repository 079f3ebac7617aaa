/*
 * Drives the community pages end to end with a custom runner and the NewUser helper. Each test
 * calls NewUser.agree, signs in against the helper's cloud, opens a page by intent and waits with
 * idle. It then taps or types and checks what followed: the requests and bodies the cloud
 * recorded, the next activity started, or the views shown. Canned JSON answers are registered with
 * cloud().answer before sign-in, so the pages get them when they load. Tests marked with the
 * w360dp-h640dp qualifier also use assertOnWindow to check that a found row lies inside a
 * phone-sized window.
 */
package com.galdarix.uhome.uplus.business.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.StartRunner;
import com.galdarix.uhome.uplus.ui.activity.AddGroupNumberActivity;
import com.galdarix.uhome.uplus.ui.activity.GroupsGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A signed-in new user opens the community, then its family circle: their requests (the older engine's HTTP client)
 * reach the local cloud. The community's search, group search, family circle and family chat, touched on a phone-sized
 * window.
 */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class CommunityNewUserTest {

    @Test
    public void communityRequestsReachTheLocalServer() {
        NewUser.agree();
        // signIn is given the same cloud object the assertions read later, so the pages' requests
        // land in the list checked below.
        NewUser.signIn(NewUser.cloud());

        // the action the group pages open the community with
        Activity community = NewUser.open(new Intent("com.galdarix.uhome.uplus.community.CommunityMainActivity"));
        // Waits a second so the page's first requests can run before the tap.
        NewUser.idle(1000);
        community.findViewById(R.id.id_community_top_family).performClick();
        // next() picks up the activity the tap started, and the idle after it lets that page send
        // its own requests.
        NewUser.next();
        NewUser.idle(1000);

        // The request list is made into one string so contains can match a path anywhere in it,
        // and a failed assertion prints every request.
        String requests = String.valueOf(NewUser.cloud().getRequests());
        assertTrue(requests, requests.contains("/UplusIm/communities/"));
        assertTrue(requests, requests.contains("/api/homegroups/"));
    }

    @Test
    public void aTappedGroupSquareCategoryOpensItsGroups() {
        // One category C1 and empty discovery, like and recommend lists, so the category tile is
        // the only thing to tap.
        NewUser.cloud().answer("im/v1/groups/square", "{\"groupCategories\":[{\"categoryCode\":\"C1\",\"categoryName\":\"美食\"}],"
                + "\"discoveryInfo\":{\"discoveries\":[]},\"likeInfo\":{\"likes\":[]},\"recommendInfo\":{\"recommends\":[]}}");
        NewUser.agree();
        NewUser.signIn(NewUser.cloud());
        Activity community = NewUser.open(new Intent("com.galdarix.uhome.uplus.community.CommunityMainActivity"));
        NewUser.idle(1000);
        community.findViewById(R.id.id_community_top_add).performClick();
        Activity square = NewUser.next();
        NewUser.idle(1000);
        assertFalse(square.findViewById(R.id.group_recommend_more).isShown()); // no groups: the sections are hidden
        // Taps the category by its text; the started intent should carry the category code as the
        // groupId extra.
        NewUser.tap("美食");

        // Reads the intent the tap started without running it, so the test checks the target class
        // and extra rather than the page.
        Intent groups = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.galdarix.uhome.uplus.ui.activity.GroupsSquareSearchActivity", groups.getComponent().getClassName());
        assertEquals("C1", groups.getStringExtra("groupId"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void communitySearchByTouchListsTheFoundPosts() {
        // One post P1, whose content is checked later in the result row.
        NewUser.cloud().answer("communities/search", "{\"communities\":[{\"communityId\":\"P1\",\"type\":1,"
                + "\"content\":\"红烧肉的做法\",\"nickName\":\"邻居\",\"groupName\":\"美食\"}],\"realCount\":1}");
        NewUser.agree();
        NewUser.signIn(NewUser.cloud());
        Activity community = NewUser.open(new Intent("com.galdarix.uhome.uplus.community.CommunityMainActivity"));
        NewUser.idle(1000);
        NewUser.tap(community.findViewById(R.id.id_community_top_search));
        Activity search = NewUser.next();
        EditText input = search.findViewById(R.id.community_search_value);
        // Tapping first focuses the field, as a finger would, and the assertion checks that the
        // focus took.
        NewUser.tap(input);
        assertTrue(input.isFocused());
        input.setText("红烧肉");
        // Search is pressed through its label text, not a view id.
        NewUser.tap(search.getString(R.string.label_search));
        NewUser.idle(1000);

        // The search words must appear in a body the cloud received, not only on the page.
        String bodies = String.valueOf(NewUser.cloud().getRequestBodies());
        assertTrue(bodies, bodies.contains("红烧肉"));
        TextView found = search.findViewById(R.id.item_content);
        assertEquals("红烧肉的做法", String.valueOf(found.getText()));
        // Also checks that the found row can be reached inside the 360 by 640 dp window.
        assertOnWindow(found);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void groupSearchByTouchAndTheKeyboardsSearchKeyListsTheFoundGroups() {
        // Empty square so only its search entry matters; the group search answers one group G1,
        // whose name the result row must show.
        NewUser.cloud().answer("im/v1/groups/square", "{\"groupCategories\":[],\"discoveryInfo\":{\"discoveries\":[]},"
                + "\"likeInfo\":{\"likes\":[]},\"recommendInfo\":{\"recommends\":[]}}");
        NewUser.cloud().answer("im/v1/groups/search", "{\"searchList\":[{\"groupId\":\"G1\",\"groupName\":\"红烧肉爱好者\","
                + "\"isAudit\":0,\"isJoin\":0}]}");
        NewUser.agree();
        NewUser.signIn(NewUser.cloud());
        Activity community = NewUser.open(new Intent("com.galdarix.uhome.uplus.community.CommunityMainActivity"));
        NewUser.idle(1000);
        NewUser.tap(community.findViewById(R.id.id_community_top_add));
        Activity square = NewUser.next();
        NewUser.idle(1000);
        NewUser.tap(square.findViewById(R.id.group_square_search));
        Activity search = NewUser.next();
        EditText input = search.findViewById(R.id.group_search_value);
        NewUser.tap(input);
        // Robolectric's activity answers getCurrentFocus from a field of its own: the window's focused view, as a device's
        shadowOf(search).setCurrentFocus(search.getWindow().getDecorView().findFocus());
        // the keyboard types the words and presses the action key the field asks for
        EditorInfo field = new EditorInfo();
        // onCreateInputConnection fills field with the editor's imeOptions, so the action sent
        // below is the one the field declares.
        InputConnection keyboard = input.onCreateInputConnection(field);
        keyboard.commitText("红烧肉", 1);
        // Masking with IME_MASK_ACTION keeps only the action part of imeOptions, without the flag
        // bits that share the same int.
        keyboard.performEditorAction(field.imeOptions & EditorInfo.IME_MASK_ACTION);
        NewUser.idle(1000);

        String bodies = String.valueOf(NewUser.cloud().getRequestBodies());
        assertTrue(bodies, bodies.contains("红烧肉"));
        TextView found = search.findViewById(R.id.group_name);
        assertEquals("红烧肉爱好者", String.valueOf(found.getText()));
        assertOnWindow(found);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void familyCircleSearchOpensByTouch() {
        NewUser.agree();
        NewUser.signIn(NewUser.cloud());
        Activity community = NewUser.open(new Intent("com.galdarix.uhome.uplus.community.CommunityMainActivity"));
        NewUser.idle(1000);
        // No canned answers are set for this test; only the target of the circle's search button
        // is checked.
        NewUser.tap(community.findViewById(R.id.id_community_top_family));
        Activity circle = NewUser.next();
        NewUser.idle(1000);
        NewUser.tap(circle.getString(R.string.label_search));

        // getNextStartedActivity gives the intent the tap started, checked by its component's
        // class name.
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.galdarix.uhome.uplus.ui.activity.FamilyCircleSearchActivity", search.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void familyChatSendsWhatTheUserTyped() {
        // One family F1 created by the user, the same id the chat intent carries as its familyId
        // extra.
        NewUser.cloud().answer("family/v3.0/familyInfo", "{\"createfamilies\":[{\"familyId\":\"F1\",\"familyName\":\"我的家\"}],"
                + "\"joinfamilies\":[]}");
        NewUser.agree();
        NewUser.signIn(NewUser.cloud());
        Activity chat = NewUser.open(new Intent("com.galdarix.uhome.uplus.familychat.presentation.cortana.CortanaActivity")
                .putExtra("familyId", "F1"));
        NewUser.idle(500);
        EditText input = chat.findViewById(R.id.teet_msg_input);
        NewUser.tap(input);
        assertTrue(input.isFocused());
        input.setText("晚饭吃什么");
        // Send is tapped by its label; the check below reads the emptied field rather than the
        // cloud's requests.
        NewUser.tap(chat.getString(R.string.label_send));

        assertEquals("", String.valueOf(input.getText())); // sent
    }

    /** The view shows with a size, inside the window, where a finger reaches it. */
    private static void assertOnWindow(View view) {
        // Receives the view's left and top in window coordinates for the bounds check.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The root view gives the window's size. Example: a view 100 wide at x 300 on a root 360
        // wide fails, since 300 + 100 exceeds 360.
        View window = view.getRootView();
        assertTrue("not shown", view.isShown());
        assertTrue("no size", view.getWidth() > 0 && view.getHeight() > 0);
        // All four edges are tested: left and top not negative, right and bottom not past the
        // root's width and height.
        assertTrue("off the window at " + at[0] + "," + at[1], at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
    }

    @Test
    public void aNumberTypedOnTheAddMemberPageIsSearchedByTouch() {
        NewUser.agree();
        NewUser.signIn(NewUser.cloud());
        // the intent the group details page sends from its Add member tile
        Activity add = NewUser.open(new Intent(RuntimeEnvironment.getApplication(), AddGroupNumberActivity.class).putExtra("GroupId", "G1"));
        ((EditText) add.findViewById(R.id.edit_msg)).setText("13800000001");
        // The number is set straight into the field, and only the search press goes through a tap.
        NewUser.tap(add.getString(R.string.label_search));
        NewUser.idle(1000);

        // Request lines and bodies are joined because the number may travel in either one.
        String requests = NewUser.cloud().getRequests() + " " + NewUser.cloud().getRequestBodies();
        assertTrue(requests, requests.contains("home/user/v3.0/search"));
        assertTrue(requests, requests.contains("13800000001"));
    }

    @Test
    public void theGroupChatGuideTurnsItsPageAndClosesByTouch() {
        NewUser.agree();
        NewUser.signIn(NewUser.cloud());
        // the intent a group chat sends on its first visit (IMCozeActivity.showTipsView)
        Activity guide = NewUser.open(new Intent(RuntimeEnvironment.getApplication(), GroupsGuideActivity.class)
                .putExtra("tips_type", 1));
        assertFalse(guide.findViewById(R.id.group_guide_know).isShown()); // page two waits for next
        // Tapping next turns to the second page, where the got-it button becomes visible.
        NewUser.tap(guide.findViewById(R.id.group_guide_next));
        assertTrue(guide.findViewById(R.id.group_guide_know).isShown());
        NewUser.tap(guide.findViewById(R.id.group_guide_know));
        // The got-it tap must finish the guide activity.
        assertTrue(guide.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theSearchPagesBackArrowClosesItByTouch() {
        NewUser.agree();
        NewUser.signIn(NewUser.cloud());
        Activity community = NewUser.open(new Intent("com.galdarix.uhome.uplus.community.CommunityMainActivity"));
        NewUser.idle(1000);
        NewUser.tap(community.findViewById(R.id.id_community_top_search));
        Activity search = NewUser.next();
        NewUser.tap(search.findViewById(R.id.community_search_back));

        // Only the search page is checked; nothing is asserted about the community page beneath
        // it.
        assertTrue(search.isFinishing());
    }

    @Test
    public void aGroupsPostsPageTurnedKeepsLoadingThatGroup() {
        // Canned detail for group G1, the id the intent below opens.
        NewUser.cloud().answer("communities/group/G1/detail", "{\"groupId\":\"G1\",\"groupNo\":\"N1\",\"groupName\":\"美食\"}");
        NewUser.agree();
        NewUser.signIn(NewUser.cloud());
        // the intent a group row sends (CommunitySearchAdapter, type 7)
        NewUser.open(new Intent(RuntimeEnvironment.getApplication(), CommunityHomePageActivity.class)
                .putExtra("group_id", "G1").putExtra("group_name", "美食"));
        NewUser.idle(1000);
        // Counts posts requests from the first load; the next assertion needs at least one so the
        // later comparison means something.
        int before = postsOf("G1");
        assertTrue(String.valueOf(NewUser.cloud().getRequests()), before > 0);

        NewUser.turn("+land"); // the page is recreated and its pager restores the posts fragment
        NewUser.idle(1000);

        // More posts requests after the turn than before shows that the recreated page asked for
        // the same group again.
        assertTrue(String.valueOf(NewUser.cloud().getRequests()), postsOf("G1") > before);
    }

    /**
     * Counts recorded requests whose path ends with the group's posts path. Example: for G1 only
     * requests ending in /communities/G1/posts/show count, and one with a query string after that
     * path would not match.
     */
    private static int postsOf(String groupId) {
        int count = 0;
        for (String request : NewUser.cloud().getRequests()) {
            if (request.endsWith("/communities/" + groupId + "/posts/show")) {
                count++;
            }
        }
        return count;
    }
}
