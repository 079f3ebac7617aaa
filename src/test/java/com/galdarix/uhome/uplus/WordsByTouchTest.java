/*
 * Runs each test as a signed-in new user on a 360 by 640 dp window and uses dialog buttons by the
 * words they show, checking that each dialog closes and leaves its effect. The scene test also
 * checks that every action row of the run dialog is inside the visible window. find() searches a
 * view tree depth-first for the first TextView with an exact text, and message() builds one action
 * result of the scene answer.
 */
package com.galdarix.uhome.uplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarix.uhome.vdn.VirtualDomain;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Dialog buttons that showed no word, used by touch on a phone-sized window as a new user: the
 * scene run dialog and the bind finish page's rename dialog (the not-joined dialog's is in DeviceMiscJobsTest).
 */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class, qualifiers = "w360dp-h640dp")
public class WordsByTouchTest {

    /**
     * Privacy is agreed before sign-in; each test starts from this signed-in state.
     */
    private static void signedIn() {
        NewUser.agree();
        NewUser.signIn(NewUser.cloud());
    }

    /**
     * The text is put into the JSON as it is, without escaping, so it must contain no quote or
     * backslash.
     */
    private static String message(String text) {
        return "{\"code\":\"00000\",\"param\":{\"type\":\"NewMessagePush\",\"newMessage\":{\"msgContent\":\"" + text + "\"}}}";
    }

    /**
     * Returns the first exact match in depth-first, child-index order, or null when no TextView in
     * the tree shows that text.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theSceneRunDialogShowsEachActionAndItsOkClosesIt() {
        signedIn();
        // Three action results, each a push message whose msgContent is the row text the test then
        // looks for.
        NewUser.cloud().answer("scene/v1/start/info", "{\"sceneId\":\"S1\",\"sceneName\":\"回家\",\"operationStatus\":true,"
                + "\"actionResultList\":[" + message("灯已打开") + "," + message("窗帘已拉开") + "," + message("空调已开启") + "]}");
        VirtualDomain.getInstance().goToPage("https://appserver.example/app/scene/index.html?tab=triggerManual"
                + "&familyId=F1&sceneId=S1&sequenceId=Q1");
        Activity run = NewUser.next();
        NewUser.idle(1500);
        // The dialog is looked up by its tag in the platform FragmentManager, not the support one.
        DialogFragment dialog = (DialogFragment) run.getFragmentManager().findFragmentByTag("homeExecuteDialog");
        assertNotNull(dialog);
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); // a frame lays the dialog out

        View window = dialog.getDialog().getWindow().getDecorView();
        for (String action : new String[] {"灯已打开", "窗帘已拉开", "空调已开启"}) {
            TextView row = find(window, action);
            assertNotNull(action + " has no row", row);
            // isShown needs the row and all its parents visible, and getGlobalVisibleRect is false
            // when the row lies wholly outside the window, so a row pushed off a phone-sized
            // screen fails.
            assertTrue(action + " is off the dialog", row.isShown() && row.getGlobalVisibleRect(new Rect()));
        }
        NewUser.tap(run.getString(R.string.label_ok));

        // Passes when the fragment has dropped its dialog or the dialog is no longer showing.
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
        // The OK button also finishes the scene page itself.
        assertTrue(run.isFinishing());
    }

    @Test
    public void theBindFinishPagesRenameDialogSavesTheTypedName() {
        signedIn();
        VirtualDomain.getInstance().goToPage("https://app.example/app/bind/bindfinish.html");
        Activity finish = NewUser.next();
        NewUser.idle(500);
        // Tapping the name area opens the rename dialog, which is then the latest dialog
        // Robolectric has seen.
        NewUser.tap(finish.findViewById(R.id.layout_finish_name));
        Dialog rename = ShadowDialog.getLatestDialog();
        ((TextView) rename.findViewById(R.id.et_device_value)).setText("书房冰箱");

        NewUser.tap(finish.getString(R.string.save));
        NewUser.idle(1000);
        assertFalse(rename.isShowing());
        // The typed name must now be the one the finish page shows.
        assertEquals("书房冰箱", ((TextView) finish.findViewById(R.id.device_name)).getText().toString());
    }

    @Test
    public void theScanPagesFindTheCodeTipSaysIKnowAndItClosesTheTip() {
        // Camera permission is granted before the app starts, so the scan page runs with it
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        signedIn();
        VirtualDomain.getInstance().goToPage("https://app.example/app/bind/bindhome.html");
        Activity home = NewUser.next();
        NewUser.idle(1500);
        NewUser.tap(home.getString(R.string.label_scan_the_code));
        Activity scan = NewUser.next();
        NewUser.idle(1000);
        NewUser.tap(scan.getString(R.string.label_can_t_find_the_code));
        // The tip is the latest dialog right after the tap, and must be showing before its button
        // is pressed.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        NewUser.tap(scan.getString(R.string.i_know));
        // The same dialog object is checked, so the test proves this tip closed rather than
        // another dialog.
        assertFalse(tip.isShowing());
    }
}
