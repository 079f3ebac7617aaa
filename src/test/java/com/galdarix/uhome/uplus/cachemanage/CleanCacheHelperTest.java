/*
 * Checks the cache helper singleton. A 100-byte file under the cache dir plus a registered module
 * reporting 1000 bytes must give a size of at least 1100. Cleaning must remove the file. The call
 * with false records exactly one event, and the call with true records the module's clean and then
 * done.
 */
package com.galdarix.uhome.uplus.cachemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CleanCacheHelperTest {

    @Test
    public void sizesAndCleansTheCacheDirAndRegisteredModules() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getCacheDir(), "web");
        dir.mkdirs();
        File file = new File(dir, "page.html");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[100]);
        }
        List<String> events = new ArrayList<>();
        // The module is registered on the singleton, so it stays registered for any later use of
        // the helper in this run.
        CleanCacheHelper.getInstance().registerCacheManager(new ICleanCacheManager() {
            @Override
            public long getCacheFileSize() {
                return 1000;
            }

            @Override
            public void cleanCacheFile(ICleanCacheCallBack callBack) {
                events.add("module cleaned");
                // Calling back at once keeps the clean synchronous in the test, so events can be
                // checked right after the call returns.
                callBack.onCleanCacheFinish();
            }
        });
        // The check is at least, not equal, because other files in the cache dir also count. 100 +
        // 1000 is only the lower bound.
        assertTrue(CleanCacheHelper.getInstance().getApplicationCacheSize(context) >= 1100);

        CleanCacheHelper.getInstance().cleanApplicationCache(context, false, () -> events.add("done"));
        assertFalse(file.exists());
        assertEquals(1, events.size());

        CleanCacheHelper.getInstance().cleanApplicationCache(context, true, () -> events.add("done"));
        // Indexes 1 and 2 follow the single event of the call with false, so the module's clean
        // must come before done.
        assertEquals("module cleaned", events.get(1));
        assertEquals("done", events.get(2));
    }
}
