/*
 * Directs ApiServer to a local HTTP server, asks IMGroupManager for group details and checks the
 * callback's group name, the group cache keyed by group number and the request path. The first
 * test answers a group of type 1, which must be cached under "n1". It also answers a group of type
 * 0, which must reach the callback but not the cache. The second test stops the server before
 * calling ImServiceManager directly, so the request cannot connect and must end in onFailure. Both
 * tests share the loaded list and the waitForAnswers polling of the main looper.
 */
package com.galdarix.uhome.uplus.community.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.uplus.community.bean.HDError;
import com.galdarix.uhome.uplus.community.bean.ResultHandler;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupDetailsResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Group details come from the group IM server; only groups of a type other than 0 join the group cache. */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailsTest {
    private StandInCloudServer server;
    /**
     * Each callback appends one entry, and waitForAnswers compares the list's size with the number
     * of answers expected.
     */
    private final List<String> loaded = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StandInCloudServer().start();
        // tearDown clears this property again, so the address of a stopped server does not carry
        // over into later tests.
        System.setProperty(ApiServer.PROPERTY_LOCAL_SERVER, server.getBaseUrl());
        ApiServer.setDefaultConfig("appId", "uplus-local");
        ApiServer.setDefaultConfig("appKey", "uplus-local");
        try {
            UpCloud.getInitializer().setContext(RuntimeEnvironment.getApplication()).initialize(() -> "client-1");
        } catch (IllegalStateException alreadyInitialized) {
            // another test of this run started UpCloud already
        }
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ApiServer.PROPERTY_LOCAL_SERVER);
        server.stop();
    }

    /**
     * Up to 500 rounds of a 10 ms sleep followed by a main-looper idle, about 5 s in all, stopping
     * early once count entries are loaded; a timeout only shows up as a failed assertion
     * afterwards.
     */
    private void waitForAnswers(int count) throws InterruptedException {
        for (int i = 0; i < 500 && loaded.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void detailsOfAGroupAreCachedUnderItsNumberAndType0IsNot() throws Exception {
        IMGroupManager manager = IMGroupManager.getInstance(RuntimeEnvironment.getApplication());

        // A type 1 group with groupNo n1, which the manager should keep under that number.
        server.answer("groups/g1", "{\"groupId\":\"g1\",\"groupNo\":\"n1\",\"groupName\":\"Cooks\",\"type\":1,\"maxusers\":50}");
        // The group id is used in the request path and the group number n1 in the cache; the
        // lambda records the name the callback receives.
        manager.getGroupDetailsForServer("g1", "n1", result -> loaded.add(result.getGroupName()));
        waitForAnswers(1);
        assertEquals("Cooks", loaded.get(0));
        // getGroupName("n1") returning "Cooks" shows that the manager kept the details under the
        // group number, not only handed them to the callback.
        assertEquals("Cooks", manager.getGroupName("n1"));
        // The request must go to /UplusIm/groups/ followed by the group id.
        assertTrue(server.getRequests().get(server.getRequests().size() - 1).endsWith("/UplusIm/groups/g1"));

        server.answer("groups/g0", "{\"groupId\":\"g0\",\"groupNo\":\"n0\",\"groupName\":\"Staff\",\"type\":0}");
        // The type 0 group still comes back through the callback, as loaded.get(1) shows below.
        manager.getGroupDetailsForServer("g0", "n0", result -> loaded.add(result.getGroupName()));
        waitForAnswers(2);
        assertEquals("Staff", loaded.get(1));
        // getGroup returns null for n0 because a group of type 0 is not kept in the cache.
        assertNull(manager.getGroup("n0"));
    }

    @Test
    public void aDetailsRequestThatCannotReachTheServerEndsInOnFailure() throws Exception {
        // Stopping the server before the call makes the request fail to connect.
        server.stop();
        ImServiceManager.getInstance(RuntimeEnvironment.getApplication()).getGroupDetails("g2", new ResultHandler<GroupDetailsResult>() {
            @Override
            public void onSuccess(GroupDetailsResult result) {
                loaded.add("success");
            }

            @Override
            public void onFailure(HDError e, GroupDetailsResult result) {
                loaded.add("failure");
            }
        });
        waitForAnswers(1);
        // The whole list is compared, so an onSuccess call arriving before the check, alone or
        // with onFailure, fails the test.
        assertEquals("[failure]", loaded.toString());
    }
}
