package com.galdarix.uhome.uplus.business.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.StartRunner;
import com.galdarix.uhome.uplus.ui.activity.GroupsGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A signed-in new user opens the community, then its family circle: their requests (the older engine's HTTP client)
 * reach the local cloud.
 */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class CommunityNewUserTest {

    @Test
    public void communityRequestsReachTheLocalServer() {
        NewUser.agree();
        NewUser.signIn(NewUser.cloud());

        // the action the group pages open the community with
        Activity community = NewUser.open(new Intent("com.galdarix.uhome.uplus.community.CommunityMainActivity"));
        NewUser.idle(1000);
        community.findViewById(R.id.id_community_top_family).performClick();
        NewUser.next();
        NewUser.idle(1000);

        String requests = String.valueOf(NewUser.cloud().getRequests());
        assertTrue(requests, requests.contains("/UplusIm/communities/"));
        assertTrue(requests, requests.contains("/api/homegroups/"));
    }

    @Test
    public void aTappedGroupSquareCategoryOpensItsGroups() {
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
        NewUser.tap("美食");

        Intent groups = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.galdarix.uhome.uplus.ui.activity.GroupsSquareSearchActivity", groups.getComponent().getClassName());
        assertEquals("C1", groups.getStringExtra("groupId"));
    }

    @Test
    public void theGroupChatGuideTurnsItsPageAndClosesByTouch() {
        NewUser.agree();
        NewUser.signIn(NewUser.cloud());
        // the intent a group chat sends on its first visit (IMCozeActivity.showTipsView)
        Activity guide = NewUser.open(new Intent(RuntimeEnvironment.getApplication(), GroupsGuideActivity.class)
                .putExtra("tips_type", 1));
        assertFalse(guide.findViewById(R.id.group_guide_know).isShown()); // page two waits for next
        NewUser.tap(guide.findViewById(R.id.group_guide_next));
        assertTrue(guide.findViewById(R.id.group_guide_know).isShown());
        NewUser.tap(guide.findViewById(R.id.group_guide_know));
        assertTrue(guide.isFinishing());
    }
}
