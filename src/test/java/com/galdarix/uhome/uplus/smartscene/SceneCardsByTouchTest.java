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
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.StartRunner;
import com.galdarix.uhome.uplus.smartscene.presentation.list.SceneListActivity;
import com.galdarix.uhome.uplus.smartscene.presentation.rule.RuleActivity;
import com.galdarix.uhome.vdn.VirtualDomain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The scene list takes a finger: a card's title shows its rules, a rule opens the rule page, and the family title drops its popup; a family without scenes shows the no-scenes words. */
@RunWith(StartRunner.class)
@Config(application = QuinoxlessApplication.class)
public class SceneCardsByTouchTest {

    @Test
    public void aCardsTitleShowsItsRulesAndARuleOpensTheRulePage() {
        Activity page = openSceneList("{\"list\":["
                + "{\"id\":\"s1\",\"sceneName\":\"回家模式\",\"sceneDesc\":\"到家后开灯\",\"rules\":[{\"id\":\"r1\",\"rule\":\"回家开灯\"}]},"
                + "{\"id\":\"s2\",\"sceneName\":\"离家模式\",\"sceneDesc\":\"离家后关灯\",\"rules\":[{\"id\":\"r2\",\"rule\":\"离家关灯\"}]}]}");
        NewUser.tap("回家模式");
        NewUser.idle(500);
        NewUser.tap("回家开灯"); // fails with "no view shows" while the card stays closed

        Intent rule = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(rule), rule != null && RuleActivity.class.getName().equals(rule.getComponent().getClassName()));
        assertEquals("s1", rule.getStringExtra("scene_id"));
        assertEquals("r1", rule.getStringExtra("rule_id"));

        // The family title stands above the list, and the family popup it drops down lies within the window.
        View title = page.findViewById(R.id.title_msg);
        View window = page.getWindow().getDecorView();
        int[] titleAt = new int[2], listAt = new int[2], popupAt = new int[2], windowAt = new int[2];
        title.getLocationInWindow(titleAt);
        page.findViewById(R.id.smart_scene_recycle_view).getLocationInWindow(listAt);
        assertTrue(titleAt[1] + title.getHeight() + " > " + listAt[1], titleAt[1] + title.getHeight() <= listAt[1]);
        NewUser.tap("我的家"); // the default family's name
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.getLocationOnScreen(popupAt);
        window.getLocationOnScreen(windowAt);
        assertTrue(popupAt[1] + popup.getHeight() + " > " + (windowAt[1] + window.getHeight()),
                popupAt[1] + popup.getHeight() <= windowAt[1] + window.getHeight());
    }

    @Test
    public void aFamilyWithNoScenesShowsTheNoScenesWords() {
        Activity page = openSceneList("{\"list\":[]}");

        String words = page.getString(R.string.label_no_scenes);
        assertTrue("no view shows " + words, NewUser.find(page.getWindow().getDecorView(), words) != null); // fails while tv_no_data has no words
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
