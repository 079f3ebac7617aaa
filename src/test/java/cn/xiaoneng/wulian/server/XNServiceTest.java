/*
 * Starts the command service under Robolectric with a cmd extra and checks the chat SDK's global
 * uid. Command 10003 with uid and uname sets the uid, and a later start of the same service with
 * command 10004 clears it.
 */
package cn.xiaoneng.wulian.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import cn.xiaoneng.chatcore.GlobalParam;

/** The customer-service command service: the login command signs the visitor in, the logout command out. */
@RunWith(RobolectricTestRunner.class)
public class XNServiceTest {

    @Test
    public void loginAndLogoutCommandsReachTheChatSdk() {
        ServiceController<XNService> service = Robolectric.buildService(XNService.class,
                new Intent().putExtra("cmd", 10003).putExtra("uid", "visitor1").putExtra("uname", "V")).create().startCommand(0, 1);
        assertEquals("visitor1", GlobalParam.getInstance()._uid);

        // Reuses the same service with a new intent and start id 2.
        service.withIntent(new Intent().putExtra("cmd", 10004)).startCommand(0, 2);
        assertNull(GlobalParam.getInstance()._uid);
    }
}
