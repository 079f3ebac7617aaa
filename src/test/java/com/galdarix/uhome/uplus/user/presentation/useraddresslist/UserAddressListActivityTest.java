/*
 * Verifies that the address list page fills its list from the address response of a local server
 * started by StandInCloudServer, and that it puts the default address first. The server's base URL
 * is placed in the upcloud.server system property before the page is built. The test then pumps
 * the main looper until the adapter holds two rows, and the finally block clears the property and
 * stops the server.
 */
package com.galdarix.uhome.uplus.user.presentation.useraddresslist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.user.domain.model.AddressInfo;
import com.galdarix.user.center.UserCenterConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The address list page shows the user's addresses from the user center, the default one first. */
@RunWith(RobolectricTestRunner.class)
public class UserAddressListActivityTest {

    @Test
    public void userCenterAddressesAreListedDefaultFirst() throws Exception {
        StandInCloudServer server = new StandInCloudServer().start();
        // This is set before buildActivity, because the page's load begins during setup().
        // Clearing it in finally keeps other tests from pointing at a stopped server.
        System.setProperty("upcloud.server", server.getBaseUrl());
        try {
            UserCenterConfig.getInstance().setDomain("https://uc.example");
            // The response lists id 1 (is_default 0) before id 2 (is_default 1). A first row of B
            // therefore shows that the page reorders by the default flag instead of keeping the
            // server's order.
            server.answerRaw("/v1/userAddress", "{\"data\":["
                    + "{\"id\":1,\"receiver_name\":\"A\",\"is_default\":0,\"address\":{\"line1\":\"Road 1\"}},"
                    + "{\"id\":2,\"receiver_name\":\"B\",\"is_default\":1,\"address\":{\"line1\":\"Road 2\"}}]}");
            UserAddressListActivity page = Robolectric.buildActivity(UserAddressListActivity.class).setup().get();
            ListView list = page.findViewById(R.id.lv_addr);
            // The loop runs at most 300 rounds of a 10 ms sleep plus a looper idle, so about 3 s,
            // and stops early once both rows are in. Each idle runs the work posted back to the
            // main thread.
            for (int i = 0; i < 300 && list.getAdapter().getCount() < 2; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals(2, list.getAdapter().getCount());
            AddressInfo first = (AddressInfo) list.getAdapter().getItem(0);
            assertEquals("B", first.getName());
            assertEquals("Road 2", first.getAddress());
            // The numeric id 2 in the JSON is read back as the string "2".
            assertEquals("2", first.getId());
        } finally {
            System.clearProperty("upcloud.server");
            server.stop();
        }
    }
}
