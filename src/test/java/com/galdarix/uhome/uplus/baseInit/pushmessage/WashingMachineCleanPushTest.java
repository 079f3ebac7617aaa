/*
 * Checks that both code paths that handle a washing machine clean push open the machine's detail
 * page through the VDN router. setUp rebuilds the VirtualDomain singleton and appends a launcher
 * that claims the same paths as DeviceDetailPageLauncher but records each page instead of starting
 * it; each test triggers one path and reads deviceId from the recorded page's query.
 */
package com.galdarix.uhome.uplus.baseInit.pushmessage;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.updevice.entity.impl.DeviceBaseInfo;
import com.galdarix.uhome.updevice.model.DeviceInfo;
import com.galdarix.uhome.uplus.devicemessage.devauthor.WashingMachineCleanReceiver;
import com.galdarix.uhome.uplus.updeviceinit.launcher.DeviceDetailPageLauncher;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The washing machine's clean push message (both the base module's and the device message module's receiver)
 * opens the machine's detail page, at the addresses the device layer's detail launcher handles.
 */
@RunWith(RobolectricTestRunner.class)
public class WashingMachineCleanPushTest {

    /**
     * Pages the recording launcher received, in order; each test instance starts with an empty
     * list.
     */
    private final List<Page> pages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // VirtualDomain is a singleton; clearing its instance field by reflection lets initialize
        // bind it to this test's application with no launchers left from earlier tests.
        Field vdn = VirtualDomain.class.getDeclaredField("instance");
        vdn.setAccessible(true);
        vdn.set(null, null);
        VirtualDomain.initialize(app);
        // Copying the real launcher's handled paths makes the recorder answer exactly the
        // addresses the detail page is opened at.
        Map<String, List<String>> paths = new DeviceDetailPageLauncher().getHandledPaths();
        VirtualDomain.getInstance().getSettings().appendPageLauncher(new PageLauncher() {
            public Map<String, List<String>> getHandledPaths() {
                return paths;
            }

            public void launchPage(Context context, Page page) {
                pages.add(page);
            }
        });
    }

    @Test
    public void cleanMessageOfTheBaseModuleOpensTheMachinesDetailPage() {
        // The base module's helper is handed the device directly; its id wm-1 should come back as
        // the deviceId query attribute.
        DeviceDetailHelper.launch(new DeviceInfo(new DeviceBaseInfo("haier-usdk", "wm-1")));

        assertEquals(1, pages.size());
        assertEquals("wm-1", pages.get(0).getUri().getQueryAttribute("deviceId"));
    }

    @Test
    public void cleanMessageOfTheDeviceMessageModuleOpensTheMachinesDetailPage() {
        // The device message receiver gets the push as JSON in the MESSAGE extra; the machine is
        // named by the mac param under body.extData.api.params, and wm-2 should reach the page as
        // deviceId.
        String message = "{\"msgId\":\"1\",\"msgName\":\"DEV_WASHING_MACHINE_CLEAN\",\"body\":{\"extData\":"
                + "{\"api\":{\"apiType\":\"open\",\"params\":{\"mac\":\"wm-2\"}}}}}";
        new WashingMachineCleanReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.galdarix.uhome.uplus.message.intent.NEW_MESSAGE").putExtra("MESSAGE", message));

        assertEquals(1, pages.size());
        assertEquals("wm-2", pages.get(0).getUri().getQueryAttribute("deviceId"));
    }
}
