/*
 * The widgets are created with only the application context and no XML attributes. layout() gives
 * them bounds without a measure pass. The pager adapter is driven straight through setPrimaryItem
 * with a null container.
 */
package com.galdarix.uhome.uplus.device.wholescene.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The whole-house widgets made in code, laid out before their content arrives, and a pager whose
 * pages are all taken away.
 */
@RunWith(RobolectricTestRunner.class)
public class WholeSceneWidgetTest {

    /**
     * The application context, with no activity or window behind the views.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bubbleLayoutMadeInCodeGetsItsBubble() {
        BubbleLinearLayout layout = new BubbleLinearLayout(context);
        // A 200 by 80 box is enough for the layout to size and draw its bubble background.
        layout.layout(0, 0, 200, 80);

        assertTrue(layout.getBackground() instanceof BubbleDrawable);
    }

    @Test
    public void imageViewLaidOutBeforeItsImageKeepsAPlainMatrix() {
        BottomAlignImageView view = new BottomAlignImageView(context);
        // No image has been set, so there is nothing for a bottom alignment to place, and the
        // matrix must stay the identity.
        view.layout(0, 0, 300, 150);

        assertTrue(view.getImageMatrix().isIdentity());
    }

    @Test
    public void pagerWithoutPagesHidesTheOldPrimary() {
        // This package's FragmentPagerAdapter, built with a null manager. Only setPrimaryItem is
        // exercised, so the manager is never needed.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(null) {
            @Override
            public Fragment getItem(int position) {
                return new Fragment();
            }

            @Override
            public int getCount() {
                return 0;
            }
        };
        Fragment page = new Fragment();
        // Makes page the current primary item.
        adapter.setPrimaryItem(null, 0, page);

        // With zero pages the new primary is null. The previous page must still lose its
        // user-visible hint.
        adapter.setPrimaryItem(null, 0, null);

        assertFalse(page.getUserVisibleHint());
    }
}
