package com.galdarix.uhome.uplus.smartscene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alipay.mobile.framework.quinoxless.QuinoxlessApplication;
import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.StartRunner;
import com.galdarix.uhome.uplus.smartscene.presentation.list.SceneListActivity;
import com.galdarix.uhome.uplus.smartscene.presentation.rule.RuleActivity;
import com.galdarix.uhome.vdn.VirtualDomain;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The scene list's cards take a finger: a card's title shows its rules, and a rule opens the rule page. */
@RunWith(StartRunner.class)
@Config(application = QuinoxlessApplication.class)
public class SceneCardsByTouchTest {

    @Test
    public void aCardsTitleShowsItsRulesAndARuleOpensTheRulePage() {
        openSceneList("{\"list\":["
                + "{\"id\":\"s1\",\"sceneName\":\"回家模式\",\"sceneDesc\":\"到家后开灯\",\"rules\":[{\"id\":\"r1\",\"rule\":\"回家开灯\"}]},"
                + "{\"id\":\"s2\",\"sceneName\":\"离家模式\",\"sceneDesc\":\"离家后关灯\",\"rules\":[{\"id\":\"r2\",\"rule\":\"离家关灯\"}]}]}");
        NewUser.tap("回家模式");
        NewUser.idle(500);
        NewUser.tap("回家开灯"); // fails with "no view shows" while the card stays closed

        Intent rule = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(rule), rule != null && RuleActivity.class.getName().equals(rule.getComponent().getClassName()));
        assertEquals("s1", rule.getStringExtra("scene_id"));
        assertEquals("r1", rule.getStringExtra("rule_id"));
    }

    @Test
    public void aFamilyWithNoScenesShowsTheNoScenesWords() {
        Activity page = openSceneList("{\"list\":[]}");

        String words = page.getString(R.string.label_no_scenes);
        ArrayList<View> views = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(views, words, View.FIND_VIEWS_WITH_TEXT);
        boolean shown = false;
        for (View view : views) {
            shown |= view.isShown();
        }
        assertTrue("no view shows " + words, shown); // fails while tv_no_data has no words
    }

    /** Signs a new user in, whose family's scene list the stand-in cloud answers with {@code scenes}, and opens the list page. */
    private static Activity openSceneList(String scenes) {
        StandInCloudServer cloud = NewUser.cloud();
        cloud.answer("scene/listByFamily", scenes);
        cloud.answer("device/v3.0/devices", "{\"deviceinfos\":[]}"); // a new user's devices: none yet
        NewUser.agree();
        NewUser.signIn(cloud);

        VirtualDomain.getInstance().goToPage("native://" + SceneListActivity.class.getName() + "?familyId=F1");
        Activity page = NewUser.next();
        NewUser.idle(1000);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the pages the list started by itself (its first-visit page)
        }
        return page;
    }
}
