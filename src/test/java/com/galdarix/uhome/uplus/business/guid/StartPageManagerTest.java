/*
 * Checks that the start-page manager replaces stored pages with the server's answer. A page is
 * stored for the app's channel, and the server is told to answer with a page entry that can't be
 * read. After a fetch, the stored list for that channel must be empty. The server's base URL
 * reaches the API layer through a system property, set before and cleared after each test.
 */
package com.galdarix.uhome.uplus.business.guid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.uplus.business.database.StartPageDao;
import com.galdarix.uhome.uplus.data.StartPage;
import com.galdarix.uhome.uplus.util.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start pages fetched from the app server replace the stored ones. */
@RunWith(RobolectricTestRunner.class)
public class StartPageManagerTest {
    private StandInCloudServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInCloudServer().start();
        System.setProperty(ApiServer.PROPERTY_LOCAL_SERVER, server.getBaseUrl());
    }

    @After
    public void tearDown() throws Exception {
        // Cleared so later tests in the same JVM don't reach a stopped server.
        System.clearProperty(ApiServer.PROPERTY_LOCAL_SERVER);
        server.stop();
    }

    @Test
    public void okAnswerWithoutStartPageClearsTheStoredPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartPage.PageInfo old = new StartPage.PageInfo();
        old.setType("A");
        old.setImageUrl("http://img/old.png");
        // Stored under the same channel the later select queries, so the page is found before the
        // fetch and its removal can be seen.
        old.setChannel(CommonUtils.getChannel(app));
        StartPageDao dao = new StartPageDao(app);
        dao.insert(old);
        // The page entry can't be read, so the protocol answers OK with no result.
        server.answer("/appserver/startpages", "{\"pages\":[null]}");

        StartPageManager.getInstance().init(app);
        StartPageManager.getInstance().fetchStartPageFromServer();
        // Polls up to 100 rounds of 50 ms, idling the main looper so work posted there runs. It
        // stops as soon as the channel's list is empty. The assert after the loop fails if the
        // list never empties.
        for (int i = 0; i < 100 && !dao.select(CommonUtils.getChannel(app)).getPageList().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(dao.select(CommonUtils.getChannel(app)).getPageList().isEmpty());
    }
}
