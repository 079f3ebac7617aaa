/*
 * Launches the app as a new user and checks its privacy dialog: the title and text, and that
 * tapping the agreement name in the text opens the agreement in CommonWebActivity. It also checks
 * that declining twice reaches the home page as a guest, and that a guest sent to an address with
 * checkGuestMode=1 gets the guest page carrying that address. The helper texts() reads every
 * TextView in the dialog's window in tree order, so each test picks the title and the body by
 * their index.
 */
package com.galdarix.uhome.uplus;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import com.galdarix.uhome.upprivacy.CommonWebActivity;
import com.galdarix.uhome.vdn.VirtualDomain;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's privacy dialog, as a new user meets it: its texts and agreement link, and declining it into guest mode. */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class PrivacyDialogTest {

    /**
     * Index 0 of the list is the first TextView met in a depth-first walk of the window, which the
     * tests take as the title, and index 1 is the next.
     */
    private static List<CharSequence> texts(Dialog dialog) {
        List<CharSequence> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Visits children by ascending index before moving on, so the order follows the layout tree. A
     * view that is neither a TextView nor a ViewGroup adds nothing.
     */
    private static void collect(View view, List<CharSequence> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void theDialogShowsTheConfiguredTitleAndTextWithTheAgreementLink() {
        NewUser.launch();
        List<CharSequence> texts = texts(ShadowDialog.getLatestDialog());
        // The body is cast to Spanned because its agreement link is a span in the text; a plain
        // String body would throw ClassCastException here.
        Spanned content = (Spanned) texts.get(1);
        int name = content.toString().indexOf("《用户协议》");
        // getSpans(name, name) returns the spans covering the name's first character; clicking the
        // first ClickableSpan with no view stands for a tap on the name.
        content.getSpans(name, name, ClickableSpan.class)[0].onClick(null);
        // getNextStartedActivity takes the intent the click started off Robolectric's queue of
        // started activities.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        assertEquals("用户协议与隐私政策", texts.get(0));
        // The body's own text is the failure message, so a failure shows what the dialog
        // displayed.
        assertFalse(content.toString(), content.toString().contains("file:"));
        assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("file:///android_asset/protocol_new_20150707_1430.htm", page.getStringExtra("url"));
    }

    @Test
    public void decliningTwiceEntersTheHomePageAsAGuest() {
        NewUser.launch();
        NewUser.tap("不同意");
        // The retention dialog is read before the second tap, while it is still the latest dialog.
        List<CharSequence> retention = texts(ShadowDialog.getLatestDialog());
        NewUser.tap("不同意");

        assertEquals("温馨提示", retention.get(0));
        assertEquals(NewUser.MAIN, NewUser.home("不同意").getClass().getName());
    }

    @Test
    public void aGuestOpeningAPageThatChecksForGuestsGetsTheGuestPageWithTheTarget() {
        NewUser.launch();
        NewUser.tap("不同意");
        NewUser.tap("不同意");
        NewUser.home("不同意");
        // the address the XiaoU float sends a user who is not signed in to
        VirtualDomain.getInstance().goToPage("mpaas://usercenter?checkGuestMode=1");
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The page URL travels in the "url" extra, and is parsed so its path and query can be
        // checked separately.
        Uri url = Uri.parse(page.getStringExtra("url"));

        assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("/upprivacy/guest.html", url.getPath());
        // targetUrl holds the requested address Base64-encoded with the URL-safe alphabet, so
        // decoding it must give back the exact address passed to goToPage.
        assertEquals("mpaas://usercenter?checkGuestMode=1",
                new String(Base64.decode(url.getQueryParameter("targetUrl"), Base64.URL_SAFE)));
    }
}
