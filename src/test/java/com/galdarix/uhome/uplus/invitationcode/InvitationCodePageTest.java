package com.galdarix.uhome.uplus.invitationcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.uplus.base.TestPreferences;
import com.galdarix.uhome.uplus.invitationcode.presentation.invitationcode.InvitationCodeActivity;
import com.galdarix.uhome.uplus.main.R;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.Account;
import com.galdarix.uhome.uplus.user.domain.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Invitation codes: the page asks the app server for the signed-in user's code and the code they were invited with;
 * once invited, the convert button goes; a refused answer leaves nothing to share.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitationCodePageTest {
    private StandInCloudServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new StandInCloudServer().start();
        System.setProperty(ApiServer.PROPERTY_LOCAL_SERVER, server.getBaseUrl());
        ApiServer.setDefaultConfig("appId", "uplus-local");
        ApiServer.setDefaultConfig("appKey", "uplus-local");
        TestPreferences.initialize(app);
        try {
            // UpCloud can be initialized only once per process; a second call throws
            // IllegalStateException, which is ignored here.
            UpCloud.getInitializer().setContext(app).initialize(() -> "client-1");
        } catch (IllegalStateException alreadyInitialized) {
            // another test of this run started UpCloud already
        }
        // The signed-in user's id, "u7", becomes part of the request path the server answers.
        UserInjection.provideUserDataSource().setUser(new User(new Account("u7", null, null, null)));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ApiServer.PROPERTY_LOCAL_SERVER);
        server.stop();
    }

    /**
     * The reply arrives on another thread, so the main looper is idled and the view checked up to
     * 100 times, 50 ms apart (about 5 seconds). Polling stops once the view is disabled
     * (untilEmpty) or its text is non-empty. The page is returned even if it never gets there, and
     * the assertions then report the failure.
     */
    private static InvitationCodeActivity openAndWait(int viewId, boolean untilEmpty) throws InterruptedException {
        InvitationCodeActivity page = Robolectric.buildActivity(InvitationCodeActivity.class).setup().get();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View view = page.findViewById(viewId);
            if (untilEmpty ? !view.isEnabled() : ((TextView) view).length() > 0) {
                break;
            }
            Thread.sleep(50);
        }
        return page;
    }

    @Test
    public void pageShowsTheCodesFromTheAppServer() throws Exception {
        // Both codes are present, and a non-empty fromCode means the user was already invited.
        server.answer("invite/u7/getInviteCode", "{\"inviteCode\":\"AB12\",\"fromCode\":\"CD34\",\"message\":\"m\"}");
        InvitationCodeActivity page = openAndWait(R.id.invitation_code_mine, false);

        assertEquals("AB12", ((TextView) page.findViewById(R.id.invitation_code_mine)).getText().toString());
        assertEquals("CD34", ((TextView) page.findViewById(R.id.invitation_code_from)).getText().toString());
        // The convert button is removed from the layout (GONE), not just hidden.
        assertEquals(View.GONE, page.findViewById(R.id.invitation_code_convert).getVisibility());
    }

    @Test
    public void refusedAnswerDisablesSharing() throws Exception {
        // answerRaw gives this body as the reply: a non-success retCode with no codes in it.
        server.answerRaw("invite/u7/getInviteCode", "{\"retCode\":\"10001\",\"retInfo\":\"no\"}");
        // Waiting on one share button to become disabled is enough; all three are then checked.
        InvitationCodeActivity page = openAndWait(R.id.invitation_code_share_wechat, true);

        assertFalse(page.findViewById(R.id.invitation_code_share_weibo).isEnabled());
        assertFalse(page.findViewById(R.id.invitation_code_share_wechat).isEnabled());
        assertFalse(page.findViewById(R.id.invitation_code_share_circle).isEnabled());
    }
}
