package com.galdarix.uhome.uplus;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The launcher's privacy dialog, as a new user meets it: its texts, and declining it into guest mode. */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class PrivacyDialogTest {

    private static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void theDialogShowsTheConfiguredTitleAndTextWithTheAgreementLink() {
        NewUser.launch();
        List<String> texts = texts(ShadowDialog.getLatestDialog());

        assertEquals("用户协议与隐私政策", texts.get(0));
        assertTrue(texts.get(1), texts.get(1).contains("file:///android_asset/protocol_new_20150707_1430.htm"));
    }

    @Test
    public void decliningTwiceEntersTheHomePageAsAGuest() {
        NewUser.launch();
        NewUser.tap("不同意");
        List<String> retention = texts(ShadowDialog.getLatestDialog());
        NewUser.tap("不同意");

        assertEquals("温馨提示", retention.get(0));
        assertEquals(NewUser.MAIN, NewUser.home("不同意").getClass().getName());
    }
}
