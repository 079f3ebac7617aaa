/*
 * Checks that PageTraceInjection.initialize creates the manager and that a repeated call keeps the
 * same one. It also checks that PageTraceUploaderImpl.upload passes its list to the report
 * delegate set on it.
 */
package com.galdarix.uhome.uplus.page.trace;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.galdarix.uhome.uplus.page.trace.database.item.BigDataItem;
import com.galdarix.uhome.uplus.page.trace.uploader.PageTraceReportDelegate;
import com.galdarix.uhome.uplus.page.trace.uploader.PageTraceUploader;
import com.galdarix.uhome.uplus.page.trace.uploader.impl.PageTraceUploaderImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Page trace: the injection starts the manager, and an uploader hands its items to the report delegate. */
@RunWith(RobolectricTestRunner.class)
public class PageTraceInjectionTest {

    @Test
    public void initializeProvidesManagerOnce() {
        Application app = RuntimeEnvironment.getApplication();
        PageTraceInjection.initialize(app);
        Object first = PageTraceInjection.provideManager();
        assertNotNull(first);
        // A second initialize on the same application must not replace the manager, so
        // provideManager returns the very same object.
        PageTraceInjection.initialize(app);
        assertSame(first, PageTraceInjection.provideManager());
    }

    @Test
    public void uploaderHandsItemsToDelegate() {
        final List<List<BigDataItem>> seen = new ArrayList<>();
        PageTraceUploader uploader = new PageTraceUploaderImpl(RuntimeEnvironment.getApplication());
        uploader.setReportDelegate(new PageTraceReportDelegate() {
            @Override
            public void upload(List<BigDataItem> items) {
                seen.add(items);
            }
        });
        List<BigDataItem> items = Collections.singletonList(new BigDataItem());
        uploader.upload(items);
        // seen.get(0) shows the delegate was called before upload returned, and assertSame shows
        // it got the same list object.
        assertSame(items, seen.get(0));
    }
}
