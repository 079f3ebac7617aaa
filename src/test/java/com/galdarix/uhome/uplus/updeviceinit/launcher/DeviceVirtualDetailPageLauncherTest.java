/*
 * Resets VirtualDomain's singleton before each case, then registers a recording launcher for the
 * mpaas scheme followed by DeviceVirtualDetailPageLauncher. It routes a VirtualDeviceDetailView
 * https URL with virResourceName=airCleanerDemo. The page must reach the recording launcher
 * exactly once, with virtual=true and hybrid_navbar_hidden=true in its URI.
 */
package com.galdarix.uhome.uplus.updeviceinit.launcher;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.util.VdnHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A virtual device's detail page is handed on to the resource page its URL names. */
@RunWith(RobolectricTestRunner.class)
public class DeviceVirtualDetailPageLauncherTest {

    @Before
    public void setUp() throws Exception {
        // Clears the static instance field by reflection so that initialize builds a fresh domain,
        // and launchers appended in an earlier case are not left registered.
        Field field = VirtualDomain.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        VirtualDomain.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void virtualDetailPageOpensTheNamedResourceAsAVirtualDevice() {
        RecordingLauncher resource = new RecordingLauncher("mpaas://airCleanerDemo");
        VirtualDomain.getInstance().getSettings().appendPageLauncher(resource);
        // Both launchers go onto the shared settings, the resource launcher first and the virtual
        // detail launcher second.
        VirtualDomain.getInstance().getSettings().appendPageLauncher(new DeviceVirtualDetailPageLauncher());

        VirtualDomain.getInstance().goToPage(
                "https://uplus.galdarix.com/uplusapp/DeviceList/VirtualDeviceDetailView.html?virResourceName=airCleanerDemo");

        assertEquals(1, resource.pages.size());
        Page page = resource.pages.get(0);
        assertEquals("true", page.getUri().getQueryAttribute("virtual"));
        assertEquals("true", page.getUri().getQueryAttribute("hybrid_navbar_hidden"));
    }

    /**
     * Records each page handed to it instead of opening anything.
     */
    private static class RecordingLauncher implements PageLauncher {
        final List<Page> pages = new ArrayList<>();
        final Map<String, List<String>> paths = new HashMap<>();

        RecordingLauncher(String path) {
            paths.put(path.substring(0, path.indexOf(':')), VdnHelper.asList(path));
        }

        @Override
        public Map<String, List<String>> getHandledPaths() {
            return paths;
        }

        @Override
        public void launchPage(Context context, Page page) {
            pages.add(page);
        }
    }
}
