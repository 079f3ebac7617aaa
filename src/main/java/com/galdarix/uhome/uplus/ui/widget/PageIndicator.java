/*
 * Contract for a pager indicator that follows page changes of the ViewPager bound through
 * setViewPager and forwards them to a separately set listener.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
